/*
 * Builds the login request parameters. After the shared public parameters it appends account,
 * password, image code, feature code, SMS code, cuName and oAuth from a LoginInfo, in that order.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 登录请求
 * @ClassName LoginReq
 */
public class LoginReq extends BaseRequest {
    /**
     * 登录URL
     */
    public static final String URL = "/api/user/login";

    private static final String LOGIN_ACCOUNT = "account";

    private static final String LOGIN_PWD = "password";

    private static final String LOGIN_IMAGECODE = "imageCode";

    private static final String LOGIN_FEATURECODE = "featureCode";

    private static final String LOGIN_SMSCODE = "smCode";

    private static final String LOGIN_CUNAME = "cuName";

    private static final String LOGIN_OAUTH = "oAuth";


    /**
     * Holds the LoginInfo from the latest buidParams call; it is assigned only when the argument
     * passes the type check.
     */
    LoginInfo loginInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // addPublicParams has already run by this point. A null or non-LoginInfo argument still
        // makes the method return null instead of the list.
        if (null == baseInfo || !(baseInfo instanceof LoginInfo))
            return null;

        loginInfo = (LoginInfo) baseInfo;
        nvps.add(new NameValuePair(LOGIN_ACCOUNT, loginInfo.getAccount()));
        nvps.add(new NameValuePair(LOGIN_PWD, loginInfo.getPassword()));
        nvps.add(new NameValuePair(LOGIN_IMAGECODE, loginInfo.getImageCode()));
        nvps.add(new NameValuePair(LOGIN_FEATURECODE, loginInfo.getFeatureCode()));
        nvps.add(new NameValuePair(LOGIN_SMSCODE, loginInfo.getSmCode()));
        nvps.add(new NameValuePair(LOGIN_CUNAME, loginInfo.getCuName()));
        nvps.add(new NameValuePair(LOGIN_OAUTH, loginInfo.getOAuth()));
        return nvps;
    }

}
