/*
 * Wraps the registration endpoints of UserApi as Observables. A caller asks for a phone code,
 * checks it, then calls registerUser. That call sends the MD5 of the password plus two device
 * identifiers from LocalInfo. Once a response arrives, it stores the user name, password and phone
 * in LocalInfo. weakAccountInit also hashes its password but saves nothing locally.
 */
package com.videogo.pre.biz.user.impl;

import com.videogo.pre.biz.user.IRegisterBiz;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.user.GetVercodeResp;
import com.videogo.pre.http.bean.user.RegisterResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class RegisterBiz implements IRegisterBiz {


    @Override
    public Observable<Boolean> getPhoneVerCodeForRegister(String phone, String countryCode, String type) {
        return RetrofitFactory.create().create(UserApi.class).getPhoneVerCodeForRegister(phone, countryCode, type)
                .map(new Function<GetVercodeResp, Boolean>() {
                    @Override
                    public Boolean apply(GetVercodeResp getVercodeResp) throws Exception {
                        // The GetVercodeResp content is ignored; any response item becomes true.
                        return true;
                    }
                });
    }

    @Override
    public Observable<Boolean> validatePhoneCode(String phone, String verCode) {
        return RetrofitFactory.create().create(UserApi.class).validatePhoneCode(phone, verCode)
                .map(new Function<BaseResp, Boolean>() {
                    @Override
                    public Boolean apply(BaseResp resp) throws Exception {
                        // The body is not read, so this stream emits true or an error, never
                        // false.
                        return true;
                    }
                });

    }

    @Override
    public Observable<RegisterResp> registerUser(final String userName, final String psw, int initFlag,
                                                 String nickName, final String phone, String birthday, int countryNo,
                                                 final String oAuthXml, final String oAuthType,
                                                 final String oAuthToken, String oAuthExtra) {
        UserApi api = RetrofitFactory.create().create(UserApi.class);

        // Both values are read from the LocalInfo singleton at call time and sent to the server as
        // the signature and imei arguments.
        String signature = LocalInfo.getInstance().getHardwareCode();
        String imei = LocalInfo.getInstance().getSerial();
        // Only the MD5 digest of psw is sent; the raw psw is kept for the local save in doOnNext.
        return api.registerUser(userName, MD5Util.getMD5String(psw),
                initFlag,
                nickName,
                phone,
                birthday,
                countryNo,
                signature,
                imei,
                oAuthXml,
                oAuthType,
                oAuthToken,
                oAuthExtra

        ).doOnNext(new Consumer<RegisterResp>() {
            // doOnNext runs before the subscriber sees each RegisterResp and passes it on
            // unchanged, so the caller still gets the full response. An error skips both this save
            // and the subscriber's onNext.
            @Override
            public void accept(RegisterResp resp) throws Exception {
                // 保存用户信息
                saveUserData(userName, psw, phone);
            }
        });
    }

    @Override
    public Observable<Boolean> weakAccountInit(String userName, String nickName, String initFlag,
                                               String phoneRegNo, String email, String psw) {
        return RetrofitFactory.create().create(UserApi.class).weakAccountInit(
                userName,
                nickName,
                initFlag,
                phoneRegNo,
                email,
                MD5Util.getMD5String(psw)//密码加密
        )
                .map(new Function<BaseResp, Boolean>() {
                    @Override
                    public Boolean apply(BaseResp resp) throws Exception {
                        // Unlike registerUser, nothing is stored in LocalInfo after this call.
                        return true;
                    }
                });
    }


    /**
     * 保存用户信息
     */
    private void saveUserData(String userName, String psw, String phone) {
        // 保存用户名\密码
        LocalInfo localInfo = LocalInfo.getInstance();
        // When getInstance yields null, nothing is saved and no error is raised. A null phone
        // leaves any stored phone number as it was.
        if (localInfo != null) {
            localInfo.setUserName(userName);
            localInfo.setPassword(psw);
            if (phone != null) {
                localInfo.setPhoneNumber(phone);
            }
        }
    }
}
