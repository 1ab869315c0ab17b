/*
 * A login request bean that carries the account, password and the extra codes a login may need,
 * alongside the common BaseInfo parameters. The constructor sets the string fields to empty
 * strings but leaves the three OAuth fields null. It also redeclares featureCode, so
 * getFeatureCode returns this class's value, which starts empty, rather than the hardware code
 * BaseInfo captured.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

public class LoginInfo extends BaseInfo {

    private String account;
    private String password;
    private String imageCode;
    /**
     * This shadows BaseInfo's featureCode; the overridden accessors below read and write only this
     * copy.
     */
    private String featureCode;
    private String smCode;
    private String cuName;
    private String oAuth;
    private String bizType;
    private String oAuthId;
    private String oAuthToken;

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    /**
     * Runs after BaseInfo's constructor, so the session id and client details are already filled
     * when these defaults are applied.
     */
    public LoginInfo() {
        account = "";
        password = "";
        imageCode = "";
        featureCode = "";
        smCode = "";
        cuName = "";
        // Unlike the other strings, the OAuth fields start null rather than empty.
        oAuth = null;
        bizType = "";
        oAuthId = null;
        oAuthToken = null;
    }

    public String getoAuthId() {
        return oAuthId;
    }

    public void setoAuthId(String oAuthId) {
        this.oAuthId = oAuthId;
    }

    public String getoAuthToken() {
        return oAuthToken;
    }

    public void setoAuthToken(String oAuthToken) {
        this.oAuthToken = oAuthToken;
    }

    public String getAccount() {
        return account;
    }


    public void setAccount(String account) {
        this.account = account;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String password) {
        this.password = password;
    }


    public String getImageCode() {
        return imageCode;
    }


    public void setImageCode(String imageCode) {
        this.imageCode = imageCode;
    }

    @Override
    public String getFeatureCode() {
        return featureCode;
    }


    @Override
    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }


    public String getSmCode() {
        return smCode;
    }


    public void setSmCode(String smCode) {
        this.smCode = smCode;
    }


    public String getCuName() {
        return cuName;
    }


    public void setCuName(String cuName) {
        this.cuName = cuName;
    }


    /**
     * Its accessor names capitalise OAuth, while the id and token accessors use oAuth. Under
     * JavaBeans naming these give differently cased property names.
     */
    public String getOAuth() {
        return oAuth;
    }


    public void setOAuth(String oAuth) {
        this.oAuth = oAuth;
    }


}
