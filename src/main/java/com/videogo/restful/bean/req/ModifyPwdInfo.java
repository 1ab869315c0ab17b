/*
 * Pairs the current password with its replacement for a password change. Both are plain strings
 * with setters, so they can be filled independently. Nothing here compares the two or enforces a
 * format.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/password/modify request; ModifyPwdReq turns them into form pairs.
 */
public class ModifyPwdInfo extends BaseInfo {

    private String oldPassword;
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
