/*
 * Builds ad request parameters: the common fields, then thirteen entries read from an
 * AdvertisementRequestInfo.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AdvertisementRequestInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetAdInfoReq extends BaseRequest {
	public static final String URL = "/api/ads/";
	private static final String  AD_TYPE = "adType";
	private static final String  PT = "pt";
	private static final String  W = "w";
	private static final String  H = "h";
	private static final String  SW = "sw";
	private static final String  SH = "sh";
	private static final String  TP = "tp";
	private static final String  BRD = "brd";
	private static final String  SN = "sn";
	private static final String  NOP = "nop";
	private static final String  TM = "tm";
	private static final String  MY_FEATURE_CODE = "myFeatureCode";
	private static final String  AND_ID = "andid";

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		addPublicParams(baseInfo);
		List<NameValuePair> ret = null;
		// Any other BaseInfo yields null, though nvps already holds the common fields.
		if (baseInfo instanceof AdvertisementRequestInfo) {

			// Appending "" turns each getter's value into text, so a number 2 becomes "2" and a
			// null reference becomes "null".
			nvps.add(new NameValuePair(AD_TYPE, ((AdvertisementRequestInfo) baseInfo).getAdType() + ""));
			nvps.add(new NameValuePair(PT, ((AdvertisementRequestInfo) baseInfo).getPt() + ""));
			nvps.add(new NameValuePair(W, ((AdvertisementRequestInfo) baseInfo).getW() + ""));
			nvps.add(new NameValuePair(H, ((AdvertisementRequestInfo) baseInfo).getH() + ""));
			nvps.add(new NameValuePair(SW, ((AdvertisementRequestInfo) baseInfo).getSw() + ""));
			nvps.add(new NameValuePair(SH, ((AdvertisementRequestInfo) baseInfo).getSh() + ""));
			nvps.add(new NameValuePair(TP, ((AdvertisementRequestInfo) baseInfo).getTp() + ""));
			nvps.add(new NameValuePair(BRD, ((AdvertisementRequestInfo) baseInfo).getBrd() + ""));
			nvps.add(new NameValuePair(SN, ((AdvertisementRequestInfo) baseInfo).getSn() + ""));
			nvps.add(new NameValuePair(NOP, ((AdvertisementRequestInfo) baseInfo).getNop() + ""));
			nvps.add(new NameValuePair(TM, ((AdvertisementRequestInfo) baseInfo).getTm() + ""));
			// These two are passed as returned, without conversion, so a null stays null.
			nvps.add(new NameValuePair(MY_FEATURE_CODE, ((AdvertisementRequestInfo) baseInfo).getMyFeatureCode()));
			nvps.add(new NameValuePair(AND_ID, ((AdvertisementRequestInfo) baseInfo).getAndid()));
			ret = nvps;

		}

		return ret;
	}
}
