/*
 * Bitmap helpers for an Android app: rounding corners, decoding a file at a reduced sample size,
 * converting drawables, writing bitmaps to disk, and loading a device's pictures in parallel
 * through Glide. decodeSampledBitmap reads only the image bounds first and passes them to
 * calculateInSampleSize before the real decode. The save methods chain downward: saveBitmapToPaths
 * calls saveBitmap, which calls saveBitmapWithFormat, and also calls saveScaledBitmap, which
 * shrinks and optionally watermarks before writing. loadPicBitmaps turns each picture URL into an
 * Observable and merges them. BitmapData carries each result's position so the final array keeps
 * the sorted order.
 */
package com.videogo.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.videogo.device.DeviceInfoEx;
import com.videogo.glide.OblatixFileLoader;
import com.videogo.glide.decrypt.DecryptFileInfo;
import com.videogo.restful.model.devicemgr.PicInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BitmapUtils {
    private static final String logTag = BitmapUtils.class.getSimpleName();

    /**
     * Draws an opaque rounded rectangle on a fully transparent canvas the same size as the source,
     * then draws the source with SRC_IN. SRC_IN keeps source pixels only where the rectangle left
     * alpha, so the corners come out transparent. A new ARGB_8888 bitmap is returned, since the
     * transparent corners need an alpha channel.
     */
    public static Bitmap roundCorners(final Bitmap bitmap, final int radius) {
        final Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(rounded);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, (float)radius, (float)radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return rounded;
    }

    /**
     * Returns null when the file is null or missing. When both width and height are 0 or less,
     * options stay null and the image is decoded at full size. Otherwise a 0 dimension is derived
     * from the other by the image's aspect ratio: width 0 and height 300 on a 4000x3000 image give
     * a requested width of 4000*300/3000 = 400.
     */
    public static Bitmap decodeSampledBitmap(final File file, int width, int height) {
        BitmapFactory.Options bitmapFactoryOptions = null;
        Bitmap decodeFile = null;
        if (file != null && file.exists()) {
            if (width > 0 || height > 0) {
                bitmapFactoryOptions = new BitmapFactory.Options();
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels, which
                // the aspect math and calculateInSampleSize need.
                bitmapFactoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bitmapFactoryOptions);
                int reqWidth;
                if (width == 0) {
                    reqWidth = bitmapFactoryOptions.outWidth * height / bitmapFactoryOptions.outHeight;
                }
                else {
                    reqWidth = width;
                }
                if (height == 0) {
                    height = bitmapFactoryOptions.outHeight * reqWidth / bitmapFactoryOptions.outWidth;
                }
                bitmapFactoryOptions.inSampleSize = calculateInSampleSize(bitmapFactoryOptions, reqWidth, height);
                // Switched back so the second decodeFile call produces real pixels at the computed
                // sample size.
                bitmapFactoryOptions.inJustDecodeBounds = false;
                bitmapFactoryOptions.inInputShareable = true;
                bitmapFactoryOptions.inPurgeable = true;
            }
            decodeFile = BitmapFactory.decodeFile(file.getPath(), bitmapFactoryOptions);
        }
        return decodeFile;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 and returns what compress reports, or false on an
     * IOException; the stream is closed in finally either way.
     */
    public static boolean saveBitmapToFile(final File file, final Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            // mkdirs also returns false when the directory already exists, so this log line alone
            // does not mean the directory is missing.
            if (!file.getParentFile().mkdirs()) {
                LogUtil.debugLog(BitmapUtils.logTag, "mkdirs fail");
            }
            if ((!file.exists() || !file.isFile()) && !file.createNewFile()) {
                LogUtil.debugLog(BitmapUtils.logTag, "createNewFile fail");
            }
            fileOutputStream = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        }
        catch (IOException ex) {
            LogUtil.debugLog(BitmapUtils.logTag, ex.getMessage());
            return false;
        }
        finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex) {
                    LogUtil.debugLog(BitmapUtils.logTag, ex.getMessage());
                }
            }
        }
    }

    /**
     * Combines two estimates of how many source pixels merge into one, and the larger wins. ceil
     * is the square root of the area ratio, rounded up; floor is the smaller per-axis ratio
     * against the smaller requested side, rounded down. Example: 4000x3000 for 400x300 gives ceil
     * = ceil(sqrt(12000000/120000)) = 10 and floor = min(13, 10) = 10, so sampleSize is 10, which
     * the rounding below turns into 16.
     */
    private static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        final int min = Math.min(reqWidth, reqHeight);
        final int area = reqWidth * reqHeight;
        final double outWidth = options.outWidth;
        final double outHeight = options.outHeight;
        int ceil;
        // An area or smaller side of -1 is treated as no limit, and those cases fall back to the
        // fixed values below.
        if (area == -1) {
            ceil = 1;
        }
        else {
            ceil = (int)Math.ceil(Math.sqrt(outWidth * outHeight / area));
        }
        int floor;
        if (min == -1) {
            floor = 128;
        }
        else {
            floor = (int)Math.min(Math.floor(outWidth / min), Math.floor(outHeight / min));
        }
        int sampleSize;
        if (floor < ceil) {
            sampleSize = ceil;
        }
        else {
            sampleSize = floor;
            if (area == -1) {
                if (min == -1) {
                    sampleSize = 1;
                }
            }
            else if (min == -1) {
                sampleSize = ceil;
            }
        }
        // Powers of two up to 8, multiples of 8 above that
        int result;
        // Example: 3 rounds up to 4 by doubling from 1; 10 becomes (10 + 7) / 8 * 8 = 16.
        if (sampleSize <= 8) {
            result = 1;
            while (result < sampleSize) {
                result <<= 1;
            }
        }
        else {
            result = (sampleSize + 7) / 8 * 8;
        }
        return result;
    }

    /**
     * Writes the full-size bitmap to path and a shrunken copy to scaledPath, each only when its
     * path is non-null. When scaledPath is given, the result is the scaled save's result alone;
     * otherwise it is the full save's result, and false when both paths are null.
     */
    public static boolean saveBitmapToPaths(final String path, final String scaledPath, final Bitmap bitmap, final Resources resources, final int waterMarkResId) {
        boolean result = false;
        boolean saveBitmap = result;
        if (path != null) {
            saveBitmap = saveBitmap(bitmap, path);
        }
        if (scaledPath != null) {
            result = saveScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), scaledPath, resources, waterMarkResId);
        }
        else {
            result = saveBitmap;
        }
        return result;
    }

    /**
     * Returns false when pathname or resource is null, when scaling fails, or when a watermark is
     * requested but cannot be decoded or applied. The output file is opened before scaling, and
     * finally closes it on every exit, including those early returns.
     */
    public static boolean saveScaledBitmap(Bitmap resource, int width, int height, final String pathname, final Resources resources, final int waterMarkResId) {
        boolean saved = false;
        if (pathname != null && resource != null) {
            FileOutputStream fileOutputStream = null;
            try {
                File file = new File(pathname);
                fileOutputStream = new FileOutputStream(file);
                // Halve the size until it fits into 480x360
                for (;width > 480 || height > 360; width /= 2, height /= 2) {
                }
                // The loop above halved both sides together, keeping the aspect ratio roughly:
                // 1920x1080 goes to 960x540 and then 480x270 before this unfiltered scaled copy is
                // made.
                resource = Bitmap.createScaledBitmap(resource, width, height, false);
                if (resource == null) {
                    return false;
                }
                // A null Resources skips watermarking; otherwise waterMarkResId must decode to a
                // bitmap.
                if (resources != null) {
                    final Bitmap decodeResource = BitmapFactory.decodeResource(resources, waterMarkResId);
                    if (decodeResource == null) {
                        return false;
                    }
                    resource = WaterMarkUtil.addWaterMark(resource, decodeResource);
                    if (resource == null) {
                        return false;
                    }
                }
                resource.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                fileOutputStream.flush();
                saved = true;
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
                saved = false;
            }
            catch (IOException ex) {
                ex.printStackTrace();
                saved = false;
            }
            finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return saved;
    }

    /**
     * JPEG shorthand for saveBitmapWithFormat.
     */
    public static boolean saveBitmap(final Bitmap bitmap, final String path) {
        return saveBitmapWithFormat(bitmap, path, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Creates only the immediate parent directory (mkdir, not mkdirs) and deletes any existing
     * file before writing at quality 100. saved becomes true once compress and flush return
     * without throwing.
     */
    public static boolean saveBitmapWithFormat(final Bitmap bitmap, final String pathname, final Bitmap.CompressFormat compressFormat) {
        boolean saved = false;
        if (bitmap != null && pathname != null) {
            final File path = new File(pathname);
            final File parentFile = path.getParentFile();
            if (!parentFile.exists() && !parentFile.mkdir()) {
                LogUtil.debugLog(BitmapUtils.logTag, "mkdir fail");
            }
            if (path.exists() && !path.delete()) {
                LogUtil.debugLog(BitmapUtils.logTag, "delete file fail");
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(pathname);
                bitmap.compress(compressFormat, 100, fileOutputStream);
                fileOutputStream.flush();
                saved = true;
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
                saved = false;
            }
            catch (IOException ex) {
                ex.printStackTrace();
                saved = false;
            }
            finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return saved;
    }

    /**
     * Returns null for a null drawable. The drawable is drawn at its intrinsic size, and as a side
     * effect its bounds are set to that size.
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        Bitmap bitmap;
        if (drawable == null) {
            bitmap = null;
        }
        else {
            final int intrinsicWidth = drawable.getIntrinsicWidth();
            final int intrinsicHeight = drawable.getIntrinsicHeight();
            // Opaque drawables need no alpha channel, so they use the smaller RGB_565 config.
            bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, (drawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Sorts the caller's list in place by PicInfo index, then builds one Glide bitmap load per
     * picture, each given a DecryptFileInfo made from the device serial. The loads are merged, so
     * results arrive in completion order; each BitmapData carries its position in the sorted list,
     * and the final map writes every bitmap back to that slot. If any load fails, the whole Single
     * fails with download fail.
     */
    public static final Single<Bitmap[]> loadPicBitmaps(final Context context, final DeviceInfoEx deviceInfoEx, final List<PicInfo> list) {
        Collections.sort(list, new Comparator() {
            @Override
            public final int compare(final Object lhs, final Object rhs) {
                // Ascending by index; Collections.sort is stable, so equal indices keep their
                // original order.
                return ((PicInfo)lhs).getIndex() - ((PicInfo)rhs).getIndex();
            }
        });
        final DecryptFileInfo decryptFileInfo = new DecryptFileInfo(deviceInfoEx.getDeviceSerial(), null);
        final List<Observable<BitmapData>> loads = new ArrayList<>();
        for (int i = 0; i < list.size(); ++i) {
            final BitmapData bitmapData = new BitmapData();
            bitmapData.index = i;
            bitmapData.url = list.get(i).getPicUrl();
            LogUtil.debugLog("排序顺序：", new StringBuilder().append(list.get(i).getIndex()).toString());
            final ObservableOnSubscribe<BitmapData> observableOnSubscribe = new ObservableOnSubscribe<BitmapData>() {
                @Override
                public final void subscribe(final ObservableEmitter<BitmapData> observableEmitter) throws Exception {
                    // A subscriber that is already disposed starts no load.
                    if (!observableEmitter.isDisposed()) {
                        Glide.with(context).asBitmap().apply(new RequestOptions().set(OblatixFileLoader.EXTRA_OPTION, decryptFileInfo)).load(bitmapData.url).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable final GlideException ex, final Object o, final Target<Bitmap> target, final boolean b) {
                                observableEmitter.onError(new Throwable("download fail"));
                                // Returning false lets Glide continue its own failure handling
                                // after the error is emitted.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap bitmap, final Object o, final Target<Bitmap> target, final DataSource dataSource, final boolean b) {
                                bitmapData.bitmap = bitmap;
                                observableEmitter.onNext(bitmapData);
                                observableEmitter.onComplete();
                                return false;
                            }
                        }).submit();
                    }
                }
            };
            loads.add(Observable.create(observableOnSubscribe));
        }
        // toList waits for every load to complete; an empty picture list completes at once and
        // yields an empty array.
        return Observable.merge(Observable.fromIterable(loads)).toList().map(new Function<List<BitmapData>, Bitmap[]>() {
            @Override
            public final Bitmap[] apply(final List<BitmapData> list) throws Exception {
                // Sized by the number of results, which matches the number of pictures because
                // each successful load emits exactly one item.
                final Bitmap[] array = new Bitmap[list.size()];
                for (final BitmapData bitmapData : list) {
                    array[bitmapData.index] = bitmapData.bitmap;
                }
                return array;
            }
        });
    }

    /**
     * One loaded picture: index is its position in the sorted list and its array slot, url is what
     * Glide loads, and bitmap is set when the load succeeds.
     */
    public static final class BitmapData
    {
        public Bitmap bitmap;
        public int index;
        public String url;
    }
}
