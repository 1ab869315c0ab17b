/*
 * Parses the invite-list reply into an ArrayList of InviteInfo beans, each filled by reflection
 * from one element of inviteInfos. It returns null when paserCode rejects the reply, and an empty
 * list when the array is missing.
 */
package com.videogo.restful.model.social;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllInviteInfoResp extends BaseResponse {

    public static final String INVITE_INFOS = "inviteInfos";

    public GetAllInviteInfoResp() {
	mobileStatKey = 4560;
    }

    @Override
    public Object paser(String params) throws VideoGoNetSDKException, JSONException {
	ArrayList<InviteInfo> inviteInfos = null;
	if (paserCode(params)) {
	    JSONObject object = new JSONObject(params);
	    JSONArray jsonArray = object.optJSONArray(INVITE_INFOS);
	    inviteInfos = new ArrayList<InviteInfo>();
	    if (jsonArray != null) {
		for (int i = 0; i < jsonArray.length(); i++) {
		    // getJSONObject throws JSONException for an element that is not an object, so one bad
		    // entry fails the whole parse.
		    JSONObject jsonObject = jsonArray.getJSONObject(i);
		    InviteInfo ili = new InviteInfo();
		    ReflectionUtils.fromJson(jsonObject, ili);
		    inviteInfos.add(ili);
		}
	    }
	}
	return inviteInfos;
    }

}
