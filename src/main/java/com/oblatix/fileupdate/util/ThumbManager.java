/*
 * Produces thumbnails for image and video files on one background thread per manager and caches
 * finished bitmaps by path. getThumb answers from a cache of soft references, and on a miss it
 * queues a ThumbEntity. The inner ThumbThread takes entries one at a time from the shared
 * sourcePaths list, waiting on that list while it is empty and woken by notify when a task is
 * added. It reports each result through the entity's callbacks. The manager passes itself into
 * each entity, and when its onThumbSucess runs the bitmap enters the cache, so a later getThumb
 * for that path hits.
 */
package com.oblatix.fileupdate.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;

import com.oblatix.fileupdate.entity.ThumbCallback;
import com.oblatix.fileupdate.entity.ThumbEntity;
import com.videogo.util.ImageUtil;
import com.videogo.util.LogUtil;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/************************************************************
 * 后台线程管理
 ************************************************************/
public class ThumbManager implements ThumbCallback{
    
    /**
     * Makes the worker sleep one second before its first task; it is cleared after that first
     * pass.
     */
    private boolean isFirstTime = true;  //是否启动
    /**
     * FIFO of pending requests; its monitor guards every access and is also the object the worker
     * waits on and addThumbTask notifies.
     */
    private ArrayList<ThumbEntity> sourcePaths = new ArrayList<ThumbEntity>();
    /**
     * Cache keyed by file path; soft references let the garbage collector reclaim bitmaps under
     * memory pressure, and getThumb treats a cleared reference as a miss.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapMap = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * Makes the first cache miss in getThumb sleep two seconds on the caller's thread before it
     * queues anything.
     */
    private boolean isFirstThumdWake = true;
    private ThumbThread thumbThread = new ThumbThread();
    
    public ThumbManager(){
        // The worker starts at once and blocks on the empty queue until the first task arrives.
        thumbThread.start();
    }
    
    /********************************************************
     * 作用：
     *      获得一张缩略图
     * 参数：
     *      path：获取资源的路径
     *      type:需要请求的 类型
     *      mTag:自定义标记
     *      thumbCallback:抓图结果回调
     * 返回值：
     *   缓存中有对应bitmap则返回，否则返回null
     ********************************************************/
    public Bitmap getThumb(String path, int type, Object mTag, ThumbCallback thumbCallback){
        
        Bitmap returnBitmap = null;
        SoftReference<Bitmap> bmpReference;
        synchronized(bitmapMap){
            bmpReference = bitmapMap.get(path);
        }
        // Each miss queues a new task, even if one for the same path is still pending, and the
        // bitmap arrives later through the callback rather than as this call's return value.
        if(bmpReference == null || bmpReference.get() == null){
            if(isFirstThumdWake){
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                }
                isFirstThumdWake = false;
            }
            
            //只有文件(2)和视频(3)才抓图
            if(type == 2
                    || type == 3){
                // The manager passes itself as well as the caller's callback into the entity; when
                // onThumbSucess is invoked on the manager, the result is cached.
                addThumbTask(new ThumbEntity(path, type, mTag, this, thumbCallback));
            }
        }else{
            returnBitmap = bmpReference.get();
        }
        
        return returnBitmap;
    }
    
    public void clearBitmap(){
        if(bitmapMap != null){
            synchronized(bitmapMap){
                bitmapMap.clear();
            }
        }
    }
    
    /********************************************************
     * 作用：
     *      添加一个生成缩略图任务
     * 参数：
     * @param thumbRequest
     * 返回值：
     *
     ********************************************************/
    public void addThumbTask(ThumbEntity thumbRequest){
        synchronized(sourcePaths){
            sourcePaths.add(thumbRequest);
            // Notifying while still holding the lock works because the monitor is reentrant; the
            // worker resumes only after this block exits.
            wakeThumbWork();
        }
    }
    
    /********************************************************
     * 作用：
     *      唤醒缩略图线程
     * 参数：
     * 返回值：
     *
     ********************************************************/
    public void wakeThumbWork(){
        synchronized(sourcePaths){
            sourcePaths.notify();  //只要保证有线程在等着就好了。
        }
    }
    
    /**
     * Drops pending requests only; a task the worker has already taken still runs and reports.
     */
    public void clearThumbTask(){
        synchronized(sourcePaths){
            sourcePaths.clear();
        }
    }
    
    public interface onThumblisenter{
        public void onGetThumbSucess(ThumbEntity entity);
        public void onGetThumbFail(ThumbEntity entity);
    }
    
    @Override
    public void onThumbSucess(String path, Bitmap bmp, Object mTag) {
        if(bitmapMap != null){
            synchronized(bitmapMap){
                bitmapMap.put(path, new SoftReference<Bitmap>(bmp));
            }
        }
        
    }

    @Override
    public void onThumbFail(String path, int failCode, Object mTag) {
    }
    
    class ThumbThread extends Thread{
        private static final String TAG = "ThumbThread";
        private ThumbEntity ent;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        private Date data = new Date();
        
        private boolean isDie = false;
        
        public  void setDie(){
            isDie = true;
        }
        @Override
        public void run() {
            
            // The flag is read once per pass, so setDie takes effect only after the current wait
            // or task finishes.
            while(isDie == false){
                synchronized(sourcePaths){
                    if (sourcePaths.size() == 0) {
                        try {
                            // wait releases the queue's monitor so addThumbTask can add and
                            // notify; an interrupt is only logged and the loop goes on.
                            sourcePaths.wait();
                        } catch (InterruptedException e) {
                            LogUtil.debugLog(TAG, "", e);
                        }
                    }

                    // 被唤醒后队列仍为空，继续等待
                    if (sourcePaths.size() == 0) {
                        continue;
                    }
                    
                    // Takes the oldest request, so tasks run in the order they were added.
                    ent = sourcePaths.get(0);
                    sourcePaths.remove(0);
                }
                
                try {
                    if(isFirstTime){
                        Thread.sleep(1000);
                        isFirstTime = false;
                    }
                } catch (InterruptedException e) {}

                // 抓去视频缩略图
                if(ent.type == 3){
                    // A null frame leads to onThumbFail with code 1 on each present callback.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(ent.path, Thumbnails.MICRO_KIND);
                    
                    // 如果抓图成功的情况
                    if(bitmap != null){
                        
                        // Scales the video frame to 180 by 100; the recycle option frees the
                        // source bitmap, so only thumbnail may be used after this.
                        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 180, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                        // The second callback is called only when the first is non-null, for both
                        // success and failure.
                        if(ent.mcallback1 != null){
                            ent.mcallback1.onThumbSucess(ent.path, thumbnail, ent.tag);
                            
                            if(ent.mcallback2 != null){
                                ent.mcallback2.onThumbSucess(ent.path, thumbnail, ent.tag);
                            }
                        }
                    }else{
                        if(ent.mcallback1 != null){
                            ent.mcallback1.onThumbFail(ent.path, 1, ent.tag);
                            
                            if(ent.mcallback2 != null){
                                ent.mcallback2.onThumbFail(ent.path, 1, ent.tag);
                            }
                        }
                    }
                }
                
                // 抓取图片缩略图
                if(ent.type == 2){
                    
                    // The loaded image goes to the callbacks without the 180 by 100 scaling used
                    // for video frames.
                    Bitmap bitmap = ImageUtil.getBitmapFromFile(ent.path, true);
                    
                    if(bitmap != null){
                        if(ent.mcallback1 != null){
                            ent.mcallback1.onThumbSucess(ent.path, bitmap, ent.tag);
                            
                            if(ent.mcallback2 != null){
                                ent.mcallback2.onThumbSucess(ent.path, bitmap, ent.tag);
                            }
                        }
                    }else{
                        if(ent.mcallback1 != null){
                            ent.mcallback1.onThumbFail(ent.path, 1, ent.tag);
                            
                            if(ent.mcallback2 != null){
                                ent.mcallback2.onThumbFail(ent.path, 1, ent.tag);
                            }
                        }
                    }
                }
            }
            
        }
        
    }
    
    

}
