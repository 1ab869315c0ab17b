/*
 * Serialises session refreshes and signals waiting request threads when a refresh ends.
 * refreshSessioninfo holds one monitor, so only one refresh runs at a time. While it runs,
 * isRefreshingSession reports true; releaseLock then clears that flag and opens conditionVariable,
 * which the interceptor blocks on. A refresh is skipped when the stored session no longer matches
 * the one that failed, so threads queued behind a finished refresh do not repeat it.
 */
package com.videogo.pre.http.core.client;

import android.os.ConditionVariable;
import android.text.TextUtils;

import com.oblatix.xrouter.XRouter;
import com.videogo.common.ActivityStack;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.data.user.UserRepository;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.xrouter.navigator.UserNavigator;

/**
 * Coordinates session refresh across threads for OblatixHttpInterceptor.
 */
public class RefreshSessionUtil {
    private static final String TAG = RefreshSessionUtil.class.getSimpleName();

    /**
     * Public so the interceptor can block on it; refreshSession opens it through releaseLock on
     * each exit path, whether it succeeds or fails.
     */
    public static ConditionVariable conditionVariable = new ConditionVariable();
    /**
     * Volatile so a thread checking isRefreshingSession sees the flag set by the refreshing thread
     * without taking the monitor.
     */
    private static volatile boolean isRefreshSessioning = false;

    private static Object mWaitObject = new Object();

    public static boolean isRefreshingSession() {
        return isRefreshSessioning;
    }

    public static void refreshSessioninfo(String oldSession)
            throws VideoGoNetSDKException{
        // Only one thread at a time enters refreshSession; the others wait here and then run their
        // own check against the current session.
        synchronized (mWaitObject) {
            refreshSession(oldSession);
        }
    }


    private static String refreshSession(String oldSession)
            throws VideoGoNetSDKException {
        LogUtil.debugLog(TAG, "refreshSession");

        // Set before the network check, so other requests hold off from the start; each exit path
        // below calls releaseLock.
        isRefreshSessioning = true;

        if (!ConnectionDetector.isNetworkAvailable(LocalInfo.getInstance().context)) {//当前网络不可用
            releaseLock();
            throw new VideoGoNetSDKException("",
                    VideoGoNetSDKException.VIDEOGONETSDK_NETWORD_EXCEPTION, "");
        }

        String session = LocalInfo.getInstance().getSessionId();
        // Refreshes only if the stored session is empty or still equals the one that failed.
        // Example: two threads both get 401 with session A. The first refreshes; if the stored
        // value is now B, the second sees B differs from A and returns without another call.
        if (TextUtils.isEmpty(session) ||
                session.equalsIgnoreCase(oldSession)) {
            try {

                LogUtil.debugLog(TAG, "UserRepository.refreshSessionV3 ");
                String accessToken = LocalInfo.getInstance().getAccessToken();

                final String clientId = LocalInfo.getInstance().getClientId();
                final String clientSecret = LocalInfo.getInstance().getClientSecret();

                session = UserRepository.refreshSessionV3(accessToken, clientId, clientSecret).remote();
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                throw e;
            } finally {
                // Runs whether refreshSessionV3 returns or throws, so the flag is cleared and
                // waiters are released in both cases.
                releaseLock();
            }
        } else {
            releaseLock();
        }

        return session;
    }

    /**
     * Returns without navigating when the top activity's local class name equals the current
     * activity name; if there is no top activity, it always navigates.
     */
    public static void gotoUserLoginActivity() {
        if (ActivityStack.getInstance().getTopActivity() != null) {
            String topActivity = ActivityStack.getInstance().getTopActivity().getLocalClassName();
            String currenName = ActivityStack.getInstance().getCurrentActivityName();
            if (TextUtils.equals(topActivity, currenName)) {
                return;
            }
        }
        XRouter.getRouter().create(UserNavigator.class).toNewUserLoginActivity(false, false, false, "");
    }


    /**
     * Clears the refresh flag, then opens conditionVariable so threads blocked in the interceptor
     * resume.
     */
    public static void releaseLock() {
        LogUtil.debugLog(TAG, "releaseLock");
        isRefreshSessioning = false;

        conditionVariable.open();
    }
}
