/*
 * V3 login response: BaseRespV3 plus the login area, session, terminal status, user profile and a
 * temporary token, each as a public field.
 */
package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.model.user.LoginArea;
import com.videogo.pre.model.user.LoginSession;
import com.videogo.pre.model.user.LoginTerminalStatus;

public class LoginV3Resp extends BaseRespV3 {
    /**
     * 登录地区信息
     */
    public LoginArea loginArea;
    /**
     * 登录会话信息
     */
    public LoginSession loginSession;
    /**
     * 登录的终端的状态信息
     */
    public LoginTerminalStatus loginTerminalStatus;
    /**
     * 登录用户信息
     */
    public UserInfo loginUser;
    /**
     * 临时token
     */
    public String tempToken;
}
