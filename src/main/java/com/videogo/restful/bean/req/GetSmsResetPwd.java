/*
 * Holds the account, identyCode and image code sent when requesting a password-reset SMS code.
 * Each setter stores its argument unchanged, and a getter on a field that was never set returns
 * null.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/other/smsCode/reset request; GetSmsCodeForResetPwdReq turns them into form pairs.
 */
public class GetSmsResetPwd extends BaseInfo {

    private String account;
    private String identyCode;
    private String imageCode;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIdentyCode() {
        return identyCode;
    }

    public void setIdentyCode(String identyCode) {
        this.identyCode = identyCode;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }
}
