package com.videogo.pre.biz.user;

import io.reactivex.Observable;

/**
 * @Description：密码管理
 */
public interface IPasswordBiz {

    /**
     * 获取重置密码的手机验证码
     *
     * @param account     用户账号
     * @param countryCode 国家码
     * @param type        标识
     */
    Observable<String> getVerCodeForReset(String account, String countryCode, String type);

    /**
     * 验证手机验证码是否有效
     *
     * @param phone   手机号
     * @param verCode 验证码
     */
    Observable<Boolean> validatePhoneCode(String phone, String verCode);

    /**
     * 重置密码
     *
     * @param account     用户名
     * @param verCode     验证码
     * @param newPassword 新密码
     */
    Observable<Boolean> resetPassword(String account, String verCode, String newPassword);
}
