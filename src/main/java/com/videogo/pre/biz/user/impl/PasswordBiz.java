/*
 * Wraps the password-reset endpoints of UserApi as RxJava Observables and turns each response into
 * a plain value. The expected order is getVerCodeForReset, then validatePhoneCode, then
 * resetPassword. Only a successful reset writes the account name and new password to LocalInfo.
 */
package com.videogo.pre.biz.user.impl;

import com.videogo.pre.biz.user.IPasswordBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.GetVercodeForResetResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class PasswordBiz implements IPasswordBiz {


    @Override
    public Observable<String> getVerCodeForReset(String account, String areaCode, String type) {
        return RetrofitFactory.create().create(UserApi.class).getVerCodeForReset(account, areaCode, type)
                .map(new Function<GetVercodeForResetResp, String>() {
                    @Override
                    public String apply(GetVercodeForResetResp resp) throws Exception {
                        // Only the phoneNumber field of the reset response is emitted; every other
                        // field is dropped.
                        return resp.phoneNumber;
                    }
                });
    }

    @Override
    public Observable<Boolean> validatePhoneCode(String phone, String verCode) {
        return RetrofitFactory.create().create(UserApi.class).validatePhoneCode(phone, verCode)
                .map(new Function<BaseResp, Boolean>() {
                    @Override
                    public Boolean apply(BaseResp resp) throws Exception {
                        // Returns true for every response item without reading it, so this stream
                        // emits true or an error, never false.
                        return true;
                    }
                });
    }

    @Override
    public Observable<Boolean> resetPassword(final String userName, String verCode, final String newPassword) {
        // The server receives the MD5 digest of newPassword, while the local save below keeps the
        // value as it was passed in.
        return RetrofitFactory.create().create(UserApi.class).resetPassword(userName, verCode, MD5Util.getMD5String(newPassword))
                .map(new Function<BaseResp, Boolean>() {
                    @Override
                    public Boolean apply(BaseResp resp) throws Exception {
                        // Runs only after a response item arrives, so a failed request leaves
                        // LocalInfo untouched. Phone is null here, so any stored phone number is
                        // kept.
                        saveUserData(userName, newPassword, null);
                        return true;
                    }
                });
    }

    private void saveUserData(String userName, String psw, String phone) {
        LocalInfo localInfo = LocalInfo.getInstance();
        if (localInfo != null) {
            localInfo.setUserName(userName);
            localInfo.setPassword(psw);
            if (phone != null) {
                localInfo.setPhoneNumber(phone);
            }
        }
    }
}
