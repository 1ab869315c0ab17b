/*
 * Builds the parameters for querying a device's switch status: public parameters, then the device
 * serial under "serial" when the input is a BaseDevInfo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class QuerySwitchStatusReq extends BaseRequest
{

    public static final String URL = "/api/device/querySwitchStatus";

    /**
     * 设备序列号
     */
    public static final String DEVICESERIAL = "serial";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo)
    {
        // Public parameters are added before the type check, so nvps holds them even when null is
        // returned.
        addPublicParams(baseInfo);
        if (baseInfo instanceof BaseDevInfo)
        {
            BaseDevInfo param = (BaseDevInfo) baseInfo;
            this.nvps.add(new NameValuePair(DEVICESERIAL,
                param.getDeviceSerial()));
            return nvps;
        }
        // Inputs that are not a BaseDevInfo get null instead of the list.
        return null;
    }

}
