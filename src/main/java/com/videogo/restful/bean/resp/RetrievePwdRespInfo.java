/*
 * Records where a password reset code went: a phone number, a type and a masked contact. Type and
 * contact have getters; the phone number can only be set.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that GetSmsCodeForResetPwdResp reads from the server reply.
 */
public class RetrievePwdRespInfo {

    private String phoneNumber;
    private String type;
    private String fuzzyContact;

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFuzzyContact() {
        return fuzzyContact;
    }

    public void setFuzzyContact(String fuzzyContact) {
        this.fuzzyContact = fuzzyContact;
    }
}
