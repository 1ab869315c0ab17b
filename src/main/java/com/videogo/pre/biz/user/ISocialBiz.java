package com.videogo.pre.biz.user;

import io.reactivex.Observable;

/**
 * @Description：第三方账号
 */
public interface ISocialBiz {

    /**
     * 关联开发者账户与三方账号
     *
     * @param userName  用户名
     * @param psw       密码
     * @param oAuthXml  xml 内部是oauth_type、oauth_id、oauth_token
     * @param phoneId   其他绑定账号（目前是手机），没有可不传
     * @param phoneCode 其他绑定帐号验证码
     */
    Observable<Boolean> oAuthBind(String userName, String psw,
                                  String oAuthXml, String phoneId, String phoneCode);
}
