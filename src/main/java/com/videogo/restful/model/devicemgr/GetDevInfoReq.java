/*
 * Builds the parameters for the device-info endpoint: the public parameters, then the device
 * serial under deviceSerialNo, taken from a GetDevInfo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetDevInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 获取设备信息
 */
public class GetDevInfoReq extends BaseRequest {

    public static final String DEVICESERIAL = "deviceSerialNo";

    /**
     * Holds the last GetDevInfo accepted by buidParams.
     */
    private GetDevInfo getDevInfo;

    public static final String URL = "/api/device/get";

    @Override
    public List<NameValuePair> buidParams(BaseInfo reqInfo) {
        // Runs before the type check, so the public parameters are already in nvps when a wrong
        // reqInfo type returns null.
        addPublicParams(reqInfo);
        if (reqInfo instanceof GetDevInfo) {
            getDevInfo = (GetDevInfo) reqInfo;
            nvps.add(new NameValuePair(DEVICESERIAL, getDevInfo.getDeviceSerial()));
            return nvps;
        }
        return null;
    }

}
