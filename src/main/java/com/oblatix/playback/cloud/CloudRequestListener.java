/*
 * Glide listener that decides how a loaded cloud-recording thumbnail fills its ImageView, going by
 * the aspect ratio passed in at construction rather than the bitmap's own size. When that ratio is
 * above 1, the image is shown fit-center over a blurred copy of itself, with 17.5% cut from its
 * top and bottom. Otherwise the whole bitmap is stretched to the view. Both callbacks return
 * false, so Glide still passes the result or the failure on to its target as usual.
 */
package com.oblatix.playback.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.videogo.util.LogUtil;

public class CloudRequestListener implements RequestListener<Bitmap> {
    private static final String TAG = CloudRequestListener.class.getName();
    private ImageView mImageView;
    /**
     * Width-to-height ratio of the real picture; only its comparison with 1 is used.
     */
    private float     mRealRatio;

    public CloudRequestListener(ImageView imageView, float realRatio) {
        mImageView = imageView;
        mRealRatio = realRatio;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean
            isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource
            dataSource, boolean isFirstResource) {
        LogUtil.debugLog(TAG + "  onResourceReady", resource.getWidth() + "-" + resource.getHeight() + "   " +
                isFirstResource);
        if (mRealRatio > 1) {
            //比例宽大于高，裁剪上下黑屏部分
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (Build.VERSION.SDK_INT >= 17) {
                // The blurred full-size copy, radius 5, fills the area around the fit-center
                // image; below API 17 no background is set.
                Bitmap bitmap = bitmapBlur(mImageView.getContext(), resource, 5);
                mImageView.setBackground(new BitmapDrawable(bitmap));
            }

            Bitmap bitmap1 = cropBitmap(resource);
            LogUtil.debugLog(TAG + "  onResourceReady1", bitmap1.getWidth() + "-" + bitmap1
                    .getHeight() + "   " + isFirstResource);
            mImageView.setImageBitmap(bitmap1);
        } else {
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setImageBitmap(resource);
        }
        return false;
    }

    //模糊处理图片
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap bitmapBlur(Context context, Bitmap src, int radius) {
        // Blurs a copy of src: the allocation backing the copy is both the input and the output of
        // the intrinsic blur. The result is copied back into the copy, and the RenderScript
        // context is destroyed before returning. The radius must lie in the intrinsic's accepted
        // range, above 0 and up to 25.
        Bitmap bitmap = Bitmap.createBitmap(src);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, 0);
        canvas.drawBitmap(bitmap, 0, 0, null);

        RenderScript rs = RenderScript.create(context);

        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
        blur.setInput(overlayAlloc);
        blur.setRadius(radius);
        blur.forEach(overlayAlloc);
        overlayAlloc.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    //裁剪bitmap
    private Bitmap cropBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        // Example: a 1920x1080 frame gives cut = (int)(1080 * 0.175) = 189, so the returned bitmap
        // is 1920x702, starting at y = 189.
        int cut = (int) (height * 0.175f);
        return Bitmap.createBitmap(bitmap, 0, cut, width,
                height - cut * 2, null, false);
    }
}
