/*
 * Builds the data report request. Common parameters come first, and an empty first value is
 * swapped for the statistics session from VideoGoNetSDK. The info type and detail from a
 * DataReport follow.
 */
package com.videogo.restful.model.other;

import android.text.TextUtils;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 数据上报接口
 */
public class DataReportReq extends BaseRequest {
	private static final String INFOTYPE 		= "infoType";
	private static final String INFODETAIL 		= "infoDetail";

	public static final String URL = "/api/other/data/report";

	private DataReport	dataReport;

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);

		// Assumes addPublicParams put at least one pair into nvps; get(0) throws
		// IndexOutOfBoundsException on an empty list.
		NameValuePair	nvp = this.nvps.get(0);

		// 如果第一个参数值为空, 则换成统计的sessionId
		if(TextUtils.isEmpty(nvp.value)) {
			// Removing the pair and then inserting at index 0 keeps the replacement first and
			// leaves the other pairs in their order.
			this.nvps.remove(0);
			nvp	= new NameValuePair("sessionId", VideoGoNetSDK.getInstance().getStatisticsSession());
			this.nvps.add(0, nvp);
		}

		if(baseInfo instanceof DataReport) {
			dataReport	= (DataReport) baseInfo;

			// String.valueOf gives the text form of the info type.
			this.nvps.add(new NameValuePair(INFOTYPE, String.valueOf(dataReport.getInfoType())));
			this.nvps.add(new NameValuePair(INFODETAIL, dataReport.getInfoDetail()));

		} else {
			return null;
		}

		return this.nvps;
	}
}
