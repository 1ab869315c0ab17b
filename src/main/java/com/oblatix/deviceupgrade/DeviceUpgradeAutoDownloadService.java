/*
 * Runs a background service that, given a command code in the Intent flags, fetches upgrade info
 * through VideoGoNetSDK, picks one VersionItem per qualifying device model and downloads each
 * package over FTP into the Device directory under the local file path. A loading thread builds
 * mUpgradeDeviceVersionList and posts UPGRADE_GET_DEVICELIST to mHandler, which then calls
 * downloadFile; that method connects on a pool thread and calls downloadNextFile. FTPContinue
 * reports each result to mHandler, and handleDownDone advances downloadingListIndex until the list
 * runs out. At that point it stops the service or, if a retry was requested meanwhile, loads the
 * list again. The threads share mLoadingUpgradeDeviceList and mNetType and recheck them at every
 * step, so a stop command or a network type other than 3 ends the work early.
 */
package com.oblatix.deviceupgrade;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.FtpInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DESHelper;
import com.videogo.util.FTPContinue;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备升级自动下载服务
 */
public class DeviceUpgradeAutoDownloadService extends Service {
    private static final String TAG = "DeviceUpgradeAutoDownloadService";
    
    private Context mContext = null ;
    /**
     * Set when a retry command arrives while a load or download is busy or conditions are not met;
     * handleDownDone reads it after the last item to decide between loading again and stopping.
     */
    private boolean mIsRetry = false;
    /**
     * True when external storage was not MEDIA_MOUNTED at the latest start or retry command.
     */
    private boolean mUnmounted;

    private VideoGoNetSDK mVideoGoNetSDK = null;
    /**
     * Latest getUpgradeInfo result; it holds both the version items and the FTP info that
     * downloadFile and downloadNextFile read, so it must be set before any download starts.
     */
    private UpgradeData mDeviceUpgradeInfo = null ;
    /**
     * Built in onCreate with mHandler, so its progress and result messages are delivered to
     * mHandler.
     */
    private FTPContinue mFTPContinue = null;
    
    //当前网络类型，仅为3时才进行下载
    private int mNetType = -1;
    
    //开始下载设备升级包
    public static final int DEVICE_DOWNLOAD_START = 1000;
    //停止下载设备升级包
    public static final int DEVICE_DOWNLOAD_STOP = 1001;
    //重试下载设备升级包
    public static final int DEVICE_DOWNLOAD_RETRY = 1002;
    
    //是否正在获取搜索到的设备列表升级信息标志
    private boolean mLoadingUpgradeDeviceList = false;
    
    //需要升级的设备版本数组
    private List<VersionItem> mUpgradeDeviceVersionList = null;

    //消息ID：获取需要升级的设备列表
    private static final int UPGRADE_GET_DEVICELIST = 100;
    //消息ID：下载失败
    private static final int UPGRADE_DOWNLOAD_FAIL = 101;
    //消息ID：FTP连接失败
    private static final int UPGRADE_FTP_CONNECT_FAIL = 102;
    
    //升级包存放根目录
    private static final String mSDcardUpgradePath = LocalInfo.getInstance().getFilePath() + "/Device";
    
    //正在下载的下标
    private int downloadingListIndex = 0;
    
    //下载成功个数
    private int downloadSuccessCount = 0;
    
    //是否正在下载过渡版本
    private boolean mIsDownloadInterim = false;
    
    /**
     * The STOP command and the handler null this field, but that does not interrupt the thread; it
     * ends only when it sees mLoadingUpgradeDeviceList turn false at one of its checks.
     */
    private Thread mLoadingThread = null;
    
    @Override
    public void onCreate() {
        LogUtil.debugLog(TAG, "onCreate");

        // From API 26 a service started with startForegroundService must call startForeground,
        // which needs a channel. The id comes from the clock: for example, a time ending in 4321
        // ms gives id 4322, and the +1 keeps it from being 0, which startForeground rejects.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(
                    new NotificationChannel(TAG, TAG, NotificationManager.IMPORTANCE_LOW));
            startForeground((int) (System.currentTimeMillis() % 10000) + 1,
                    new Notification.Builder(this, TAG).setSmallIcon(getApplicationInfo().icon).build());
        }

        mContext = this;
        this.mIsRetry = false;
        this.mFTPContinue = new FTPContinue(mHandler);
        mUpgradeDeviceVersionList = new ArrayList<VersionItem>();
    }

    @Override
    public void onDestroy() {
        LogUtil.debugLog(TAG, "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debugLog(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
            case FTPContinue.MSG_PROGRESS:
                LogUtil.debugLog(TAG, "DOWN_UPDATE Progress:" + msg.arg1);
                break;
            case FTPContinue.MSG_DOWNLOADED:
            case FTPContinue.MSG_ALREADY_DOWNLOADED:
                // A finished interim package is not counted; downloadNextFile sees
                // mIsDownloadInterim still true and fetches the full package for the same index.
                if(mIsDownloadInterim){
                    downloadNextFile();
                    break;
                }
                // With no break, a counted success falls through to handleDownDone like the
                // failure codes, so every item moves the index on exactly once, whatever its
                // outcome.
                ++downloadSuccessCount;
                LogUtil.debugLog(TAG, "DOWN_OVER downloadSuccessCount:" + downloadSuccessCount);
            case FTPContinue.MSG_NOT_CONNECTED:
            case FTPContinue.MSG_REMOTE_NOT_FOUND:
            case FTPContinue.MSG_REMOTE_EMPTY:
            case FTPContinue.MSG_LOCAL_FILE_ERROR:
            case FTPContinue.MSG_TRANSFER_FAILED:
            case FTPContinue.MSG_CANCELLED:
            case UPGRADE_DOWNLOAD_FAIL:
                // arg1 carries the error code; only 400012 aborts the run, and any other value
                // moves on to the next item.
                handleDownDone(msg.arg1);
                break;
            case UPGRADE_GET_DEVICELIST:
                mLoadingThread = null;
                mLoadingUpgradeDeviceList = false;
                // 400012 comes from the loading thread when mNetType is no longer 3; only a
                // non-empty list with storage mounted and type 3 leads to a download, and every
                // other case stops the service.
                if(msg.arg1 == 400012) {
                    stopService();
                } else if(mUnmounted ){
                    stopService();
                } else if (mNetType != 3) {
                    stopService();
                } else if (mUpgradeDeviceVersionList.size() > 0) {
                    downloadFile();
                } else {
                    stopService();
                }
                break;
            case UPGRADE_FTP_CONNECT_FAIL:
                stopService();
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The command is carried as the Intent's flags number, which DeviceUpgradeReceiver
            // sets with addFlags, not as an action or extra.
            int messageID = intent.getFlags();
            switch (messageID) {
            case DEVICE_DOWNLOAD_START:
                boolean sdMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                this.mUnmounted = !sdMounted;
                LogUtil.infoLog(TAG, "onStartCommand mUnmounted:" + mUnmounted);
                mNetType = ConnectionDetector.getConnectionType(this.mContext);
                LogUtil.debugLog(TAG, "onStartCommand mNetType:" + mNetType);
                // Any of these conditions stops the service instead of loading; stopService then
                // also cancels any transfer through mFTPContinue and clears the list.
                if (mUnmounted || mNetType != 3 
                        || mLoadingUpgradeDeviceList || mUpgradeDeviceVersionList.size() != 0) {
                    stopService();
                } else {
                    loadingUpgradeDeviceList();
                }
                break;
            case DEVICE_DOWNLOAD_STOP:
                LogUtil.debugLog(TAG, "onReceive DEVICE_DOWNLOAD_STOP mLoadingUpgradeDeviceList:" + mLoadingUpgradeDeviceList);
                // Clearing the flag is what makes the loading thread return at its next check.
                if(mLoadingThread != null) {
                    mLoadingUpgradeDeviceList = false;
                    mLoadingThread = null;
                }
                stopService();
                break;
            case DEVICE_DOWNLOAD_RETRY:
                mNetType = ConnectionDetector.getConnectionType(this.mContext);
                boolean mountedPost = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                mUnmounted = !mountedPost;
                // Unlike START, a retry never stops the service: when loading or downloading is
                // busy, or storage or network rule it out, it only sets mIsRetry for
                // handleDownDone to act on later.
                if (mUnmounted || mNetType != 3 
                        || mLoadingUpgradeDeviceList || mUpgradeDeviceVersionList.size() != 0) {
                    this.mIsRetry = true;
                } else {
                    loadingUpgradeDeviceList();
                }
                break;
            default:
                break;
            }
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it, so
        // interrupted work waits for the next command.
        return START_NOT_STICKY;
    }
    
    /**
     * 停止设备升级自动下载服务
     */
    private void stopService() {
        if(mHandler != null){
            mHandler.removeMessages(0);
        }
        if (this.mFTPContinue != null)
            this.mFTPContinue.cancel();
        // Clearing the list lets a later START pass its size() != 0 check and load again.
        if(mUpgradeDeviceVersionList != null){
            mUpgradeDeviceVersionList.clear();
        }
        
        cancelNotification();
        stopSelf();
    }
    
    /**
     * 下载完成
     * @param result  错误码
     */
    private void handleDownDone(int result){
        // 400012 aborts the whole run; any other code, success included, counts as this item being
        // done.
        if(result == 400012) {
            stopService();
            return;
        }
        
        // Example: with 3 items at index 1, 2 < 3 holds, so the index becomes 2 and the third item
        // is fetched; at index 2, 3 < 3 fails and the run ends. Resetting mIsDownloadInterim makes
        // the next item try its interim package first.
        if (downloadingListIndex + 1 < mUpgradeDeviceVersionList.size()) {
            ++downloadingListIndex;
            mIsDownloadInterim = false;
            downloadNextFile();
            return;
        }

        //释放FTP连接
        this.mFTPContinue.closeConnection();
        mUpgradeDeviceVersionList.clear();
        if(mIsRetry){
            mIsRetry = false;
            // A retry deferred earlier is served now, using the mount and network state that the
            // retry command stored.
            if (mUnmounted || mNetType != 3
                    || mLoadingUpgradeDeviceList) {
                stopService();
            } else {
                loadingUpgradeDeviceList();
            }
        } else {
            stopService();
        }
    }

    /**
     * 加载升级设备列表
     */
    private void loadingUpgradeDeviceList() {
        // The flag makes a second call a no-op while one loading thread is still running.
        if (mLoadingUpgradeDeviceList) {
            LogUtil.debugLog(TAG, "loadingUpgradeDeviceList has started");
            return;
        }

        LogUtil.debugLog(TAG, "loadingUpgradeDeviceList start");
        mLoadingUpgradeDeviceList = true;
        cancelNotification();
        mLoadingThread = new Thread() {
            @Override
            public void run() {
                if(mVideoGoNetSDK == null) {
                    mVideoGoNetSDK  = VideoGoNetSDK.getInstance();
                }
                boolean isRequestOK = false;
                int retryCount = 0;
                // Up to 3 requests with 1 s pauses between them. Before and after each request the
                // thread returns silently if the load was stopped, or posts 400012 if mNetType is
                // no longer 3.
                while (!isRequestOK && retryCount < 3) {
                    if(!mLoadingUpgradeDeviceList) {
                        return;
                    }
                    
                    if (mNetType != 3) {
                        sendMessage(UPGRADE_GET_DEVICELIST, 400012);
                        return;
                    }
                    retryCount++;
                    try {
                        // The result is kept in the shared field mDeviceUpgradeInfo, which the
                        // download step later reads on other threads.
                        mDeviceUpgradeInfo = mVideoGoNetSDK.getUpgradeInfo("");
                        isRequestOK = true;
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        LogUtil.debugLog(TAG, "getDeviceUpgradeInfo VideoGoNetSDKException");
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.debugLog(TAG, "getDeviceUpgradeInfo Exception");
                    }
                    
                    if(!mLoadingUpgradeDeviceList) {
                        return;
                    }
                    
                    if (mNetType != 3) {
                        sendMessage(UPGRADE_GET_DEVICELIST, 400012);
                        return;
                    }
                    
                    if (!isRequestOK && retryCount < 3) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    
                }
                
                // After three failed requests the field keeps its earlier value; when that is
                // null, an empty result goes to the handler, which sees an empty list and stops
                // the service.
                if (null == mDeviceUpgradeInfo) {
                    LogUtil.debugLog(TAG, "mDeviceUpgradeInfo is null,return");
                    mHandler.sendEmptyMessage(UPGRADE_GET_DEVICELIST);
                    return;
                }

                LogUtil.debugLog(TAG, mDeviceUpgradeInfo.toString());
                List<VersionItem> deviceVersionArray = mDeviceUpgradeInfo.getVersionItems();
                if(!mLoadingUpgradeDeviceList) {
                    return;
                }
                
                if (mNetType != 3) {
                    sendMessage(UPGRADE_GET_DEVICELIST, 400012);
                    return;
                }
                if (null == deviceVersionArray) {
                    LogUtil.debugLog(TAG, "deviceVersionArray is null,return");
                    mHandler.sendEmptyMessage(UPGRADE_GET_DEVICELIST);
                    return;
                }

                // Iterates over a copy of the device list taken here.
                List<DeviceInfoEx> deviceInfoExList = new ArrayList<DeviceInfoEx>(DeviceManager.getInstance().getDeviceList());
                int deviceSize = deviceInfoExList.size();
                for (int i = 0; i < deviceSize; i++) {
                    if(!mLoadingUpgradeDeviceList) {
                        return;
                    }
                    
                    if (mNetType != 3) {
                        sendMessage(UPGRADE_GET_DEVICELIST, 400012);
                        return;
                    }
                    DeviceInfoEx device = deviceInfoExList.get(i);
                    if (device == null)
                        continue;
                    
                    // Adds to mUpgradeDeviceVersionList from this thread, while the handler thread
                    // also reads and clears the same list.
                    addToUpgradeDeviceVersionList(device, deviceVersionArray);
                    if(!mLoadingUpgradeDeviceList) {
                        return;
                    }
                    if (mNetType != 3) {
                        sendMessage(UPGRADE_GET_DEVICELIST, 400012);
                        return ;
                    }
                }
                // The handler gets the final result, with arg1 0 from sendEmptyMessage, only if
                // the load was not stopped.
                if(mLoadingUpgradeDeviceList) {
                    if (mNetType != 3) {
                        sendMessage(UPGRADE_GET_DEVICELIST, 400012);
                        return ;
                    }
                    LogUtil.debugLog(TAG, "mUpgradeDeviceVersionList.size:" + mUpgradeDeviceVersionList.size());
                    mHandler.sendEmptyMessage(UPGRADE_GET_DEVICELIST);
                }
            }
        };
        
        mLoadingThread.start();
    }

    /**
     * 将需要升级的设备添加到列表中
     * 
     * @param device
     *            搜索到的单个设备
     * @param deviceVersionArray
     *            升级设备列表
     */
    private void addToUpgradeDeviceVersionList(DeviceInfoEx device,
            List<VersionItem> deviceVersionArray) {
        int isContain = 0;
        int deviceVersionSize = deviceVersionArray.size();
        // Skips devices that are upgrading, lack support_upgrade value 1, have status 0 or less,
        // are offline or are shared.
        if (device == null || device.isUpgrading()
                || device.getSupportValue("support_upgrade") != 1 || device.getStatus() <= 0 
                || !device.isOnline() || device.isShared()) {
            return;
        }
        String deviceModel = device.getModel();
        String deviceIP = device.getDeviceIP();
        int deviceNetType = device.getNetType();
        for (int j = 0; j < deviceVersionSize; j++) {
            if (!mLoadingUpgradeDeviceList) {
                return;
            }
            if (mNetType != 3) {
                sendMessage(UPGRADE_GET_DEVICELIST, 400012);
                return;
            }
            VersionItem versionItem = deviceVersionArray.get(j);
            String version = versionItem.getModel();
            LogUtil.debugLog(TAG, "model:" + deviceModel + ", deviceIP:" + deviceIP
                    + ", deviceNetType:" + deviceNetType);
            // Models are matched case-insensitively, and only the first matching VersionItem
            // counts. It is added only when no listed item has the same model, so two devices of
            // one model yield a single package, and the return ends the scan.
            if (version != null && deviceModel != null
                    && version.equalsIgnoreCase(deviceModel)) {
                int versionSize = mUpgradeDeviceVersionList.size();

                if (versionSize == 0)
                    mUpgradeDeviceVersionList.add(versionItem);
                else {
                    for (int index = 0; index < versionSize; index++) {
                        if (mUpgradeDeviceVersionList.get(index)
                                .getModel()
                                .equalsIgnoreCase(version)) {
                            isContain = 1;
                            break;
                        }
                    }

                    if (isContain == 0) {
                        mUpgradeDeviceVersionList.add(versionItem);
                    }
                }
                return;
            }
        }
    }
    
    /**
     * 下载设备升级包
     */
    private void downloadFile() {
        // Resets the per-run counters before the connect work moves to a ThreadManager pool
        // thread, off the handler's thread.
        downloadingListIndex = 0;
        downloadSuccessCount = 0;
        mIsDownloadInterim = false;
        
        ThreadManager.getDefaultPool().execute(new Runnable() {
            public void run() {
                if(mNetType != 3) {
                    // 400014 goes through handleDownDone as a non-aborting code.
                    sendMessage(UPGRADE_DOWNLOAD_FAIL, 400014);
                    return ;
                }
                FtpInfo ftpInfo = mDeviceUpgradeInfo.getFtpinfo();
                LogUtil.debugLog(TAG, "mDeviceUpgradeInfo.getPassword:***");
                String enPasswordString = ftpInfo.getPassword();
                // The FTP password arrives encrypted and is decrypted with DESHelper; a null
                // password or user name posts UPGRADE_FTP_CONNECT_FAIL, which stops the service.
                String ftpPassword = DESHelper.decrypt(enPasswordString, "DES_KEY_PLACEHOLDER");
                if (ftpPassword == null || ftpInfo.getUserName() == null) {
                    mHandler.sendEmptyMessage(UPGRADE_FTP_CONNECT_FAIL);
                    return ;
                }
                mFTPContinue.setServer(ftpInfo.getDomain(), ftpInfo.getPort(), ftpInfo.getUserName(), ftpPassword);
                boolean isConnectServerSuccessful = false;
                int retryCount = 0;
                try {
                    isConnectServerSuccessful = mFTPContinue.connectAndLogin();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // One first attempt plus up to 3 retries 3 s apart, so at most 4 logins and about
                // 9 s of waiting before giving up.
                while (!isConnectServerSuccessful && retryCount < 3) {
                    retryCount++;
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        isConnectServerSuccessful = mFTPContinue.connectAndLogin();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isConnectServerSuccessful == false) {
                    LogUtil.debugLog(TAG, "downloadFile Exception");
                    mHandler.sendEmptyMessage(UPGRADE_FTP_CONNECT_FAIL);
                } else {
                    // This first call runs on the pool thread; later calls come from mHandler
                    // after each FTPContinue message.
                    downloadNextFile();
                }
            }
        });
    }

    private void downloadNextFile(){
        FtpInfo ftpInfo = mDeviceUpgradeInfo.getFtpinfo();
        String path = "";
        String savedFileName;
        if (ftpInfo.getPath() != null)
            path = ftpInfo.getPath();

        String fileName = path;

        // An index past the end, for example after stopService has cleared the list, posts
        // UPGRADE_DOWNLOAD_FAIL with arg1 0.
        if (mUpgradeDeviceVersionList.size() <= downloadingListIndex) {
            LogUtil.debugLog(TAG, "downloadFile stop");
            mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
            return;
        }

        //优先下载过渡版本
        if(!mIsDownloadInterim && mUpgradeDeviceVersionList.get(downloadingListIndex).getInterimUrl() != null){
            mIsDownloadInterim = true;
            fileName += mUpgradeDeviceVersionList.get(downloadingListIndex).getInterimUrl();
            savedFileName = mSDcardUpgradePath + mUpgradeDeviceVersionList.get(downloadingListIndex).getInterimUrl();
            
        }else{
            mIsDownloadInterim = false;
            fileName += mUpgradeDeviceVersionList.get(downloadingListIndex).getUrl();
            savedFileName = mSDcardUpgradePath + mUpgradeDeviceVersionList.get(downloadingListIndex).getUrl();
        }
        try {
            // A local target that does not resolve inside the Device directory is treated like a
            // failed download.
            if (!isInsideUpgradePath(savedFileName)) {
                LogUtil.debugLog(TAG, "downloadFile invalid path");
                mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
                return;
            }
            mFTPContinue.startDownload(fileName, savedFileName);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.debugLog(TAG, "IOException");
            mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debugLog(TAG, "Exception");
            mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The added separator makes a sibling such as
     * Device2 fail the prefix test, and the base directory itself fails as well.
     */
    private static boolean isInsideUpgradePath(String savedFileName) throws IOException {
        String base = new File(mSDcardUpgradePath).getCanonicalPath();
        String target = new File(savedFileName).getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(NOTIFICATION_SERVICE);
        String id = TAG;
        // Cancels the notification posted under tag TAG with id 1.
        notificationManager.cancel(id, 1);
    }

    /**
     * Like sendEmptyMessage, but also sets arg1, which carries the code that handleDownDone and
     * the UPGRADE_GET_DEVICELIST case read.
     */
    private void sendMessage(int id, int arg1) {
        if(mHandler != null) {
            Message m = mHandler.obtainMessage();
            m.what = id;
            m.arg1 = arg1;
            mHandler.sendMessage(m);
        }
    }
}
