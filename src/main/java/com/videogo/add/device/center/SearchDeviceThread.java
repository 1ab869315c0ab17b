/*
 * Thread that looks up a device on the server by serial number through
 * CameraMgtCtrl.queryCameraBySerial. It reports the outcome by posting onFound or onNotFound to
 * the activity's UI thread. With a positive timeout it waits 3 s, then polls every 3 s until a
 * lookup succeeds or the timeout has passed. Otherwise it makes up to maxRetries attempts, 5 s
 * apart. Each run posts at most one callback, and the last result, error code and description
 * remain in package-visible fields afterwards.
 */
package com.videogo.add.device.center;

import android.app.Activity;

import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

/**
 * 根据序列号，获取设备信息的类
 */
public class SearchDeviceThread extends Thread{
    private Activity activity;
    private String serialNo;
    /**
     * Zero or a negative value selects the fixed-retry mode in run.
     */
    private long timeoutMillis = 0;

    private Runnable onFound;
    private Runnable onNotFound;

    /**
     * Total attempts in fixed-retry mode. It is static, so every instance shares it.
     */
    private static int maxRetries = 2;
    boolean found = false;
    int errorCode = 0;
    String errorDes = null;
    SearchDeviceInfo searchResult = null;

    public SearchDeviceThread(Activity activity, String serialNo,
                              Runnable onFound, Runnable onNotFound) {
        this.activity = activity;
        this.serialNo = serialNo;
        this.onFound = onFound;
        this.onNotFound = onNotFound;
    }

    public SearchDeviceThread(Activity activity, String serialNo, Runnable onFound, Runnable onNotFound, long timeoutMillis) {
        this.activity = activity;
        this.serialNo = serialNo;
        this.onFound = onFound;
        this.onNotFound = onNotFound;
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void run() {

        long startTime = System.currentTimeMillis();

        LogUtil.infoLog("SearchDeviceThread", "正在从服务器获取设备信息 serialNo = " + serialNo);
        if (timeoutMillis > 0) {
            try {
                // Initial 3 s wait before the first lookup. An interrupt is only printed, and
                // polling goes on.
                sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (!found) {

                if (searchCameraBySerial() && !found) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            onFound.run();
                        }
                    });
                    break;
                }

                // The timeout is checked only after a failed lookup, measured from the start of
                // run including the first sleep. With timeoutMillis 10000, lookups happen at about
                // 3, 6, 9 and 12 s, ignoring lookup time. onNotFound is posted after the lookup at
                // 12 s fails, since 12000 > 10000.
                if(System.currentTimeMillis() - startTime > timeoutMillis){
                    if(!found) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onNotFound.run();
                            }
                        });
                        break;
                    }
                }
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With maxRetries 2, attempt 0 fails and sleeps 5 s. Attempt 1 then fails, meets
            // retries >= 1 and posts onNotFound with no further sleep.
            for (int retries = 0; retries < maxRetries; retries++) {
                if (searchCameraBySerial()) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFound.run();
                        }
                    });
                    break;
                } else {
                    if (retries >= maxRetries - 1) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onNotFound.run();
                            }
                        });
                        break;
                    }
                    if (retries < maxRetries - 1) {
                        try {
                            sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when queryCameraBySerial returns without throwing, storing its result in
     * searchResult. errorCode is reset to 0 first, so success leaves it 0. SDK exceptions set both
     * errorCode and errorDes, while ExtraException sets only errorCode.
     */
    private boolean searchCameraBySerial(){
        boolean result = false;
        errorCode = 0;
        long costtime = System.currentTimeMillis();
        try {
            searchResult = CameraMgtCtrl.queryCameraBySerial(serialNo);
            result = true;
            LogUtil.infoLog("SearchDeviceThread", "取得设备信息成功的时间  = " + (System.currentTimeMillis() - costtime) + "ms,次数 = ");
            return result;
        } catch (VideoGoNetSDKException e) {
            errorCode = e.getErrorCode();
            errorDes = e.getResultDes();
        } catch (ExtraException e) {
            e.printStackTrace();
            errorCode = e.getErrorCode();
        }
        LogUtil.debugLog("SearchDeviceThread", "searchCameraBySN-> query camera fail by series no:" + serialNo + ",errorcode =" + errorCode);
        LogUtil.infoLog("SearchDeviceThread", "取得设备信息失败 costtime  = " + (System.currentTimeMillis() - costtime) + "ms,次数 = ");
        return result;
    }
}
