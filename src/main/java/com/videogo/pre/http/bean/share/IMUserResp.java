/*
 * IM user response: BaseResp plus an account name and a password as plain strings.
 */
package com.videogo.pre.http.bean.share;

import com.videogo.pre.http.bean.BaseResp;

public class IMUserResp extends BaseResp {
    /**
     * 用户账号
     */
    public String userName;

    /**
     * 用户密码
     */
    public String password;
}
