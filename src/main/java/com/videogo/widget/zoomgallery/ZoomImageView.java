/*
 * Displays a drawable through an image matrix that applies baseMatrix first and then suppMatrix.
 * baseMatrix holds an outside shrink set by setBaseScale, and suppMatrix holds the user's zoom and
 * pan. On measure or a new drawable, updateBaseMatrix recomputes the fit and maximum scales and
 * recentres the image. Zooming goes through scaleAround, which clamps the scale and re-fixes the
 * edges, and panning goes through postTranslate. Both animations repost runnables on the view's
 * handler, and a back key press resets any zoom.
 */
package com.videogo.widget.zoomgallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.videogo.util.LogUtil;

/**
 * Image view that supports zooming and panning through its image matrix.
 */
public class ZoomImageView extends ImageView {
	private static final String TAG = ZoomImageView.class.getSimpleName();

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ImageView applies setImageMatrix only under the MATRIX scale type.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Sizes are known only after measuring, so the fit is recomputed here.
		updateBaseMatrix();
	}

	/**
	 * Edge shrink from setBaseScale, applied before the user zoom.
	 */
	protected Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan; getScale reads its x scale.
	 */
	protected Matrix suppMatrix = new Matrix();

	@Override
	public final void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	private void updateBaseMatrix() {
        if (getDrawable() != null && getMeasuredHeight() != 0 && getMeasuredWidth() != 0) {
			// Rebuilds only when the drawable or view size changed, so a re-measure at the same
			// size keeps the current zoom.
			if (imageHeight != getDrawable().getIntrinsicHeight() || imageWidth != getDrawable().getIntrinsicWidth() || viewWidth != getMeasuredWidth() || viewHeight != getMeasuredHeight()) {
				viewHeight = getMeasuredHeight();
				viewWidth = getMeasuredWidth();
				imageHeight = getDrawable().getIntrinsicHeight();
				imageWidth = getDrawable().getIntrinsicWidth();
				
				// Example: a 720x1280 view and a 1440x1080 image give ratios 0.5 and 1.185, so
				// minScale is 0.5, which fits the whole image, and maxScale is max(1.185, 2) = 2.
				minScale = Math.min((float)viewWidth / (float)imageWidth, (float)viewHeight / (float)imageHeight);
				maxScale = Math.max(Math.max((float)viewWidth / (float)imageWidth, (float)viewHeight / (float)imageHeight), 2.0f);

				suppMatrix.setScale(minScale, minScale, viewWidth / 2.0f, viewHeight / 2.0f);
				
				setImageMatrix(computeDisplayMatrix());
				centerImage();
			}
		} else {
			// With no drawable or no size yet, the image size falls back to the view size and the
			// user zoom is cleared.
			viewHeight = getMeasuredHeight();
			viewWidth = getMeasuredWidth();
			imageHeight = viewHeight;
			imageWidth = viewWidth;
			suppMatrix.reset();
			setImageMatrix(computeDisplayMatrix());
			centerImage();
		}
	}

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Tracking the press lets onKeyUp check isTracking for this same press.
            event.startTracking();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
        	// fallthrough to super.onKeyUp(keyCode, event);
        	if (getScale() > minScale) {
        		scaleAround(minScale, getWidth() / 2.0f, getHeight() / 2.0f);
        		return true;
        	}
        }
       return super.onKeyUp(keyCode, event);
    }

	/**
	 * Intrinsic drawable size, or the view size when there is none; ZoomGallery reads these.
	 */
	int imageWidth;
	int imageHeight;

	private void fixTranslation() {
		Matrix matrix = suppMatrix;
		// Only suppMatrix maps the rect here, so the base scale is ignored.
		RectF rect = new RectF(0, 0, imageWidth, imageHeight);
		matrix.mapRect(rect);
		float height = rect.height();
		float width = rect.width();

		float deltaX = 0f;
		float deltaY = 0f;
		int viewHeight = getHeight();
		LogUtil.debugLog(TAG, "viewHeight:" + viewHeight + ", height:" + height);
		LogUtil.debugLog(TAG, "rect:" + rect);
		if (height < viewHeight) {
			// A dimension smaller than the view is centred. Example: height 800 in a 1280 view
			// with top 100 gives deltaY = 240 - 100 = 140.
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

		postTranslate(deltaX, deltaY);
	}

	/**
	 * Bounds for scaleAround, also read by ZoomGallery.
	 */
	float minScale;
	float maxScale;

	private void centerImage() {
		Matrix matrix = suppMatrix;
		RectF rect = new RectF(0, 0, imageWidth, imageHeight);
		matrix.mapRect(rect);
		// Moves the mapped image to the origin before centring it.
		postTranslate(-rect.left, -rect.top);

		float tran_width = imageWidth * getMatrixScale(matrix);
		float tran_height = imageHeight * getMatrixScale(matrix);

		float width = viewWidth - tran_width;
		float height = viewHeight - tran_height;

		// Any axis not smaller than the view stays at the origin. Example: a 1440-wide image at
		// 0.5 fills a 720 view, so it gets no offset.
		tran_width = width > 0 ? width / 2 : 0;
		tran_height = height > 0 ? height / 2 : 0;
		LogUtil.debugLog(TAG, "tran_width:" + tran_width + ", tran_height:" + tran_height);
		postTranslate(tran_width, tran_height);
	}

	private final float[] mValues = new float[9];

	/**
	 * Reads element 0, the x scale. Every scale call here is uniform, so it stands for both axes.
	 * It reuses the shared mValues array.
	 */
	private float getMatrixScale(Matrix matrix) {
		matrix.getValues(mValues);
		LogUtil.debugLog(TAG, "getValue return:" + mValues[0]);
		return mValues[0];
	}

	protected final float getScale() {
		return getMatrixScale(suppMatrix);
	}

	/**
	 * Base matrix concatenated with the supplementary matrix.
	 */
	private final Matrix m = new Matrix();

	private int viewHeight;
	private int viewWidth;

	/**
	 * Base first, then supplementary, so the user zoom applies on top of the edge shrink; the
	 * shared m is returned.
	 */
	private Matrix computeDisplayMatrix() {
		m.set(baseMatrix);
		m.postConcat(suppMatrix);
		return m;
	}

	/**
	 * Bound to the looper of the thread that built the view; both animations repost on it.
	 */
	protected Handler handler = new Handler();

	public final void setBaseScale(float scale) {
		// Pivots on the image centre in image coordinates; minScale and maxScale stay unchanged.
		baseMatrix.setScale(scale, scale, this.imageWidth / 2.0f, this.imageHeight / 2.0f);
		setImageMatrix(computeDisplayMatrix());
	}


	protected final void scaleAround(float scale, float x, float y) {
		if (scale > maxScale) {
			scale = maxScale;
		} else if (scale < minScale) {
			scale = minScale;
		}

		// Converts an absolute target into a relative factor. Example: current 1.0 with a target
		// of 3 clamped to maxScale 2 gives delta 2.
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, x, y);
		setImageMatrix(computeDisplayMatrix());
		// Pulls edges back after scaling around an off-centre pivot.
		fixTranslation();
	}

	protected final void animateZoomTo(final float scale, final float x, final float y) {
		final float duration = 200.0f;
		// Linear over 200 ms. Example: from 0.5 to 2 the delta is 0.0075 per ms, so the scale is
		// 1.25 at 100 ms.
		final float delta = (scale - getScale()) / duration;
        final float startScale = getScale();
		final long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				// Progress is taken from elapsed time, so slow frames catch up, and the final
				// frame clamps to 200 ms and lands on the target.
				float currentMs = Math.min(duration, now - startTime);
				float newScale = startScale + (delta * currentMs);
				scaleAround(newScale, x, y);
				if (currentMs < duration) {
					handler.post(this);
				}
			}
		});
	}

	public final void postTranslate(float dx, float dy) {
		LogUtil.debugLog(TAG, "postTranslate:" + dx + ", " + dy);
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(computeDisplayMatrix());
	}

	/**
	 * Part of the current vertical animation already applied.
	 */
	float scrollOffset = 0.0f;

	protected final void animateVerticalScroll(float offset) {
		scrollOffset = 0;
		final float duration = 200.0f;
		final float delta = offset / duration;
		final long startTime = System.currentTimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(duration, now - startTime);
				// Applies only the increment since the last frame. Example: offset -30 applies -15
				// by 100 ms and a further -15 by 200 ms.
				postTranslate(0, (delta * currentMs) - scrollOffset);
				scrollOffset = delta * currentMs;
				if (currentMs < duration) {
					handler.post(this);
				}
			}
		});
	}
}
