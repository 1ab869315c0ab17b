/*
 * Answers the save-reply request with paserCode's result alone; no other part of the reply is read
 * or returned.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 保存留言回复，解析类：返回码为 0 时返回 true
 */
public class SaveLeaveReplyResp extends BaseResponse {

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        return paserCode(respString);
    }
}
