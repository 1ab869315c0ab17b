/*
 * Parses the reply to adding a friend into a FriendAddResult. After paserCode succeeds, the
 * optional friendInfo and data objects are each mapped onto their own bean via ReflectionUtils and
 * set on the result only if present.
 */
package com.videogo.restful.model.friend;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.friend.FriendAddData;
import com.videogo.restful.bean.resp.friend.FriendAddResult;
import com.videogo.restful.bean.resp.friend.FriendInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAddResponse extends BaseResponse
{

    private static final String FRIEND_INFO = "friendInfo";
    private static final String DATA = "data";

    @Override
    public Object paser(String src) throws VideoGoNetSDKException, JSONException {
        if(paserCode(src))
        {
            JSONObject jo = new JSONObject(src);
            // optJSONObject gives null when friendInfo is absent or not an object, which skips the
            // mapping below.
            JSONObject friendJO = jo.optJSONObject(FRIEND_INFO);

            FriendAddResult result = new FriendAddResult();
            if(null != friendJO)
            {
                FriendInfo friendInfo = new FriendInfo();
                ReflectionUtils.fromJson(friendJO, friendInfo);
                result.setFriendInfo(friendInfo);
            }

            // Handled on its own, so a reply with data but no friendInfo still fills the data
            // part.
            JSONObject dataJO = jo.optJSONObject(DATA);
            if(null != dataJO)
            {
                FriendAddData data = new FriendAddData();
                ReflectionUtils.fromJson(dataJO, data);
                result.setData(data);
            }

            // Returned even when both parts are missing, so callers get a result whose friend info
            // and data may both be unset.
            return result;
        }
        return null;
    }

}
