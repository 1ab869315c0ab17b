/*
 * Loads the two emoji assets. loadEmojiBitmaps cuts 120 squares of 64px from one sprite sheet in
 * row-major order, and loadEmojiDescs turns the XML table into entries numbered in document order.
 * Emoji pairs the two results by position, so the sheet's cell order must follow the XML's entry
 * order. The bitmap loader takes its assets from LocalInfo's context, and the parser uses the
 * context it is given.
 */
package com.videogo.emoji;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 解析Emoji工具类
 * 
 */
public class EmojiUtils {
    /** xml文件的编码 */
    private static final String ENCODE = "UTF-8";
    /** Emoji表情项的xml文件，用于存储Emoji表情的资源名和中英文的对照表 */
    private static final String EMOJIS_PATH = "emojis.xml";
    /** Emoji表情的大小 */
    private static final int itemSize = 64;
    /** Emoji表情的.png图片 */
    private static final String PATH = "emoji.png";
    /** Emoji表情的个数 */
    private static final int itemCount = 120;

    /**
     * 读取Emoji的图标项列表
     */
    public static List<Bitmap> loadEmojiBitmaps() {
        // Returns an empty list, never null, when the sheet is missing, undecodable or too small.
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        LocalInfo localInfo = LocalInfo.getInstance();
        AssetManager assets = localInfo.context.getAssets();

        try {
            InputStream in = assets.open(PATH);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 keeps no alpha channel and uses two bytes per pixel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap emojis = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (emojis != null) {
                int w = emojis.getWidth();
                int h = emojis.getHeight();

                // Width must be a whole number of cells. Height is not checked, so the division
                // drops a partial bottom row.
                if (w % itemSize != 0) {
                    emojis.recycle();
                    return bitmaps;
                }

                int itemCols = w / itemSize;
                int itemRows = h / itemSize;

                // The grid must hold at least 120 cells: 640×768 gives 10 columns by 12 rows,
                // exactly 120.
                if (itemCount > itemCols * itemRows) {
                    emojis.recycle();
                    return bitmaps;
                }

                for (int index = 0; index < itemCount; index++) {
                    // Cuts in row-major order: with 10 columns, index 23 is column 3, row 2, taken
                    // from x 192, y 128.
                    int col = index % itemCols;
                    int row = index / itemCols;
                    Bitmap image = Bitmap.createBitmap(emojis, col * itemSize, row * itemSize, itemSize, itemSize);
                    bitmaps.add(image);
                }
                // The crops are separate bitmaps, so the sheet can be released.
                emojis.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    /**
     * 解析Emoji的xml文件,生成Emoji表情列表
     */
    public static ArrayList<EmojiMapBitmapDes> loadEmojiDescs(Context context) {
        // Stays null when the asset cannot be opened or holds no emojis element. If parsing fails
        // midway, the entries finished so far are returned.
        ArrayList<EmojiMapBitmapDes> emojis = null;
        try {
            EmojiMapBitmapDes emoji = null;
            XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
            pullParser.setInput(context.getAssets().open(EMOJIS_PATH), ENCODE);
            int event = pullParser.getEventType();
            int index = 0;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Each emojis element starts an entry whose code is its first attribute in
                        // brackets. en and ch elements inside an entry set the names the same way
                        // and are ignored outside one.
                        if (pullParser.getName().equals("emojis")) {
                            if (emojis == null) {
                                emojis = new ArrayList<EmojiMapBitmapDes>();
                            }
                            emoji = new EmojiMapBitmapDes();
                            emoji.code = "[" + pullParser.getAttributeValue(0) + "]";
                        }
                        if (pullParser.getName().equals("en") && emoji != null) {
                            emoji.englishName = "[" + pullParser.getAttributeValue(0) + "]";
                        }
                        if (pullParser.getName().equals("ch") && emoji != null) {
                            emoji.chineseName = "[" + pullParser.getAttributeValue(0) + "]";
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // An entry is added only at its closing tag, and entries are numbered 0,
                        // 1, 2 in that order.
                        if (pullParser.getName().equals("emojis") && emoji != null) {
                            emoji.index = index++;
                            emojis.add(emoji);
                            emoji = null;
                        }
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        LogUtil.debugLog("EmojiUtils", "parse emoji complete");
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
        } catch (Exception e) {
            LogUtil.errorLog("EmojiUtils", e.toString(), e);
        }
        return emojis;
    }
}
