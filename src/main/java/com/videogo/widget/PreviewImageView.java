/*
 * ImageView that keeps its zoom and pan in suppMatrix, applied after originMatrix, and clamps the
 * scale between minScale and maxScale, which setImageBitmap derives from the bitmap and
 * viewWidth/viewHeight. zoomTo and translateBy change suppMatrix and push the combined matrix to
 * the view. zoomAnimated and startFling repeat those calls through the handler over 200 ms. The
 * back key first resets a zoomed image to minScale and reaches the default handling only once the
 * image is at that scale. PreviewGallery reads the package-private size and scale fields directly
 * to choose between panning and gallery scrolling.
 */
package com.videogo.widget;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.videogo.util.LogUtil;

/**
 * 增加图片放大缩小 拖动事件
 */
public class PreviewImageView extends ImageView {

    /**
     * Scale at which the whole bitmap fits the view. setImageBitmap also uses it as minScale, and
     * the double tap in PreviewGallery zooms back to it.
     */
    float fitScale;
    protected Bitmap bitmap;
    protected Matrix originMatrix;
    /**
     * Holds only the user zoom and pan; getScale reads its x scale, and every postScale in this
     * class uses equal x and y factors.
     */
    protected Matrix suppMatrix;
    float minScale;
    float maxScale;

    int viewWidth;
    int viewHeight;
    int imageWidth;
    int imageHeight;

    protected Handler handler;
    /**
     * Running total of the vertical offset already applied by the current startFling, so each
     * frame adds only the difference.
     */
    float lastFlingOffset;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The first back press is only tracked and consumed so that onKeyUp can decide
                // whether it unzooms the image.
                if (event.getRepeatCount() == 0) {
                    event.startTracking();
                } else {
                    result = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.isTracking() && !event.isCanceled()) {
                    // While zoomed in, a back release resets the zoom and is consumed; only at
                    // minScale does the release fall through to super.
                    if (this.getScale() > minScale) {
                        zoomTo(minScale, this.getWidth() / 2f, this.getHeight() / 2f);
                    } else {
                        result = super.onKeyUp(keyCode, event);
                    }
                } else {
                    result = super.onKeyUp(keyCode, event);
                }
                break;
            default:
                result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        imageWidth = this.bitmap.getWidth();
        imageHeight = this.bitmap.getHeight();
        // Example: a 1080x1920 view and a 2000x1000 bitmap give ratios 0.54 and 1.92, so fitScale
        // is 0.54 and maxScale max(1.92, 1.08) = 1.92.
        float scale_width = ((float) viewWidth) / imageWidth;
        float scale_height = ((float) viewHeight) / imageHeight;
        fitScale = Math.min(scale_width, scale_height);
        maxScale = Math.max(scale_width, scale_height);
        LogUtil.debugLog("MyImageView", "arithScaleRate:" + fitScale);
        minScale = fitScale;
        // Guarantees at least a 2x zoom range above the fit scale even when both ratios are close.
        maxScale = Math.max(maxScale, minScale * 2);
        float scaleRate = fitScale;
        if (scaleRate > maxScale) {
            scaleRate = maxScale;
        } else if (scaleRate < minScale) {
            scaleRate = minScale;
        }
        // Ratio from the current suppMatrix scale to the target, so after the postScale getScale()
        // returns scaleRate.
        float offset = scaleRate / getScale();
        suppMatrix.postScale(offset, offset, viewWidth / 2f, viewHeight / 2f);
        setImageMatrix(getDisplayMatrix());

        if (bitmap != null) {
            Matrix m = getDisplayMatrix();
            RectF rect = new RectF(0, 0, imageWidth, imageHeight);
            m.mapRect(rect);
            // First moves the mapped image's top-left corner to the view origin, then centres it
            // by half the leftover space on each axis.
            translateBy(-rect.left, -rect.top);
            float tran_width = 0;
            float tran_height = 0;
            float imageScaleWidth = imageWidth * getScale();
            float imageScaleHeight = imageHeight * getScale();
            // Continuing the example: scaled height 540 leaves 1380 free, so tran_height is 690;
            // the width fills the view, so tran_width is 0.
            float screenWiteWidth = viewWidth - imageScaleWidth;
            float screenWhiteHeight = viewHeight - imageScaleHeight;
            if (screenWiteWidth > 0) {
                tran_width = screenWiteWidth / 2;
            }
            if (screenWhiteHeight > 0) {
                tran_height = screenWhiteHeight / 2;
            }
            LogUtil.debugLog("MyImageView", "tran_width:" + tran_width + ", tran_height:" + tran_height);
            translateBy(tran_width, tran_height);
        }
    }

    private void centerImage() {
        if (bitmap != null) {
            Matrix m = getDisplayMatrix();
            RectF rect = new RectF(0, 0, imageWidth, imageHeight);
            m.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            float deltaX = 0, deltaY = 0;
            int viewHeight = getHeight();
            LogUtil.debugLog("MyImageView", "viewHeight:" + viewHeight + ", height:" + height);
            LogUtil.debugLog("MyImageView", "rect:" + rect);
            // Each axis is handled alone: a smaller image is centred; a larger one has any gap at
            // the top/left or bottom/right closed. Example: height 540, top 100 in a 1920 view
            // gives deltaY = 690 - 100 = 590.
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = viewHeight - rect.bottom;
            }
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            translateBy(deltaX, deltaY);
        }
    }

    /**
     * Scratch buffer reused by every getMatrixScale call to avoid allocating on each touch event.
     */
    private float[] values = new float[9];

    private float getMatrixScale(Matrix matrix) {
        matrix.getValues(values);
        LogUtil.debugLog("MyImageView", "getValue return:" + values[Matrix.MSCALE_X]);
        return values[Matrix.MSCALE_X];
    }

    protected final float getScale() {
        return getMatrixScale(suppMatrix);
    }

    private Matrix tempMatrix = new Matrix();

    /**
     * Returns the same tempMatrix instance every time, reset from originMatrix with suppMatrix
     * post-concatenated, so callers must use it before the next call.
     */
    private Matrix getDisplayMatrix() {
        tempMatrix.set(originMatrix);
        tempMatrix.postConcat(suppMatrix);
        return tempMatrix;
    }

    protected final void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }

        float oldScale = getScale();
        // Relative factor, because postScale multiplies the existing scale. Example: from 0.54 to
        // 1.0 gives about 1.85.
        float deltaScale = scale / oldScale;

        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getDisplayMatrix());
        // Re-aligns the edges after the pivot-based scale, which can leave gaps.
        centerImage();
    }

    protected final void zoomAnimated(float scale, float centerX, float centerY) {
        // Linear interpolation over 200 ms. Example: from 0.54 to 1.92 the rate is 0.0069 per ms,
        // so at 100 ms the target is about 1.23.
        final float incrementPerMs = (scale - getScale()) / 200;
        final float oldScale = getScale();
        final float duration = 200;
        final long startTime = System.currentTimeMillis();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(duration, now - startTime);
                // Elapsed time is capped at the duration, so the last frame lands exactly on the
                // requested scale (after clamping) and stops reposting.
                float target = oldScale + (incrementPerMs * currentMs);
                zoomTo(target, centerX, centerY);
                if (currentMs < duration) {
                    handler.post(this);
                }
            }
        });
    }

    public final void translateBy(float distanceX, float distanceY) {
        LogUtil.debugLog("MyImageView", "postTranslate:" + distanceX + ", " + distanceY);
        suppMatrix.postTranslate(distanceX, distanceY);
        setImageMatrix(getDisplayMatrix());
    }

    protected final void startFling(float velocityY) {
        lastFlingOffset = 0;
        // The argument is a total vertical distance, spread linearly over 200 ms rather than a
        // velocity.
        final float incrementPerMs = velocityY / 200;
        final float duration = 200;
        final long startTime = System.currentTimeMillis();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(duration, now - startTime);
                // Example: velocityY -50 gives -0.25 per ms; with -20 applied by 80 ms, a frame at
                // 120 ms adds -10.
                float offset = (incrementPerMs * currentMs) - lastFlingOffset;
                translateBy(0, offset);
                lastFlingOffset = (incrementPerMs * currentMs);
                if (currentMs < duration) {
                    handler.post(this);
                }
            }
        });
    }


    protected PreviewImageView() {
        super(null);
    }
}
