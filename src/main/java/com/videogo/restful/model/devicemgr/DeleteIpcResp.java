/*
 * Parses the unlink-IPC reply by returning paserCode's boolean result, boxed, as the parsed
 * object.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 删除关联ipc响应类
 */
public class DeleteIpcResp extends BaseResponse {

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        return paserCode(s);
    }

}
