/*
 * Plain holder of the registration form's values: the screens fill it through the setters, and
 * RegisterCtrl.register reads every getter once to build the request. Nothing here checks, trims
 * or normalises a value, so whatever was set is sent as it stands.
 */
package com.videogo.register;

/**
 * What the registration screens fill in (user name, password, e-mail or phone, the code that was
 * sent, area, referral); RegisterCtrl.register hands it to the server.
 */
public class RegistInfo {

    private String userName;
    private String password;
    private int userType;
    private String contact;
    private String familyAreaId;
    /**
     * The phone number and the e-mail address are separate fields, and both are always handed on;
     * the getters never choose between them, so the caller decides which one is filled.
     */
    private String phoneNum;
    /**
     * The code the user received after RegisterCtrl.requestVerifyCode; it is passed on as typed
     * and nothing here compares it.
     */
    private String vcode;
    private String companyAddress;
    private String mFixedPhone;
    private String email;
    private String referrals;
    /**
     * Area id as an int; left unset it stays 0 and is still sent.
     */
    private int mAreaId;
    /**
     * Read by getRegType; an instance whose type was never set keeps 0, which is neither of the
     * two values described there.
     */
    private int regType;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getContact() {
        return contact;
    }

    /** The domicile the server keeps for a family account; none of the screens asks for it. */
    public String getFamilyAreaId() {
        return familyAreaId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getmFixedPhone() {
        return mFixedPhone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getReferrals() {
        return referrals;
    }

    public void setReferrals(String referrals) {
        this.referrals = referrals;
    }

    public int getmAreaId() {
        return mAreaId;
    }

    public void setmAreaId(int areaId) {
        this.mAreaId = areaId;
    }

    /** 1: registered with a phone number, 2: with an e-mail address. */
    public int getRegType() {
        return regType;
    }

    public void setRegType(int regType) {
        this.regType = regType;
    }
}
