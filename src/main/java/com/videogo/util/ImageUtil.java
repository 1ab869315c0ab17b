/*
 * Supports the avatar flow. A photo is picked from the gallery or taken by the camera app into a
 * file in imageDir, passed to a crop activity, and the result is decoded into a Bitmap. The
 * intents are built here but started by the caller. createCaptureIntent relies on FileProvider7
 * for a uri the camera app can write to, and the decode methods return null instead of throwing.
 */
package com.videogo.util;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures the user takes or picks (the avatar): the folder they are kept in, the intents that
 * pick, take and crop one, and decoding a picture from a uri or a file.
 */
public final class ImageUtil {

    private static final String TAG = "ImageUtil";

    /** The longest side of a picture decoded as a thumbnail. */
    static final int THUMBNAIL_SIZE = 320;

    /** The folder of taken and cropped pictures. */
    public static final String imageDir = LocalInfo.getFilePath() + "/Image";

    private ImageUtil() {
    }

    /** Makes the picture folder if it is missing; whether it exists afterwards. */
    public static boolean ensureImageDir() {
        // imageDir was read from LocalInfo once, when the class was loaded. isDirectory() is
        // checked first so an existing folder passes without mkdirs, and a plain file at that path
        // makes both checks false.
        File dir = new File(imageDir);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The path of a picture of that name in the picture folder. */
    public static String resolveImagePath(String fileName) {
        return new File(imageDir, fileName).getPath();
    }

    /** Picks a picture from the gallery. */
    public static Intent createPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** Takes a photo with the camera app into the file at path. */
    public static Intent createCaptureIntent(String path) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This is a content uri from API 24 on and a file uri before that.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUri(new File(path)));
        if (Build.VERSION.SDK_INT >= 24) {
            // The camera app writes into the uri, so a content uri needs a write grant as well as
            // read. A file uri needs no grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Crops the picture at uri to the aspect aspectX:aspectY, scaled to outputX by outputY; the
     * crop app returns the cropped picture's uri as the result's data.
     */
    public static Intent createCropIntent(Uri uri, int outputX, int outputY, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The crop app reads the source through this grant, which matters when uri is a content
        // uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /** The picture at uri, or null when there is none or it cannot be read. */
    public static Bitmap loadBitmap(ContentResolver resolver, Uri uri) {
        if (resolver == null || uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            // openInputStream may return null, and decodeStream returns null for data that is not
            // a picture. The catch below takes every Exception, including FileNotFoundException
            // and SecurityException for a uri the app may not read.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "loadBitmap " + uri + " failed", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /**
     * The picture in the file, or null. As a thumbnail it is decoded at a reduced size, its longest
     * side no more than about {@link #THUMBNAIL_SIZE} pixels.
     */
    public static Bitmap getBitmapFromFile(String path, boolean thumbnail) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            if (thumbnail) {
                // The first pass reads only the size and allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int longest = Math.max(options.outWidth, options.outHeight);
                int sample = 1;
                // Halving continues while the next halving keeps the longest side at or above
                // THUMBNAIL_SIZE. For a 2000-pixel side the sizes go 1000, then 500 (sample 4),
                // and 250 would be below 320, so the picture decodes at 500 pixels. If the size
                // can't be read, outWidth is -1 and sample stays 1.
                while (longest / (sample * 2) >= THUMBNAIL_SIZE) {
                    sample *= 2;
                }
                // A fresh Options clears inJustDecodeBounds, so the second pass decodes pixels.
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
            }
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            LogUtil.errorLog(TAG, "getBitmapFromFile " + path + " out of memory");
            return null;
        }
    }
}
