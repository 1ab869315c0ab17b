package com.videogo.emoji;

import android.graphics.Bitmap;

/**
 * 保存Emoji的索引，英文名，中文名的类
 * 
 */
public class EmojiMapBitmapDes {
    
    /** emoji的index */
    int index = -1;
    /** emoji的英文名称 */
    String englishName;
    /** emoji的中文名称 */
    String chineseName;
    /** emoji的code */
    String code;
    /** emoji的bitmap */
    Bitmap bitmap;
}
