/*
 * Builds the parameters for turning cloud service on or off for one device channel: the device
 * serial, enable state and channel number come from a StatusSwitch bean and are added after the
 * shared public parameters.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 云开关，请求类
 */
public class CloudSwitchReq extends BaseRequest {
    /**
     * 设备序列号
     **/
    public static final String DEVICESERIAL = "deviceSerial";
    /**
     * 开关状态
     **/
    public static final String ENABLE = "enable";
    /**
     * 通道号
     */
    public static final String CHANNELNO = "channelNo";

    public static final String URL = "/api/cloud/device/enable";

    private StatusSwitch cloudSwitch;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof StatusSwitch) {
            cloudSwitch = (StatusSwitch) info;
            nvps.add(new NameValuePair(DEVICESERIAL, cloudSwitch.getDeviceSerial()));
            // Both the enable state and the channel become text by concatenation with an empty
            // string, so channel 1 is sent as "1".
            nvps.add(new NameValuePair(ENABLE, cloudSwitch.getEnable() + ""));
            nvps.add(new NameValuePair(CHANNELNO, cloudSwitch.getChannel() + ""));
            return nvps;
        }
        // Any bean that is not a StatusSwitch gives null.
        return null;
    }

}
