/*
 * Turns a detector-info reply into a List of DetectorInfo, with one item for each element of the
 * ipcDetectorInfos array, each filled by ReflectionUtils.fromJson. When paserCode rejects the
 * reply, null is returned instead.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetectorInfoResp extends BaseResponse {
	
	private static final String PIC_DETECTOR_INFOS = "ipcDetectorInfos";
	
	@Override
	public Object paser(String json) throws VideoGoNetSDKException, JSONException {
		if(paserCode(json)){
			List<DetectorInfo> items = new ArrayList<DetectorInfo>();
			JSONObject jsonObject = new JSONObject(json);
			// getJSONArray throws JSONException when the key is missing or is not an array, so an
			// accepted reply without it fails rather than giving an empty list.
			JSONArray itemsJsonArray = jsonObject.getJSONArray(PIC_DETECTOR_INFOS);
			DetectorInfo item;
			for(int i=0;i<itemsJsonArray.length();i++){
				item = new DetectorInfo();
				ReflectionUtils.fromJson(itemsJsonArray.getJSONObject(i),item);
				items.add(item);
			}
			return items;
		}
		return null;
	}

}
