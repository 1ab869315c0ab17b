/*
 * Holds a user's profile values, each stored by its setter exactly as given, with no check or
 * conversion; calling a setter twice keeps the last value.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that LoginResp reads from the server reply.
 */
public class UserDto {

    /**
     * The String fields stay null until their setters run, and a null passed to a setter is kept
     * as null.
     */
    private String avatarPath;
    /**
     * The int fields category, score, userType and areaId stay 0 until set, so a 0 here cannot be
     * told apart from a value that was never set.
     */
    private int category;
    private String companyAddress;
    private String contact;
    private String email;
    private String fixedPhone;
    private String homeTitle;
    private String indexCode;
    private String lastLoginDevice;
    private String lastLoginTime;
    private String location;
    private String phone;
    private String registerTime;
    private int score;
    private int userType;
    /**
     * areaId and areaInfo are set independently, and nothing here keeps them consistent with each
     * other.
     */
    private int areaId;
    private String areaInfo;
    /**
     * confusedPhone and confusedEmail are separate from phone and email, so setting one pair
     * leaves the other pair unchanged.
     */
    private String confusedPhone;
    private String confusedEmail;

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFixedPhone(String fixedPhone) {
        this.fixedPhone = fixedPhone;
    }

    public void setHomeTitle(String homeTitle) {
        this.homeTitle = homeTitle;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public void setLastLoginDevice(String lastLoginDevice) {
        this.lastLoginDevice = lastLoginDevice;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setAreaInfo(String areaInfo) {
        this.areaInfo = areaInfo;
    }

    public void setConfusedPhone(String confusedPhone) {
        this.confusedPhone = confusedPhone;
    }

    public void setConfusedEmail(String confusedEmail) {
        this.confusedEmail = confusedEmail;
    }
}
