/*
 * Reply whose phoneNumber is shown to the user as the place the reset code went.
 */
package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * Reply to a request for a password-reset code: the (masked) phone number the code was sent to.
 */
public class GetVercodeForResetResp extends BaseResp {
    public String phoneNumber;
}
