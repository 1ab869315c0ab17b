/*
 * Builds the parameters for the single cloud-device query at URL: the public parameters, then the
 * device serial and the channel number as text, both taken from a GetCloudDevice. For any other
 * BaseInfo it returns null after the public parameters have already been added.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.GetCloudDevice;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetCloudDeviceInfoReq extends BaseRequest {

    public static final String URL = "/api/cloud/cloudDevice/get";

    public static final String SERIAL = "serial";
    public static final String CHANNELNO = "channelNo";

    private GetCloudDevice getCloudDevice;

    public GetCloudDeviceInfoReq() {

    }

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {

        addPublicParams(baseInfo);

        if(baseInfo instanceof GetCloudDevice){

            getCloudDevice = (GetCloudDevice)baseInfo;

            nvps.add(new NameValuePair(SERIAL, getCloudDevice.getSerial()));
            nvps.add(new NameValuePair(CHANNELNO, String.valueOf(getCloudDevice.getChannelNo())));

            return nvps;
        }

        return null;
    }

}
