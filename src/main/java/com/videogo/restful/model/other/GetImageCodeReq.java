/*
 * Builds the image code request. After the common parameters it adds the index code from a
 * GetImageCode bean and a feature code; other bean types give null.
 */
package com.videogo.restful.model.other;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetImageCode;
import com.videogo.restful.model.BaseRequest;
import com.videogo.util.LocalInfo;

import java.util.List;

/**
 * 获取图片验证码请求类
 */
public class GetImageCodeReq extends BaseRequest {

	public static final String INDEXCODE        = "indexcode";
	public static final String EATURECODE		= "featureCode";
	
	public static final String URL = "/checkcodeServlet";
	private GetImageCode	getImageCode;
	
	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {
		this.addPublicParams(baseInfo);

		if(baseInfo instanceof GetImageCode) {
			getImageCode	= (GetImageCode) baseInfo;
			this.nvps.add(new NameValuePair(INDEXCODE, getImageCode.getIndexCode()));
			// The feature code comes from the hardware code of the LocalInfo singleton, not from
			// the request bean.
			this.nvps.add(new NameValuePair(EATURECODE, LocalInfo.getInstance().getHardwareCode()));
		} else {
			return null;
		}

		return this.nvps;
	}
}
