/*
 * Holds the login state for the process in a lazily created singleton that gathers LocalInfo, the
 * network SDK, AppManager, two controller singletons and a worker pool. Both login paths build a
 * LoginInfo, get a session from VideoGoNetSDK, post a sticky LoginEvent and push the current
 * session id to the React Native side. loginWithInfo also starts an asynchronous review check and
 * queues MessageRefreshTask on the shared pool. logout runs the reverse path, and its clearTask
 * flag decides whether the pool, push, cached data and server info are torn down too. The login
 * and logout methods are synchronized on the instance, so they cannot interleave.
 */
package com.videogo.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.oblatix.xrouter.XRouter;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.eventbus.LoginEvent;
import com.videogo.eventbus.LogoutEvent;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.localmgt.download.DownloadHelper;
import com.videogo.main.AppManager;
import com.videogo.player.PreRealPlayHelper;
import com.videogo.player.StreamClientManager;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.api.UserFeedBackApi;
import com.videogo.pre.http.bean.user.ConfigurationsGrayInfoRespV3;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.pre.http.bean.user.UserIsNeedReviewResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.user.GrayConfigType;
import com.videogo.restful.NameValuePair;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.ClientReport;
import com.videogo.restful.bean.req.GetImageCode;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.bean.req.OAuthBind;
import com.videogo.restful.model.accountmgr.LoginReq;
import com.videogo.restful.model.other.ClientReportReq;
import com.videogo.restful.model.other.ClientReportResp;
import com.videogo.restful.model.social.OAuthBindReq;
import com.videogo.restful.model.social.OAuthBindResp;
import com.videogo.stat.MobileStatManager;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;
import com.videogo.xrouter.navigator.ServiceNavigator;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

/**
 * login control
 * */
public class LoginCtrl {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LoginCtrl instance = null;
    public VideoGoNetSDK videoGoNetSdk = null;
    
    public String hardwareCode = null;
    
    public String hardwareName = null;
    
    public Context context = null;
    
    public LocalInfo localInfo = null;
    
    /**
     * Only ever reset to 0, by logout with clearTask, which then copies it into
     * LocalInfo.lastLoginTime.
     */
    private long lastLoginTime = 0;
    
    public AppManager appManager = null;
    
    private Future<?> clearTaskFuture;
    
    private CameraListCtrl cameraListCtrl = null;
    
    private AccountMgtCtrl accountMgtCtrl = null;
    
    /**
     * Shared worker pool for background work such as MessageRefreshTask and the cloud storage
     * fetch. It is a single-thread pool in single-thread mode, otherwise the default pool. logout
     * with clearTask shuts it down and puts a new one in its place, so it is not left null.
     */
    public ThreadManager.ThreadPoolProxy threadPool;

    /**
     * localInfo must be read first, because the context, hardware code and hardware name all come
     * from it, and the pool choice depends on its single-thread mode flag.
     */
    private LoginCtrl() {
    	localInfo = LocalInfo.getInstance();
		videoGoNetSdk = VideoGoNetSDK.getInstance();
		context = localInfo.context;
		hardwareCode = localInfo.getHardwareCode();
		LogUtil.debugLog("LoginCtrl", "mHardwareCode =" + hardwareCode);
		hardwareName = localInfo.getHardwareName();
		LogUtil.debugLog("LoginCtrl", "mHardwareName =" + hardwareName);
		appManager = AppManager.getInstance();
		cameraListCtrl = CameraListCtrl.getInstance();
		accountMgtCtrl = AccountMgtCtrl.getInstance();
		threadPool = localInfo.isSingleThreadMode() ? ThreadManager.getSinglePool() : ThreadManager.getDefaultPool();
    }

    /**
     * get the instance of {@link LoginCtrl}
     * @return the instance
     * */
    public static LoginCtrl getInstance() {
        if (instance == null) {
            instance = new LoginCtrl();
        }
        return instance;
    }

    /**
     * account login with image code
     * */
    public final String loginWithImageCode(String accName, String accPsd, String imageCode) throws VideoGoNetSDKException {
        // Takes the full loginWithInfo path with an empty SMS code and biz type plus this device's
        // hardware code and name. loginSuccess is set only for a non-null session, since a failed
        // login throws before reaching it.
        String session = loginWithInfo(accName, accPsd, imageCode, "", hardwareCode, hardwareName, "");
        if (session != null) {
            localInfo.loginSuccess = true;
        }
        return session;
    }

    /**
     * account login without image code
     * */
    public final String loginWithoutImageCode(String accName, String accPsd) throws VideoGoNetSDKException {
    	// Takes the shorter loginRequest path, which neither sets loginSuccess, runs the review
    	// check, queues MessageRefreshTask nor marks loginFinished.
    	return loginRequest(accName, accPsd, "", hardwareCode, hardwareName);
    }

    /**
     * Account login
     * @param accName
     *            account name
     * @param accPsd
     *            account password
     * @param charCode
     *            input verification code
     * @param featureCode
     *            hardwareCode
     * @param cuName
     *            hardwareName
     * @return session
     * @throws VideoGoNetSDKException
     * */
    private synchronized String loginRequest(String accName, String accPsd, String charCode, String featureCode, String cuName) throws VideoGoNetSDKException {
        LoginInfo loginInfo = new LoginInfo();
        String session = null;
        loginInfo.setAccount(accName);
        // When LocalInfo has an OAuth provider, the account name doubles as the OAuth id and the
        // password as the OAuth token, sent unhashed; otherwise only the MD5 of the password is
        // sent.
        String oAuth = localInfo.oAuth;
        if (TextUtils.isEmpty(oAuth)) {
        	loginInfo.setPassword(MD5Util.getMD5String(accPsd));
        }else {
        	loginInfo.setPassword(accPsd);
        	loginInfo.setOAuth(oAuth);
        	loginInfo.setoAuthId(accName);
        	loginInfo.setoAuthToken(accPsd);
        }
        loginInfo.setFeatureCode(featureCode);
        loginInfo.setSmCode(charCode);
        loginInfo.setCuName(cuName);
        // This path never sends an image code.
        loginInfo.setImageCode(null);
        LoginReq loginReq = new LoginReq();
        loginReq.buidParams(loginInfo);
        //replace the second parameter with the client type
        loginReq.nvps.remove(1);
        NameValuePair clientType = new NameValuePair("clientType", "337");
        loginReq.nvps.add(1, clientType);
        
        // If the SDK throws, the exception leaves the method before any event is posted, so
        // LoginEvent only follows a session being obtained.
        session = VideoGoNetSDK.loginAndGetSession(loginInfo);
        // Posted sticky so subscribers that register after login still receive it; logout with
        // clearTask removes all sticky events again.
        EventBus.getDefault().postSticky(new LoginEvent((byte)0));
        //告知 RN 首页当前 session
        ServiceNavigator provider = XRouter.getRouter().create(ServiceNavigator.class);
        // React Native receives the session id LocalInfo holds at this point, not the returned
        // value.
        provider.getReactNativeProvider().sendRNSessionEvent(LocalInfo.getInstance().getSessionId());
        return session;
    }

    /**
     * account logout
     * @param context
     *            context
     * @param clearTask
     *            whether to also stop running tasks and clear account data
     */
    public final synchronized void logout(Context context, boolean clearTask) {
    	// Stays true while teardown runs and is reset after the server logout step, before the
    	// user info is cleared.
    	localInfo.loggingOut = true;
        // 暂停所有下载任务
        DownloadHelper.getInstance().stop();
        
        boolean isClearData = clearTask;
    	if(clearTask) {
    		LogUtil.debugLog("LoginCtrl", "clearTaskWhenLogin");
    		// The old pool is shut down and replaced right away, so later calls to
    		// threadPool.execute, such as the next loginWithInfo, find a live pool.
    		if (threadPool != null) {
    			threadPool.shutdown(); //线程池资源回收
    			threadPool = null;
    		}
    		clearTaskFuture = null;
    		lastLoginTime = 0L;
    		threadPool = localInfo.isSingleThreadMode() ? ThreadManager.getSinglePool() : ThreadManager.getDefaultPool();
        	// Records in LocalInfo that tasks were cleared, a last login time of 0 and empty login
        	// data.
        	localInfo.taskCleared = isClearData;
        	localInfo.lastLoginTime = lastLoginTime;
        	localInfo.setLoginData("");
	    	LogUtil.debugLog("LoginCtrl", "ThreadManager.stopAll");
	    	ThreadManager.stopAll();
            LogUtil.debugLog("LoginCtrl", "stopGetCameraList");
            LogUtil.debugLog("LoginCtrl", "stopAllPreRealPlay");
            // Stops the previews and the reverse direct server that ReverseDirectStartTask starts.
            PreRealPlayHelper.getInstance().stopAllPreRealPlay();
            LogUtil.debugLog("LoginCtrl", "stopServerOfReverseDirect");
            StreamClientManager.getInstance().stopReverseDirectServer();
    	}
    	
    	LogUtil.debugLog("LoginCtrl", "clearDevSaveInfo");
    	//clear preference (key value fields)
    	if (!localInfo.keepDeviceInfo) {
            UserInfo userInfo = AccountMgtCtrl.getCachedUserInfo();
            if (userInfo != null) {
				SharedPreferences preferences = context.getSharedPreferences(userInfo.getUsername() + "_devinfo", Context.MODE_PRIVATE);
				// commit writes synchronously, so the files are empty before logout continues.
				preferences.edit().clear().commit();
				SharedPreferences preferencesEx = context.getSharedPreferences(userInfo.getUsername() + "_devinfosafemode", Context.MODE_PRIVATE);
				preferencesEx.edit().clear().commit();
            }
    	}
        
        try {
            LogUtil.debugLog("LoginCtrl", "saveMobileStatData");
            // A failure while flushing statistics is only logged, so the rest of logout still
            // runs.
            MobileStatManager.getInstance().flushPendingLogs();
        } catch (Exception e) {
            LogUtil.debugLog("LoginCtrl", "异常：移动客户端统计信息写入文件异常", e);
        }

        if(clearTask) {
	        // Push teardown happens only with clearTask: notifications are cleared, the push
	        // service is stopped, then the token is unregistered, and an IOException there is only
	        // logged.
	        Utils.clearNotifications(context);
	        AndroidpnUtils.stopPushService(context);
			LogUtil.debugLog("LoginCtrl", "unregisterPushAccount");
	        //push注销
	        long startTime = System.currentTimeMillis();
	        try {
	            AndroidpnUtils.unregisterToken(context);
	        } catch (IOException e) {
	        	e.printStackTrace();
	        	LogUtil.errorLog("LoginCtrl", " push unregisterPushAccount ", e);
	        }
	        long endTime = System.currentTimeMillis();
	        new StringBuilder("Push账户注销成功, Push账号注销耗时：").append(endTime - startTime);
	        Utils.resetState();
        }

        if(clearTask) {
			LogUtil.debugLog("LoginCtrl", "Utils.clearData");
        	Utils.clearData();
        }
		LogUtil.debugLog("LoginCtrl", "logoutAccount");
        // The server-side steps run only when a session exists. The local session id is cleared
        // even when logoutV3 throws VideoGoNetSDKException.
        if (LocalInfo.hasSession()) {
	        long startTime = System.currentTimeMillis();
			if(clearTask) {
				// Listeners and React Native hear of the logout, as an empty session id, before
				// the server call. Removing sticky events also drops the LoginEvent posted at
				// login.
				EventBus.getDefault().post(new LogoutEvent());
				//告知 RN 首页当前 session
				ServiceNavigator provider = XRouter.getRouter().create(ServiceNavigator.class);
				provider.getReactNativeProvider().sendRNSessionEvent("");
				EventBus.getDefault().removeAllStickyEvents();
			}
			try {
				//webservice注销
				RetrofitFactory.createV3().create(UserApi.class).logoutV3().execute();
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			}
	        LocalInfo.getInstance().setSessionId("");
	        long endTime = System.currentTimeMillis();
	        new StringBuilder("Webservice账号注销成功, Webservice账号注销耗时：").append(endTime - startTime);
	        Utils.resetState();
        }

        localInfo.loggingOut = false;
        UserInfo currentUserInfo = null;
        // Only the account and area name survive logout. They are copied into a fresh UserInfo,
        // clearUserInfo wipes the cached user, and the stripped copy is put back into
        // USER_INFO_V3.
        UserInfo userInfo = GlobalVariable.USER_INFO_V3.get();
        if (userInfo != null) {
            currentUserInfo = new UserInfo();
            currentUserInfo.setAcccount(userInfo.getAcccount());
            currentUserInfo.setAreaName(userInfo.getAreaName());
        }

		AccountMgtCtrl.getInstance().clearUserInfo();
        if (currentUserInfo != null) {
			GlobalVariable.USER_INFO_V3.set(currentUserInfo);
        }
    	// Server info is cleared last and only with clearTask.
    	if(clearTask) {
			AppManager.getInstance().clearServerInfo();
    	}
    }

    /**
     * bind account with Openid
     *
     * @param accName      account name
     * @param accPsd       account password
     * @param oauth        open platform
     * @param oauthId      open account
     * @param oauthAccToken
     * @return whether the bind succeeded
     * @throws VideoGoNetSDKException
     */
    public static boolean bindOAuthAccount(String accName, String accPsd,
                                           String oauth, String oauthId,
                                           String oauthAccToken) throws VideoGoNetSDKException {
        // Sends the MD5 of the password together with the OAuth provider, id and access token. It
        // returns true whenever postData gives back a non-null response; request errors surface as
        // VideoGoNetSDKException.
        OAuthBind oAuthBind = new OAuthBind();
        oAuthBind.setUserName(accName);
        oAuthBind.setPassword(MD5Util.getMD5String(accPsd));
        oAuthBind.setOAuth(oauth);
        oAuthBind.setOAuthId(oauthId);
        oAuthBind.setOAuthAccToken(oauthAccToken);
        RestfulUtils.getInstance();
        OAuthBindResp oAuthBindResp = (OAuthBindResp) RestfulUtils.postData(new OAuthBindReq().buidParams(oAuthBind), "/api/social/oauth/bind", new OAuthBindResp());
        return oAuthBindResp != null;
    }

    /**
     * login with account info
     * @param accName
     *            account name
     * @param accPsd
     *            password
     * @param imageCode
     *            captcha
     * @param smCode
     * @param featureCode
     * @param cuName
     * @param bizType
     * @return session
     * @throws VideoGoNetSDKException
     */
    public final synchronized String loginWithInfo(String accName, String accPsd, String imageCode, String smCode, String featureCode, String cuName, String bizType) throws VideoGoNetSDKException {
        // Checked before any network call; an empty name or password fails with error code 0.
        if (TextUtils.isEmpty(accName) || TextUtils.isEmpty(accPsd)) {
            throw new VideoGoNetSDKException("username or password is emperty", 0);
        }
        
        String oauth = localInfo.oAuth;
        LoginInfo loginInfo = new LoginInfo();
        String session = null;
        loginInfo.setAccount(accName);
        // Same password rule as loginRequest: the MD5 hash without OAuth, the raw token with it.
        if (TextUtils.isEmpty(oauth)) {
        	loginInfo.setPassword(MD5Util.getMD5String(accPsd));
        }else {
        	loginInfo.setPassword(accPsd);
        	loginInfo.setOAuth(oauth);
        	loginInfo.setoAuthId(accName);
        	loginInfo.setoAuthToken(accPsd);
        }
        loginInfo.setFeatureCode(featureCode);
        loginInfo.setSmCode(smCode);
        loginInfo.setCuName(cuName);
        loginInfo.setImageCode(imageCode);
        loginInfo.setBizType(bizType);
        session = VideoGoNetSDK.loginAndGetSession(loginInfo);
        //不同版本号，首次登录的话，请求接口是否需要提审
        if (!localInfo.needReview && !TextUtils.equals(localInfo.checkNeedReviewVersion, localInfo.clientVersion)) {
            RetrofitFactory.create().create(UserFeedBackApi.class).isNeedReview(0)
                    .subscribeOn(localInfo.isSingleThreadMode() ? Schedulers.from(threadPool.getExecutor()) : Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<UserIsNeedReviewResp>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(UserIsNeedReviewResp baseResp) {

                            LogUtil.debugLog(TAG, "setCheckNeedReview baseResp.resultCode = "
                                    + baseResp.resultCode + "  baseResp.resultDes = " + baseResp.resultDes);

                            LocalInfo info = localInfo;
                            // The flag is always saved, but the check time and version are saved
                            // only when review is needed. A false answer leaves
                            // checkNeedReviewVersion unchanged, so the check repeats at the next
                            // login.
                            boolean needReview = info.needReview = baseResp.needReview;
                            // Without an editor the values live only in memory.
                            if (info.editor != null) {
                                info.editor.putBoolean("is_need_review", info.needReview);
                                info.editor.commit();
                            }
                            if (needReview) {
                                info.checkNeedReviewTime = System.currentTimeMillis();
                                if (info.editor != null) {
                                    info.editor.putLong("check_need_review_time", info.checkNeedReviewTime);
                                    info.editor.commit();
                                }
                                info.checkNeedReviewVersion = info.clientVersion;
                                if (info.editor != null) {
                                    info.editor.putString("check_need_review_version", info.checkNeedReviewVersion);
                                    info.editor.commit();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                            // Errors change no state, so the next login asks again.
                            LogUtil.debugLog(TAG, "setCheckNeedReview onError");
                            throwable.printStackTrace();
                        }

                        @Override
                        public void onComplete() {

                            LogUtil.debugLog(TAG, "setCheckNeedReview onCompleted");
                        }
                    });
        }
        EventBus.getDefault().postSticky(new LoginEvent((byte)0));
        //告知 RN 首页当前 session
        ServiceNavigator provider = XRouter.getRouter().create(ServiceNavigator.class);
        provider.getReactNativeProvider().sendRNSessionEvent(LocalInfo.getInstance().getSessionId());
        // The unread count refresh is queued on the shared pool once the session and events are in
        // place; loginFinished is set only after it has been queued.
        threadPool.execute(new MessageRefreshTask(this));
        localInfo.loginFinished = true;
        return session;
    }

    /**
     * report client information
     * @param context
     *                context
     */
    public static void reportClientInfo(Context context) {
        // Builds a ClientReport from the device and LocalInfo and posts it; a
        // VideoGoNetSDKException is only printed.
        LocalInfo localInfo = LocalInfo.getInstance();
        ClientReport clientReport = new ClientReport();
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int netType = telephonyManager.getNetworkType();
        clientReport.setDeviceModel(Build.MODEL);
        clientReport.setDeviceOS("Android " + Build.VERSION.RELEASE);
        // Resolution is sent as width,height, e.g. 1080,1920.
        clientReport.setScreenResolution(localInfo.screenWidth + "," + localInfo.screenHeight);
        clientReport.setISP(telephonyManager.getNetworkOperatorName());
        String sNetType = "";
        // Network types not listed here, such as LTE, leave the name empty.
        switch (netType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                sNetType = "NETWORK_TYPE_UNKNOWN";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                sNetType = "NETWORK_TYPE_GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                sNetType = "NETWORK_TYPE_EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                sNetType = "NETWORK_TYPE_UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                sNetType = "NETWORK_TYPE_CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                sNetType = "NETWORK_TYPE_EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                sNetType = "NETWORK_TYPE_EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                sNetType = "NETWORK_TYPE_1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                sNetType = "NETWORK_TYPE_HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                sNetType = "NETWORK_TYPE_HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                sNetType = "NETWORK_TYPE_HSPA";
                break;
            default:
                break;
        }
        clientReport.setNetType(sNetType);
        clientReport.setClientVersion(localInfo.clientVersion);
        clientReport.setFeatureCode(localInfo.getHardwareCode());
        clientReport.setRootFlag(LocalInfo.getInstance().isRooted() ? 1 : 0);
        // Without a known location, longitude and latitude are both sent as 0.
        if(localInfo.location != null) {
            clientReport.setLongitude(localInfo.location.getLongitude());
            clientReport.setLatitude(localInfo.location.getLatitude());
        }else {
            clientReport.setLongitude(0);
            clientReport.setLatitude(0);
        }
        try {
            VideoGoNetSDK videoGoNetSDK = VideoGoNetSDK.getInstance();
            RestfulUtils.postData( new ClientReportReq().buidParams(clientReport), "/api/other/data/client/report", new ClientReportResp());
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
        }
    }

    /**
     * get security code image
     * @param addrInfo
     *            captcha index code
     * @return image
     * */
    public static Drawable getCaptchaImage(String addrInfo) {
		// Decodes the response body into a Drawable. It returns null when the body is null or the
		// request throws VideoGoNetSDKException.
		Drawable d = null;
        GetImageCode getImageCode = new GetImageCode();
        getImageCode.setIndexCode(addrInfo);
        try {
			ResponseBody responseBody = RetrofitFactory.createV3().create(UserApi.class)
					.captchaV3(addrInfo, LocalInfo.getInstance().getHardwareCode()).execute();
			if (responseBody != null) {
				d = Drawable.createFromStream(responseBody.byteStream(), "image.png");
			}
        } catch (VideoGoNetSDKException e) {
        	e.printStackTrace();
        }
        return d;
    }


	/**
	 * Log tag used by the review check observer in loginWithInfo.
	 */
	private static final String TAG = "LoginCtrl";

    /**
     * fetch the cloud storage gray switch if it is not known yet
     * */
    public final void fetchCloudStorageEnable() {
        // Runs on the shared pool. The request is made only while the switch reads -1, and the
        // result is written to LocalInfo.cloudStorageEnable.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (accountMgtCtrl.userConfig.getCloudStorageEnable() == -1) {
                    try {
                        AccountMgtCtrl.getInstance();
                        UserInfo userInfo = AccountMgtCtrl.getCachedUserInfo();
                        // The area id comes from the cached user only when that user has a
                        // non-empty user id; otherwise 0 is sent.
                        int areaId = userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) ? userInfo.getAreaId() : 0;
                        ConfigurationsGrayInfoRespV3 grayInfo = RetrofitFactory.createV3()
                                .create(UserApi.class)
                                .configurationsGrayInfo(areaId, String.valueOf(GrayConfigType.CLOUD_STORAGE_ENABLE.key), "")
                                .execute();
                        LocalInfo.getInstance().cloudStorageEnable = grayInfo.getGrayTypeEnable(GrayConfigType.CLOUD_STORAGE_ENABLE.key);
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    
}
