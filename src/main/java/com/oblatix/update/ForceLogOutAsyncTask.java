/*
 * Logs the user out and shuts the app down after a forced update exit. The logout runs on a
 * background thread through LoginCtrl. Its result is always the success code, so the UI-thread
 * branch in onPostExecute always runs. That branch closes the activities registered in
 * ActivityStack, the main tab activity and the given activity, then kills the process.
 */
package com.oblatix.update;

import android.app.Activity;

import com.oblatix.main.CustomApplication;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.login.LoginCtrl;

public class ForceLogOutAsyncTask extends HikAsyncTask<Void, Integer, Integer> {
    private static final String TAG = "ForceLogOutAsyncTask";

    private static final int MSG_CAMERALIST_LOGOUT_SUCCESS = 0;

    private CustomApplication appObj = null;
    private Activity activity = null;

    public ForceLogOutAsyncTask(CustomApplication appObj, Activity nowActivity) {
        this.appObj = appObj;
        this.activity = nowActivity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        LoginCtrl.getInstance().logout(appObj,false);
        return MSG_CAMERALIST_LOGOUT_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == MSG_CAMERALIST_LOGOUT_SUCCESS) {
            ActivityStack.getInstance().finishNamedActivities();
            if (appObj.getMainTabActivity() != null) {
                appObj.getMainTabActivity().finish();
            }
            // When handleLG reports false, the task is sent to the back before finishing, so the
            // user is not left looking at another activity of the app while the process dies.
            if (!ActivityUtils.handleLG(activity, false)) {
                activity.moveTaskToBack(true);
            }
            activity.finish();
            // The process is killed last, after every finish() call has been issued on the UI
            // thread.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
