/*
 * Response to creating an IM chat: BaseResp plus the caller's IM login account and password and
 * the friend's account.
 */
package com.videogo.pre.http.bean.share;

import com.videogo.pre.http.bean.BaseResp;

public class CreateIMChatResp extends BaseResp {
    /**
     * im登录密码
     */
    public String myPassword;

    /**
     * 好友账号
     */
    public String friendUsername;

    /**
     * im登录账号（本人账号）
     */
    public String myUsername;
}
