/*
 * For the mark-read reply, paser gives back paserCode's answer as it is, and no field of the reply
 * body is read.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 留言置为已读，解析类：返回码为 0 时返回 true
 */
public class MarkLeaveReadResp extends BaseResponse {

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        return paserCode(respString);
    }
}
