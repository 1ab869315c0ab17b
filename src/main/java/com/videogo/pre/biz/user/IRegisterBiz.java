package com.videogo.pre.biz.user;

import com.videogo.pre.http.bean.user.RegisterResp;

import io.reactivex.Observable;

/**
 * @Description：注册相关
 */
public interface IRegisterBiz {

    /**
     * 获取手机注册验证码
     *
     * @param phone       手机号
     * @param countryCode 国家码
     * @param type        标识
     */
    Observable<Boolean> getPhoneVerCodeForRegister(String phone, String countryCode, String type);

    /**
     * 验证手机验证码是否有效
     *
     * @param phone   手机号
     * @param verCode 验证码
     */
    Observable<Boolean> validatePhoneCode(String phone, String verCode);

    /**
     * 注册用户
     *
     * @param userName    用户名
     * @param psw         密码
     * @param initFlag    初始化标识
     * @param nickName    昵称
     * @param phone       手机号
     * @param birthday    生日
     * @param countryNo   国家码
     * @param oAuthXml    OAuth_type、OAuth_openid、OAuth_token
     * @param oAuthType   第三方类型
     * @param oAuthToken  第三方Token
     * @param oAuthExtra  保留字段
     */
    Observable<RegisterResp> registerUser(String userName, String psw, int initFlag, String nickName,
                                          String phone, String birthday, int countryNo, String oAuthXml,
                                          String oAuthType, String oAuthToken, String oAuthExtra);

    /**
     * 弱密使用的账号初始化
     *
     * @param userName   用户名
     * @param nickName   昵称
     * @param initFlag   初始化标识
     * @param phoneRegNo 国家码
     * @param email      邮箱
     * @param psw        用户密码
     */
    Observable<Boolean> weakAccountInit(String userName, String nickName,
                                        String initFlag, String phoneRegNo, String email,
                                        String psw);
}
