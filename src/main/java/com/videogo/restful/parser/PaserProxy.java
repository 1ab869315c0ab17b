/*
 * Runs a BaseResponse's paser on a raw response and records the outcome in the HttpApiEvent. An
 * empty response, JSON or Gson parse errors, an IllegalAccessError and SDK errors all reach the
 * caller as VideoGoNetSDKException. Before each exception is thrown, bizResultCode or responseCode
 * is set on the event. Other runtime exceptions from paser are not caught here.
 */
package com.videogo.restful.parser;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.log.HttpApiEvent;
import com.videogo.restful.model.BaseResponse;
import com.videogo.util.LogUtil;

import org.json.JSONException;

public class PaserProxy {
    public static Object parseResponse(String response,BaseResponse baseResponse,HttpApiEvent log) throws VideoGoNetSDKException {
        // 响应为空时直接抛出异常
        if (TextUtils.isEmpty(response)) {
            LogUtil.debugLog("RestfulUtils", "errorcode = 99998;response: "
                    + response);
            // Null and empty strings both take this path, so paser is never called with them.
            log.bizResultCode = -2;
            throw new VideoGoNetSDKException("Server Exception",
                    VideoGoNetSDKException.VIDEOGONETSDK_NO_DATA,
                    baseResponse.getResultDes(VideoGoNetSDKException.VIDEOGONETSDK_NO_DATA, ""));
        }

        try {
            Object result = baseResponse.paser(response);
            // The result code is read after paser has run, so it reflects whatever parsing
            // recorded.
            log.bizResultCode = baseResponse.getResultCode();
            return result;
        } catch (JSONException | JsonParseException e) {
            // Parse failures mark responseCode, not bizResultCode, as -2, unlike the
            // empty-response case above.
            log.responseCode = -2;
            LogUtil.debugLog("RestfulUtils", "errorcode = 99993"
                    + ";response: " + response);
            e.printStackTrace();
            throw new VideoGoNetSDKException("Server Exception",
                    VideoGoNetSDKException.VIDEOGONETSDK_PARSE_DATA_ERROR,
                    baseResponse.getResultDes(VideoGoNetSDKException.VIDEOGONETSDK_PARSE_DATA_ERROR, ""));
        }catch(IllegalAccessError e){
            // This case uses the bare code 99991, with no description from getResultDes.
            log.responseCode = -1;
            LogUtil.debugLog("RestfulUtils", "errorcode = 99991;response: "
                    + response);
            e.printStackTrace();
            throw new VideoGoNetSDKException("Server Exception",
                    99991);
        } catch (VideoGoNetSDKException e) {
            // SDK errors raised inside paser are rethrown unchanged, after their result code is
            // recorded.
            log.bizResultCode = baseResponse.getResultCode();
            throw e;
        }
    }
}
