/*
 * Carries every field a new-account registration can send: credentials, user type, contact and
 * address data, an SMS code, OAuth identity fields, a referral string, and area and
 * registration-type ints. All eighteen fields have plain setters and getters, so a caller can fill
 * only the fields a given registration path needs. Unset strings stay null and unset ints stay 0.
 * Nothing in this class validates individual values or how they combine.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/regist request; RegisterReq turns them into form pairs.
 */
public class RegistInfo extends BaseInfo {

    /**
     * Login credentials. The password is stored as given, with no hashing or checks in this class.
     */
    private String userName;
    private String password;
    /**
     * The user type is a bare int, stored unchanged.
     */
    private int userType;
    private String email;
    private String contact;
    private String domicile;
    /**
     * The phone number and its SMS code are separate fields, and each is set independently.
     */
    private String phoneNumber;
    private String smsCode;
    private String companyAddress;
    private String fixedPhone;
    /**
     * enableFeatureCode is an int stored as given; it is 0 when never set.
     */
    private int enableFeatureCode;
    private String cuName;
    /**
     * The OAuth provider, id and access token use the same three field names as in OAuthBind, so a
     * registration can carry an external identity.
     */
    private String OAuth;
    private String OAuthId;
    private String OAuthAccToken;
    private String referrals;
    /**
     * The area and registration-type ints both default to 0 and are stored without range checks.
     */
    private int areaId;
    private int regType;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getUserType() {
        return userType;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getDomicile() {
        return domicile;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }

    public int getEnableFeatureCode() {
        return enableFeatureCode;
    }

    public String getCuName() {
        return cuName;
    }

    public String getOAuth() {
        return OAuth;
    }

    public String getOAuthId() {
        return OAuthId;
    }

    public String getOAuthAccToken() {
        return OAuthAccToken;
    }

    public String getReferrals() {
        return referrals;
    }

    public int getAreaId() {
        return areaId;
    }

    public int getRegType() {
        return regType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDomicile(String domicile) {
        this.domicile = domicile;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public void setEnableFeatureCode(int enableFeatureCode) {
        this.enableFeatureCode = enableFeatureCode;
    }

    public void setCuName(String cuName) {
        this.cuName = cuName;
    }

    public void setOAuth(String OAuth) {
        this.OAuth = OAuth;
    }

    public void setOAuthId(String OAuthId) {
        this.OAuthId = OAuthId;
    }

    public void setOAuthAccToken(String OAuthAccToken) {
        this.OAuthAccToken = OAuthAccToken;
    }

    public void setReferrals(String referrals) {
        this.referrals = referrals;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }
}
