/*
 * Records where a verification code was sent, and isMobile decides from the stored type whether
 * that was a phone.
 */
package com.videogo.restful.bean.resp;

import java.io.Serializable;

/**
 * Where a verification code went: type ("mobile" or "email") and the masked contact, read from the
 * reply by the sms/email code parsers.
 */
public class SmsRespInfo implements Serializable {

    /**
     * type 的取值：验证码发到手机
     */
    public static final String MOBILE = "mobile";

    private String fuzzyContact;
    private String type;

    public String getFuzzyContact() {
        return fuzzyContact;
    }

    public void setFuzzyContact(String fuzzyContact) {
        this.fuzzyContact = fuzzyContact;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The comparison ignores case, so "Mobile" or "MOBILE" also match. A null type returns false,
     * because equalsIgnoreCase is called on the constant, not on type.
     */
    public boolean isMobile() {
        return MOBILE.equalsIgnoreCase(type);
    }
}
