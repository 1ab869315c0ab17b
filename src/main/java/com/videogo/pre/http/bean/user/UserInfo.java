/*
 * Serializable profile of a user; it is also the loginUser payload of LoginV3Resp. Most members
 * are plain accessors. The few with logic shape values for display: getShowName prefers homeTitle
 * over username, getAvatarPath turns a relative path into an absolute URL through LocalInfo, and
 * the two confused getters turn empty or literal "null" text into an empty string. copy overwrites
 * most profile fields from another instance but leaves the ids, customno and the migration flags
 * as they were.
 */
package com.videogo.pre.http.bean.user;

import android.text.TextUtils;

import com.videogo.util.LocalInfo;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Read and written only through getAcccount and setAcccount, and carried over by copy.
     */
    private String acccount;

    /**
     * 当前所在地域
     */
    private String areaDomain;

    /**
     * 当前地区编号
     */
    private int areaId;

    /**
     * 当前地区名称
     */
    private String areaName;

    /**
     * avatarPath
     */
    private String avatarPath;

    /**
     * 用户分类标识
     */
    private int category;

    /**
     * 经过混合后的邮箱地址
     */
    private String confusedEmail;

    /**
     * 经过混合后的手机号
     */
    private String confusedPhone;

    /**
     * 联系方式（经过混合的邮箱地址或手机号）
     */
    private String contact;

    /**
     * A plain string with accessors; unlike most profile fields, copy does not carry it over.
     */
    private String customno;

    /**
     * 用户邮箱地址
     */
    private String email;

    /**
     * homeTitle
     */
    private String homeTitle;

    /**
     * httpDomain
     */
    private String httpDomain;

    /**
     * 地域描述
     */
    private String location;

    /**
     * 绑定的手机号
     */
    private String phone;

    /**
     * 物联网平台用户Id
     */
    private String userId;

    /**
     * 用户验证码
     */
    private String userCode;

    /**
     * 用户类型
     */
    private int userType;

    /**
     * username
     */
    private String username;

    /**
     * 是否账号合并时需要用户进行迁移操作
     */
    private boolean needTrans;

    /**
     * 是否账号已标记为迁移到独立域
     */
    private boolean transferringToStandaloneRegion;

    /**
     * Starts at 0 when the default constructor is used; within this class only setFlag and copy
     * assign it.
     */
    private int flag = 0;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public boolean isTransferringToStandaloneRegion() {
        return transferringToStandaloneRegion;
    }

    public void setTransferringToStandaloneRegion(boolean transferringToStandaloneRegion) {
        this.transferringToStandaloneRegion = transferringToStandaloneRegion;
    }

    public boolean isNeedTrans() {
        return needTrans;
    }

    public void setNeedTrans(boolean needTrans) {
        this.needTrans = needTrans;
    }

    public String getCustomno() {
        return customno;
    }

    public void setCustomno(String customno) {
        this.customno = customno;
    }

    /**
     * Returns homeTitle when it is non-empty, otherwise username, otherwise "". For example,
     * homeTitle "" with username "u1" gives "u1", and both null give "", so callers never get
     * null.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(homeTitle)) {
            return homeTitle;
        }
        return username != null ? username : "";
    }

    /**
     * Overwrites this object's fields with those of info, one by one; a null info throws
     * NullPointerException on the first read. userId, userCode, customno, needTrans and
     * transferringToStandaloneRegion are not copied, so they keep this object's current values.
     */
    public void copy(UserInfo info) {
        areaDomain = info.areaDomain;
        areaId = info.areaId;
        areaName = info.areaName;
        avatarPath = info.avatarPath;
        category = info.category;
        confusedEmail = info.confusedEmail;
        confusedPhone = info.confusedPhone;
        contact = info.contact;
        email = info.email;
        homeTitle = info.homeTitle;
        httpDomain = info.httpDomain;
        location = info.location;
        phone = info.phone;
        userType = info.userType;
        username = info.username;
        flag = info.flag;
        acccount = info.acccount;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 当前所在地域
     * 
     * @return areaDomain
     */
    public String getAreaDomain() {
        return areaDomain;
    }

    /**
     * @param areaDomain
     *            设置areaDomain
     */
    public void setAreaDomain(String areaDomain) {
        this.areaDomain = areaDomain;
    }

    /**
     * 当前地区编号
     * 
     * @return areaId
     */
    public int getAreaId() {
        return areaId;
    }

    /**
     * @param areaId
     *            设置areaId
     */
    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    /**
     * 当前地区名称
     * 
     * @return areaName
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * @param areaName
     *            设置areaName
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * 相对路径时拼接服务器地址
     *
     * @return avatarPath
     */
    public String getAvatarPath() {
        // A null or empty path is returned as it is, so null stays null and never becomes the bare
        // server URL.
        if (TextUtils.isEmpty(avatarPath)) {
            return avatarPath;
        }
        // Any path not starting with "http" (which also covers "https") is treated as relative and
        // prefixed with the server URL, so "/a.png" becomes that URL followed by "/a.png". The URL
        // is fetched from LocalInfo on every call and is never stored in this object.
        if (!avatarPath.startsWith("http")) {
            return LocalInfo.getInstance().getServerUrl(false) + avatarPath;
        }
        return avatarPath;
    }

    /**
     * @param avatarPath
     *            设置avatarPath
     */
    public void setAvatarPath(String avatarPath) {
        // Stores the path as given; the server prefix is added only when the value is read through
        // getAvatarPath.
        this.avatarPath = avatarPath;
    }

    /**
     * 用户分类标识
     * 
     * @return category
     */
    public int getCategory() {
        return category;
    }

    /**
     * @param category
     *            设置category
     */
    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * 经过混合后的邮箱地址
     * 
     * @return confusedEmail
     */
    public String getConfusedEmail() {
        // Null, empty, or the text "null" in any letter case, such as "NULL", all come back as "",
        // so the getter never returns null.
        if (TextUtils.isEmpty(confusedEmail) || "null".equalsIgnoreCase(confusedEmail)) {
            return "";
        }
        return confusedEmail;
    }

    /**
     * @param confusedEmail
     *            设置confusedEmail
     */
    public void setConfusedEmail(String confusedEmail) {
        this.confusedEmail = confusedEmail;
    }

    /**
     * 经过混合后的手机号
     * 
     * @return confusedPhone
     */
    public String getConfusedPhone() {
        // Same rule as getConfusedEmail: null, empty, or "null" in any letter case returns "".
        if (TextUtils.isEmpty(confusedPhone) || "null".equalsIgnoreCase(confusedPhone)) {
            return "";
        }
        return confusedPhone;
    }

    /**
     * @param confusedPhone
     *            设置confusedPhone
     */
    public void setConfusedPhone(String confusedPhone) {
        this.confusedPhone = confusedPhone;
    }

    /**
     * 联系方式（经过混合的邮箱地址或手机号）
     * 
     * @return contact
     */
    public String getContact() {
        // Unlike the confused getters, this returns the raw value, which may be null or the text
        // "null".
        return contact;
    }

    /**
     * @param contact
     *            设置contact
     */
    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * 用户邮箱地址
     * 
     * @return email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email
     *            设置email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return homeTitle
     */
    public String getHomeTitle() {
        return homeTitle;
    }

    /**
     * @param homeTitle
     *            设置homeTitle
     */
    public void setHomeTitle(String homeTitle) {
        this.homeTitle = homeTitle;
    }

    /**
     * @return httpDomain
     */
    public String getHttpDomain() {
        return httpDomain;
    }

    /**
     * @param httpDomain
     *            设置httpDomain
     */
    public void setHttpDomain(String httpDomain) {
        this.httpDomain = httpDomain;
    }

    /**
     * 地域描述
     * 
     * @return location
     */
    public String getLocation() {
        return location;
    }

    /**
     * @param location
     *            设置location
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * @return phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone
     *            设置phone
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * 用户类型
     * 
     * @return userType
     */
    public int getUserType() {
        return userType;
    }

    /**
     * @param userType
     *            设置userType
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * @return username
     */
    public String getUsername() {
        // Returns the raw value, which may be null; getShowName gives a form that is never null.
        return username;
    }

    /**
     * @param username
     *            设置username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getAcccount() {
        return acccount;
    }

    public void setAcccount(String acccount) {
        this.acccount = acccount;
    }
}
