/*
 * Gathers profile fields for a user update: an int category plus contact, email, location, phone
 * and nickname strings, each with a setter. The company address and fixed phone have getters only,
 * so they are read-only in this class.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/update request; ModifyUserInfoReq turns them into form pairs.
 */
public class ModifyUserInfo extends BaseInfo {

    /**
     * The category is passed through as a bare int and is 0 when never set, because the field has
     * no initializer.
     */
    private int category;
    private String contact;
    private String email;
    private String location;
    private String phone;
    private String nickName;
    /**
     * The company address and fixed phone are exposed read-only; no setter in this class writes
     * them.
     */
    private String companyAddress;
    private String fixedPhone;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getFixedPhone() {
        return fixedPhone;
    }
}
