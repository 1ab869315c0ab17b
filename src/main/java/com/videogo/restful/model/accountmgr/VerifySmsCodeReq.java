/*
 * Builds parameters for the SMS code check at URL from a CheckSmsCode: the account and the SMS
 * code, after the public parameters. Any other BaseInfo type returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CheckSmsCode;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 	短信验证码校验
 */
public class VerifySmsCodeReq extends BaseRequest {
    public static final String URL      = "/api/user/sms/check";
    public static final String ACCOUNT  = "account";
    public static final String SMSCODE = "smsCode";

    /**
     * Keeps the last CheckSmsCode seen; it is replaced on each call with that type.
     */
    private CheckSmsCode checkSmsCode;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        if(baseInfo instanceof CheckSmsCode){
            checkSmsCode = (CheckSmsCode)baseInfo;
        }else{
            return null;
        }
        // These keys differ from VerifyPhoneCodeReq's, although both read the same bean getters.
        nvps.add(new NameValuePair(ACCOUNT, checkSmsCode.getAccount()));
        nvps.add(new NameValuePair(SMSCODE, checkSmsCode.getSmsCode()));
        return nvps;
    }

}
