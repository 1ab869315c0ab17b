/*
 * Builds the parameters for the playlist request at URL: after the public parameters it adds the
 * device id and the st and et values taken from a GetBaiduPlayList. Any other BaseInfo type gets
 * null back, even though addPublicParams has already run.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetBaiduPlayList;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取百度云存储录像片段
 *
 */
public class GetBaiduPlayListReq extends BaseRequest {
	public static final String DEVICID = "deviceid";
	public static final String URL = "/api/baidu/playlist";
	public static final String ST = "st";
	public static final String ET ="et";
	private GetBaiduPlayList getThirdPlayList;
	public GetBaiduPlayListReq() {

	}

	@Override
	public List<NameValuePair> buidParams(BaseInfo baseInfo) {

        addPublicParams(baseInfo);

        if (baseInfo instanceof GetBaiduPlayList) {
        	getThirdPlayList = (GetBaiduPlayList) baseInfo;
            nvps.add(new NameValuePair(DEVICID, getThirdPlayList.getDeviceid()));
            // String.valueOf turns st and et into text whatever their type.
            nvps.add(new NameValuePair(ST, String.valueOf(getThirdPlayList.getSt())));
            nvps.add(new NameValuePair(ET, String.valueOf(getThirdPlayList.getEt())));
            return nvps;
        }

        return null;
    }
}
