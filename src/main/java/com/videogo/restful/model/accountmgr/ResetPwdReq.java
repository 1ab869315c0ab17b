/*
 * Builds the password reset parameters for URL from a ResetPwdInfo: account, SMS code and new
 * password. The device's featureCode is added last. Any other BaseInfo type returns null, after
 * the public parameters have already been added.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.ResetPwdInfo;
import com.videogo.restful.model.BaseRequest;
import com.videogo.util.LocalInfo;

import java.util.List;

/**
 *  重置密码：account, smsCode, newPassword, featureCode
 */
public class ResetPwdReq extends BaseRequest {

    public static final String URL      = "/api/user/password/reset";
    public static final String ACCOUNT  = "account";
    public static final String NEWPWD = "newPassword";
    public static final String SMSCODE = "smsCode";
    private static final String EATURECODE = "featureCode";

    /**
     * Package-private field that keeps the last ResetPwdInfo seen.
     */
    ResetPwdInfo resetPwdInfo;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if(baseInfo instanceof ResetPwdInfo){
            resetPwdInfo = (ResetPwdInfo)baseInfo;
        }else{
            return null;
        }
        nvps.add(new NameValuePair(ACCOUNT, resetPwdInfo.getAccount()));
        nvps.add(new NameValuePair(SMSCODE, resetPwdInfo.getSmsCode()));
        nvps.add(new NameValuePair(NEWPWD, resetPwdInfo.getNewPassword()));
        // The feature code does not come from ResetPwdInfo. It is read from the LocalInfo
        // singleton's hardware code, so callers cannot choose it through the request bean.
        nvps.add(new NameValuePair(EATURECODE, LocalInfo.getInstance().getHardwareCode()));
        return nvps;
    }

}
