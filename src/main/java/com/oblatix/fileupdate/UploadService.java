/*
 * A bound Android service that fronts the shared UploadManager for clients that bind through
 * bindToUploadService and reach this instance via LocalBinder. Clients add FTP upload files, start
 * and stop tasks, and read queue and log lists, all passed straight to UploadManager.
 * setUploadManagerTaskLisenter registers this service as UploadManager's listener for a task. It
 * keeps the client's listener in a map keyed by task ID, so each callback is forwarded only when a
 * listener is stored under that callback's task ID. A connectivity receiver, live from onCreate to
 * onDestroy, reports Wi-Fi, mobile or lost connections to one NetChangeInterface.
 */
package com.oblatix.fileupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.oblatix.fileupdate.util.FtpServerInfo;
import com.oblatix.fileupdate.util.NetChangeInterface;
import com.oblatix.fileupdate.util.UploadFile;
import com.oblatix.fileupdate.util.UploadManager;
import com.oblatix.fileupdate.util.UploadTaskManager;
import com.oblatix.fileupdate.util.UploadTaskManager.UploadManagerTaskLisenter;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 上传各个文件的管理 文件添加、文件上传、上传进度、和上传状态监听类 为了实现此功能 监听方法全部接口出去 调用者实现这些接口
 */
public class UploadService extends Service implements UploadManagerTaskLisenter {
    /**
     * Besides logging, this value is the notification channel ID and name used in onCreate.
     */
    private String TAG = "UploadService";
    private static final int UPLOAD_NITIFICATION_ID = 3;// 上传通知ID
    /**
     * Returned by every onStartCommand; with START_NOT_STICKY the system does not recreate the
     * service after killing it unless new start intents are pending.
     */
    private int mStartMode = START_NOT_STICKY;// 开始模式
    private BroadcastReceiver mReceiver;
    private IBinder mBinder = null;// Binder
    private UploadManager uploadManager = null;// 上传管理类 单例
    /**
     * Incremented on each onBind and onRebind, reset to zero in onUnbind; doWhenNoTask stops the
     * service only while it is zero.
     */
    private int bindedCount = 0;// 多少个绑定
    private NotificationManager notifymanager = null;
    /**
     * One listener per task ID; putting a second listener for the same ID replaces the first.
     */
    private HashMap<String, UploadManagerTaskLisenter> uploadTaskLisenterMap = new HashMap<String, UploadTaskManager.UploadManagerTaskLisenter>();
    private NetChangeInterface netChangeLisnter;
    /**
     * Task ID compared in doWhenNoClient and doWhenNoTask; only a finishing task whose ID equals
     * it can stop the service from doWhenNoTask.
     */
    private String deviceID = "";

    boolean isNotificationShow = false;

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtil.debugLog(TAG, "uploadservice onStartCommand");

        // Starting does no work of its own; uploads begin only through calls on the bound
        // instance.
        return mStartMode;
    }

    private UploadManagerTaskLisenter getLisenter(String taskID) {
        return uploadTaskLisenterMap.containsKey(taskID) ? uploadTaskLisenterMap.get(taskID) : null;
    }

    @Override
    public void onCreate() {
        // 适配8.0判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//版本号大于8.0时，开启前台服务
            // From Android 8.0, a service started with startForegroundService must call
            // startForeground soon or the system stops the app. From Android 8.1 the notification
            // must belong to a channel, and the ID must not be zero.
            NotificationChannel channel = new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            // The same notification ID is cancelled in onDestroy.
            startForeground(UPLOAD_NITIFICATION_ID, new Notification.Builder(this, TAG)
                    .setSmallIcon(getApplicationInfo().icon).build());
        }

        notifymanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mBinder = new LocalBinder();
        // Every delegating method below uses this manager, so none of them should be called before
        // onCreate has run.
        uploadManager = UploadManager.getInstance(this);
        registerBroadcast();

        LogUtil.debugLog(TAG, "UploadService onCreate ... ");
    }

    /**
     * 获取到该服务连接的方法
     * 
     * @param activity
     * @param conn
     * @return 是否绑定成功
     */
    public static boolean bindToUploadService(Activity activity, ServiceConnection conn) {

        // Stays false, and nothing is started, when either argument is null.
        boolean isBind = false;
        if ((activity != null) && (conn != null)) {
            // 适配8.0-代码--startService到startForegroundService
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Starting as well as binding keeps the service alive after clients unbind until
                // stopSelf is called; on 8.0 and later this needs the startForeground call made in
                // onCreate.
                activity.startForegroundService(new Intent(activity, UploadService.class));
            }else {
                activity.startService(new Intent(activity, UploadService.class));
            }

            // BIND_AUTO_CREATE creates the service if needed; conn then receives the LocalBinder
            // returned by onBind.
            isBind = activity.bindService(new Intent().setClass(activity, UploadService.class), conn,
                    Context.BIND_AUTO_CREATE);
        }

        return isBind;
    }

    public static void unbindUploadService(Activity activity, ServiceConnection conn) {
        if ((activity != null) && (conn != null)) {
            activity.unbindService(conn);
        }
    }

    @Override
    public void uploadProgress(UploadTaskManager uploadTaskManager) {
        // The notification is updated for every progress event, even when no listener is stored
        // for the task.
        updateUploadNotification(uploadTaskManager);
        if (getLisenter(uploadTaskManager.getTaskID()) != null) {
            getLisenter(uploadTaskManager.getTaskID()).uploadProgress(uploadTaskManager);
        }
    }

    @Override
    public void uploadBegin(UploadTaskManager uploadTaskManager, UploadFile uploadFile) {
        if (getLisenter(uploadTaskManager.getTaskID()) != null) {
            getLisenter(uploadTaskManager.getTaskID()).uploadBegin(uploadTaskManager, uploadFile);
        }
    }

    @Override
    public void uploadUpdate(UploadTaskManager uploadTaskManager, UploadFile uploadFile) {
        if (getLisenter(uploadTaskManager.getTaskID()) != null) {
            getLisenter(uploadTaskManager.getTaskID()).uploadUpdate(uploadTaskManager, uploadFile);
        }
    }

    @Override
    public void uploadError(UploadTaskManager uploadTaskManager, UploadFile uploadFile) {
        if (getLisenter(uploadTaskManager.getTaskID()) != null) {
            getLisenter(uploadTaskManager.getTaskID()).uploadError(uploadTaskManager, uploadFile);
        }
    }

    @Override
    public void uploadEnd(UploadTaskManager uploadTaskManager, UploadFile uploadFile) {
        if (getLisenter(uploadTaskManager.getTaskID()) != null) {
            getLisenter(uploadTaskManager.getTaskID()).uploadEnd(uploadTaskManager, uploadFile);
        }
    }

    @Override
    public void uploadWorkBegin(UploadTaskManager uploadTaskManager) {
        if (!isNotificationShow) {
            showUploadNotification();
        }

        if (getLisenter(uploadTaskManager.getTaskID()) != null) {
            getLisenter(uploadTaskManager.getTaskID()).uploadWorkBegin(uploadTaskManager);
        }

    }

    @Override
    public void uploadAllWorkDone(UploadTaskManager uploadTaskManager) {
        if (getLisenter(uploadTaskManager.getTaskID()) != null) {
            getLisenter(uploadTaskManager.getTaskID()).uploadAllWorkDone(uploadTaskManager);
        }
        // After forwarding, the notification is cancelled and doWhenNoTask may stop the service.
        cancelUploadNotification();
        doWhenNoTask(uploadTaskManager.getTaskID());
    }

    /**
     * Only stores the listener; unlike setUploadManagerTaskLisenter it does not register this
     * service with UploadManager for the task.
     */
    public void setUploadManagerLisenter(String taskID, UploadManagerTaskLisenter lisenter) {
        uploadTaskLisenterMap.put(taskID, lisenter);
    }

    public UploadTaskManager getTaskMananger(String taskID) {
        return uploadManager.getTaskMananger(taskID);
    }

    /**
     * 开始上传的通知栏
     */
    private void showUploadNotification() {
    }

    private void updateUploadNotification(UploadTaskManager uploadTaskManager) {

    }

    private void cancelUploadNotification() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        bindedCount++;
        LogUtil.debugLog(TAG, "UploadService onBind + bindedCount = " + bindedCount);
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        bindedCount++;
        LogUtil.debugLog(TAG, "UploadService onRebind + bindedCount = " + bindedCount);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Reset to zero rather than decremented, since the system calls onUnbind once all clients
        // have unbound.
        bindedCount = 0;
        doWhenNoClient();
        LogUtil.debugLog(TAG, "UploadService onUnbind + bindedCount = " + bindedCount);
        // Returning true makes the system call onRebind for later binds, which counts them again.
        return true;
    }

    /** 当没有了Client绑定了该服务 要做什么事 */
    private void doWhenNoClient() {
        if (!uploadManager.isUploadWorkDone(deviceID)) {
            this.stopSelf();
        }
    }

    public boolean isUploadWorkDone(String taskID) {
        return uploadManager.isUploadWorkDone(taskID);
    }

    /** 当没有了任务时 要做什么事 */
    private void doWhenNoTask(String taskID) {
        // A task finishing while any client is bound leaves the service running.
        if ((bindedCount == 0) && taskID.equals(deviceID)) {
            this.stopSelf();
        }
    }

    public UploadFile addFtpUploadPath(String path, String serverPath, FtpServerInfo serverInfo, Object logParam)
            throws FileNotFoundException {
        // A FileNotFoundException from UploadManager passes through unchanged.
        return uploadManager.addFtpUploadPath(path, serverPath, serverInfo, logParam);
    }

    public boolean removeTask(String taskID, UploadFile file) {
        return uploadManager.removeUploadFileInQueue(taskID, file);
    }

    public List<String> getUploadLogPath(String key) {
        // An empty list, never null, is returned when there is no log for the key; paths follow
        // the log's order.
        List<String> uLog = new ArrayList<String>();
        List<UploadFile> logFiles = uploadManager.getUploadLog(key);
        if (logFiles != null) {
            Iterator<UploadFile> it = logFiles.iterator();
            while (it.hasNext()) {
                uLog.add(it.next().getPath());
            }
        }

        return uLog;

    }

    public List<UploadFile> getUploadLogFiles(String key) {
        // Unlike getUploadLogPath, UploadManager's list is returned as it is, including a null.
        return uploadManager.getUploadLog(key);

    }

    public List<UploadFile> getUploadLogAndInQueueFiles(String key) {
        return uploadManager.getUploadLogAndInQueueFiles(key);

    }

    public List<UploadFile> getUploadFilesInQueue(String key) {
        return uploadManager.getUploadFilesInQueue(key);
    }

    public void startUpload(String taskID) {
        if (uploadManager != null) {
            uploadManager.startUpload(taskID);
        }
    }

    public void stopUpload(String taskID) {
        if (uploadManager != null) {
            uploadManager.stopUpload(taskID);
        }
    }

    private void registerBroadcast() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Only CONNECTIVITY_ACTION is registered below; this check keeps any other action
                // from being handled.
                if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // 2G and 3G are sent as mobile-network events, Wi-Fi as Wi-Fi, and any other
                    // value as a lost connection.
                    int netType = ConnectionDetector.getConnectionType(context);
                    switch (netType) {
                        case ConnectionDetector.NETWORK_WIFI:

                            // Events are dropped while no NetChangeInterface has been set.
                            if (netChangeLisnter != null) {
                                netChangeLisnter.wifiConnected();
                            }

                            break;
                        case ConnectionDetector.NETWORK_2G:
                        case ConnectionDetector.NETWORK_3G:
                            if (netChangeLisnter != null) {
                                netChangeLisnter.mobileNetConnected();
                            }

                            break;
                        default:
                            if (netChangeLisnter != null) {
                                netChangeLisnter.connectLost();
                            }

                            break;
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.setPriority(1000);
        // Registered once in onCreate; onDestroy unregisters it.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        if (uploadManager != null) {
            // Stops every task, not only the one for deviceID.
            uploadManager.stopAllUpload();
        }

        if (notifymanager != null) {
            notifymanager.cancel(UPLOAD_NITIFICATION_ID);
        }

        mBinder = null;
        notifymanager = null;

        LogUtil.debugLog(TAG, "UploadService onDestroy()");
    }

    /**
     * Clients in the same process cast the IBinder from onServiceConnected to this class and call
     * getService to use the service directly.
     */
    public class LocalBinder extends Binder {
        public UploadService getService() {
            return UploadService.this;
        }
    }

    public void removeUploadManagerTaskLisenter(String taskId) {
        uploadTaskLisenterMap.remove(taskId);
    }

    public void setUploadManagerTaskLisenter(String taskId, UploadManagerTaskLisenter uploadManagerLisenter) {
        // Completes the callback path: UploadManager calls this service, which forwards to the
        // listener stored for the task.
        uploadTaskLisenterMap.put(taskId, uploadManagerLisenter);
        uploadManager.setUploadManagerTaskLisenter(taskId, this);
    }

    public int getUploadPercent(String taskId) {
        return uploadManager.getUploadPercent(taskId);
    }

    public void removeAllUploadManagerTaskLisenter() {
        // UploadManager still reports to this service afterwards; the events are then dropped
        // because no listener matches.
        uploadTaskLisenterMap.clear();
    }

    public NetChangeInterface getNetChangeLisnter() {
        return netChangeLisnter;
    }

    public void setNetChangeLisnter(NetChangeInterface netChangeLisnter) {
        this.netChangeLisnter = netChangeLisnter;
    }
}
