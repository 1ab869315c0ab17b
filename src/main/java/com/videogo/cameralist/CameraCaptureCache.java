/*
 * Keeps recent capture bitmaps in memory behind a lazily created shared instance, keyed by a
 * string such as the file path BitmapWorkerTask uses. Capacity is counted in kilobytes of bitmap
 * data rather than in entries. Least-recently-used bitmaps are evicted once the total passes an
 * eighth of the heap limit.
 */
package com.videogo.cameralist;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;

import java.util.HashMap;

public class CameraCaptureCache {

    private static Object instanceLock = new Object();
    private static CameraCaptureCache instance = null;

    private LruCache<String, Bitmap> memoryCache = null;
    public HashMap<String, Boolean> cachedFlags = new HashMap<String, Boolean>();
    public HashMap<String, Boolean> loadingFlags = new HashMap<String, Boolean>();

    public static CameraCaptureCache getInstance(){
        if(instance == null){
            synchronized (instanceLock){
                if(instance == null){
                    instance = new CameraCaptureCache();
                }
            }
        }

        return instance;
    }

    public CameraCaptureCache() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public final void putBitmap(String key, Bitmap bitmap) {
        // Empty keys and null bitmaps are ignored, so a failed load never replaces a cached
        // bitmap.
        if (!TextUtils.isEmpty(key) && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public final void removeBitmap(String key) {
        if (!TextUtils.isEmpty(key)) {
            memoryCache.remove(key);
        }
    }

    public final Bitmap getBitmap(String key) {
        if (!TextUtils.isEmpty(key)) {
            return memoryCache.get(key);
        }
        return null;
    }
}
