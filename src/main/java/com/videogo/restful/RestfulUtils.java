/*
 * Sends POST requests to the account server with OkHttp and turns each reply into the given
 * BaseResponse subtype, or into the raw byte stream for image codes. The public entries postData
 * and post2 pass the work to doPostData and doPost. They catch a session error, refresh the
 * session through RefreshSessionUtil and retry once, or clear the login token and open the login
 * screen. Before sending, both workers wait for any session refresh in progress. For response
 * types not on the exempt list, they insert the stored session id and log in again with the saved
 * user name and password when it is empty. The response class also picks the client timeout. Every
 * attempt is timed and reported in a finally block. A singleton built by init fills
 * RestfulBaseInfo with the client fields sent on each request.
 */
package com.videogo.restful;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.oblatix.ezvizlog.OblatixLog;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.log.HttpApiEvent;
import com.videogo.login.LoginCtrl;
import com.videogo.pre.http.core.client.OblatixHttpClient;
import com.videogo.pre.http.core.client.RefreshSessionUtil;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseResponse;
import com.videogo.restful.model.accountmgr.AreaInfoResp;
import com.videogo.restful.model.accountmgr.DeleteUserTerminalResp;
import com.videogo.restful.model.accountmgr.GetAreaListResp;
import com.videogo.restful.model.accountmgr.LoginResp;
import com.videogo.restful.model.accountmgr.LogoutResp;
import com.videogo.restful.model.accountmgr.RegisterResp;
import com.videogo.restful.model.accountmgr.ResetPwdResp;
import com.videogo.restful.model.accountmgr.SaveAreaResp;
import com.videogo.restful.model.accountmgr.VerifySmsCodeResp;
import com.videogo.restful.model.accountmgr.VerifyUserNameEnableResp;
import com.videogo.restful.model.accountmgr.WeakAccountInitResponse;
import com.videogo.restful.model.devicemgr.GetUserActivityListResp;
import com.videogo.restful.model.other.CheckVersionResp;
import com.videogo.restful.model.other.DataReportResp;
import com.videogo.restful.model.other.GetImageCodeResp;
import com.videogo.restful.model.other.GetSmsCodeForBindResp;
import com.videogo.restful.model.other.GetSmsCodeForRegisterResp;
import com.videogo.restful.model.other.GetSmsCodeForResetPwdResp;
import com.videogo.restful.model.push.ConfigPushRuleResp;
import com.videogo.restful.model.push.GetPushRuleResp;
import com.videogo.restful.model.push.LogoutPushResp;
import com.videogo.restful.model.push.RegistPushResp;
import com.videogo.restful.model.push.SetPushOnResp;
import com.videogo.restful.model.social.AddSquareLikeResp;
import com.videogo.restful.model.social.AddViewdCountResp;
import com.videogo.restful.model.social.GetCameraSquareInfoResp;
import com.videogo.restful.model.social.GetCameraSquareShareResp;
import com.videogo.restful.model.social.GetSquareCommentResp;
import com.videogo.restful.model.social.GetSquareCommentWithPicResp;
import com.videogo.restful.model.social.OAuthBindResp;
import com.videogo.restful.model.square.GetHotBannerResp;
import com.videogo.restful.model.square.GetHotChannelResp;
import com.videogo.restful.model.square.GetSquareChannelListResp;
import com.videogo.restful.model.square.GetSquareChannelMapAllVideoResp;
import com.videogo.restful.model.square.GetSquareChannelMapPointVideoResp;
import com.videogo.restful.model.square.GetSquareChannelVideoListResp;
import com.videogo.restful.model.square.GetSquareLatestListResp;
import com.videogo.restful.model.square.GetSquarePicCommentListResp;
import com.videogo.restful.model.square.GetSquareSearchResp;
import com.videogo.restful.model.square.GetSquareTopicListResp;
import com.videogo.restful.model.square.GetSquareTrailerListResp;
import com.videogo.restful.model.square.GetSquareVideoInfoResp;
import com.videogo.restful.model.square.GetSquareVideoRecommendResp;
import com.videogo.restful.model.vod.GetLiveListResp;
import com.videogo.restful.model.vod.GetUpLoadCloudTypeResp;
import com.videogo.restful.model.vod.GetVodCommentResp;
import com.videogo.restful.model.vod.GetVodInfoResp;
import com.videogo.restful.model.vod.GetVodListResp;
import com.videogo.restful.model.vod.GetVodTopListResp;
import com.videogo.restful.parser.PaserProxy;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Every request method is static and reads no instance field, so only the constructor uses the
 * instance that init builds.
 */
public class RestfulUtils {

    private Context mContext = null;
    /**
     * Written only inside init, which holds the class lock, so at most one instance is ever built.
     */
    private static RestfulUtils mRestfulUtils = null;
    /**
     * Response classes whose requests use the long-timeout client in getHttpClient2. Matching
     * compares exact class names, so a subclass of one of these classes does not match.
     */
    private static Class<?>[] longTimeoutBaseResponse = {
            CheckVersionResp.class,
            RegistPushResp.class,
            LogoutPushResp.class,
            GetPushRuleResp.class,
            ConfigPushRuleResp.class
    };

    /**
     * Response classes whose requests skip both the wait for a running session refresh and the
     * session-id check with re-login. Matching uses the exact class name, so a LoginResp request
     * is sent without the worker replacing or checking its session id.
     */
    private static Class<?>[] sessionExemptBaseResponse = {//收集不用在此处跳转登录页的的接口列表
            LoginResp.class,
            LogoutResp.class,
            RegisterResp.class,
            CheckVersionResp.class,
            VerifySmsCodeResp.class,
            VerifyUserNameEnableResp.class,
            GetSmsCodeForResetPwdResp.class,
            GetSmsCodeForRegisterResp.class,
            ResetPwdResp.class,
            GetSmsCodeForBindResp.class,
            GetImageCodeResp.class,
            OAuthBindResp.class,//三方登录绑定手机号
            GetSquareCommentWithPicResp.class,//获取带图片的评论列表
            GetCameraSquareShareResp.class,
            GetCameraSquareInfoResp.class,
            AddSquareLikeResp.class,//点赞
            DataReportResp.class,//埋点上报
            GetVodTopListResp.class,//回播排行榜
            GetAreaListResp.class,//获取地区列表
            SetPushOnResp.class,
            GetSquareCommentResp.class,
            GetVodCommentResp.class,
            GetVodInfoResp.class,
            GetVodListResp.class,
            GetLiveListResp.class,
            GetUpLoadCloudTypeResp.class,
            DeleteUserTerminalResp.class,
            WeakAccountInitResponse.class,
            AddViewdCountResp.class,

            GetSquareChannelListResp.class,//热门列表
            GetSquareTopicListResp.class,//话题列表
            GetSquareLatestListResp.class,//最新列表
            GetSquareTrailerListResp.class,
            GetSquareChannelVideoListResp.class,//获取频道里视频列表
            GetSquareVideoRecommendResp.class,//获取视频推荐视频列表
            GetHotBannerResp.class,//获取广场Banner列表
            GetHotChannelResp.class,//频道列表
            GetSquareChannelMapAllVideoResp.class,//获取广场地图所有视频列表
            GetSquareChannelMapPointVideoResp.class,//获取某一定位点的视频列表
            GetSquareSearchResp.class,//广场搜索
            GetSquarePicCommentListResp.class,//获取全部图文评论列表
            GetSquareVideoInfoResp.class,//广场视频详情

            GetUserActivityListResp.class,//获取用户活动列表
            AreaInfoResp.class//获取地区信息，修改地区信息
    };
    /**
     * Membership is tested by isSecureRequest using exact class names, the same way as the other
     * two lists.
     */
    private static Class<?>[] secureBaseResponse = {//收集强制用HTTPS的接口列表
                    LoginResp.class,
                    RegisterResp.class,
                    VerifyUserNameEnableResp.class,
                    VerifySmsCodeResp.class,
                    ResetPwdResp.class,
                    GetSmsCodeForRegisterResp.class,
                    GetSmsCodeForResetPwdResp.class,
                    GetSmsCodeForBindResp.class,
                    GetImageCodeResp.class,
                    CheckVersionResp.class,
                    GetAreaListResp.class,
                    SaveAreaResp.class};

    public static  RestfulUtils getInstance(){
        return mRestfulUtils;
    }

    /**
     * 给接口准备 httpclient链接
     * @param response 接口类型
     * @return HttpClient
     */

    private static OkHttpClient getHttpClient2(BaseResponse response){
        boolean longtime = false;
        // A non-empty long-timeout tag in LocalInfo moves every request to the long client,
        // whatever its type. For example, a CheckVersionResp call gets the long client either way,
        // while a LoginResp call gets it only while the tag is set.
        if (!LocalInfo.getLongTimeoutTag().isEmpty()) {
            longtime = true;
        } else {
            // When no tag is set, the response's class name is compared with the list, so response
            // must be non-null here.
            for (Class<?> element : longTimeoutBaseResponse) {
                if (element.getName().equals(response.getClass().getName())) {
                    longtime = true;
                    break;
                }
            }
        }
        // The argument selects the client from OblatixHttpClient: 10 for long-timeout calls and 2
        // for all others.
        return OblatixHttpClient.getInstance(longtime ? 10 : 2).getHttpClient();
    }

    /**
     * 以表单方式提交参数，session 校验失败时刷新 session 后重试一次
     * @param params 参数列表
     * @param urlAddress  接口地址
     * @param response  返回对象
     * @return object
     * @throws VideoGoNetSDKException
     */
    public static Object postData(List<NameValuePair> params, String urlAddress,
                               BaseResponse response) throws VideoGoNetSDKException {

        // Only this wrapper handles session loss; doPostData just reports it as an exception.
        try {
            return doPostData(params, urlAddress, response);
        } catch (VideoGoNetSDKException e) {
            // A lost session (99997, or HTTP 401 "session error") triggers the recovery path, only
            // for non-empty URLs that do not contain "/baidu/". Any other error, or one from such a
            // URL, is rethrown unchanged.
            if(( e.getErrorCode() == VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR
                    || e.getErrorCode() == 401)
                    && !TextUtils.isEmpty(urlAddress) && !urlAddress.contains("/baidu/")){
                // A refresh needs both a session id and a refresh session id. If either is empty,
                // the token is cleared, login is opened and the original exception is rethrown.
                if(!TextUtils.isEmpty(LocalInfo.getInstance().getSessionId()) && !TextUtils.isEmpty(LocalInfo.getInstance().getRefreshSessionId())){
                    try {
                        // Refreshes using the stored session id. If the refresh fails, the token
                        // is cleared and the login screen opened, yet the retry below still runs.
                        RefreshSessionUtil.refreshSessioninfo(LocalInfo.getInstance().getSessionId());
                    } catch (VideoGoNetSDKException e1) {
                        LocalInfo.getInstance().setLoginToken("");
                        RefreshSessionUtil.gotoUserLoginActivity();
                    }
                    // Exactly one retry. If this second attempt throws, the exception goes
                    // straight to the caller with no further refresh, so a failing session cannot
                    // cause a loop.
                    return doPostData(params, urlAddress, response);
                } else {
                    LocalInfo.getInstance().setLoginToken("");
                    RefreshSessionUtil.gotoUserLoginActivity();
                }
            }
            throw e;
        }
    }

    /**
     * 以表单方式提交参数列表
     */
    private static Object doPostData(List<NameValuePair> params, String urlAddress,
                                     BaseResponse response) throws VideoGoNetSDKException {
        LocalInfo localInfo = LocalInfo.getInstance();

        // While another thread refreshes the session, a non-exempt call blocks on the shared
        // condition variable until RefreshSessionUtil opens it. Only after that does it read the
        // session id below, so it does not send the id being replaced.
        if(RefreshSessionUtil.isRefreshingSession() && !isSessionExempt(response)){
        	LogUtil.debugLog("RestfulUtils","conditionVariable.block()");
            //等待RefreshSessionUtil 结束
        	RefreshSessionUtil.conditionVariable.block();
        }
        if (!isSessionExempt(response)) {/* 如果sessionID 是空的，而且密码不为空，就重新去登录获取 */
            // Precondition: params must be non-empty, and a session id, when present, must be the
            // first pair. An empty list makes get(0) throw before the try block, so nothing is
            // logged or reported.
            NameValuePair nameValuePair = params.get(0);
            if (nameValuePair !=  null
                    && "sessionId".equalsIgnoreCase(nameValuePair.name)) {
                // Swaps the caller's value for the stored id and keeps it first. For example,
                // [sessionId=old, cameraId=x] becomes [sessionId=current, cameraId=x].
                params.remove(0);
                params.add(0, new NameValuePair("sessionId",
                        LocalInfo.getInstance().getSessionId()));
            }
            // Tests the pair read before the swap, so re-login starts only when the caller's
            // original value was empty, whatever the stored id now is.
            if (nameValuePair !=  null
                    && "sessionId".equalsIgnoreCase(nameValuePair.name)
                    && TextUtils.isEmpty(nameValuePair.value)) {

                if (!TextUtils
                        .isEmpty(localInfo.getPassword())) {
                    LogUtil.debugLog("RestfulUtils",
                            "session is null, exceptionLogin:" + urlAddress);
                    // Locking the shared LocalInfo means concurrent callers log in only once. The
                    // first logs in, and the rest wait here, then find hasSession true and skip
                    // the login.
                    synchronized (localInfo) {
                        if (!LocalInfo.hasSession()) {
                            LogUtil.errorLog("RestfulUtils", "login again");
                            String sessionId = null;
                            try {
                                // A failed login is only logged. The hasSession check below then
                                // throws the session error when no id was stored.
                                sessionId = LoginCtrl.getInstance().loginWithoutImageCode(
                                        localInfo.getUserName(),
                                        localInfo.getPassword());
                            } catch (VideoGoNetSDKException e) {
                                LogUtil.errorLog("RestfulUtils",
                                        "login failed:" + e.getErrorCode());
                                e.printStackTrace();
                            }
                            if (null != sessionId) {
                                // Saving the new id makes hasSession true for this thread and for
                                // those waiting on the lock.
                                localInfo.setSessionInfo(sessionId, null, null);
                            }
                        }
                        if (!LocalInfo.hasSession()) {
                            LogUtil.errorLog("RestfulUtils", response.getClass().getName()
                                    + " 接口调用 session 为空....");
                            // Thrown with the session error code, so postData handles it like any
                            // other session loss.
                            throw new VideoGoNetSDKException("input param error", VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR);
                        } else {
                            // The new id replaces the head pair, keeping the session id first for
                            // the form body.
                            params.remove(0);
                            params.add(0, new NameValuePair(
                                    "sessionId", LocalInfo.getInstance().getSessionId()));
                            // 若已启动推送的话，则需要重新startPush
                            if (localInfo.pushStarted) {
                                LogUtil.debugLog("RestfullUtils", "push RestfullUtils.postData startPushServer...");
                                AndroidpnUtils.startPushServer(localInfo.pushContext);
                            }
                        }
                    }
                } else{
                    // 没得用户名，或者密码，这种时候重新登录也没用
                    LogUtil.debugLog("RestfulUtils",
                            "session is null, and password is empty:" + urlAddress);
                    // With no stored password, logging in again is impossible, so the call fails
                    // at once before any network traffic.
                    throw new VideoGoNetSDKException("input param error", VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR);
                }
            }
        }

        final long startTime;
        final long startTimePoint;
        HttpApiEvent event;
        // useHttps is fixed at true, so only LocalInfo.isHttpOnly decides which base URL is used.
        boolean useHttps = true;

        startTime = System.currentTimeMillis();
        event = new HttpApiEvent(urlAddress, "post");
        startTimePoint = System.nanoTime();

        String url;
        // getServerUrl receives false when the HTTP-only flag is set and true otherwise, and
        // urlAddress is appended to the base it returns.
        if (useHttps && !localInfo.isHttpOnly()){
            url = localInfo.getServerUrl(true) + urlAddress;
        }else {
            url = localInfo.getServerUrl(false) + urlAddress;
        }

        try {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (final NameValuePair nameValuePair : params) {
                // Null values are sent as empty strings, so a pair (cameraNo, null) posts
                // "cameraNo=" instead of reaching the builder as null.
                String nameValue = nameValuePair.value == null ? "" : nameValuePair.value;
                formBuilder.add(nameValuePair.name, nameValue);
            }
            RequestBody requestBody = formBuilder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // The timeout class comes from the response type and the long-timeout tag; see
            // getHttpClient2.
            OkHttpClient client = getHttpClient2(response);

            // execute is synchronous and blocks the calling thread until a reply arrives or the
            // client times out, so these methods must run off the main thread.
            okhttp3.Response httpResponse = client.newCall(request).execute();
            event.responseCode = httpResponse.code();
            // An HTTP 401 is turned into a VideoGoNetSDKException with code 401, on which postData
            // refreshes the session and retries once, as for 99997.
            if(httpResponse.code() == 401){
                // 如果出现session error
                throw new VideoGoNetSDKException("session error", 401);
            }
            if(response instanceof GetImageCodeResp){//图片验证码，直接返回获取的 input stream
                // The body goes back unread and unclosed, so the caller owns this stream and must
                // close it.
                return httpResponse.body().byteStream();
            }

            // string() reads the whole body into memory and closes it. A huge reply would surface
            // as the OutOfMemoryError caught below.
            String result = httpResponse.body().string();
            return PaserProxy.parseResponse(result, response, event);

        } catch (UnsupportedEncodingException e) {
            // These failures mark the event with -1 and leave the try block without rethrowing, so
            // the method ends by returning null. Callers of postData must therefore handle a null
            // result as well as exceptions.
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "UnsupportedEncodingException");
        } catch (IllegalStateException e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IllegalStateException");
        } catch (IllegalArgumentException e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IllegalArgumentException");
        }catch (SecurityException e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "SecurityException");
        }catch (OutOfMemoryError e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "OutOfMemoryError");
        } catch (RuntimeException e) {
            event.responseCode = -1;
            e.printStackTrace();
        } catch (IOException e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.errorLog("RestfulUtils", "errorcode = 99991;e = " + e.getMessage());
            // Only an I/O failure, such as no connection or a timeout, reaches the caller as the
            // network exception.
            throw new VideoGoNetSDKException("Server Exception", VideoGoNetSDKException.VIDEOGONETSDK_NETWORD_EXCEPTION);
        } finally {
            // Runs on every exit, including the 401 and network throws, so each attempt is logged
            // and counted. A call that postData retries is therefore reported twice.
            logEvent(event, startTimePoint);
            //点量统计
            HikStat.reportRequest(response.getMobileStatKey(), response.getResultCode(), startTime,
                    System.currentTimeMillis());
        }
        LogUtil.debugLog("RestfulUtils", "return null");
        return null;
    }

    /**
     * 提交 BaseInfo 中的参数，session 校验失败时刷新 session 后重试一次
     */

    @SuppressWarnings("unchecked")
    public static <T> T post2(BaseInfo baseInfo, String urlAddress,
                                BaseResponse response, boolean selectStatus) throws VideoGoNetSDKException {
        // Same session-recovery flow as postData, but with a BaseInfo bean instead of a pair list.
        try {
            // The unchecked cast is not checked here. A wrong T fails with ClassCastException at
            // the caller's assignment, for example when String is requested for a GetImageCodeResp
            // call, whose result is an InputStream.
            return (T) doPost(baseInfo, urlAddress, response, selectStatus);
        } catch (VideoGoNetSDKException e) {
            if(( e.getErrorCode() == VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR
                    || e.getErrorCode() == 401)
                    && !TextUtils.isEmpty(urlAddress) && !urlAddress.contains("/baidu/")){
                if(!TextUtils.isEmpty(LocalInfo.getInstance().getSessionId()) && !TextUtils.isEmpty(LocalInfo.getInstance().getRefreshSessionId())){
                    try {
                        // Unlike postData, the refresh uses the session id held in baseInfo, which
                        // doPost copied from LocalInfo before sending.
                        RefreshSessionUtil.refreshSessioninfo(baseInfo.getSessionId());
                    } catch (VideoGoNetSDKException e1) {
                        LocalInfo.getInstance().setLoginToken("");
                        RefreshSessionUtil.gotoUserLoginActivity();
                    }
                    // The single retry. doPost copies the session id from LocalInfo again, so the
                    // refreshed id is sent.
                    return (T) doPost(baseInfo, urlAddress, response, selectStatus);
                } else {
                    LocalInfo.getInstance().setLoginToken("");
                    RefreshSessionUtil.gotoUserLoginActivity();
                }
            }
            throw e;
        }
    }

    /**
     * 提交 BaseInfo 中的参数，selectStatus 为 true 时以 multipart 表单提交（可带文件）
     * @param baseInfo: 请求参数
     * @param urlAddress: 接口地址
     * @param response: 返回对象
     * @param selectStatus: 是否使用 multipart 表单
     * @return
     */

    private static Object doPost(BaseInfo baseInfo, String urlAddress,
                                  BaseResponse response, boolean selectStatus) throws VideoGoNetSDKException {
        // Same wait as in doPostData. Exempt calls never block here.
        if(RefreshSessionUtil.isRefreshingSession() && !isSessionExempt(response)){
            LogUtil.debugLog("RestfulUtils","conditionVariable.block()");
            RefreshSessionUtil.conditionVariable.block();
        }
        // The id is overwritten from LocalInfo on every call, exempt or not. Exempt requests
        // therefore also carry the current id, which may be empty.
        baseInfo.setSessionId(LocalInfo.getInstance().getSessionId());
        LocalInfo localInfo = LocalInfo.getInstance();
        if (!isSessionExempt(response)) {
            // Because the session id is a bean field, the re-login check here does not depend on
            // the order of parameters, as it does in doPostData.
            if (TextUtils.isEmpty(baseInfo.getSessionId()) && !TextUtils
                    .isEmpty(localInfo.getPassword())) {
                LogUtil.debugLog("RestfulUtils",
                        "session is null, exceptionLogin:" + urlAddress);
                synchronized (localInfo) {
                    // Double-checked under the LocalInfo lock, so concurrent callers with an empty
                    // session log in only once.
                    if (!LocalInfo.hasSession()) {
                        LogUtil.errorLog("RestfulUtils", "login again");
                        String sessionId = null;
                        try {
                            sessionId = LoginCtrl.getInstance().loginWithoutImageCode(
                                    localInfo.getUserName(),
                                    localInfo.getPassword());
                        } catch (VideoGoNetSDKException e) {
                            LogUtil.errorLog("RestfulUtils",
                                    "login failed:" + e.getErrorCode());
                            e.printStackTrace();
                        }
                        if (null != sessionId) {
                            localInfo.setSessionInfo(sessionId, null, null);
                        }
                    }
                    if (!LocalInfo.hasSession()) {
                        LogUtil.errorLog("RestfulUtils", response.getClass().getName()
                                + " 接口调用 session 为空....");
                        throw new VideoGoNetSDKException("input param error", VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR);
                    } else {
                        // Copies the fresh id into the bean so this request sends it.
                        baseInfo.setSessionId(LocalInfo.getInstance().getSessionId());
                        // 若已启动推送的话，则需要重新startPush
                        if (localInfo.pushStarted) {
                            LogUtil.debugLog("RestfullUtils", "push RestfullUtils.post startPushServer...");
                            AndroidpnUtils.startPushServer(localInfo.pushContext);
                        }
                    }
                }
            } else if(TextUtils.isEmpty(baseInfo.getSessionId()) && TextUtils
                    .isEmpty(localInfo.getPassword())){
                // 没得用户名，或者密码，这种时候重新登录也没用
                LogUtil.debugLog("RestfulUtils",
                        "session is null, and password is empty:" + urlAddress);
                // Without a stored password, re-login is impossible, so the call fails before
                // sending anything.
                throw new VideoGoNetSDKException("input param error", VideoGoNetSDKException.VIDEOGONETSDK_SESSION_ERROR);
            }
        }

        final long startTime;
        final long startTimePoint;
        HttpApiEvent event;

        startTime = System.currentTimeMillis();
        event = new HttpApiEvent(urlAddress, "post");
        startTimePoint = System.nanoTime();

        // Same scheme rule as doPostData, written as one expression.
        String url = LocalInfo.getInstance().getServerUrl(!localInfo.isHttpOnly()) + urlAddress;
        try {
            // ReflectionUtils turns the bean into name/value pairs, and it decides which fields
            // are included and in what order.
            List<ReflectionUtils.NameObjectParam> paramList = ReflectionUtils.toNameObjectParams(baseInfo);
            okhttp3.RequestBody requestBody = null;

            if (selectStatus) {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                for (ReflectionUtils.NameObjectParam passedInParam : paramList) {
                    // In multipart mode a File becomes a streamed part under its own file name, a
                    // byte array becomes a part with the fixed file name "upload", and any other
                    // value becomes a text field, with null sent as empty.
                    if (passedInParam.value instanceof File) {
                        File file = (File) passedInParam.value;
                        builder.addFormDataPart(passedInParam.name, file.getName(), okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    } else if (passedInParam.value instanceof byte[]) {

                        builder.addFormDataPart(passedInParam.name, "upload", okhttp3.RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) passedInParam.value));
                    } else {
                        builder.addFormDataPart(passedInParam.name, passedInParam.value == null ? "" : String.valueOf(passedInParam.value));
                    }
                }
                requestBody = builder.build();

            } else {
                // Plain form mode turns every value into text with String.valueOf, so a File field
                // would post its path, not its contents.
                FormBody.Builder formBuilder = new FormBody.Builder();

                for (ReflectionUtils.NameObjectParam passedInParam : paramList) {
                    String paramValue = passedInParam.value == null ? "" : String.valueOf(passedInParam.value);
                    formBuilder.add(passedInParam.name, paramValue);
                }
                requestBody = formBuilder.build();
            }

            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            OkHttpClient client = getHttpClient2(response);

            // Blocking call, with the same 401 and image-code handling as doPostData.
            okhttp3.Response httpResponse = client.newCall(request).execute();
            event.responseCode = httpResponse.code();
            if(httpResponse.code() == 401){
                // 如果出现session error
                throw new VideoGoNetSDKException("session error", 401);
            }
            if(response instanceof GetImageCodeResp){//图片验证码，直接返回获取的 input stream
                // The caller owns and must close this unread stream.
                return httpResponse.body().byteStream();
            }
            String result = httpResponse.body().string();
            return PaserProxy.parseResponse(result, response, event);

        } catch (UnsupportedEncodingException e) {
            // As in doPostData, these failures are swallowed and the method returns null after
            // logging.
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "UnsupportedEncodingException");
        } catch (IllegalStateException e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IllegalStateException");
        } catch (IllegalArgumentException e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IllegalArgumentException");
        }catch (SecurityException e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "SecurityException");
        }catch (OutOfMemoryError e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "OutOfMemoryError");
        } catch (RuntimeException e) {
            event.responseCode = -1;
            e.printStackTrace();
        } catch (IOException e) {
            event.responseCode = -1;
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IOException");
            // Unlike doPostData, the exception also carries the text that response.getResultDes
            // gives for the network error code.
            throw new VideoGoNetSDKException("Server Exception", VideoGoNetSDKException.VIDEOGONETSDK_NETWORD_EXCEPTION,
                    response.getResultDes(VideoGoNetSDKException.VIDEOGONETSDK_NETWORD_EXCEPTION,""));
        } finally {
            // Runs once per attempt on every exit, so a call that post2 retries is counted twice.
            logEvent(event, startTimePoint);
            HikStat.reportRequest(response.getMobileStatKey(), response.getResultCode(), startTime,
                    System.currentTimeMillis());
        }
        LogUtil.debugLog("RestfulUtils", "return null");
        return null;
    }

    /**
     * 判断是否为不需要校验 session 的接口
     * @param response
     * @return
     */
    private static boolean isSessionExempt(BaseResponse response) {
        // Linear scan of exact class names; a null response throws NullPointerException.
        boolean exempt = false;
        for (int i = 0; i < sessionExemptBaseResponse.length; i++) {
            if (sessionExemptBaseResponse[i].getName().equals(
                    response.getClass().getName())) {
                exempt = true;
                break;
            }
        }
        return exempt;
    }

    private static boolean isSecureRequest(BaseResponse response) {
        // Same exact-name scan, run against secureBaseResponse.
        boolean secure = false;
        for (int i = 0; i < secureBaseResponse.length; i++) {
            if (secureBaseResponse[i].getName().equals(
                    response.getClass().getName())) {
                secure = true;
                break;
            }
        }
        return secure;
    }

    /**
     * Starts the legacy network layer (called once from CustomApplication.onCreate). This is synchronized and creates the instance once. Later calls with a
     * different Context are ignored, and getInstance returns null until init has run.
     */
    public static synchronized void init(Context context) {
        if (null == mRestfulUtils) {
            mRestfulUtils = new RestfulUtils(context);
        }
    }

    private RestfulUtils(Context context) {
        mContext = context;
        // The public fields that every request carries (BaseInfo, BaseRequest and the Retrofit
        // interceptor read them from RestfulBaseInfo). NetworkStateReceiver keeps netType current.
        RestfulBaseInfo baseInfo = RestfulBaseInfo.getInstance();
        // String.valueOf turns CLIENT_TYPE into the text "337".
        baseInfo.clientType = String.valueOf(CLIENT_TYPE);
        baseInfo.osVersion = Build.VERSION.RELEASE;
        try {
            // If the package lookup fails, clientVersion keeps whatever value it had before, and
            // construction continues.
            baseInfo.clientVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorLog("RestfulUtils", "no package info: " + e.getMessage());
        }
        baseInfo.netType = ConnectionDetector.getNetworkTypeName(context);
        // The app has no client number of its own; the field is sent empty.
        baseInfo.clientNo = "";
    }

    /**
     * Client type of this Android app, as sent at login and in the reports.
     */
    public static final int CLIENT_TYPE = 337;

    /**
     * 头部是否有 bom
     * @param s String Head with BOM
     * @return String Root source
     */
    public static String removeBom(String s) {
        final String BOM = "\uFEFF"; // Unicode BOM.
        return (s != null && s.startsWith(BOM)) ? s.substring(1) : s;
    }

    /**
     * 日志上传
     *
     * @param event HttpApiEvent
     */
    private static void logEvent(HttpApiEvent event, long startTimePoint) {
        long endTime = System.nanoTime();
        // Converts the nanosecond gap to milliseconds, for example 1,534,000,000 ns becomes 1534.
        // nanoTime is not affected by wall-clock changes, while HikStat receives the separate
        // currentTimeMillis times.
        event.costTime = (int) ((endTime - startTimePoint) / 1000000);
        LogUtil.debugLog("RestfulUtils", "log"
                + " > url=" + event.requestUrl
                + " m=" + event.method
                + " ct=" + event.costTime
                + " rc=" + event.responseCode
                + " brc=" + event.bizResultCode);

        // Each attempt reaches this point once, from the finally block of doPostData or doPost.
        OblatixLog.log(event);
    }
}
