package com.videogo.restful.bean.resp;

/**
 * Data that GetSmsCodeForBindResp reads from the server reply.
 */
public class SmsRespInfo {

    private String fuzzyContact;
    private String type;
    private boolean mobile;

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

    public boolean isMobile() {
        return mobile;
    }
}
