/*
 * Maps the delete-terminal reply to a Boolean: paser hands back paserCode's result, boxed, and
 * reads nothing else from the reply.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;

/**
 * 删除终端，解析类：返回码为 0 时返回 true
 */
public class DeleteUserTerminalResp extends BaseResponse {

    @Override
    public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
        return paserCode(respString);
    }
}
