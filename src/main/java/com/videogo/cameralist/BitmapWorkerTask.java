/*
 * Loads one capture picture with Glide on an AsyncTask background thread, stores it in the shared
 * CameraCaptureCache and shows it in the given ImageView. The only constructor sets the Glide
 * mode, and the execute params are ignored. The result is applied only if the view still asks for
 * the same path, so a view reused for another item keeps its current image.
 */
package com.videogo.cameralist;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.videogo.util.LogUtil;
import com.videogosdk.R;

import java.util.concurrent.ExecutionException;

/**
 * 异步加载抓拍图
 */
public class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
    /// 加载方式，为 1 时通过 Glide 加载
    private int mode = 0;
    private Context context;
    public String filePath;
    /**
     * Checked once before loading starts, so setting it later does not interrupt a Glide request
     * that is already running.
     */
    public boolean cancelled;
    private ImageView imageView;

    public BitmapWorkerTask(Context context, ImageView imageView, String filePath) {
        this.imageView = imageView;
        this.context = context;
        this.filePath = filePath;
        mode = 1;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return loadBitmap();
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageView != null
                && String.valueOf(imageView.getTag(R.id.tag_key_capture_bitmap)).equals(filePath)) {
            imageView.setImageBitmap(bitmap);
        }
    }

    private Bitmap loadBitmap() {

        Bitmap  myBitmap = null;
        if(cancelled) {
            onCancelled();
        }else {
            if (mode == 1) {
                if (!TextUtils.isEmpty(filePath)){
                    try {
                        // get() blocks this worker thread until Glide finishes. Glide's memory and
                        // disk caches are skipped and the requested size is 640 by 360, so only
                        // CameraCaptureCache keeps the result.
                        myBitmap = Glide.with(context).asBitmap().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(640, 360)).load(filePath).submit().get();
                        LogUtil.debugLog("BitmapWorkerTask", "setCameraBg deviceInfoEx = 111" + "CameraCaptureCache.getInstance()" + "myBitmap == null " + (myBitmap==null) + "  filepath = " + filePath);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    // After an interrupted or failed load myBitmap is null, which putBitmap
                    // ignores, and onPostExecute then sets nothing.
                    CameraCaptureCache.getInstance().putBitmap(filePath, myBitmap);
                }
            }
        }
        return myBitmap;
    }

}
