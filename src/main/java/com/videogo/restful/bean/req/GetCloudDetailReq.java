/*
 * Builds parameters for looking up cloud recording files by ID at the searchByIds path. After the
 * public parameters, a CloudDetailInfo bean adds segment IDs, a device serial and a channel value.
 * Any other bean gets null back.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetCloudDetailReq extends BaseRequest {

    public static final String URL = "/api/cloud/v2/files/searchByIds";

    // 录像ID
    private static final String SEG_IDS = "segIds";
    // 设备序列号
    private static final String DEVICE_SERIAL = "deviceSerial";
    // 设备通道号
    private static final String CHANNEL_NO = "channelNo";

    /**
     * Holds the last CloudDetailInfo passed to buidParams.
     */
    private CloudDetailInfo cloudPartInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if (baseInfo instanceof CloudDetailInfo) {
            cloudPartInfo = (CloudDetailInfo) baseInfo;
            // Sends the file IDs exactly as CloudDetailInfo returns them, as one string under
            // segIds.
            nvps.add(new NameValuePair(SEG_IDS, cloudPartInfo.getFileIds()));
            nvps.add(new NameValuePair(DEVICE_SERIAL, cloudPartInfo.getDeviceSerial()));
            nvps.add(new NameValuePair(CHANNEL_NO, cloudPartInfo.getClientNo()));
            return nvps;
        }
        return null;
    }


}
