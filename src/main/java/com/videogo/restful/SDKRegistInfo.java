/*
 * Holds a completed registration form. The core account fields are private, set only by the
 * constructor and read through getters. The optional fields are public and can still be changed
 * after construction.
 */
package com.videogo.restful;

/**
 * 注册信息：注册页面填好后交给 VideoGoNetSDK.registUser
 */
public class SDKRegistInfo {

    /**
     * These seven fields have no setters, so they keep their constructor values.
     */
    private String userName;
    private String password;
    private int userType;
    private String contact;
    private String domicile;
    private String phoneNumber;
    private String smsCode;

    public String companyAddress;
    public String fixedPhone;
    public String email;
    public String oAuth;
    public String oAuthId;
    /**
     * oAuthAccToken, cuName, featureCode and enableFeatureCode are not constructor arguments. They
     * stay null or 0 unless assigned directly.
     */
    public String oAuthAccToken;
    public String referrals;
    public String cuName;
    public String featureCode;
    public int enableFeatureCode;
    public int areaId;
    public int regType;

    /**
     * @param confirmPassword 再次输入的密码，与 password 相同时才会走到这里，不另存
     * @param oAuth           第三方登录类型，无则为空
     * @param oAuthId         第三方账号 id，无则为空
     */
    public SDKRegistInfo(String userName, String password, String confirmPassword, int userType,
                         String contact, String domicile, String phoneNumber, String smsCode,
                         String companyAddress, String fixedPhone, String email, String oAuth,
                         String oAuthId, String referrals, int areaId, int regType) {
        // confirmPassword is not stored. Only password is kept.
        this.userName = userName;
        this.password = password;
        this.userType = userType;
        this.contact = contact;
        this.domicile = domicile;
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
        this.companyAddress = companyAddress;
        this.fixedPhone = fixedPhone;
        this.email = email;
        this.oAuth = oAuth;
        this.oAuthId = oAuthId;
        this.referrals = referrals;
        this.areaId = areaId;
        this.regType = regType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getUserType() {
        return userType;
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
}
