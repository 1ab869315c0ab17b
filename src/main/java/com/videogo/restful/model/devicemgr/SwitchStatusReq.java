/*
 * Turns a StatusSwitch into the request parameters for changing a device switch: after the public
 * parameters it adds serial, enable, type and channel, in that order.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.StatusSwitch;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class SwitchStatusReq extends BaseRequest {


    /**
     * 设备序列号
     */
    public static final String DEVICESERIAL = "serial";

    /**
     * 开关状态
     */
    public static final String ENABLE = "enable";

    /**
     * 打开/关闭开关类型
     */
    public static final String TYPE = "type";

    /**
     * 监控点号
     */
    public static final String CHANNEL = "channel";


    public static final String URL = "/api/device/switchStatus";

    public SwitchStatusReq() {

    }


    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other info type returns null, after addPublicParams has already run.
        if (info instanceof StatusSwitch) {
            final StatusSwitch SwitchInfo = (StatusSwitch) info;
            // The serial goes under the key serial here, not the deviceSerialNo or deviceSerial
            // used by other requests in this package.
            nvps.add(new NameValuePair(DEVICESERIAL, SwitchInfo.getDeviceSerial()));
            // Concatenating with an empty string turns enable, type and channel into text whatever
            // their type; a null reference would become the text null.
            nvps.add(new NameValuePair(ENABLE, "" + SwitchInfo.getEnable()));
            nvps.add(new NameValuePair(TYPE, "" + SwitchInfo.getType()));
            nvps.add(new NameValuePair(CHANNEL, "" + SwitchInfo.getChannel()));
        } else {
            return null;
        }
        return nvps;
    }
}
