/*
 * Builds the parameters for the cloud activation call from a StatusSwitch bean: the device serial
 * goes under deviceid and the enable value under type, after the shared public parameters.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 百度云开关，请求类
 */
public class BaiduCloudSwitchReq extends BaseRequest {
    /**
     * 设备序列号
     **/
    public static final String DEVICEID = "deviceid";

    public static final String TYPE = "type";

    public static final String URL = "/api/baidu/cloud/active";

    private StatusSwitch cloudSwitch;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof StatusSwitch) {
            cloudSwitch = (StatusSwitch) info;
            nvps.add(new NameValuePair(DEVICEID, cloudSwitch.getDeviceSerial()));
            // The enable value is sent as text via String.valueOf, under the key type rather than
            // enable.
            nvps.add(new NameValuePair(TYPE, String.valueOf(cloudSwitch.getEnable())));
            return nvps;
        }
        // Any bean that is not a StatusSwitch gives null.
        return null;
    }

}
