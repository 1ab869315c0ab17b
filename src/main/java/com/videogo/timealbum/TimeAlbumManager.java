/*
 * Keeps a sliding window of decoded cover images ahead of an album slideshow and relays playback
 * events to a listener on the main thread. prefetch sizes the window from measured load times and
 * the image interval. loadImages then queues one background task per uncached file, starting at
 * loadIndex; each task fills in cover metadata, builds the cover URL with the matching device
 * password, downloads the bitmap through Glide and stores it in imageCache under its file id. The
 * lock, the notified flag, stop and setNotified let a waiting thread be woken, and stopPlay clears
 * the cache and joins the drawing thread.
 */
package com.videogo.timealbum;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.BitmapUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogosdk.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 时光相册管理类，负责相册播放过程中的图片加载、缓存和线程管理
 */
public class TimeAlbumManager {
    /** 批量加载图片的数量 */
    private final int batchSize = 10;
    /** 单张图片加载耗时下限 */
    private final int loadImageTimeout = 2000;
    /** 单张图片加载耗时上限 */
    private final int maxImageTime = 4000;

    /** SurfaceHolder, 用于绘制图片 */
    public SurfaceHolder surfaceHolder = null;
    /** 图片绘制线程 */
    public TimeAlbumThread thread = null;
    /** 停止标识 */
    public boolean stopped = false;
    /** 通知标识 */
    public boolean notified = false;
    /** 加载失败标识 */
    public boolean loadFailed = false;
    /** 图片文件列表 */
    public List<CloudFile> cloudFiles = null;
    /** 上下文 */
    private Context context = null;

    /** 图片播放间隔 */
    public long imageInterval = 1000;
    /** 设备信息 */
    public DeviceInfoEx deviceInfo = null;
    /** 相册播放监听器 */
    public OnTimeAlbumListener listener = null;

    /**
     * 设置图片播放间隔
     * @param interval 图片播放间隔
     */
    public final void setImageInterval(long interval) {
        imageInterval = interval;
        // Raising cacheImageTime to at least one interval keeps prefetch requesting images when
        // the interval grows beyond the current cache estimate.
        cacheImageTime = Math.max(cacheImageTime, imageInterval);
    }

    /**
     * 停止并唤醒等待中的线程
     */
    public final void stop() {
        // Setting stopped first makes loadImages, queued tasks and prefetch bail out; setNotified
        // then wakes a thread waiting on lock so it can see the flag.
        stopped = true;
        setNotified(false);
    }

    /**
     * 设置通知标识并唤醒等待同步锁的线程
     * @param notified 通知标识
     */
    public final void setNotified(boolean notified) {
        // notify wakes only one waiter on lock; because the flag is written inside the same
        // monitor, the woken thread reads the new value.
        synchronized (lock) {
            this.notified = notified;
            lock.notify();
        }
    }

    /** 图片缓存 */
    public Map<String, Bitmap> imageCache = null;
    public int unusedCounter = 0;

    /** 相册开始图片index */
    public int startIndex = 0;
    /** 相册加载图片index */
    public int loadIndex = 0;
    /** 相册播放图片index */
    public int playIndex = 0;
    public boolean unusedFlag = false;
    /** 正在缓存的图片数量 */
    private int pendingLoads = 0;
    /** 同步锁 */
    public Object lock = new Object();
    /** 默认封面 Bitmap */
    private Bitmap defaultCover = null;

    /**
     * 构造函数
     * @param context 上下文
     */
    public TimeAlbumManager(Context context) {
        this.context = context.getApplicationContext();
        // Wrapped synchronized because pool tasks insert into the map while prefetch and other
        // threads read its size.
        imageCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
        // 加载一张图片估计需要的毫秒数, 暂定3000毫秒
        loadImageTime = 3000;
        // Starts the window at two estimated loads (6000 ms); these assignments run after the
        // field initializers and set the same values.
        cacheImageTime = 2 * loadImageTime;
    }

    /**
     * 加载更多图片
     * @param count 加载数量
     */
    private void loadImages(int count) {
        LogUtil.debugLog("TimeAlbumManager", "runLoadImage:" + count + ", image list size:" + imageCache.size());

        // Walks forward from loadIndex and queues at most count downloads. Cached files are
        // skipped without using up count, and loadIndex advances for every visited file, so later
        // calls resume after the last one seen.
        while (loadIndex < cloudFiles.size() && count > 0 && !stopped && !loadFailed) {

            final CloudFile file = cloudFiles.get(loadIndex);
            // 如果缓存中没有图片, 则加载图片
            if (imageCache.get(file.getFileId()) == null) {

                final int index = loadIndex;
                // index and playIndex are captured so the task can tell whether playback has
                // jumped: if playIndex has changed or startIndex has moved past index, the result
                // is dropped.
                final int playIndex = TimeAlbumManager.this.playIndex;
                // 加载图片
                ThreadManager.getDefaultPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 后台请求加载图片
                        long beginTsMS = System.currentTimeMillis();
                        // Flags are checked again because the task may start long after it was
                        // queued.
                        if (!stopped && !loadFailed) {
                            // The covers and keys of this file and the nine after it come in one
                            // request; a file still without a cover is then asked for alone.
                            if (TextUtils.isEmpty(file.getCoverPic())) {
                                new CoverBatchFetchTask(TimeAlbumManager.this, index).run();
                            }
                            // Falls back to a single-file detail request when the batch fetch left
                            // the cover empty; a network exception only leaves files null, and the
                            // file stays without a cover.
                            if (TextUtils.isEmpty(file.getCoverPic())) {
                                CloudDetailInfo cloudDetailInfo = new CloudDetailInfo();
                                cloudDetailInfo.setFileIds(file.getFileId());
                                cloudDetailInfo.setChannelNo(file.getChannelNo());

                                List<CloudFile> files = null;
                                try {
                                    files = VideoGoNetSDK.getInstance().getCloudDetailFiles(cloudDetailInfo);
                                } catch (VideoGoNetSDKException e) {
                                    e.printStackTrace();
                                }

                                if (files != null && files.size() > 0) {
                                    // The first returned entry is merged into the shared file
                                    // object, which the cover check just below reads.
                                    file.copy(files.get(0));
                                }
                            }

                            if (!stopped && !loadFailed && !TextUtils.isEmpty(file.getCoverPic())) {
                                String devicePwd = RemoteListUtil.getMatchedDevicePwd(deviceInfo, file.getKeyChecksum());
                                // A file with a key checksum but no matching device password sets
                                // loadFailed, which also halts loadImages and prefetch for the
                                // whole album.
                                if (!TextUtils.isEmpty(file.getKeyChecksum()) && TextUtils.isEmpty(devicePwd)) {
                                    // 缺少设备密码，标记加载失败
                                    loadFailed = true;
                                } else {
                                    String realURL = RemoteListUtil.buildPlayUrl(file.getCoverPic(), file.getKeyChecksum(), devicePwd);
                                    Bitmap cover = null;
                                    // 只有当前下载的图片index还在需要下载的范围内，才继续
                                    if (index >= startIndex && TimeAlbumManager.this.playIndex == playIndex) {
                                        LogUtil.debugLog("TimeAlbumManager", "loadImage index:" + index + ", fileId:" + file.getFileId());
                                        int tryCount = 0;
                                        // Up to two blocking attempts: submit().get() waits on
                                        // this pool thread, and any exception counts as a failed
                                        // try.
                                        while (cover == null && tryCount < 2) {
                                            tryCount++;
                                            try {
                                                cover = Glide.with(LocalInfo.getInstance().context)
                                                        .asBitmap()
                                                        .load(realURL)
                                                        .submit()
                                                        .get();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        if (cover == null) {
                                            // The default cover is decoded once, on first need,
                                            // and shared by every failed file, so the cache can
                                            // hold the same Bitmap under several keys.
                                            if (defaultCover == null) {
                                                defaultCover = BitmapUtils.drawableToBitmap(context.getResources().getDrawable(R.drawable.my_cover));
                                            }
                                            cover = defaultCover;
                                            LogUtil.debugLog("TimeAlbumManager", "load image fail url:" + realURL);
                                        }

                                        // 缓存
                                        if (index >= startIndex && TimeAlbumManager.this.playIndex == playIndex) {
                                            imageCache.put(file.getFileId(), cover);
                                            LogUtil.debugLog("TimeAlbumManager", "insert image index:" + index + ", fileId:" + file.getFileId() + ", imagelist size:" + imageCache.size());
                                        } else {
                                            LogUtil.debugLog("TimeAlbumManager", "over image index:" + index + ", fileId:" + file.getFileId());
                                        }

                                        long endTsMS = System.currentTimeMillis();
                                        // 记录单张的下载时间
                                        long thisLoadTime = Math.min(maxImageTime, Math.max(loadImageTimeout, (endTsMS - beginTsMS)));
                                        loadImageTime = (loadImageTime + thisLoadTime) / 2;
                                        // 填充一定的缓存时间
                                        cacheImageTime = (cacheImageTime + loadImageTime * 2) / 2;

                                        LogUtil.debugLog("TimeAlbumManager", "startTimeAlbumPlay" + " mLoadImageTime:" + loadImageTime + ", mCacheImageTime:" + cacheImageTime);
                                    } else {
                                        LogUtil.debugLog("TimeAlbumManager", "over image index:" + index + ", fileId:" + file.getFileId());
                                    }
                                }
                            }
                        }
                        // Reached on every path through the task, balancing the increment made
                        // when it was queued.
                        pendingLoads--;
                    }
                });

                count--;
                // Counted at queue time, so prefetch subtracts tasks still in flight from what it
                // asks for.
                pendingLoads++;
            }

            // 处理完毕，loadIndex加1, 继续处理下一张图片
            loadIndex++;
        }
    }

    /**
     * 停止图片绘制线程
     */
    public final void stopThread() {
        // 停掉图片切换线程
        if (thread != null) {
            // Sets the thread's stop flag and joins it, so the thread's GL cleanup finishes before
            // the field is cleared; an interrupt during join is ignored.
            TimeAlbumThread tmpThread = thread;
            tmpThread.stopped = true;
            try {
                tmpThread.join();
            } catch (InterruptedException e) {
            }
            if (tmpThread.bitmap != null) {
                tmpThread.bitmap = null;
            }
            LogUtil.infoLog("AdThread", "exit");
            thread = null;
        }
    }

    /**
     * 开始加载图片
     */
    public final void prefetch() {
        // 缓存图片
        if (!stopped && !loadFailed) {
            // Loads only when the cached images cover less playback time than cacheImageTime.
            if (cacheImageTime > (imageCache.size() * imageInterval)) {
                // 需要加载的数量
                int count = (int) ((cacheImageTime - imageCache.size() * imageInterval) / imageInterval);
                // Example: with cacheImageTime 6000, interval 1000, 2 cached and loadImageTime
                // 3000, the count is (6000-2000)/1000 = 4, plus 1 plus 3, giving 8. With an empty
                // cache the load-time term is dropped, giving 6 + 1 = 7.
                count += 1 + (imageCache.size() == 0 ? 0 : ((int)(loadImageTime / imageInterval)));
                // Capped by the number of files left after loadIndex.
                count = Math.min(cloudFiles.size() - loadIndex, count);
                // Downloads still pending count toward the target, so repeated calls only queue
                // the shortfall.
                if (count > pendingLoads) {
                    loadImages(count - pendingLoads);
                }
            }
        }
    }

    /**
     * 清空图片缓存
     */
    private void clearImages() {
        // 清空缓存并释放默认封面
        imageCache.clear();
        if (defaultCover != null) {
            if (defaultCover.isRecycled()) {
                defaultCover.recycle();
            }
            // Clearing the reference makes the next failed load decode a new default cover.
            defaultCover = null;
        }
    }

    /**
     * 停止当前图片播放
     */
    public final void stopPlay() {
        // Clears the cache first, then stopThread blocks until the drawing thread has released its
        // GL resources.
        LogUtil.debugLog("TimeAlbumManager", "stopTimeAlbumPlay");
        // 清空图片缓存
        clearImages();
        // 停止图片播放线程
        stopThread();
    }

    /** 子线程加载一张图片大概需要的时间 */
    public long loadImageTime = 3000;
    /** 播放一段，子线程一次性要load多长时间的缓存 */
    public long cacheImageTime = 2 * loadImageTime;

    /**
     * 相册播放监听器
     */
    public interface OnTimeAlbumListener {
        /**
         * 播放结束
         */
        void onPlayEndListener(int playedCount);

        /**
         * 图片变化
         * @param cloudFile 图片信息
         */
        void onImageChangedListener(CloudFile cloudFile);

        /**
         * 图片需要解密
         * @param cloudFile 图片信息
         */
        void onImageDecryptListener(CloudFile cloudFile);
    }

    /**
     * 发送消息给主线程
     * @param what 消息类型
     * @param arg1 参数
     */
    public final void postMessage(int what, Object arg1) {
        // Each message carries the listener captured at send time, so a later change of listener
        // does not redirect messages already queued.
        getHandler()
                .obtainMessage(what, new TimeAlbumResult(listener, arg1))
                .sendToTarget();
    }

    /** 用于操作Handler */
    private static InternalHandler handler;

    /**
     * 获取Handler
     * @return Handler
     */
    private static Handler getHandler() {
        // Creates on first use one handler shared by all managers, bound to the main looper, so
        // listener callbacks run on the UI thread even when postMessage is called from worker
        // threads.
        synchronized (TimeAlbumManager.class) {
            if (handler == null) {
                handler = new InternalHandler();
            }
            return handler;
        }
    }

    /**
     * Handler
     */
    static class InternalHandler extends Handler {
        /**
         * 构造函数
         */
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TimeAlbumResult result = (TimeAlbumResult) msg.obj;
            OnTimeAlbumListener listener = result.listener;

            // what 1 reports an image change and 2 an image that needs decryption, both carrying a
            // CloudFile; 3 reports the end of playback with the played count as an Integer. Other
            // values are ignored.
            switch (msg.what) {
                case 1: {
                    CloudFile cloudFile = (CloudFile) result.data[0];
                    LogUtil.debugLog("TimeAlbumManager", "MESSAGE_POST_IMAGE_CHANGED:" + cloudFile.getFileId());
                    listener.onImageChangedListener(cloudFile);
                    break;
                }
                case 2: {
                    CloudFile cloudFile = (CloudFile) result.data[0];
                    LogUtil.debugLog("TimeAlbumManager", "MESSAGE_POST_IMAGE_DECRYPT:" + cloudFile.getFileId());
                    listener.onImageDecryptListener(cloudFile);
                    break;
                }
                case 3: {
                    int playedCount = (Integer) result.data[0];
                    LogUtil.debugLog("TimeAlbumManager", "MESSAGE_POST_PLAY_END:" + playedCount);
                    listener.onPlayEndListener(playedCount);
                    break;
                }
            }
        }
    }

    /**
     * 结果包
     * @param <Data> 数据类型
     */
    static class TimeAlbumResult<Data> {
        /** 监听器 */
        final OnTimeAlbumListener listener;
        /** 数据 */
        final Data[] data;

        /**
         * 构造函数
         * @param listener 监听器
         * @param data 数据
         */
        TimeAlbumResult(OnTimeAlbumListener listener, Data... data) {
            this.listener = listener;
            // data is the varargs array built by postMessage with one element, which handleMessage
            // reads as data[0].
            this.data = data;
        }
    }
}
