/*
 * Wraps one user name to verify, exposed read-only through its getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/verify request; VerifyUserNameEnableReq turns them into form pairs.
 */
public class UserNameEableInfo extends BaseInfo {

    private String userName;

    public String getUserName() {
        return userName;
    }
}
