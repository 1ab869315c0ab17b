/*
 * Re-registers the device with the push server when FCM issues a new token. It returns early if
 * the token is already synced or there is no login session, and sets up push if needed. It then
 * unregisters the stored registration id and registers the new token on a background thread.
 */
package com.oblatix.androidpn;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.androidpn.ServerRegisterUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

public class OblatixFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "OblatixFirebaseInstanceIdService";

    @Override
    public void onTokenRefresh() {
        LocalInfo localInfo = LocalInfo.getInstance();
        // 防止多次调用
        boolean tokenSynced = localInfo.tokenSynced;
        // Without a login session there is no account to register the token to.
        if (tokenSynced || !LocalInfo.hasSession()) { return; }

        boolean isPushInitialized = localInfo.pushInitialized;
        if (!isPushInitialized) {
            // Push is set up before the stored registration id is read.
            AndroidpnUtils.setupPush(this);
        }

        final String oldToken = AndroidpnUtils.getRegId(this);
        // The old id is unregistered on the calling thread, and only when one is stored.
        if (!TextUtils.isEmpty(oldToken)) {
        ServerRegisterUtil.unregister(oldToken);
        }

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (!TextUtils.isEmpty(refreshedToken)) {
            LogUtil.infoLog(TAG, "new token received");
            // Set once there is a token to register, before the registration, so a second refresh
            // does not register it again; a registration that keeps failing clears it.
            localInfo.setTokenSynced(true);
            ThreadManager.getBackgroundPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The result is only logged; nothing here retries a failed registration.
                    boolean isSuccess = ServerRegisterUtil.register(refreshedToken);
                    if (isSuccess) {
                        LogUtil.infoLog(TAG, "sendRegistrationToServer: register succeed");
                    } else {
                        LogUtil.errorLog(TAG, "sendRegistrationToServer: register failed");
                    }
                }
            });
        } else {
            LogUtil.warnLog(TAG, "onTokenRefresh: refreshedToken is null");
        }
    }

}
