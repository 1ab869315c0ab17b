/*
 * Builds the parameters for querying a device's safe mode: public parameters, then the device
 * serial under "serial" when the input is a BaseDevInfo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class QuerySafeModeReq extends BaseRequest
{

    public static final String URL = "/api/deviceSafeMode/querySafeMode";

    public static final String DEVICESERIAL = "serial";

    public QuerySafeModeReq()
    {
        super();
    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo)
    {
        addPublicParams(baseInfo);
        // Any subclass of BaseDevInfo passes this check. Other types get null after the public
        // parameters were already added.
        if (baseInfo instanceof BaseDevInfo)
        {
            BaseDevInfo deviceInfo = (BaseDevInfo) baseInfo;
            nvps.add(new NameValuePair(DEVICESERIAL,
                deviceInfo.getDeviceSerial()));
            return nvps;
        }
        return null;
    }

}
