/*
 * Holds the account, the SMS code received for it and the new password for a password reset.
 * Setters can fill the fields in any order, getters return them unchanged, and no format checks
 * run here.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/password/reset request; ResetPwdReq turns them into form pairs.
 */
public class ResetPwdInfo extends BaseInfo {

    private String account;
    private String smsCode;
    private String newPassword;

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

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
