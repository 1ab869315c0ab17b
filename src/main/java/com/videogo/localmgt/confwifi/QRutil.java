/*
 * Encodes a text string as a 480 by 480 QR code with ZXing's QRCodeWriter, then copies the
 * resulting bit matrix pixel by pixel into an ARGB_8888 Android Bitmap.
 */
package com.videogo.localmgt.confwifi;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRutil {
    // 图片宽度
    private static int width = 480;
    // 图片高度
    private static int height = 480;

    public static Bitmap generateQrBitmap(String content) {
        Bitmap bitmap = null;
        try {
            // Null or empty content returns null before any encoding is attempted.
            if (content == null || "".equals(content) || content.length() < 1) {
                return null;
            }
            // 生成二维矩阵,编码时指定大小
            Hashtable hints = new Hashtable();
            // The UTF-8 character set hint lets text beyond ASCII be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hints);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and unset ones become white with alpha
                        // 0, so the background is transparent; the index is row-major, so x=3, y=2
                        // lands at 2*480+3=963.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0x00ffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
