/*
 * Login response; Gson maps the JSON key loginResp onto loginInfo, which holds only a session id.
 */
package com.videogo.pre.http.bean.user;

import com.google.gson.annotations.SerializedName;
import com.videogo.pre.http.bean.BaseResp;

public class LoginResp extends BaseResp {
    @SerializedName("loginResp")
    public LoginInfo loginInfo;

    public static final class LoginInfo {
        public String sessionId;
    }
}
