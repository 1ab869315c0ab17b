/*
 * Parses the "list" array of a response into UserActivityInfo objects, each filled by reflection,
 * in array order. A rejected response gives null.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.UserActivityInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserActivityListResp extends BaseResponse
{
    private static final String LIST = "list";

    /**
     * The return type is narrowed to a typed list, so callers need no cast.
     */
    @Override
    public List<UserActivityInfo> paser(String responseStr)
        throws VideoGoNetSDKException,
        JSONException
    {
        if (paserCode(responseStr))
        {
            JSONObject jsonObject = new JSONObject(responseStr);
            List<UserActivityInfo> list = new ArrayList<UserActivityInfo>();
            // getJSONArray throws when "list" is missing. An empty array gives an empty list, not
            // null.
            JSONArray array = jsonObject.getJSONArray(LIST);
            int length = array.length();
            for (int i = 0; i < length; i++)
            {
                UserActivityInfo userActivityInfo = new UserActivityInfo();
                ReflectionUtils.fromJson(array.getJSONObject(i),
                    userActivityInfo);
                list.add(userActivityInfo);
            }
            return list;
        }
        return null;
    }

}
