/*
 * Builds the push logout parameters: the public parameters, then the device type, token, user name
 * and app type from a PushLogout. Other BaseInfo types give null.
 */
package com.videogo.restful.model.push;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.push.PushLogout;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * @class LogoutPushReq 客户端注销报文
 */
public class LogoutPushReq extends BaseRequest{
    
    /**
     *  http://{domain}/api/push/logout
     **/
    public static final String URL = "/api/push/logout";
    
    private static final String DEVICE_TYPE = "deviceType";
    private static final String TOKEN = "token";
    private static final String USER_NAME = "userName";
    private static final String APP_TYPE = "appType";
    
    private PushLogout pushLogout;

    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);
        if (data instanceof PushLogout) {
            pushLogout = (PushLogout) data;
            // String.valueOf gives decimal text for a numeric type and "null" for a null object.
            nvps.add(new NameValuePair(DEVICE_TYPE,
                    String.valueOf(pushLogout.getDeviceType())));
            nvps.add(new NameValuePair(TOKEN, pushLogout.getToken()));
            nvps.add(new NameValuePair(USER_NAME, pushLogout.getUserName()));
            nvps.add(new NameValuePair(APP_TYPE, pushLogout.getAppType()));
            return nvps;
        }
        // The public parameters are already in nvps even though nothing is returned.
        return null;
    }

}
