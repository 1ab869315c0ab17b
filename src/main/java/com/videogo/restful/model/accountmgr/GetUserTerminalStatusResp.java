/*
 * Parses the push-terminal status reply into a TerminalStatus, filled by reflection from the
 * terminalStatus object.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.TerminalStatus;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户绑定的推送终端状态获取返回信息
 * @ClassName GetUserTerminalStatusResp
 */
public class GetUserTerminalStatusResp extends BaseResponse {
    public static final String TERMINAL_STATUS = "terminalStatus";

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        TerminalStatus terminalStatus = null;
        boolean isOk = paserCode(s);
        if (isOk) {
            JSONObject json = new JSONObject(s);
            // optJSONObject gives null when the key is missing or is not an object. A success
            // reply without terminalStatus therefore returns null instead of throwing, the same
            // result as a failed code check.
            JSONObject j = json.optJSONObject(TERMINAL_STATUS);

            if (j != null) {
                terminalStatus = new TerminalStatus();
                ReflectionUtils.fromJson(j, terminalStatus);
            }
        }

        return terminalStatus;
    }
}
