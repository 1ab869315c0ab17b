/*
 * Builds one shared emoji table by pairing bitmaps cut from a sprite sheet with descriptors parsed
 * from an XML asset, by position. The pairs are keyed by bracketed code in emojiMap. getEmojiPage
 * pages over the descriptors in file order, and EmojiSpan draws a bitmap inline at a fixed size.
 * EmojiListLayout reads emojiMap and context directly.
 */
package com.videogo.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.util.LruCache;

import com.videogo.util.BitmapLruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Emoji表情类
 * 
 */
public class Emoji {
    /** Emoji对象 */
    private static Emoji instance;
    /** 上下文对象 */
    Context context;
    /** AssetManager */
    private AssetManager assets;
    /** 内存缓存 */
    private static final LruCache<String, Bitmap> bitmapCache = new BitmapLruCache();
    /** 保存bitmap的列表 */
    private List<Bitmap> bitmaps = null;
    /** 保存bitmap的des的列表 */
    private List<EmojiMapBitmapDes> emojiDescs = null;
    HashMap<String, EmojiMapBitmapDes> emojiMap = null;
    // 初始化
    private Emoji(Context context) {
        this.context = context;
        assets = this.context.getAssets();
        if (bitmaps == null || bitmaps.size() <= 0) {
            bitmaps = EmojiUtils.loadEmojiBitmaps();
        }
        if (emojiDescs == null || bitmaps.size() <= 0) {
            emojiDescs = EmojiUtils.loadEmojiDescs(context);
        }
        // Pairing needs equal counts: 120 bitmaps and 120 entries give entry i bitmap i. If the
        // sheet or the XML fails to load or the counts differ, emojiMap stays null. A repeated
        // code keeps only its last entry in the map but every entry in emojiDescs.
        if (emojiDescs != null && bitmaps != null && bitmaps.size() == emojiDescs.size()) {
            emojiMap = new HashMap<String, EmojiMapBitmapDes>();
            for (int i = 0; i < emojiDescs.size(); i++) {
                emojiDescs.get(i).bitmap = bitmaps.get(i);
                emojiMap.put(emojiDescs.get(i).code, emojiDescs.get(i));
            }
        }
    }

    /**
     * 获取实例对象
     */
    public static Emoji getInstance(Context context) {
        if (instance == null) {
            instance = new Emoji(context);
        }
        return instance;
    }

    /**
     * 获取一页EMOJI数据
     */
    public final List<EmojiMapBitmapDes> getEmojiPage(int startIndex, int count) {
        List<EmojiMapBitmapDes> subEmojis = new ArrayList<EmojiMapBitmapDes>(count);
        // Stops at the end of the list: with 120 entries, start 100 and count 20 give entries 100
        // to 119, and start 120 gives an empty list.
        for (int i = startIndex; i < startIndex + count && i < emojiDescs.size(); i++) {
            subEmojis.add(emojiDescs.get(i));
        }
        return subEmojis;
    }

    // EmojiSpan
    class EmojiSpan extends ImageSpan {
        private int width;
        private int height;

        public EmojiSpan(Context context, Bitmap bitmap, int width, int height) {
            super(context, bitmap);

            this.width = width;
            this.height = height;
        }

        @Override
        public Drawable getDrawable() {
            Drawable drawable = super.getDrawable();

            if (drawable != null) {
                // A zero width or height falls back to the drawable's own size, and the bounds set
                // the space the span takes in the text.
                if (width == 0)
                    width = drawable.getIntrinsicWidth();
                if (height == 0)
                    height = drawable.getIntrinsicHeight();
                drawable.setBounds(0, 0, width, height);
            }
            return drawable;
        }
    }
}
