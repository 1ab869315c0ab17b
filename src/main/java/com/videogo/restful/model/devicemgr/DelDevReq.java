/*
 * Builds the parameters for deleting a device from a DelDev bean: the serial, the feature code and
 * two cloud-deletion flags, all added after the shared public parameters.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DelDev;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 删除设备，请求类
 */
public class DelDevReq extends BaseRequest {
    /** 设备序列号 **/
    public static final String DEVICESERIAL = "deviceSerialNo";
    /**特征信息**/
    public static final String FEATURECODE = "featureCode";
    /**是否同时删除被分享人的云服务**/
    public static final String DELCLOUDSUBFLAG = "delCloudSubFlag";
    /**是否删除本人云服务**/
    public static final String DELCLOUDFLAG = "delCloudFlag";
    
    public static final String URL = "/api/device/delete";
    private DelDev delDev;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        if (info instanceof DelDev) {
            delDev = (DelDev) info;
            nvps.add(new NameValuePair(DEVICESERIAL, delDev.getDeviceSerial()));
            nvps.add(new NameValuePair(FEATURECODE, delDev.getFeatureCode()));
            // Both flags are sent as text made by concatenation with an empty string, so the
            // server receives their printed form.
            nvps.add(new NameValuePair(DELCLOUDSUBFLAG, delDev.getDelCloudSubFlag() + ""));
            nvps.add(new NameValuePair(DELCLOUDFLAG, delDev.getDelCloudFlag() + ""));
            return nvps;
        }
        // Any bean that is not a DelDev gives null.
        return null;
    }

}
