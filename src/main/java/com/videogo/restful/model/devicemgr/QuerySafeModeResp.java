/*
 * Flattens the schedules of each plan in "safeModePlan" into one list of DeviceSafeModePlan, each
 * schedule object mapped by reflection. No other plan field is read. A rejected response gives
 * null; an accepted one without plans gives an empty list.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.device.DeviceSafeModePlan;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerySafeModeResp extends BaseResponse
{

    public static final String PLANS = "safeModePlan";

    public static final String SCHEDULES = "schedules";

    public QuerySafeModeResp()
    {
        // Sets the inherited mobileStatKey to 4218 for this response type.
        mobileStatKey = 4218;
    }

    @Override
    public Object paser(String response) throws VideoGoNetSDKException,
        JSONException
    {
        List<DeviceSafeModePlan> tempList = null;
        if (paserCode(response))
        {
            JSONObject object = new JSONObject(response);
            // optJSONArray returns null when "safeModePlan" is missing, and the list then stays
            // empty. With two plans holding 2 and 3 schedules, the result has 5 entries, ordered
            // by plan, then by schedule.
            JSONArray plans = object.optJSONArray(PLANS);
            tempList = new ArrayList<DeviceSafeModePlan>();
            if (plans != null)
            {
                for (int i = 0; i < plans.length(); i++)
                {
                    // getJSONObject throws if a plan entry is not an object, failing the whole
                    // parse.
                    JSONArray schedules = plans.getJSONObject(i).optJSONArray(SCHEDULES);
                    // a plan without schedules contributes nothing
                    for (int j = 0; schedules != null && j < schedules.length(); j++)
                    {
                        JSONObject planObj = schedules.getJSONObject(j);
                        DeviceSafeModePlan plan = new DeviceSafeModePlan();
                        ReflectionUtils.fromJson(planObj, plan);
                        tempList.add(plan);
                    }
                }
            }
        }
        return tempList;
    }

}
