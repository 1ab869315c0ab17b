/*
 * Turns the areas member of a successful reply into AreaInfo objects, each filled by reflection
 * from one array element. The result is null when paserCode returns false, and an empty list when
 * the array has no elements.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.accountmgt.AreaInfo;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaInfoResp extends BaseResponse {
	
	private static final String AREA_INFOS = "areas";
	
	@Override
	public Object paser(String respString) throws VideoGoNetSDKException, JSONException {
		List<AreaInfo> areaInfos = null;
		if (this.paserCode(respString)) {
			areaInfos = new ArrayList<AreaInfo>();
			JSONObject jsonObject = new JSONObject(respString);
			// areas is read as text, stripped by RestfulUtils.removeBom, and then parsed again as
			// a JSONArray, so a byte-order mark inside the value does not break parsing.
			String areaInfo = jsonObject.getString(AREA_INFOS);
			areaInfo = RestfulUtils.removeBom(areaInfo);
			JSONArray jsonArray = new JSONArray(areaInfo);
			for (int i = 0; i < jsonArray.length(); i++) {
				AreaInfo info = new AreaInfo();
				ReflectionUtils.fromJson(jsonArray.getJSONObject(i), info);
				areaInfos.add(info);
			}
		}

		return areaInfos;
	}
}
