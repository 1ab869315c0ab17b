/*
 * Builds the parameters for saving a push rule. The public parameters come first, then six fields
 * from a PushRuleConfig, including the rule itself. Other BaseInfo types give null. It uses the
 * same path as GetPushRuleReq, and only the rule parameter sets the two apart.
 */
package com.videogo.restful.model.push;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.push.PushRuleConfig;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class ConfigPushRuleReq extends BaseRequest{
    
    /**
     *  http://{domain}/api/push/rule/config
     **/
    public static final String URL = "/api/push/rule/config";
    
    private static final String DEVICE_TYPE = "deviceType";
    private static final String TOKEN = "token";
    private static final String USER_NAME = "userName";
    private static final String SUB_SERIAL = "subSerial";
    private static final String APP_TYPE = "appType";
    private static final String RULE = "rule";
    
    private PushRuleConfig pushRuleConfig;

    @Override
    public List<NameValuePair> buidParams(BaseInfo data) {
        addPublicParams(data);
        if (data instanceof PushRuleConfig) {
            pushRuleConfig = (PushRuleConfig) data;
            // String.valueOf gives decimal text for a numeric device type, and "null" for a null
            // object.
            nvps.add(new NameValuePair(DEVICE_TYPE,
                    String.valueOf(pushRuleConfig.getDeviceType())));
            nvps.add(new NameValuePair(TOKEN, pushRuleConfig.getToken()));
            nvps.add(new NameValuePair(USER_NAME, pushRuleConfig.getUserName()));
            nvps.add(new NameValuePair(APP_TYPE, pushRuleConfig.getAppType()));
            nvps.add(new NameValuePair(SUB_SERIAL, pushRuleConfig.getSubSerial()));
            // The rule text is sent as the bean returns it. This is the only parameter the read
            // request lacks.
            nvps.add(new NameValuePair(RULE, pushRuleConfig.getRule()));
            return nvps;
        }
        // The public parameters are already in nvps when null comes back here.
        return null;
    }

}
