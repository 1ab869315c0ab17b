/*
 * Abstract base for push-service reply parsers. It replaces the base paserCode, which drops the
 * base class's tolerated code and its remapping, and logs each raw reply through LogUtil.
 */
package com.videogo.restful.model;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push相关返回解析</br>
 * 1. 解析返回码中，只把解析成功(resultCode == 1)当成成功，<br/>
 * 其它都为失败(resultCode不等于1)</br>
 * 2. 失败时异常的错误码为resultCode+100000
 */
public abstract class  PushResponse extends BaseResponse {

    private static final int RESP_SUSCCEED = 1;

    public PushResponse() {

    }

    @Override
    public boolean paserCode(String respString) throws VideoGoNetSDKException, JSONException {
        showLog(respString);
        JSONObject jsonResp = new JSONObject(respString);
        int resultCode = jsonResp.getInt(RESP_RESULT_CODE);
        String resultDes = jsonResp.optString(RESP_RESULT_DES, NULL_STRING);
        // The stored code is offset by 20000 and the thrown one by 100000. For example, reply code
        // 3 stores 20003 and throws 100003. The offset is applied before the check, so a success
        // stores 20001.
        this.resultCode = resultCode  + 20000;

        if (resultCode == RESP_SUSCCEED) {
            return true;
        } else {
            throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION,
                    resultCode +
                            100000,
                    resultDes);

        }
    }

    /**
     * Being private and static, this does not override BaseResponse's showLog; the call in
     * paserCode here reaches this logging version.
     */
    private static void showLog(String log) {
        LogUtil.debugLog("RestfulUtils", "reponse:" + log);
    }
}
