package com.videogo.pre.http.bean.user;

import com.videogo.pre.http.bean.BaseResp;

/**
 * 获取当前用户绑定的手机号信息返回
 */
public class PhoneResp extends BaseResp {
    /**
     * 手机号
     */
    public String phone;

}
