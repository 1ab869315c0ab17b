/*
 * Builds the query parameters for the preset-list endpoint: the shared public parameters, then the
 * channel number and device serial taken from a BaseCameraInfo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseCameraInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 设备预定点列表获取
 *
 */
public class DevicePresetListGetReq extends BaseRequest {

    public static final String CHANNELNO = "channelNo";
    public static final String SUBSERIAL = "subSerial";

    public static final String URL = "/api/device/preset/list";

    @Override
    public List<NameValuePair> buidParams(BaseInfo reqInfo) {
        // Runs before the type check, so nvps already holds the public parameters even when
        // reqInfo is not a BaseCameraInfo and null is returned.
        addPublicParams(reqInfo);
        if (reqInfo instanceof BaseCameraInfo) {
            BaseCameraInfo devicePresetListGetInfo = (BaseCameraInfo)reqInfo;
            // String.valueOf turns the channel number into text, for example channel 1 becomes
            // "1".
            nvps.add(new NameValuePair(CHANNELNO, String.valueOf(devicePresetListGetInfo.getChannelNo())));
            // The subSerial parameter carries the device serial.
            nvps.add(new NameValuePair(SUBSERIAL,devicePresetListGetInfo.getDeviceSerial()));
            return nvps;
        }
        return null;
    }
}
