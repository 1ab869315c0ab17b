/*
 * Background version check. doInBackground posts a version request and returns either the update
 * type or a status code. onPostExecute hands that code, the RemoteVersion and whether a matching
 * APK is already downloaded to the callback. When throttled, a check within twelve hours of the
 * last successful one is skipped; otherwise the check time is stored, the LocalInfo new-version
 * flag is updated and a CheckVersionDoneEvent is posted. The codes 10000 (skipped), 1000 (no
 * usable response) and 100 (network error) share one int range with the update types.
 */
package com.videogo.update;

import android.os.Environment;

import com.videogo.common.HikAsyncTask;
import com.videogo.eventbus.CheckVersionDoneEvent;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.RemoteVersion;
import com.videogo.restful.model.other.CheckVersionReq;
import com.videogo.restful.model.other.CheckVersionResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class CheckVersionAsyncTask extends HikAsyncTask {
    private ICheckVersionTaskCallBack callBack;
    private RemoteVersion remoteVersion = null;
    private boolean apkReady = false;
    private boolean throttled = false;

    public CheckVersionAsyncTask(ICheckVersionTaskCallBack callBack,
                                 boolean throttled) {
        this.callBack = callBack;
        this.throttled = throttled;
    }

    @Override
    public Object doInBackground(Object[] params) {
        return checkVersion();
    }

    private Integer checkVersion() {
        if (throttled) {
            long last = LocalInfo.getInstance().lastCheckVersionTime;
            // 1000*60*60*12 = 43,200,000 ms, which is twelve hours. For example, if the last check
            // was five hours ago, this returns 10000 and no request is made.
            if (System.currentTimeMillis() - last < 1000 * 60 * 60 * 12)
                return 10000;
        }

        CheckUpateCtrl.getInstance();
        try {
            remoteVersion = (RemoteVersion) RestfulUtils.postData(
                    new CheckVersionReq().buidParams(new BaseInfo()),
                    "/api/other/version/check", new CheckVersionResp());
            // A response without an APK URL counts as having no update info and gives code 1000.
            if((remoteVersion == null) || (remoteVersion.getApkUrl() == null)){
                return 1000;
            }
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            return 100;
        }

        // apkReady is computed only after a valid response, so it stays false on every early
        // return.
        apkReady = checkApkMd5(remoteVersion.getMd5());
        if (throttled) {
            // The time is stored only after a successful response, so a failed check does not
            // start the twelve-hour wait.
            LocalInfo.getInstance().lastCheckVersionTime = System.currentTimeMillis();
        }
        return remoteVersion.getUpdateType();
    }

    private static boolean checkApkMd5(String remoteMd5) {
        boolean apkReady = false;
        try {
            if (remoteMd5 != null) {
                File apkFile = new File(Environment
                        .getExternalStorageDirectory()
                        + "/"
                        + Environment.DIRECTORY_DOWNLOADS + "/Oblatix.apk");
                // The file is reused only when it exists and its MD5 equals the remote one. A
                // missing file, a null remote MD5 or a read error all leave the result false.
                if (apkFile.exists()
                        && MD5Util.getFileMD5(apkFile).equals(remoteMd5))
                    apkReady = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apkReady;
    }

    @Override
    public void onPostExecute(Object result) {
        Integer updateStatus = (Integer) result;
        // A skipped check (10000) never reaches the callback. Codes 1000 and 100 do reach it, and
        // remoteVersion may then be null.
        if (updateStatus != 10000){
            this.callBack.callback(updateStatus, remoteVersion, apkReady);
        }
        if (throttled) {
            // Update type 2 always sets the flag; type 1 sets it only when the update is not
            // silent. A skipped check leaves it as is; every other code clears it, including the
            // error codes.
            switch (updateStatus) {
                case 1:
                    if (remoteVersion.getSilenceUpdate() != 1)
                        LocalInfo.getInstance().newVersionFlag = 1;
                    break;
                case 2:
                    LocalInfo.getInstance().newVersionFlag = 1;
                    break;
                case 10000:
                    break;
                case 0:
                default:
                    LocalInfo.getInstance().newVersionFlag = 0;
            }

            // The event is posted after every throttled run, including skipped ones.
            EventBus.getDefault().post(new CheckVersionDoneEvent());
        }
    }
}
