/*
 * Parses the reply to a friend lookup into a FriendInfo bean, mapping the friendInfo object
 * through ReflectionUtils once paserCode succeeds.
 */
package com.videogo.restful.model.friend;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendInfoResp extends BaseResponse
{

    private static final String FRIEND_INFO = "friendInfo";


    @Override
    public Object paser(String src) throws VideoGoNetSDKException, JSONException {
        if(paserCode(src))
        {
            JSONObject jo = new JSONObject(src);
            JSONObject friendInfoJO = jo.optJSONObject(FRIEND_INFO);
            // When friendInfo is absent or not an object, control falls through to the final null,
            // the same value as a false paserCode.
            if(null != friendInfoJO){
                FriendInfo friendInfo = new FriendInfo();
                ReflectionUtils.fromJson(friendInfoJO, friendInfo);
                return friendInfo;
            }
        }
        // Null covers both a false paserCode and a missing friendInfo, so callers cannot tell
        // these apart.
        return null;
    }

}
