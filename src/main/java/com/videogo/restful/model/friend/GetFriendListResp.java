/*
 * Parses the reply to a friend list request into a List of FriendInfo beans. After paserCode
 * succeeds it reads the friendList array and maps each element through ReflectionUtils, keeping
 * the array order.
 */
package com.videogo.restful.model.friend;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendListResp extends BaseResponse
{

    private static final String FRIEND_LIST = "friendList";

    @Override
    public Object paser(String src) throws VideoGoNetSDKException, JSONException {
        if(paserCode(src))
        {
            JSONObject jo = new JSONObject(src);
            JSONArray jsonArray = jo.optJSONArray(FRIEND_LIST);
            // A missing friendList returns null, not an empty list; an empty array returns an
            // empty list.
            if(null != jsonArray){
                List<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
                for(int i = 0 ; i < jsonArray.length(); i++){
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is passed on to fromJson; QuerySwitchStatusResp uses getJSONObject and
                    // throws instead.
                    JSONObject friendinfoJO = jsonArray.optJSONObject(i);
                    FriendInfo friendInfo = new FriendInfo();
                    ReflectionUtils.fromJson(friendinfoJO, friendInfo);
                    friendInfos.add(friendInfo);
                }
                return friendInfos;
            }
        }
        // Null here means either a false paserCode or a missing friendList.
        return null;
    }

}
