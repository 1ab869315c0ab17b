/*
 * Response to creating an IM group: BaseResp plus the new group id and the caller's IM login
 * account and password.
 */
package com.videogo.pre.http.bean.share;

import com.videogo.pre.http.bean.BaseResp;

public class CreateIMGroupResp extends BaseResp {
    /**
     * 群组id
     */
    public String imGroupId;

    /**
     * im登录密码
     */
    public String myPassword;

    /**
     * im登录账号（本人im账号）
     */
    public String myUsername;
}
