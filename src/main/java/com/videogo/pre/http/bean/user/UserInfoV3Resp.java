package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseRespV3;

/**
 * 获取用户信息 http响应实体
 */
public class UserInfoV3Resp extends BaseRespV3 {
    /**
     * 用户信息
     */
    public UserInfo userInfo;
}
