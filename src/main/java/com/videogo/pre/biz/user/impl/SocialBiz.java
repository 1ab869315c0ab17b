/*
 * Binds a user account to a third-party OAuth identity through UserApi.oAuthBind. The password is
 * hashed with MD5 before it is sent, and the reply is reduced to true.
 */
package com.videogo.pre.biz.user.impl;

import com.videogo.pre.biz.user.ISocialBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class SocialBiz implements ISocialBiz {
    @Override
    public Observable<Boolean> oAuthBind(String userName, String psw, String oAuthXml, String phoneId,
                                         String phoneCode) {
        return RetrofitFactory.create().create(UserApi.class).oAuthBind(userName, MD5Util.getMD5String(psw), oAuthXml, phoneId, phoneCode)
                .map(new Function<BaseResp, Boolean>() {
                    @Override
                    public Boolean apply(BaseResp resp) throws Exception {
                        // The BaseResp is discarded, so the stream yields true or an error, never
                        // false.
                        return true;
                    }
                });
    }
}
