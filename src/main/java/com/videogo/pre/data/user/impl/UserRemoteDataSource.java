/*
 * Remote user data source whose calls go through a v3 UserApi proxy built once per instance. Both
 * sign-ins fetch a LoginV3Resp and hand it, with the account they used, to onLogin; a session
 * refresh checks its own reply and saves the new ids itself. Each accepted session is kept in
 * LocalInfo and GlobalVariable.OBLATIX_SESSION before it is written to the device through a new
 * UserRealmDataSource on the same repository.
 */
package com.videogo.pre.data.user.impl;

import android.text.TextUtils;

import com.oblatix.ezdatasource.BaseDataSource;
import com.oblatix.ezdatasource.BaseRepository;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.user.UserDataSource;
import com.videogo.pre.http.api.UserApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.user.LoginV3Resp;
import com.videogo.pre.http.bean.user.RefreshSessionResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;

/**
 * Server side of the account data: signs in, refreshes the session and saves the area through the
 * v3 UserApi. A new session is kept in LocalInfo (session, refresh session and the token used to
 * refresh it) and the sign-in result is written to the local store through UserRealmDataSource,
 * where the repository's local read picks it up.
 */
public class UserRemoteDataSource extends BaseDataSource implements UserDataSource {

    private final UserApi mUserApi;

    public UserRemoteDataSource(BaseRepository repository) {
        super(repository);
        mUserApi = RetrofitFactory.createV3().create(UserApi.class);
    }

    @Override
    public String loginV3(LoginInfo loginInfo) throws VideoGoNetSDKException {
        LoginV3Resp resp = mUserApi.loginV3(loginInfo.getAccount(), loginInfo.getPassword(), loginInfo.getFeatureCode(),
                loginInfo.getCuName(), loginInfo.getImageCode(), loginInfo.getSmCode(), loginInfo.getBizType()).execute();
        // The account name typed in is the name the cached user is saved under.
        return onLogin(resp, loginInfo.getAccount());
    }

    @Override
    public String loginOAuthV3(LoginInfo loginInfo) throws VideoGoNetSDKException {
        LoginV3Resp resp = mUserApi.loginOAuthV3(loginInfo.getOAuth(), loginInfo.getoAuthId(), loginInfo.getoAuthToken(),
                loginInfo.getFeatureCode(), loginInfo.getCuName()).execute();
        // An OAuth sign-in records the OAuth id as the account.
        return onLogin(resp, loginInfo.getoAuthId());
    }

    @Override
    public String refreshSessionV3(String refreshSessionId, String featureCode, String cuName) throws VideoGoNetSDKException {
        RefreshSessionResp resp = mUserApi.refreshSessionV3(refreshSessionId, featureCode, cuName).execute();
        // A reply without a usable session id throws, unlike a sign-in that returns null when it
        // got only a temporary token.
        if (resp == null || resp.sessionInfo == null || TextUtils.isEmpty(resp.sessionInfo.sessionId)) {
            throw new VideoGoNetSDKException("no session in refresh response", VideoGoNetSDKException.VIDEOGONETSDK_NO_DATA);
        }
        // Kept in memory before the write to the device, the same order onLogin uses.
        keepSession(resp.sessionInfo.sessionId, resp.sessionInfo.refreshSessionId);
        new UserRealmDataSource(getRepository()).saveSession(resp.sessionInfo.sessionId, resp.sessionInfo.refreshSessionId);
        return resp.sessionInfo.sessionId;
    }

    @Override
    public boolean saveArea(String tempToken, int areaId) throws VideoGoNetSDKException {
        BaseRespV3 resp = mUserApi.saveArea(tempToken, areaId).execute();
        // Only a missing reply counts as a failure; the reply's contents are not checked here.
        return resp != null;
    }

    /**
     * Keeps the session of a successful sign-in and stores the sign-in data; returns the session
     * id, or null when the server gave only a temporary token (an area must be chosen first).
     * With a session, the reply's terminal status and user go to VideoGoNetSDK, and the user,
     * under the account name signed in with, becomes the cached user (AccountMgtCtrl).
     */
    private String onLogin(LoginV3Resp resp, String account) throws VideoGoNetSDKException {
        if (resp == null) {
            throw new VideoGoNetSDKException("empty login response", VideoGoNetSDKException.VIDEOGONETSDK_NO_DATA);
        }
        String sessionId = null;
        // An empty session id counts as none: nothing is kept in memory and null is returned, yet
        // the reply is still written below.
        if (resp.loginSession != null && !TextUtils.isEmpty(resp.loginSession.realmGet$sessionId())) {
            sessionId = resp.loginSession.realmGet$sessionId();
            keepSession(sessionId, resp.loginSession.realmGet$rfSessionId());
            VideoGoNetSDK.getInstance().setLoginReply(resp);
            if (resp.loginUser != null) {
                // the cached user of an earlier sign-in gives nothing to this one
                GlobalVariable.USER_INFO_V3.remove();
                // The reply's user is tagged with the account before it becomes the cached user.
                resp.loginUser.setAcccount(account);
                AccountMgtCtrl.saveUserInfo(resp.loginUser);
            }
        }
        // Runs for every non-null reply, with or without a session, so a temporary-token reply
        // still stores whatever sections it carries.
        new UserRealmDataSource(getRepository()).saveLogin(resp);
        return sessionId;
    }

    private static void keepSession(String sessionId, String refreshSessionId) {
        // The refresh session is also the token that RefreshSessionUtil and the HTTP interceptor
        // use to ask for a new session.
        LocalInfo.getInstance().setSessionInfo(sessionId, refreshSessionId, refreshSessionId);
        // OBLATIX_SESSION gets only the session id; the refresh id is kept in LocalInfo.
        GlobalVariable.OBLATIX_SESSION.set(sessionId);
    }
}
