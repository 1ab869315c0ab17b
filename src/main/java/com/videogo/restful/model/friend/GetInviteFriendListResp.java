/*
 * Parses the reply to an invite-friend list request into a List of FriendInfo beans, in the same
 * way as the friend list parser but reading the inviteFriendList array.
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

public class GetInviteFriendListResp extends BaseResponse
{
    private static final String INVITE_FRIEND_LIST = "inviteFriendList";
    @Override
    public Object paser(String src) throws VideoGoNetSDKException, JSONException {
        // Declared outside the if block but only used inside it.
        JSONObject object = null;
        if(paserCode(src))
        {
            object = new JSONObject(src);
            JSONArray jsonArray = object.optJSONArray(INVITE_FRIEND_LIST);
            // A missing inviteFriendList returns null, while an empty array returns an empty list.
            if(null != jsonArray){
                List<FriendInfo> friendInfos = new ArrayList<FriendInfo>();
                for(int i = 0 ; i < jsonArray.length(); i++){
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is handed to fromJson as is.
                    JSONObject friendinfoJO = jsonArray.optJSONObject(i);
                    FriendInfo friendInfo = new FriendInfo();
                    ReflectionUtils.fromJson(friendinfoJO, friendInfo);
                    friendInfos.add(friendInfo);
                }
                // Entries keep the array order; each is a new FriendInfo.
                return friendInfos;
            }
        }
        // Null covers both a false paserCode and an absent or non-array inviteFriendList.
        return null;
    }
}
