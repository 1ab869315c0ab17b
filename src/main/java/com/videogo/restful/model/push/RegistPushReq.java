/*
 * Builds the push registration parameters. The public parameters come first, then nine fields from
 * a PushRegist: identity, SIM, hardware code, location and tag. Other BaseInfo types give null,
 * after the public parameters have already been added.
 */
package com.videogo.restful.model.push;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.push.PushRegist;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * @class RegistPushReq 客户端注册报文
 */
public class RegistPushReq extends BaseRequest{
    
    /**
     *  http://{domain}/api/push/regist
     **/
    public static final String URL = "/api/push/regist";
    
    private static final String DEVICE_TYPE = "deviceType";
    private static final String TOKEN = "token";
    private static final String USER_NAME = "userName";
    private static final String APP_TYPE = "appType";
    private static final String SIM = "sim";
    private static final String HARD_CODE = "hardCode";
    private static final String LONGITUDE = "longitude";
    private static final String LATITUDE = "latitude";
    private static final String TAG = "tag";

    /**
     * Overwritten on each call and keeps the last bean passed in.
     */
    private PushRegist pushRegist;

    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);
        if (data instanceof PushRegist) {
            pushRegist = (PushRegist) data;
            // String.valueOf gives decimal text for a numeric type and "null" for a null object.
            nvps.add(new NameValuePair(DEVICE_TYPE,
                    String.valueOf(pushRegist.getDeviceType())));
            nvps.add(new NameValuePair(TOKEN, pushRegist.getToken()));
            nvps.add(new NameValuePair(USER_NAME, pushRegist.getUserName()));
            nvps.add(new NameValuePair(APP_TYPE, pushRegist.getAppType()));
            // These getters are passed through as they are, so null values reach NameValuePair
            // unchanged.
            nvps.add(new NameValuePair(SIM, pushRegist.getSim()));
            nvps.add(new NameValuePair(HARD_CODE, pushRegist.getHardCode()));
            // Longitude and latitude come straight from the bean's getters, so their format is
            // whatever the bean holds.
            nvps.add(new NameValuePair(LONGITUDE, pushRegist.getLongitude()));
            nvps.add(new NameValuePair(LATITUDE, pushRegist.getLatitude()));
            nvps.add(new NameValuePair(TAG, pushRegist.getTag()));
            return nvps;
        }
        // Returned when data is not a PushRegist.
        return null;
    }

}
