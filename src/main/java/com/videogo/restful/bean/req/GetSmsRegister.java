/*
 * Groups the three strings sent when asking for a registration SMS code: identyCode, a phone
 * number and an image code. Setters store the references as given, and getters return whatever was
 * last stored, or null if the field was never set.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/other/smsCode/regist request; GetSmsCodeForRegisterReq turns them into form pairs.
 */
public class GetSmsRegister extends BaseInfo {

    private String identyCode;
    private String phoneNumber;
    private String imageCode;

    public String getIdentyCode() {
        return identyCode;
    }

    public void setIdentyCode(String identyCode) {
        this.identyCode = identyCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getImageCode() {
        return imageCode;
    }

    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }
}
