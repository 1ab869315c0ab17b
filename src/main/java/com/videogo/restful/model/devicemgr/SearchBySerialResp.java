/*
 * Parses the search-by-serial reply into a SearchDevice bean, even when the result code reports an
 * error. A VideoGoNetSDKException from paserCode is held back, the body is still mapped onto a
 * SearchDevice, and the exception is then rethrown carrying that bean, so a caller that catches it
 * can still read the device data.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.SearchDevice;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchBySerialResp extends BaseResponse
{

    public SearchBySerialResp()
    {
        /** 统计相关逻辑 */
        mobileStatKey = 4200;
    }

    @Override
    public Object paser(String src) throws VideoGoNetSDKException, JSONException
    {
        VideoGoNetSDKException videoGoNetSDKException = null;
        try
        {
            paserCode(src);
        }
        catch (VideoGoNetSDKException ex)
        {
            videoGoNetSDKException = ex;
        }
        // Because the body is parsed after the error is caught, a body that is not JSON throws
        // JSONException instead of the held exception.
        JSONObject jo = new JSONObject(src);

        SearchDevice searchDevice = new SearchDevice();
        ReflectionUtils.fromJson(jo, searchDevice);

        if (videoGoNetSDKException != null)
        {
            videoGoNetSDKException.setObject(searchDevice);
            throw videoGoNetSDKException;
        }

        return searchDevice;
    }

}
