/*
 * Parses the bound-terminal list reply by passing its terminalList array to
 * LoginResp.optBindTerminalList, so this list and the login reply's list are built the same way.
 * The result is null when paserCode returns false.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.model.BaseResponse;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户绑定的终端Id列表获取返回信息
 * @ClassName GetUserTerminalListResp
 */
public class GetUserTerminalListResp extends BaseResponse {
    public static final String TERMINAL_LIST = "terminalList";

    @Override
    public Object paser(String s) throws VideoGoNetSDKException, JSONException {
        List<BindTerminal> bindTerminals = null;
        boolean isOk = paserCode(s);
        if (isOk) {
            JSONObject json = new JSONObject(s);
            // getJSONArray throws if terminalList is missing, whereas LoginResp catches that case
            // and logs it.
            JSONArray terminalJSONArray = json.getJSONArray(TERMINAL_LIST);

            bindTerminals = LoginResp.optBindTerminalList(terminalJSONArray);
        }

        return bindTerminals;
    }
}
