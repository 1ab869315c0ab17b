/*
 * Reply whose userId is filled only when registration succeeds.
 */
package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * Reply to a registration: the new account's user id.
 */
public class RegisterResp extends BaseResp {
    public String userId;
}
