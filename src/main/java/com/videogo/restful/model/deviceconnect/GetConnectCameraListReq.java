/*
 * Builds the parameters for the IPC list query: the public parameters plus the device serial from
 * a BaseDevInfo, or null when given any other BaseInfo type.
 */
package com.videogo.restful.model.deviceconnect;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetConnectCameraListReq extends BaseRequest
{

    public static final String URL = "/api/deviceConnect/ipcList";

    public static final String DEVICESERIAL = "deviceSerial";

    /**
     * Keeps the most recent BaseDevInfo given to buidParams.
     */
    private BaseDevInfo baseDevInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo)
    {

        addPublicParams(baseInfo);
        if (baseInfo instanceof BaseDevInfo)
        {
            baseDevInfo = (BaseDevInfo) baseInfo;
            nvps.add(new NameValuePair(DEVICESERIAL, baseDevInfo.getDeviceSerial()));
        }
        else
        {
            return null;
        }

        return nvps;
    }

}
