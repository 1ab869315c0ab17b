/*
 * Keeps the signed-in user's profile. The static methods fetch it from the server with retries,
 * merge it into the cache in GlobalVariable.USER_INFO_V3 and read it back. The lazily created
 * single instance holds a UserConfig and the VideoGoNetSDK handle that the feature checks read.
 * fetchUserInfo feeds saveUserInfo, which keeps the cached account and, when the new id is
 * missing, the cached user id, then stores the profile and passes the id to the tracker.
 * clearUserInfo empties both the config and the cache.
 */
package com.videogo.accountmgt;

import android.text.TextUtils;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.UserConfig;
import com.videogo.util.GlobalVariable;

public class AccountMgtCtrl {
    private static AccountMgtCtrl instance = null;

    public UserConfig userConfig = null;
    private String serialNo = null;
    public VideoGoNetSDK sdk = null;

    private AccountMgtCtrl() {
        sdk = VideoGoNetSDK.getInstance();
        userConfig = new UserConfig();
    }

    public static AccountMgtCtrl getInstance() {
        if(instance == null) {
            instance = new AccountMgtCtrl();
        }
        return instance;
    }

    /**
     * 拉取用户的信息
     */
    public static UserInfo fetchUserInfo() {
        int pullCount = 0;
        boolean isSuccess = false;
        UserInfo userInfo = null;
        // Makes up to three requests. A VideoGoNetSDKException counts as a failed try; any other
        // exception leaves the method. If the first two tries fail and the third succeeds, the
        // loop sleeps twice, about two seconds in all.
        while (!isSuccess && pullCount < 3) {
            pullCount++;
            try {
                userInfo = RetrofitFactory.createV3()
                        .create(UserApi.class)
                        .getUserInfoV3()
                        .execute()
                        .userInfo;
                isSuccess = true;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }
            // There is no pause after the third failure, so the method does not wait once it has
            // given up.
            if (!isSuccess && pullCount < 3) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
        if (isSuccess) {
            saveUserInfo(userInfo);
        }

        // The cache is read even after three failures, so callers then get whatever profile was
        // saved before.
        return GlobalVariable.USER_INFO_V3.get(UserInfo.class);
    }

    /**
     * 获取当前缓存的用户信息
     */
    public static UserInfo getCachedUserInfo() {
        // 直接从缓存中取用户信息
        return GlobalVariable.USER_INFO_V3.get();
    }

    /**
     * 保存用户的信息
     * @param userInfo
     */
    public static void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            UserInfo tempUserInfo = GlobalVariable.USER_INFO_V3.get(UserInfo.class);
            if (tempUserInfo != null) {
                // The cached account always replaces the incoming one, while the user id is filled
                // in only when the server left it empty.
                userInfo.setAcccount(tempUserInfo.getAcccount());
                if (TextUtils.isEmpty(userInfo.getUserId())) {
                    userInfo.setUserId(tempUserInfo.getUserId());
                }
            }
            GlobalVariable.USER_INFO_V3.set(userInfo);
            // 设置tracker的用户id
            AppManager.setTrackerUserID(userInfo.getUserId());
        }
    }

    /**
     * 更新用户信息
     * @param userInfo
     */
    public final void setUserInfo(UserInfo userInfo) throws VideoGoNetSDKException {
        if(null == userInfo) {
            throw new VideoGoNetSDKException("input param error", 100001);
        }
        // The server update comes first; if it throws, the cache keeps the old profile.
        VideoGoNetSDK.updateUserInfo(userInfo);
        GlobalVariable.USER_INFO_V3.set(userInfo);
    }

    /**
     * 清除登录态用户信息记录
     */
    public final void clearUserInfo() {
        userConfig = new UserConfig();
        GlobalVariable.USER_INFO_V3.remove();
    }

    /**
     * 是否开启P2P视频通讯
     * @return
     */
    public final boolean isP2PEnabled() {
        // With no login response yet, the flag counts as 0 and P2P reports off.
        return (sdk.loginRespData != null ? sdk.loginRespData.getEnableP2P() : 0) == 1;
    }

    /**
     * 是否开启Yibing新版免加密
     * @return
     */
    public final boolean isYibingUnencryptEnabled() {
        return this.userConfig.getYibingNewUnencryptEnable() == 1;
    }
}
