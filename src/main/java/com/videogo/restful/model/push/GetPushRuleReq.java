/*
 * Builds the parameters for reading the push rule: the public parameters, then five identity
 * fields from a PushRuleGet. Other BaseInfo types give null. The path is the same as the config
 * request, but no rule parameter is sent.
 */
package com.videogo.restful.model.push;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.push.PushRuleGet;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetPushRuleReq extends BaseRequest{
    
    /**
     *  http://{domain}/api/push/rule/config
     **/
    public static final String URL = "/api/push/rule/config";
    
    private static final String DEVICE_TYPE = "deviceType";
    private static final String TOKEN = "token";
    private static final String USER_NAME = "userName";
    private static final String APP_TYPE = "appType";
    private static final String SUB_SERIAL = "subSerial";
    
    /**
     * Overwritten on each call and keeps the last bean passed in.
     */
    private PushRuleGet pushRuleGet;

    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);
        if (data instanceof PushRuleGet) {
            pushRuleGet = (PushRuleGet) data;
            // String.valueOf gives decimal text for a numeric type and "null" for a null object.
            nvps.add(new NameValuePair(DEVICE_TYPE,
                    String.valueOf(pushRuleGet.getDeviceType())));
            nvps.add(new NameValuePair(TOKEN, pushRuleGet.getToken()));
            nvps.add(new NameValuePair(USER_NAME, pushRuleGet.getUserName()));
            nvps.add(new NameValuePair(APP_TYPE, pushRuleGet.getAppType()));
            nvps.add(new NameValuePair(SUB_SERIAL, pushRuleGet.getSubSerial()));
            return nvps;
        }
        // The public parameters were already added to nvps before the type check failed.
        return null;
    }

}
