/*
 * Captures a cover thumbnail for each camera and keeps it on disk, in a memory cache and in list
 * views. startCapture queues one task per camera id on a single-thread pool and tracks it in
 * futures until the task ends. The task fetches the device operation code from the CAS server if
 * needed, then captures either through CAS (the buffer returns a picture path that Glide
 * downloads) or directly from the device (the buffer returns image bytes). It saves the result as
 * the camera's "new" file, caches it, and posts a view refresh to handler; the refresh promotes
 * the new file to the "old" path that the static loaders read. Setting localInfo.captureStopped
 * makes queued and retrying tasks give up.
 */
package com.videogo.cameralist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_CAPTURE_PIC_INFO;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.stat.HikStat;
import com.videogo.util.BitmapUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogosdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Future;

public class CaptureManager {

    /**
     * Built once when the class loads; every camera's new and old capture files live directly in
     * this folder.
     */
    public static final String captureDir = LocalInfo.getInstance().getFilePath() + "/CaptureImage";

    /**
     * Created on first use by getInstance and never reset, so release leaves the same instance in
     * place.
     */
    private static CaptureManager instance = null;

    /**
     * Created lazily by submitTask and set to null by release, so the next submit after a release
     * builds a fresh pool.
     */
    private ThreadManager.ThreadPoolProxy threadPool;
    /**
     * Assigned from outside; while it is null, captures are still saved and cached, but no view is
     * refreshed and no error message is sent.
     */
    public Handler handler = null;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public synchronized static CaptureManager getInstance() {
        if (instance == null) {
            instance = new CaptureManager();
            instance.futures = new HashMap<String, Future<?>>();
        }

        return instance;
    }

    /**
     * Hardware code sent with every operation code request in tryCapturePicture.
     */
    private String sessionKey;
    private LocalInfo localInfo = null;
    private CASClient casClient = null;

    /**
     * Holds the Future of each camera's queued or running task; startCapture reuses it to avoid a
     * duplicate task, the task removes its own entry under the same lock that submitTask uses, and
     * release clears it.
     */
    private HashMap<String/*cameraId*/, Future<?>> futures = new HashMap<String, Future<?>>();

    /**
     * Private so that getInstance is the only way to obtain the shared state.
     */
    private CaptureManager() {
        localInfo = LocalInfo.getInstance();
        sessionKey = localInfo.getHardwareCode();
        casClient = AppManager.getInstance().getCASClientSDKInstance();
    }

    /**
     * Returns null when either info is null, the network is down, or submitTask refuses because
     * capture is stopped; otherwise it returns the existing or new Future. The listener gets
     * onStart when the task begins, and onFinish with false and an error code if an SDK exception
     * is thrown.
     */
    public final Future<?> startCapture(final CameraInfoEx cameraInfo, final DeviceInfoEx deviceInfo, final ImageView imageView, final DownloadCoverListener listener) {
        if (cameraInfo == null || deviceInfo == null || ConnectionDetector.isNetworkUnavailable(localInfo.context)) {
            return null;
        }
        // Records the start of a capture in statistics; tryCapturePicture records each attempt.
        HikStat.onEvent(6004, 0, System.currentTimeMillis(), 0);
        //保存摄像机信息到imageView

        if (imageView != null) {
            // The camera object becomes the view's tag so that refreshCaptureView can check, by
            // identity, that the view still shows this camera when the picture arrives, since
            // views in a list are reused.
            imageView.setTag(cameraInfo);
        }
        // A camera that already has a queued or running task gets that same Future back instead of
        // a second task.
        Future<?> task = futures.get(cameraInfo.getCameraId());
        if (task == null) {
            LogUtil.debugLog("CaptureManager", "添加抓图任务:" + cameraInfo.getCameraName());

            task = submitTask(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the task actually runs, because capture may have been
                    // stopped while the task waited in the queue.
                    if (localInfo.captureStopped) {
                        LogUtil.infoLog("CaptureManager", "抓图任务已取消:" + cameraInfo.getCameraName());
                        return;
                    }
                    if (listener != null) {
                        listener.onStart(cameraInfo.getCameraId());
                    }
                    ST_CAPTURE_PIC_INFO picInfo = new ST_CAPTURE_PIC_INFO();
                    // 800 KB receives either the path text in CAS mode or the image bytes in
                    // direct mode; capturePicture is given the same size as its limit.
                    byte[] buffer = new byte[800 * 1024];
                    try {
                        // 拿IP要做判断
                        // 1.cas 私有
                        // 2.设备内网
                        // 3.设备外网
                        int ipType = 0;
                        // Chooses the route: a net status of 1 gives 1 (device address and command
                        // port); otherwise a LAN status of 1 gives 2 (local IP and port);
                        // otherwise 0 (through CAS). For example, a net status of 0 with a LAN
                        // status of 1 gives 2.
                        if (deviceInfo.getNetStatus() == 1) {
                            ipType = 1;
                        } else if (deviceInfo.getLanStatus() == 1) {
                            ipType = 2;
                        }
                        //尝试抓图
                        boolean isCaptured = tryCapturePicture(deviceInfo, cameraInfo, picInfo, buffer, ipType);
                        // A false result means capture was stopped during the retries, so the task
                        // returns without calling onFinish.
                        if (isCaptured) {
                            if (ipType == 0) {
                                //CAS公网
                                String url = new String(buffer).trim();
                                ServerInfo serverInfo = AppManager.getInstance().getServerInfo();
                                if (serverInfo != null) {
                                    url = "http://" + serverInfo.getPmsAddr() + ":" + serverInfo.getPmsPort() + url;
                                }
                                LogUtil.debugLog("CaptureManager", "CAS抓图" + url);

                                Bitmap bitmap = null;
                                try {
                                    // Blocks this pool thread until Glide has downloaded and
                                    // decoded the image; any failure leaves bitmap null, so
                                    // nothing is saved and the refresh only logs.
                                    bitmap = Glide.with(localInfo.context).asBitmap().load(url).submit().get();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (bitmap != null) {
                                    LogUtil.debugLog("CaptureManager", "cameraid:" + cameraInfo.getDeviceSerial() + ",CAS非局域网取图   with = " + bitmap.getWidth() + ",height = " + bitmap.getHeight());
                                }

                                if (bitmap != null) {
                                    //标记新图
                                    cameraInfo.newCapture = true;
                                    BitmapUtils.saveBitmap(bitmap, CaptureManager.getNewCapturePath(cameraInfo));
                                    //加入缓存
                                    CameraCaptureCache.getInstance().putBitmap(CaptureManager.getNewCapturePath(cameraInfo), bitmap);
                                }

                                //更新界面
                                final Bitmap capturedBitmap = bitmap;
                                if (handler != null) {
                                    // Posted so that the ImageView is touched on the handler's
                                    // thread, not on the pool thread.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshCaptureView(cameraInfo, null, imageView, capturedBitmap);
                                        }
                                    });
                                }

                            } else {//直连
                                // A sample size of 1 decodes at full resolution, with no
                                // downscaling.
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 1;
                                //直连抓图
                                Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, 800 * 1024, options);
                                if (bitmap != null) {
                                    LogUtil.debugLog("CaptureManager", "cameraid:" + cameraInfo.getDeviceSerial() + ",直连局域网取图   with = " + bitmap.getWidth() + ",height = " + bitmap.getHeight());
                                }
                                if (bitmap != null) {
                                    //标记新图
                                    cameraInfo.newCapture = true;
                                    BitmapUtils.saveBitmap(bitmap, CaptureManager.getNewCapturePath(cameraInfo));
                                    //加入缓存
                                    CameraCaptureCache.getInstance().putBitmap(CaptureManager.getNewCapturePath(cameraInfo), bitmap);
                                }
                                //更新界面
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Here bitmap is assigned only once, so the Runnable
                                            // can capture it directly.
                                            refreshCaptureView(cameraInfo, null, imageView, bitmap);
                                        }
                                    });
                                }
                            }

                            // Reported as success once capturePicture has succeeded, even when the
                            // download or decode produced no bitmap.
                            if (listener != null) {
                                listener.onFinish(cameraInfo.getCameraId(), true, 0);
                            }

                        } else {
                            LogUtil.infoLog("CaptureManager", "抓图任务已取消:" + cameraInfo.getCameraName());
                            return;
                        }
                    } catch (CASClientSDKException e) {
                        e.printStackTrace();
                        LogUtil.errorLog("test_capture", e.toString() + "," + e.getErrorCode());
                        if (listener != null) {
                            listener.onFinish(cameraInfo.getCameraId(), false, e.getErrorCode());
                        }
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 100;
                            msg.arg1 = e.getErrorCode();
                            handler.sendMessage(msg);
                        }
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 100;
                            msg.arg1 = e.getErrorCode();
                            handler.sendMessage(msg);
                        }
                        if (listener != null) {
                            listener.onFinish(cameraInfo.getCameraId(), false, e.getErrorCode());
                        }
                    }
                    synchronized (CaptureManager.this) { // after submitTask has put it, so a quick task leaves none behind
                        futures.remove(cameraInfo.getCameraId());
                    }
                    LogUtil.infoLog("CaptureManager", "完成抓图任务:" + cameraInfo.getCameraName());

                }
            }, cameraInfo.getCameraId());
        }
        return task;
    }

    /**
     * Glide listener for cover URL loads. Returning false on failure lets Glide handle the error
     * itself. Returning true on success stops Glide from setting the image, so only
     * refreshCaptureView sets it, and only after its tag check.
     */
    public RequestListener<Bitmap> coverLoadListener = new RequestListener<Bitmap>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            if (target != null && target instanceof ImageViewTarget) {
                View view = ((ImageViewTarget) target).getView();
                // The model is the URL string passed to Glide; the view must still carry that
                // string as its tag. cameraInfo is null here, so replaceOldCapture does nothing.
                if (view != null && view instanceof ImageView && model instanceof String) {
                    refreshCaptureView(null, (String) model, (ImageView) view, resource);
                }
            }
            return true;
        }
    };

    // 图片视图的tag仍是对应的摄像机或地址时才刷新
    private static void refreshCaptureView(CameraInfoEx cameraInfo, String url, ImageView imageView, Bitmap bitmap) {
        // A camera is matched with == on the tag object, a URL with equals. Example: the view was
        // reused and now carries camera B's object when A's capture arrives; the check fails and
        // A's picture is not shown.
        if (imageView != null && bitmap != null) {
            Object tag = imageView.getTag();
            boolean invalid;
            if (cameraInfo != null && tag instanceof CameraInfoEx && cameraInfo == tag) {
                invalid = false;
            } else if (tag instanceof String && tag.equals(url)) {
                invalid = false;
            } else {
                invalid = true;
            }
            if (!invalid) {
                imageView.setImageBitmap(bitmap);
                //删除老图
                replaceOldCapture(cameraInfo);
                LogUtil.debugLog("CaptureManager", "刷新图片成功");
            } else {
                LogUtil.debugLog("CaptureManager", "图片已经过期无需再刷");
            }
        } else {
            LogUtil.debugLog("CaptureManager", "只下载图 不刷新");
        }
    }


    /**
     * For serial ABC and channel 1, the path is captureDir/ABC_1_2; the old path below is ABC_1_1.
     */
    public static String getNewCapturePath(CameraInfoEx cameraInfo) {
        return captureDir + "/" + cameraInfo.getDeviceSerial() + "_" + cameraInfo.getChannelNo() + "_2";
    }

    public static String getOldCapturePath(CameraInfoEx cameraInfo) {
        return captureDir + "/" + cameraInfo.getDeviceSerial() + "_" + cameraInfo.getChannelNo() + "_1";
    }

    /**
     * Makes up to three attempts. Each attempt makes sure the device has an operation code, picks
     * the address by ipType and calls capturePicture; a successful shot breaks out and the method
     * returns true. It returns false if capture is stopped, and throws CASClientSDKException when
     * no operation code can be fetched or the third attempt fails.
     */
    private boolean tryCapturePicture(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, ST_CAPTURE_PIC_INFO picInfo, byte[] buffer, int ipType) throws CASClientSDKException, VideoGoNetSDKException {
        int nTryTime = 0;
        int retryCount = 3;
        int errorCode = 0;
        ST_SERVER_INFO serverInfo;
        ST_DEV_INFO devInfo;
        devInfo = new ST_DEV_INFO();
        List<ST_DEV_INFO> pDevList = new ArrayList<ST_DEV_INFO>();
        serverInfo = new ST_SERVER_INFO();
        //首先获取设备操作码
        while (retryCount > nTryTime) {
            if (localInfo.captureStopped) {
                LogUtil.infoLog("CaptureManager", "抓图任务已取消:" + cameraInfo.getCameraName());
                return false;
            }
            nTryTime++;
            // Code, key and encryption type are cached on the DeviceInfoEx, so later tasks for the
            // same device skip this request until a failure clears them.
            if (deviceInfo.operationCode == null || deviceInfo.encryptKey == null) {// 没有操作码时先获取
                serverInfo.szServerIP = deviceInfo.getCasIp();
                serverInfo.nServerPort = deviceInfo.getCasPort();
                // Asks the CAS server up to three times and keeps the first reply with a non-empty
                // list; errorCode holds the offset error from the last request.
                for (int count = 0; count < retryCount; count++) {
                    long beginTime = System.currentTimeMillis();
                    boolean result = casClient.getDevOperationCodeEx(serverInfo, VideoGoNetSDK.getInstance().getSessionId(), sessionKey,
                            new String[]{deviceInfo.getDeviceSerial()}, 1, pDevList);
                    long endTime = System.currentTimeMillis();
                    // The SDK error is offset by 380000; this same value feeds the exception, the
                    // statistics and the handler's arg1.
                    errorCode = 380000 + casClient.getLastError();
                    LogUtil.debugLog("CaptureManager", "getDevOperationCodeEx " + (endTime - beginTime));
                    if (result && pDevList.size() > 0) {
                        deviceInfo.operationCode = pDevList.get(0).szOperationCode;
                        deviceInfo.encryptKey = pDevList.get(0).szKey;
                        deviceInfo.encryptType = pDevList.get(0).enEncryptType;
                        LogUtil.debugLog("CaptureManager", "获得设备操作码成功");
                        break;
                    }
                }
                if (deviceInfo.operationCode == null && deviceInfo.encryptKey == null) {
                    throw new CASClientSDKException("设备操作码获取失败..", errorCode);
                }
            }

            switch (ipType) {
                case 1: {
                    //直连外网设备抓图
                    serverInfo.szServerIP = deviceInfo.getDeviceIP();
                    serverInfo.nServerPort = deviceInfo.getCmdPort();
                    break;
                }
                case 2: {
                    //直连内网设备抓图
                    serverInfo.szServerIP = deviceInfo.getLocalIp();
                    serverInfo.nServerPort = deviceInfo.getLocalPort();
                    break;
                }
                default: {
                    //CAS的公网私有云
                    serverInfo.szServerIP = deviceInfo.getCasIp();
                    serverInfo.nServerPort = deviceInfo.getCasPort();
                }
            }

            // Rebuilt on every attempt because the operation code may have been cleared and
            // fetched again since the last one.
            devInfo.szDevSerial = cameraInfo.getDeviceSerial();
            devInfo.szOperationCode = deviceInfo.operationCode;
            devInfo.szKey = deviceInfo.encryptKey;
            devInfo.enEncryptType = deviceInfo.encryptType;

            boolean isShot = false;
            try {
                picInfo.bEncrypted = false;
                picInfo.iChannel = cameraInfo.getChannelNo();
                ServerInfo serverInfoBean = AppManager.getInstance().getServerInfo();
                // The picture server comes from the server info only; without it none is named.
                picInfo.szPmsAddr = serverInfoBean != null ? serverInfoBean.getPmsAddr() : "";
                picInfo.iPmsPort = serverInfoBean != null ? serverInfoBean.getPmsPort() : 0;
                picInfo.iQuality = 3;
                picInfo.iResolution = 1;
                picInfo.szType = "JPEG";
                LogUtil.debugLog("CaptureManager", "抓图pms 服务器地址：" + picInfo.szPmsAddr + ",端口：" + picInfo.iPmsPort);
                // The final argument is true only in CAS mode, which is also when the buffer comes
                // back holding path text instead of image bytes.
                isShot = casClient.capturePicture(VideoGoNetSDK.getInstance().getSessionId(), serverInfo, devInfo, picInfo, buffer,
                        800 * 1024, ipType == 0);
                LogUtil.debugLog("CaptureManager", deviceInfo.getName() + " :" + ((ipType == 0) ? "CAS抓图," : "设备直连抓图,") + (isShot ? "抓封面图片流成功" : "抓封面图片流失败  "));
                if (isShot) {
                    break;
                }
                errorCode = 380000 + casClient.getLastError();
                LogUtil.debugLog("CaptureManager", "errorCode = " + errorCode);
                // These three codes clear the cached code and key, so the next attempt fetches
                // them again. Example: attempt 1 fails with 380003, the code and key become null,
                // and attempt 2 requests them before capturing.
                if (errorCode == 380042 || errorCode == 380003 || errorCode == 380205) {  //设备操作码过期
                    LogUtil.debugLog("CaptureManager", "设备操作码过期，正在重新获取操作码");
                    deviceInfo.operationCode = null;
                    deviceInfo.encryptKey = null;
                }
                // Only the third failed attempt throws; with nTryTime at 1 or 2, the loop tries
                // again.
                if (nTryTime >= retryCount) {
                    throw new CASClientSDKException("capturePicture fail", errorCode);
                }
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                LogUtil.errorLog("CaptureManager", "抓图失败" + e.toString() + ":" + e.getErrorCode());
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Records every attempt, with 0 on success or else the latest errorCode.
                HikStat.onEvent(6004, 1, System.currentTimeMillis(), (isShot ? 0 : errorCode));
            }
        }
        return true;
    }

    /**
     * Holds the lock on this while putting the Future, the same lock the task takes to remove it.
     * Returns null once capture is stopped, without creating the pool.
     */
    private Future<?> submitTask(Runnable task, String cameraId) {
        synchronized (this) {
            if (localInfo.captureStopped) {
                return null;
            }
            if (threadPool == null) {
                threadPool = ThreadManager.getSinglePool("CaptureManager");
            }
            Future<?> future = threadPool.submit(task);
            LogUtil.infoLog("CaptureManager", "executorService.submit ret:" + future);
            futures.put(cameraId, future);
            return future;
        }
    }

    /**
     * If a new capture file exists, it first promotes it to the old path, then shows the old file.
     * The bitmap comes from the cache when present; otherwise the view is tagged with the path and
     * a task wrapper, and a BitmapWorkerTask loads it. When there is no old file, the view is left
     * unchanged.
     */
    public static void setCameraBackground(Context context, ImageView imageView, CameraInfoEx cameraInfoEx) {
        LogUtil.verboseLog("CaptureManager", "setCameraBg deviceInfoEx = 111CameraCaptureCache.getInstance()");
        if (cameraInfoEx != null) {
            File tempFile = new File(getNewCapturePath(cameraInfoEx));
            LogUtil.verboseLog("CaptureManager", "setCameraBg deviceInfoEx = 222CameraCaptureCache.getInstance().getCoverCache(tempFile.getAbsolutePath()); = " + tempFile.getAbsolutePath());

            if (tempFile.exists()) {
                replaceOldCapture(cameraInfoEx);
            }
            tempFile = new File(getOldCapturePath(cameraInfoEx));
            LogUtil.verboseLog("CaptureManager", "setCameraBg tempFile = 333  " + tempFile.getAbsolutePath());
            LogUtil.verboseLog("CaptureManager", "setCameraBg deviceInfoEx = 333 tempFile.exists() = " + tempFile.exists() + " tempFile.isFile()" + tempFile.isFile());

            if (tempFile.exists() && tempFile.isFile()) {
                Bitmap oldBitmap = CameraCaptureCache.getInstance().getBitmap(tempFile.getAbsolutePath());

                if (oldBitmap != null) {
                    LogUtil.verboseLog("CaptureManager", "setCameraBg deviceInfoEx = CameraCaptureCache.getInstance().getCoverCache(tempFile.getAbsolutePath()); = " + tempFile.getAbsolutePath());
                    imageView.setImageBitmap(oldBitmap);
                } else {
                    imageView.setTag(R.id.tag_key_capture_bitmap, tempFile.getAbsolutePath());
                    LogUtil.verboseLog("CaptureManager", "setCameraBg deviceInfoEx = 444CameraCaptureCache.getInstance().getCoverCache(tempFile.getAbsolutePath()); = " + tempFile.getAbsolutePath());

                    BitmapWorkerTask task = new BitmapWorkerTask(context, imageView, tempFile.getAbsolutePath());
                    AsyncBitmapTaskTag tag = new AsyncBitmapTaskTag(task);
                    imageView.setTag(R.id.tag_key_capture_task, tag);
                    task.execute();
                }
            }
        }
    }


    /**
     * Same as setCameraBackground, but without promoting a pending new capture first.
     */
    public static void loadCameraBackground(Context context, ImageView imageView, CameraInfoEx cameraInfoEx) {
        if (cameraInfoEx != null) {
            File tempFile = new File(getOldCapturePath(cameraInfoEx));
            if (tempFile.exists() && tempFile.isFile()) {
                Bitmap oldBitmap = CameraCaptureCache.getInstance().getBitmap(tempFile.getAbsolutePath());

                if (oldBitmap != null) {
                    LogUtil.verboseLog("CaptureManager", "setCameraBg deviceInfoEx = CameraCaptureCache.getInstance().getCoverCache(tempFile.getAbsolutePath()); = " + tempFile.getAbsolutePath());
                    imageView.setImageBitmap(oldBitmap);
                } else {
                    imageView.setTag(R.id.tag_key_capture_bitmap, tempFile.getAbsolutePath());

                    BitmapWorkerTask task = new BitmapWorkerTask(context, imageView, tempFile.getAbsolutePath());
                    AsyncBitmapTaskTag tag = new AsyncBitmapTaskTag(task);
                    imageView.setTag(R.id.tag_key_capture_task, tag);
                    task.execute();
                }
            }
        }
    }


    /**
     * Decodes the old file on the calling thread, and only if it is under 800 KB; returns null for
     * a null camera, a missing or larger file, or a decode exception or OutOfMemoryError.
     */
    public static Bitmap loadCaptureBitmap(CameraInfoEx cameraInfoEx) {
        Bitmap capture = null;
        if (cameraInfoEx != null) {

            File tempFile = new File(getOldCapturePath(cameraInfoEx));
            if (tempFile.exists() && tempFile.length() < 800 * 1024) {

                try {
                    capture = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }

        }
        return capture;
    }


    /**
     * Only acts when a new file exists. It drops the old file and its cache entry, moves the
     * cached bitmap from the new key to the old key, then renames the file. Returns true only when
     * the rename succeeds, and false for a null camera or when there is no new file.
     */
    public static boolean replaceOldCapture(CameraInfoEx cameraInfo) {
        boolean isOk = false;
        if (cameraInfo != null) {

            File file = new File(CaptureManager.getNewCapturePath(cameraInfo));

            if (file.exists()) {
                File oldFile = new File(CaptureManager.getOldCapturePath(cameraInfo));
                if (oldFile.exists()) {
                    CameraCaptureCache.getInstance().removeBitmap(oldFile.getAbsolutePath());
                    if (!oldFile.delete()) {
                        LogUtil.debugLog("CaptureManager", "oldFile.delete fail");
                    }
                }
                if (file.exists()) {
                    //将新图的缓存移到老图路径下
                    CameraCaptureCache.getInstance().putBitmap(oldFile.getAbsolutePath(), CameraCaptureCache.getInstance().getBitmap(file.getAbsolutePath()));
                    CameraCaptureCache.getInstance().removeBitmap(file.getAbsolutePath());
                    //将新图改为老图名
                    isOk = file.renameTo(new File(CaptureManager.getOldCapturePath(cameraInfo)));
                    if (isOk) {
                        if (!file.delete()) {
                            LogUtil.debugLog("CaptureManager", "newFile.delete fail");
                        }
                    }
                }
                if (isOk) {
                    LogUtil.debugLog("CaptureManager", "删除老图，换新图成功.." + CaptureManager.getOldCapturePath(cameraInfo));
                } else {
                    LogUtil.debugLog("CaptureManager", "换新图失败..");
                }
            }
        }
        return isOk;
    }

    /**
     * Shuts the pool and forgets all tracked tasks; the singleton stays usable, since the next
     * submitTask creates a new pool.
     */
    public final void release() {
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
        if (futures != null) {
            futures.clear();

        }
    }


    /**
     * Prefers the old file and falls back to the new one, so a camera with only ABC_1_2 on disk
     * still gets a bitmap; the same 800 KB limit applies.
     */
    public static Bitmap getCaptureBitmap(CameraInfoEx cameraInfo) {
        if (cameraInfo == null) {
            return null;
        } else {
            String path = getOldCapturePath(cameraInfo);
            if (!(new File(path)).exists()) {
                path = getNewCapturePath(cameraInfo);
            }
            File file = new File(path);

            if (file.exists() && file.length() < 800 * 1024) {
                try {
                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    public static String getCoverUrl(CameraInfoEx cameraInfo) {
        String URL = null;
        if (cameraInfo != null) {
            String coverUrl = cameraInfo.getCoverUrl();
            String path = cameraInfo.getCoverPath();
            if (coverUrl.length() > 0 && coverUrl.indexOf(Environment.getExternalStorageDirectory().getPath()) >= 0) {
                URL = "file://" + path;
            } else if (coverUrl.length() > 0 && coverUrl.indexOf("/assets/imgs/public/homeDevice") == -1 && coverUrl.indexOf("/assets/imgs/public/companyDevice") == -1) {
                URL = coverUrl;
            }
        }
        return URL;
    }

    /**
     * Deletes both files and clears the cache entry for the new path; the return value is true
     * whatever happens, and cameraInfo must not be null.
     */
    public static boolean deleteCaptureFiles(CameraInfoEx cameraInfo) {
        File oldFile = new File(getOldCapturePath(cameraInfo));
        if (oldFile.exists()) {
            if (oldFile.delete()) {
                LogUtil.debugLog("CaptureManager", "删除旧图文件成功.path = " + getOldCapturePath(cameraInfo));
            }
        }
        File newFile = new File(getNewCapturePath(cameraInfo));
        if (newFile.exists()) {
            CameraCaptureCache.getInstance().removeBitmap(newFile.getAbsolutePath());
            if (newFile.delete())
                LogUtil.debugLog("CaptureManager", "删除新图文件成功.path = " + getOldCapturePath(cameraInfo));
        }
        return true;
    }


    /**
     * 根据设备序列号删除对应的一张或多张封面图文件
     *
     * @param deviceSerial 设备序列号
     */
    public static void deleteCapturesForDevice(String deviceSerial) {
        // Every camera that CameraManager lists for this serial has both of its capture files
        // removed.
        List<CameraInfoEx> cameraList = CameraManager.getInstance().getCameraListByDevice(deviceSerial);
        for (int i = 0; i < cameraList.size(); i++) {
            CaptureManager.deleteCaptureFiles(cameraList.get(i));
        }
    }
}
