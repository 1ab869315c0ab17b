/*
 * Looks up the phone number bound to a user name and emits only that string from the PhoneResp.
 */
package com.videogo.pre.biz.user.impl;

import com.videogo.pre.biz.user.IUserBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.user.PhoneResp;
import com.videogo.pre.http.core.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Package-private class and constructor, so only code in this package can create it.
 */
class UserBiz implements IUserBiz {
    private UserApi mUserApi;

    /**
     * The UserApi proxy is fetched once here and reused by every call, unlike the other biz
     * classes, which fetch it per call.
     */
    UserBiz() {
        mUserApi = RetrofitFactory.create().create(UserApi.class);
    }

    @Override
    public Observable<String> getPhoneNumber(String userName) {
        return mUserApi.queryPhone(userName).map(new Function<PhoneResp, String>() {
            @Override
            public String apply(PhoneResp phoneResp) throws Exception {
                return phoneResp.phone;
            }
        });
    }
}
