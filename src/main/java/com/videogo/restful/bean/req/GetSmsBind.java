/*
 * Collects an account, a password and an int SMS type for an SMS-code bind request. Each field is
 * set and read on its own, with no validation or cross-field checks.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/other/smsCode/bind request; GetSmsCodeForBindReq turns them into form pairs.
 */
public class GetSmsBind extends BaseInfo {

    private String account;
    /**
     * Kept as a plain int; it is 0 when never set.
     */
    private int smsType;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
