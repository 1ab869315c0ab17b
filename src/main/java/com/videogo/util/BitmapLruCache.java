/*
 * LRU cache of bitmaps with a 4 MiB budget, where each entry is weighed by its pixel bytes.
 */
package com.videogo.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache<K> extends LruCache {

    @Override
    protected int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts 40,000 bytes
        // toward the 4,194,304-byte limit.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public BitmapLruCache() {
        super(4 * 1024 * 1024); // 4MiB
    }

}
