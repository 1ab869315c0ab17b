package com.videogo.pre.biz.user;

import io.reactivex.Observable;

/**
 * @Description：用户信息
 */
public interface IUserBiz {


    /**
     * 查看绑定的手机号
     */
    Observable<String> getPhoneNumber(String userName);
}
