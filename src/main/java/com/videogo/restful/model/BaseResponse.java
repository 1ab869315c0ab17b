/*
 * Base for parsers of JSON server replies. paserCode reads resultCode and resultDes and stores the
 * code. It returns true on 0, returns false for one tolerated code, and otherwise throws
 * VideoGoNetSDKException carrying a remapped code. Subclasses call it first inside paser and read
 * their payload only when it returns true. getResultDes is a hook that subclasses may override to
 * replace the server's description.
 */
package com.videogo.restful.model;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse {
    public static final String NULL_STRING = "";

    private static final int RESP_SUSCCEED = 0;

    public static final String DESC_SERVER_EXCEPTION = "Server Exception";
    public static final String RESP_RESULT_CODE = "resultCode";
    public static final String RESP_RESULT_DES = "resultDes";

    /**
     * Holds -100 until paserCode stores the server's code.
     */
    protected int resultCode = -100;

    /**
     * Stays -1 unless a subclass constructor assigns its own key, as DeclarePageResp does.
     */
    protected int mobileStatKey = -1;//mobile_stat的key

    public BaseResponse() {

    }

    public abstract Object paser(String respString) throws
            VideoGoNetSDKException, JSONException;


    /**
     * 解析返回码
     *
     * @return 是否有数据返回
     * @throws VideoGoNetSDKException
     * @throws JSONException
     */
    public boolean paserCode(String respString) throws VideoGoNetSDKException, JSONException {
        showLog(respString);
        JSONObject jsonResp = new JSONObject(respString);
        // getInt throws JSONException when resultCode is absent, while optString falls back to the
        // empty string for a missing resultDes.
        int resultCode = jsonResp.getInt(RESP_RESULT_CODE);
        String resultDes = jsonResp.optString(RESP_RESULT_DES, NULL_STRING);
        // The raw code is stored before any remapping below, so getResultCode reports the server's
        // value, not the thrown one.
        this.resultCode = resultCode;

        showLog(Utils.formatForLog(respString));

        if (resultCode == RESP_SUSCCEED) {

            return true;
        } else {
        	// resultCode + 100000 == 101069 时不抛异常，返回 false
            if ((resultCode + 100000) == 101069) {
                // Returning false without throwing lets subclasses skip payload parsing and hand
                // back their null result.
                return false;
            } else if (resultCode == 10148686) {
                // This code is thrown unchanged, skipping the remapping below.
                throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, resultCode, this.getResultDes(resultCode, resultDes));
            } else {
                // The thresholds are checked largest first, so each code loses at most one of
                // them. For example, 1324300 becomes 44, and a code at or below 1064112 is left as
                // it is.
                if (resultCode > 1324256) {
                    resultCode = resultCode - 1324256;
                } else if (resultCode > 1259720) {
                    resultCode = resultCode - 1259720;
                } else if (resultCode > 1064112) {
                    resultCode = resultCode - 1064112;
                }

                // Then 100000 is added below 100000 and 1000000 otherwise. For example, 44 becomes
                // 100044 and 150000 becomes 1150000.
                if (resultCode >= 100000) {
                    resultCode = resultCode + 1000000;
                } else {
                    resultCode = resultCode + 100000;
                }

                throw new VideoGoNetSDKException(DESC_SERVER_EXCEPTION, resultCode, this.getResultDes(resultCode, resultDes));
            }
        }
    }

    /**
     * 返回后台描述,可以配置
     */
    public String getResultDes(int errorCode, String resultDes) {
        // By default this returns the server's description untouched. The errorCode passed in is
        // the remapped one.
        return resultDes;
    }

    private void showLog(String log) {
        return;
    }

    /**
     * 获取mobileStatKey
     */
    public int getMobileStatKey() {
        return mobileStatKey;
    }

    public int getResultCode() {
        return resultCode;
    }
}
