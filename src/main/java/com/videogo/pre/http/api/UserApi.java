/*
 * Declares the account endpoints used from sign-up to deletion. The v2 part is registration,
 * password reset and phone lookup. The v3 part covers sign-in, OAuth, session refresh, logout,
 * user info, captcha, gray configuration, verification codes and changes to email, phone or the
 * account itself. Session-related calls return OblatixCall, while most others return Observable.
 * For v2 and v3 form fields alike, Retrofit drops a field whose String value is null, so optional
 * arguments may be passed as null.
 */
package com.videogo.pre.http.api;

import com.videogo.pre.http.bean.BaseResp;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.user.ConfigurationsGrayInfoRespV3;
import com.videogo.pre.http.bean.user.GetVercodeForResetResp;
import com.videogo.pre.http.bean.user.GetVercodeResp;
import com.videogo.pre.http.bean.user.GetVerifyCodeV3Resp;
import com.videogo.pre.http.bean.user.LoginV3Resp;
import com.videogo.pre.http.bean.user.PhoneResp;
import com.videogo.pre.http.bean.user.RefreshSessionResp;
import com.videogo.pre.http.bean.user.RegisterResp;
import com.videogo.pre.http.bean.user.UserConfigResp;
import com.videogo.pre.http.bean.user.UserInfoV3Resp;
import com.videogo.pre.http.core.adapter.call.OblatixCall;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

/**
 * Account API. The v2 methods are called through {@code RetrofitFactory.create()} (form posts,
 * common fields added to the form), the v3 ones through {@code RetrofitFactory.createV3()}
 * (common fields and session as headers).
 */
public interface UserApi {

    // ------------------------------------------------------------------ v2

    @FormUrlEncoded
    @POST("v2/users/oAuthBind")
    Observable<BaseResp> oAuthBind(@Field("userName") String userName, @Field("password") String password,
                                   @Field("oAuthXml") String oAuthXml, @Field("phoneId") String phoneId,
                                   @Field("phoneCode") String phoneCode);

    /**
     * type is a String here, while several other calls take their type as an int.
     */
    @FormUrlEncoded
    @POST("v2/users/verCodeForReset")
    Observable<GetVercodeForResetResp> getVerCodeForReset(@Field("account") String account, @Field("areaCode") String areaCode,
                                                          @Field("type") String type);

    @FormUrlEncoded
    @POST("v2/users/validatePhoneCode")
    Observable<BaseResp> validatePhoneCode(@Field("phone") String phone, @Field("verCode") String verCode);

    @FormUrlEncoded
    @POST("v2/users/resetPassword")
    Observable<BaseResp> resetPassword(@Field("userName") String userName, @Field("verCode") String verCode,
                                       @Field("password") String password);

    @FormUrlEncoded
    @POST("v2/users/phoneVerCodeForRegister")
    Observable<GetVercodeResp> getPhoneVerCodeForRegister(@Field("phone") String phone, @Field("countryCode") String countryCode,
                                                          @Field("type") String type);

    /**
     * Thirteen form fields, mostly Strings; null ones are left out of the body, which lets one
     * method serve both a plain sign-up and an OAuth sign-up.
     */
    @FormUrlEncoded
    @POST("v2/users/register")
    Observable<RegisterResp> registerUser(@Field("userName") String userName, @Field("password") String password,
                                          @Field("initFlag") int initFlag, @Field("nickName") String nickName,
                                          @Field("phone") String phone, @Field("birthday") String birthday,
                                          @Field("countryNo") int countryNo, @Field("signature") String signature,
                                          @Field("imei") String imei, @Field("oAuthXml") String oAuthXml,
                                          @Field("oAuthType") String oAuthType, @Field("oAuthToken") String oAuthToken,
                                          @Field("oAuthExtra") String oAuthExtra);

    /**
     * initFlag is a String here, though registerUser sends it as an int.
     */
    @FormUrlEncoded
    @POST("v2/users/weakAccountInit")
    Observable<BaseResp> weakAccountInit(@Field("userName") String userName, @Field("nickName") String nickName,
                                         @Field("initFlag") String initFlag, @Field("phoneRegNo") String phoneRegNo,
                                         @Field("email") String email, @Field("password") String password);

    @FormUrlEncoded
    @POST("v2/users/queryPhone")
    Observable<PhoneResp> queryPhone(@Field("userName") String userName);

    /**
     * A v2 path that, unlike the other v2 calls, returns an OblatixCall.
     */
    @FormUrlEncoded
    @POST("v2/users/config")
    OblatixCall<UserConfigResp> fetchUserConfig(@Field("key") int key);

    // ------------------------------------------------------------------ v3: sign-in and session

    @FormUrlEncoded
    @PUT("v3/users/login")
    OblatixCall<LoginV3Resp> loginV3(@Field("account") String account, @Field("password") String password,
                                     @Field("featureCode") String featureCode, @Field("cuName") String cuName,
                                     @Field("imageCode") String imageCode, @Field("smsCode") String smsCode,
                                     @Field("bizType") String bizType);

    /**
     * A separate path from the password sign-in that returns the same LoginV3Resp, so callers can
     * handle both results alike.
     */
    @FormUrlEncoded
    @PUT("v3/users/login/oauth")
    OblatixCall<LoginV3Resp> loginOAuthV3(@Field("oAuth") String oAuth, @Field("oAuthId") String oAuthId,
                                          @Field("oAuthToken") String oAuthToken, @Field("featureCode") String featureCode,
                                          @Field("cuName") String cuName);

    /**
     * Same path as the sign-in: OblatixHttpInterceptor lets only PUT v3/users/login through while
     * a session refresh is running, and this call is that refresh. The server tells the two apart
     * by the refreshSessionId field.
     */
    @FormUrlEncoded
    @PUT("v3/users/login")
    OblatixCall<RefreshSessionResp> refreshSessionV3(@Field("refreshSessionId") String refreshSessionId,
                                                     @Field("featureCode") String featureCode,
                                                     @Field("cuName") String cuName);

    /**
     * Carries tempToken as a form field next to the area id.
     */
    @FormUrlEncoded
    @PUT("v3/users/area")
    OblatixCall<BaseRespV3> saveArea(@Field("tempToken") String tempToken, @Field("areaId") int areaId);

    /**
     * A DELETE with no parameters; in v3 the session travels as headers, so the call needs nothing
     * else.
     */
    @DELETE("v3/users/logout")
    OblatixCall<BaseRespV3> logoutV3();

    @GET("v3/users/info")
    OblatixCall<UserInfoV3Resp> getUserInfoV3();

    /**
     * Returns the raw ResponseBody with no converter applied, so the caller reads the bytes itself
     * and must close the body.
     */
    @GET("v3/captcha")
    OblatixCall<ResponseBody> captchaV3(@Query("account") String account, @Query("featureCode") String featureCode);

    /**
     * grayTypes and extra are Strings in the query, and Retrofit omits either one when it is null.
     */
    @GET("v3/configurations/gray")
    OblatixCall<ConfigurationsGrayInfoRespV3> configurationsGrayInfo(@Query("areaId") int areaId, @Query("grayTypes") String grayTypes,
                                                                     @Query("extra") String extra);

    // ------------------------------------------------------------------ v3: codes and account changes

    @FormUrlEncoded
    @POST("v3/users/verifyCode")
    Observable<BaseRespV3> getVerifyCode(@Field("bizType") String bizType);

    /**
     * Unlike getVerifyCode, this call names the account explicitly along with bizType.
     */
    @FormUrlEncoded
    @POST("v3/users/serviceCheckCode")
    Observable<GetVerifyCodeV3Resp> getServiceCheckCode(@Field("account") String account, @Field("bizType") String bizType);

    /**
     * Checks a code against the same bizType it was requested for; checkServiceCheckCode below
     * adds the account field.
     */
    @FormUrlEncoded
    @POST("v3/users/verifyCode/check")
    Observable<BaseRespV3> checkVerifyCode(@Field("checkCode") String checkCode, @Field("bizType") String bizType);

    @FormUrlEncoded
    @POST("v3/users/serviceCheckCode/check")
    Observable<BaseRespV3> checkServiceCheckCode(@Field("account") String account, @Field("checkCode") String checkCode,
                                                 @Field("bizType") String bizType);

    /**
     * The email change and phone change below take identical fields, a code for the original
     * contact plus a new code, so both codes must be in hand before the PUT.
     */
    @FormUrlEncoded
    @PUT("v3/users/email")
    Observable<BaseRespV3> modeifyUserEmail(@Field("account") String account, @Field("oriBizType") String oriBizType,
                                            @Field("oriCheckCode") String oriCheckCode, @Field("newCheckCode") String newCheckCode);

    @FormUrlEncoded
    @PUT("v3/users/phone")
    Observable<BaseRespV3> modeifyUserPhone(@Field("account") String account, @Field("oriBizType") String oriBizType,
                                            @Field("oriCheckCode") String oriCheckCode, @Field("newCheckCode") String newCheckCode);

    /**
     * A parameterless GET, separate from the deleteUsers call below it.
     */
    @GET("v3/users/deletable")
    Observable<BaseRespV3> checkUserCanDelete();

    /**
     * The code goes in the query string because Retrofit allows no form body on DELETE.
     */
    @DELETE("v3/users")
    Observable<BaseRespV3> deleteUsers(@Query("checkCode") String checkCode);
}
