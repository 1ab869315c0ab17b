/*
 * Handles the reply to a detector rename by checking the result code through paserCode; paser
 * always returns null, so success is signalled only by the absence of an exception.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/** 
 * UpdateDetectorNameResp
 *  更新检测器名称响应类
 */
public class UpdateDetectorNameResp extends BaseResponse
{
    public UpdateDetectorNameResp()
    {
        mobileStatKey = 4214;
    }

    @Override
    public Object paser(String src) throws VideoGoNetSDKException, JSONException {
        paserCode(src);
        return null;
    }
}
