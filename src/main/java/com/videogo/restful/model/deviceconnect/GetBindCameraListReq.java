/*
 * Builds the parameters for listing the cameras bound to a peripheral: the public parameters, then
 * the device serial and peripheral serial read from a BaseDetectorInfo. A BaseInfo of another type
 * makes buidParams return null instead of a list.
 */
package com.videogo.restful.model.deviceconnect;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseDetectorInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetBindCameraListReq extends BaseRequest
{
    public static final String URL = "/api/deviceConnect/ipcBindList";

    public static final String DEVICESERIAL = "deviceSerial";

    public static final String PERIPHERALRIAL = "peripheralSerial";

    /**
     * Keeps the most recent BaseDetectorInfo given to buidParams.
     */
    private BaseDetectorInfo baseDetectorInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo)
    {

        addPublicParams(baseInfo);
        if (baseInfo instanceof BaseDetectorInfo)
        {
            baseDetectorInfo = (BaseDetectorInfo) baseInfo;
            nvps.add(new NameValuePair(DEVICESERIAL, baseDetectorInfo.getDeviceSerial()));
            nvps.add(new NameValuePair(PERIPHERALRIAL, baseDetectorInfo.getPeripheralSerial()));
        }
        else
        {
            return null;
        }

        return nvps;
    }

}
