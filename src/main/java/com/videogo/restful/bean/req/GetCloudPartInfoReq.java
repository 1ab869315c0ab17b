/*
 * Builds parameters for a one-day cloud recording search at the partInfo path. The public
 * parameters go first. A CloudPartInfo bean then adds device serial, channel number, search date
 * and an initial size of 100. Any other bean gets null back.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetCloudPartInfoReq extends BaseRequest {
    private CloudPartInfo cloudPartInfo;
    public static final String URL = "/api/cloud/oneDay/partInfo/search";
    /**
     * Sent as initSize on every request, for example "100", and cannot be changed per call.
     */
    public static final int MAX_SIZE = 100;
    // 设备序列号
    private static final String DEVICE_SERIAL = "deviceSerial";
    // 设备通道号
    private static final String CHANNEL_NO = "channelNo";
    // 查询日期
    private static final String SEARCH_DATE = "searchDate";
    // 初始查询数量
    private static final String INIT_SIZE = "initSize";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        // Called before the instanceof check, so the public parameters are already in nvps when
        // null is returned.
        addPublicParams(baseInfo);
        if (baseInfo instanceof CloudPartInfo) {
            cloudPartInfo = (CloudPartInfo) baseInfo;
            nvps.add(new NameValuePair(DEVICE_SERIAL, cloudPartInfo.getDeviceSerial()));
            nvps.add(new NameValuePair(CHANNEL_NO, "" + cloudPartInfo.getChannelNo()));
            nvps.add(new NameValuePair(SEARCH_DATE, cloudPartInfo.getSearchDate()));
            nvps.add(new NameValuePair(INIT_SIZE, "" + MAX_SIZE));
            return nvps;
        }
        return null;
    }
}
