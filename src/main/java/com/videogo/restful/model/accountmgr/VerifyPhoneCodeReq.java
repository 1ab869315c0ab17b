/*
 * Builds parameters for the phone initialisation call at URL from a CheckSmsCode: the account and
 * the SMS code. It uses the same bean as VerifySmsCodeReq, but sends them under the keys "phone"
 * and "checkcode". Any other BaseInfo type returns null.
 */
package com.videogo.restful.model.accountmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.CheckSmsCode;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 初始化phone，提交手机号及短信验证码
 */
public class VerifyPhoneCodeReq extends BaseRequest {
    public static final String URL      = "/api/user/initPhone";
    public static final String ACCOUNT  = "phone";
    public static final String SMSCODE = "checkcode";

    /**
     * Keeps the last CheckSmsCode seen; a call with another type leaves it unchanged.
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
        // The bean's account value goes out under the key "phone".
        nvps.add(new NameValuePair(ACCOUNT, checkSmsCode.getAccount()));
        nvps.add(new NameValuePair(SMSCODE, checkSmsCode.getSmsCode()));
        return nvps;
    }
}
