/*
 * Parses the free-open check reply into a Boolean: the canFreeOpen flag when paserCode accepts the
 * text, and FALSE otherwise.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 免密码开通检查
 */
public class CheckFreeopenResp extends BaseResponse {
    /**
     * 是否可以免密码设置
     **/
    private final String CAN_FREE_OPEN = "canFreeOpen";

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        if (this.paserCode(s)) {
            JSONObject js = new JSONObject(s);
            // getBoolean throws JSONException if the key is missing or holds neither a boolean nor
            // the text true or false.
            return js.getBoolean(CAN_FREE_OPEN);
        }
        return Boolean.FALSE;
    }
}
