/*
 * Keeps up to five numbered PNG pictures per device model in a local DevicePic directory and
 * fetches missing ones in the background. loadDrawable decodes the cached file for an index. If
 * the file is absent, it resolves a base URL from the caller or from DeviceManager's device and
 * peripheral list and calls submitDownloadTask. That queues one task per model on a thread pool,
 * tracked in downloadingModels so repeat requests are dropped while it runs. The task saves each
 * bitmap, then posts a DevicePicEvent naming the model.
 */
package com.videogo.device;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.videogo.eventbus.DevicePicEvent;
import com.videogo.main.AppManager;
import com.videogo.util.BitmapUtils;
import com.videogo.util.FileUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DevicePicManager {

    private final boolean enabled;
    LocalInfo localInfo;
    private  AppManager appManager;
    /**
     * Set once in the constructor: a named single-thread pool when LocalInfo reports single-thread
     * mode, otherwise the shared default pool.
     */
    private final ThreadManager.ThreadPoolProxy threadPool;
    /**
     * Holds the models with a task queued or running, and is also the lock object for every
     * access, including the removal done on pool threads.
     */
    private List<String> downloadingModels = null;

    /**
     * Blocks on each Glide request and is called only from the pool task. Indices 1 to 5 already
     * on disk are skipped. For a missing index the URL is the base plus the index and ".png", so a
     * base B yields B1.png through B5.png. A failed or null load is logged and that index stays
     * missing, while later indices are still tried.
     */
    private static void downloadDevicePics(final String deviceModel, final String devicePicUrl){
        final File dir = new File(LocalInfo.getFilePath() + "/DevicePic/" + deviceModel);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        for(int i=1; i<6; i++) {
            if (!FileUtil.isFileExists(getDevicePicPath(deviceModel, i))) {
                String downloadUrl = devicePicUrl + i + ".png";
                LogUtil.infoLog("DevicePicManager", deviceModel + " downloadDevicePics downloadUrl: " + downloadUrl);

                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(LocalInfo.getInstance().context)
                            .asBitmap()
                            .load(downloadUrl)
                            .submit()
                            .get();

                } catch (Exception e) {
                    LogUtil.debugLog("DevicePicManager", "设备图片下载失败：" + downloadUrl);
                }

                if(bitmap == null) {
                    LogUtil.infoLog("DevicePicManager", deviceModel + " downloadDevicePics fail: " + i);
                } else {
                    String devicePicPath = getDevicePicPath(deviceModel, i);
                    LogUtil.infoLog("DevicePicManager", deviceModel + " downloadDevicePics devicePicPath: " + devicePicPath);
                    BitmapUtils.saveBitmapWithFormat(bitmap, devicePicPath, Bitmap.CompressFormat.PNG); // 保存图片
                }
            }
        }
    }

    private static DevicePicManager instance = null;

    private DevicePicManager() {
        this.enabled = true;
        this.localInfo = LocalInfo.getInstance();
        this.appManager = AppManager.getInstance();
        if(localInfo.isSingleThreadMode()) {
            threadPool = ThreadManager.getSinglePool("DevicePicManager");
        } else {
            threadPool = ThreadManager.getDefaultPool();
        }

        downloadingModels = new ArrayList<String>();
    }

    public static synchronized DevicePicManager getInstance() {
        if (instance == null) {
            instance = new DevicePicManager();
        }
        return instance;
    }

    public final void submitDownloadTask(final String deviceModel, final String devicePicUrl) {
        if(TextUtils.isEmpty(deviceModel) || TextUtils.isEmpty(devicePicUrl)) {
            LogUtil.infoLog("DevicePicManager", "deviceModel or devicePicUrl is null");
            return;
        }

        // The model is added before submitting and removed inside the task. The list is a plain
        // ArrayList touched from both the caller and the pool threads, so access is synchronized on it.
        synchronized (downloadingModels) {
            // The check and the add share one synchronized block, so two callers for the same
            // model cannot both pass the check.
            if(isDownloading(deviceModel)){
                LogUtil.infoLog("DevicePicManager", deviceModel + " submitDownloadTask contains return: " + devicePicUrl);
                return;
            }

            downloadingModels.add(deviceModel);
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The model is removed before the event is posted, so a listener that calls
                // loadDrawable again can queue a new task if files are still missing; the event is
                // posted even when every download failed.
                downloadDevicePics(deviceModel, devicePicUrl);
                synchronized (downloadingModels) {
                    downloadingModels.remove(deviceModel);
                }
                EventBus.getDefault().post(new DevicePicEvent(deviceModel));
                LogUtil.infoLog("DevicePicManager", "EventBus post DevicePicEvent deviceModel: " + deviceModel);
            }
        });
        LogUtil.infoLog("DevicePicManager", deviceModel + " submitDownloadTask: " + devicePicUrl);
    }

    /**
     * Reads the list without locking; its only caller already holds the lock on downloadingModels.
     */
    private boolean isDownloading(String deviceModel){
        return downloadingModels.contains(deviceModel);
    }

    /**
     * Returns null for an empty model; for model M and index 2 the path is the LocalInfo file path
     * plus "/DevicePic/M/2.png".
     */
    private static String getDevicePicPath(String deviceModel, int index) {
        String devicePicPath = null;
        if(!TextUtils.isEmpty(deviceModel)) {
            devicePicPath =LocalInfo.getFilePath() + "/DevicePic/" + deviceModel
                    + "/" + index + ".png";
        } else {
            devicePicPath = null;
        }
        return devicePicPath;
    }


    /**
     * Returns null when the model is empty, when the file is missing, or when decoding throws or
     * runs out of memory; only the missing-file case queues a download, which always covers
     * indices 1 to 5 whatever index was asked for.
     */
    public final Drawable loadDrawable(String deviceModel, int index, String devicePicUrl){
        Drawable drawable = null;
        String devicePicPath = getDevicePicPath(deviceModel, index);
        if(!TextUtils.isEmpty(devicePicPath)) {
            if (FileUtil.isFileExists(devicePicPath)) {
                try{
                    drawable = BitmapDrawable.createFromPath(devicePicPath);
                } catch (Exception e){
                    e.printStackTrace();
                } catch (OutOfMemoryError e){
                    e.printStackTrace();
                }
            } else {
                String url = null;
                // With no URL given, devices are scanned in list order. A device whose model
                // matches wins before its own peripherals are checked; otherwise the first
                // peripheral whose channelType matches supplies picPath, and the labelled break
                // leaves both loops. If nothing matches, url stays null and submitDownloadTask
                // just logs and returns.
                if(TextUtils.isEmpty(devicePicUrl)){
                    DeviceManager mDeviceManager = DeviceManager.getInstance();
                    if(!TextUtils.isEmpty(deviceModel)) {
                        List<DeviceInfoEx> deviceInfos = mDeviceManager.getDeviceList();
                        search:
                        for (int i = 0; i < deviceInfos.size(); i++) {
                            DeviceInfoEx deviceInfo = deviceInfos.get(i);
                            List<PeripheralInfo> peripheralInfos = deviceInfo.getPeripheralList();
                            if (deviceInfo.getModel().equalsIgnoreCase(deviceModel)) {
                                url = deviceInfo.getDevicePicUrl();
                                break;
                            }
                            if (peripheralInfos != null) {
                                for (int j = 0; j < peripheralInfos.size(); j++) {
                                    PeripheralInfo peripheralInfo = peripheralInfos.get(j);
                                    if (deviceModel.equalsIgnoreCase(peripheralInfo.channelType)) {
                                        url = peripheralInfo.picPath;
                                        break search;
                                    }
                                }
                            }
                        }
                    }
                } else{
                    url = devicePicUrl;
                }
                submitDownloadTask(deviceModel, url);
            }
        }

        return drawable;
    }

    /**
     * Uses picture index 2 and falls back to the DeviceModel's second resource id; with no file
     * and a null DeviceModel it returns null.
     */
    public final Drawable getDrawable2(String deviceModel, String devicePicUrl, DeviceModel mDeviceModel){

        Drawable drawable = loadDrawable(deviceModel, 2, devicePicUrl);
        if(drawable == null && mDeviceModel != null){
            drawable = localInfo.context.getResources().getDrawable(mDeviceModel.getDrawable2ResId());
        }

        return drawable;
    }
}
