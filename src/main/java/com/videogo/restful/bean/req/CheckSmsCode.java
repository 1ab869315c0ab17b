/*
 * Mutable account and SMS code pair that a caller fills through setters before verification.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/sms/check request; VerifySmsCodeReq turns them into form pairs.
 */
public class CheckSmsCode extends BaseInfo {

    private String account;
    /**
     * Kept as a String, so leading zeros in the code are preserved.
     */
    private String smsCode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
