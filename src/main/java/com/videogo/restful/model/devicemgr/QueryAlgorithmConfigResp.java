/*
 * Unwraps "algorithmConfig" into an AlgorithmConfig by reflection and returns only its
 * algorithmList. It returns null when paserCode rejects the response or the key is absent.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.AlgorithmConfig;
import com.videogo.restful.bean.resp.AlgorithmInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryAlgorithmConfigResp extends BaseResponse
{

    public static final String ALGORITHM_CONFIG = "algorithmConfig";

    public QueryAlgorithmConfigResp()
    {
        // Sets the inherited mobileStatKey to 4221 for this response type.
        this.mobileStatKey = 4221;
    }

    @Override
    public List<AlgorithmInfo> paser(String responseStr)
        throws VideoGoNetSDKException,
        JSONException
    {
        AlgorithmConfig mAlgorithmConfig;
        if (paserCode(responseStr))
        {
            JSONObject object = new JSONObject(responseStr);
            object = object.optJSONObject(ALGORITHM_CONFIG);
            if (object != null)
            {
                mAlgorithmConfig = new AlgorithmConfig();
                ReflectionUtils.fromJson(object, mAlgorithmConfig);
                // The wrapper object is dropped here; only the list field that fromJson filled
                // reaches the caller.
                return mAlgorithmConfig.algorithmList;
            }
        }
        return null;
    }

}
