/*
 * Parses a per-device left-message reply into LeavesMsgBySerialInfo, holding totalCount and a list
 * of LeaveItems. Each item is built by GetSingleMsgResp.optLeaveItem. A failed paserCode check
 * returns null.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.LeaveItem;
import com.videogo.restful.bean.resp.LeavesMsgBySerialInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取联动留言列表响应
 */
public class GetLeavesBySerialResp extends BaseResponse {
	public GetLeavesBySerialResp() {
		mobileStatKey = 4418;
	}

	public static final String TOTALCOUNT = "totalCount";
	public static final String LEAVES = "leaves";

	@Override
	public Object paser(String result) throws VideoGoNetSDKException, JSONException {

		LeavesMsgBySerialInfo msgBySerialInfo = null;
		if (paserCode(result)) {
			msgBySerialInfo = new LeavesMsgBySerialInfo();
			JSONObject jsonObject = new JSONObject(result);

			// optInt sets totalCount to 0 when the key is missing or not numeric.
			msgBySerialInfo.setTotalCount(jsonObject.optInt(TOTALCOUNT));

			// optJSONArray tolerates a missing "leaves" key, so the result gets an empty list
			// rather than an exception.
			JSONArray array = jsonObject.optJSONArray(LEAVES);
			List<LeaveItem> items = new ArrayList<LeaveItem>();
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					LeaveItem item = GetSingleMsgResp.optLeaveItem(array.getJSONObject(i));
					// Elements for which optLeaveItem returns null are dropped. The rest keep
					// their array order.
					if (item != null) {
						items.add(item);
					}
				}
			}
			msgBySerialInfo.setLeaveItemList(items);

		} else {
			return null;
		}
		return msgBySerialInfo;
	}
}
