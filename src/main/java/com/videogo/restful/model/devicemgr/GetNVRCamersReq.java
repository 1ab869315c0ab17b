/*
 * Builds the parameters for listing a device's digital cameras. Public parameters come first, then
 * the serial under "deviceSerialNo" when the input is a GetNVRCamers.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetNVRCamers;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetNVRCamersReq extends BaseRequest
{

    public static final String URL = "/api/device/cameras/digital";

    public static final String DEVICESERIAL = "deviceSerialNo";

    private GetNVRCamers getNVRCamers;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo)
    {
        this.addPublicParams(baseInfo);
        if (baseInfo instanceof GetNVRCamers)
        {
            // The cast input is kept in a field, so this instance keeps a reference to the last
            // input it built from.
            getNVRCamers = (GetNVRCamers) baseInfo;
            nvps.add(new NameValuePair(DEVICESERIAL, getNVRCamers
                .getDeviceSerial()));
            return nvps;
        }
        // Other input types get null, even though the public parameters were already added to
        // nvps.
        return null;
    }

}
