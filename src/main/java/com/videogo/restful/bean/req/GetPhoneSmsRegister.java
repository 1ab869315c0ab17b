/*
 * Wraps a single phone-number string for an SMS-code request and exposes it read-only through its
 * getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/other/smsCode/initPhone request; GetSmsCodeForPhoneReq turns them into form pairs.
 */
public class GetPhoneSmsRegister extends BaseInfo {

    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
