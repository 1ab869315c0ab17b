/*
 * Mutable trio for an email registration code request: an identyCode, the target email and an
 * imageCode, each with its own setter and getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/other/email/regist request; GetEmailCodeForRegisterReq turns them into form pairs.
 */
public class GetEmailRegister extends BaseInfo {

    private String identyCode;
    private String email;
    /**
     * imageCode is a separate String from identyCode, and this class neither checks nor compares
     * either one.
     */
    private String imageCode;

    public String getIdentyCode() {
        return identyCode;
    }

    public void setIdentyCode(String identyCode) {
        this.identyCode = identyCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }
}
