/*
 * Shows images in a gallery and lets the user zoom and pan the image in the selected page, using
 * the ZoomImageView stored as a view tag on that page. Touch events reach the pinch
 * OnTouchListener first, then onTouchEvent, which feeds the GestureDetector for double-tap zoom
 * and single-tap clicks and otherwise hands the event to the Gallery. The Gallery calls onScroll,
 * which either pans the zoomed image or lets the gallery scroll. On finger-up, onTouchEvent pulls
 * a vertical gap back to the edge. currentZoomImage is looked up again from the selected view in
 * each handler before use, and scrollChildren shrinks pages that overlap the gallery's edges.
 */
package com.videogo.widget.zoomgallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.videogo.widget.sdk.Gallery;
import com.videogosdk.R;

public class ZoomGallery extends Gallery {
    private static final String TAG = ZoomGallery.class.getSimpleName();

    public ZoomGallery(Context context) {
        this(context, null);
    }

    public ZoomGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Events reach this detector only through onTouchEvent below.
        this.gestureDetector = new GestureDetector(context, new MySimpleGesture());
        this.setOnTouchListener(new OnTouchListener() {
            // These listener fields keep their values across events, so a pinch is measured
            // against the state recorded at ACTION_DOWN.
            float lastPinchDistance;
            float startScale;

            public final boolean onTouch(View v, MotionEvent event) {
                View selectedView = getSelectedView();
                // With no selected child there is no image to zoom, and the event passes on
                // untouched.
                View info = selectedView == null ? null : (View) selectedView.getTag(R.id.tag_key_zoom_imageview);
                if (info instanceof ZoomImageView) {
                    currentZoomImage = (ZoomImageView) info;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Zero means the next two-finger move records the baseline distance rather
                        // than scaling.
                        lastPinchDistance = 0;
                        startScale = currentZoomImage.getScale();
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getPointerCount() == 2) {
                            float deltaX = event.getX(0) - event.getX(1);
                            float deltaY = event.getY(0) - event.getY(1);

                            float pinchDistance = (float) Math.sqrt(deltaX*deltaX + deltaY*deltaY);

                            // The baseline is never updated, so each ratio is taken against the
                            // first two-finger distance. Example: baseline 200, later distance
                            // 300, startScale 1.0 gives scale 1.5.
                            if (lastPinchDistance == 0) {
                                lastPinchDistance = pinchDistance;
                            } else {
                                float ratio = pinchDistance / lastPinchDistance;
                                float scale = startScale * ratio;
                                // deltaX + getX(1) equals getX(0), so the zoom pivots on the first
                                // pointer's position.
                                currentZoomImage.scaleAround(scale, deltaX + event.getX(1), deltaY + event.getY(1));
                            }
                        }
                    }
                }
                // Returning false lets the event go on to onTouchEvent, so gestures and gallery
                // scrolling still run during a pinch.
                return false;
            }
        });
    }

    class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDoubleTap(MotionEvent e) {
            View selectedView = getSelectedView();
            View info = selectedView == null ? null : (View) selectedView.getTag(R.id.tag_key_zoom_imageview);
            if (info instanceof ZoomImageView) {
                currentZoomImage = (ZoomImageView) info;
                // Any zoom above the fit scale toggles back to it; otherwise it zooms to maxScale.
                // Both zooms pivot on the view centre.
                if (currentZoomImage.getScale() > currentZoomImage.minScale) {
                    currentZoomImage.animateZoomTo(currentZoomImage.minScale, currentZoomImage.getMeasuredWidth() / 2f, currentZoomImage.getMeasuredHeight() /2f);
                } else {
                    currentZoomImage.animateZoomTo(currentZoomImage.maxScale, currentZoomImage.getMeasuredWidth() / 2f, currentZoomImage.getMeasuredHeight() /2f);
                }
            }
            // The tap is reported as consumed even when the page has no zoom image.
            return true;
        }

        @Override
        public final boolean onSingleTapConfirmed(MotionEvent e) {
            // With no listener, returning false lets onTouchEvent pass the event to the Gallery.
            if (clickListener != null) {
                playSoundEffect(SoundEffectConstants.CLICK);
                clickListener.onClick(ZoomGallery.this);
                return true;
            }
            return false;
        }

    }

    /**
     * Most recent zoom image found on the selected page.
     */
    private ZoomImageView currentZoomImage;

    private GestureDetector gestureDetector;

    // Pans the zoomed image until one of its edges is reached, then lets the gallery scroll.
    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY) {
        View selectedView = getSelectedView();
        View info = selectedView == null ? null : (View) selectedView.getTag(R.id.tag_key_zoom_imageview);
        if (info instanceof ZoomImageView) {
            currentZoomImage = (ZoomImageView) info;
            // The translation is read from the full image matrix, base scale included.
            float[] mValues = new float[9];
            currentZoomImage.getImageMatrix().getValues(mValues);
            // The on-screen size uses only the user zoom from suppMatrix, not the base scale.
            float graphWidth = currentZoomImage.getScale() * currentZoomImage.imageWidth;
            float graphHeight = currentZoomImage.getScale() * currentZoomImage.imageHeight;
            // An image that fits the view in both directions cannot pan, so the gallery scrolls
            // instead.
            if ((int)graphWidth <= currentZoomImage.getMeasuredWidth() && (int)graphHeight <= currentZoomImage.getMeasuredHeight()) {
                super.onScroll(e1, e2, distanceX, distanceY);
                return false;
            }
            float left = mValues[Matrix.MTRANS_X];
            float right = left + graphWidth;

            Rect rect = new Rect();
            currentZoomImage.getGlobalVisibleRect(rect);
            // When only the width overflows, vertical panning is dropped.
            if ((int)graphHeight <= currentZoomImage.getMeasuredHeight()) {
                distanceY = 0;
            }
            // A positive distanceX means the finger moved left, which asks to reveal more of the
            // image's right side.
            if (distanceX > 0) {
                // The visible part of the view starts right of the window's left edge, so the page
                // is mid-scroll and the gallery keeps scrolling.
                if (rect.left > 0) {
                    super.onScroll(e1, e2, distanceX, distanceY);
                    return false;
                }
                // The image's right edge is already inside the view. Example: graphWidth 2000,
                // left -1300 gives right 700, below a 720 view, so the gallery moves to the next
                // page.
                if (right < currentZoomImage.getMeasuredWidth()) {
                    super.onScroll(e1, e2, distanceX, distanceY);
                    return false;
                }
                currentZoomImage.postTranslate(-distanceX, -distanceY);
            } else if (distanceX <= 0) {
                // Mirror case: the page is mid-scroll on the right, or the image's left edge is
                // already showing.
                if (rect.right < currentZoomImage.getMeasuredWidth()) {
                    super.onScroll(e1, e2, distanceX, distanceY);
                    return false;
                }
                if (left > 0) {
                    super.onScroll(e1, e2, distanceX, distanceY);
                    return false;
                }
                currentZoomImage.postTranslate(-distanceX, -distanceY);
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }
        // Always false, whether the image panned or the gallery scrolled.
        return false;
    }


    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Taps the detector consumes never reach the Gallery's own handling.
        boolean handled = gestureDetector.onTouchEvent(event);
        if (handled) {
            return true;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    View selectedView = getSelectedView();
                    View info = selectedView == null ? null : (View) selectedView.getTag(R.id.tag_key_zoom_imageview);
                    if (info instanceof ZoomImageView) {
                        currentZoomImage = (ZoomImageView) info;
                        float graphWidth = currentZoomImage.getScale() * currentZoomImage.imageWidth;
                        float graphHeight = currentZoomImage.getScale() * currentZoomImage.imageHeight;
                        // The snap-back runs only when the image overflows the view in both
                        // directions.
                        if ((int)graphWidth <= currentZoomImage.getMeasuredWidth() || (int)graphHeight <= currentZoomImage.getMeasuredHeight()) {
                            break;
                        }
                        float[] mValues = new float[9];
                        currentZoomImage.getImageMatrix().getValues(mValues);
                        float top = mValues[Matrix.MTRANS_Y];
                        float bottom = top + graphHeight;

                        // Example: top 30 animates -30, closing the gap above the image.
                        if (top > 0) {
                            currentZoomImage.animateVerticalScroll(-top);
                        }
                        // Example: bottom 1200 in a 1280 view animates +80.
                        if (bottom < currentZoomImage.getMeasuredHeight()) {
                            currentZoomImage.animateVerticalScroll(currentZoomImage.getMeasuredHeight() - bottom);
                        }
                    }
                    break;
            }
            // Any event the detector did not consume, ACTION_UP included, still goes to the
            // Gallery.
            return super.onTouchEvent(event);
        }
    }

    @Override
    public final void scrollChildren(int position) {
        super.scrollChildren(position);
        // Example: left 0 and right 720 give a centre of 360.
        float center = (getRight() + getLeft()) / 2;
        for (int index = getChildCount() - 1; index >= 0; index--) { // 从后向前
            View view = getChildAt(index);
            if (view.getRight() >= getRight()) {
                ZoomImageView zoomImageView = ((ZoomImageView)view.getTag(R.id.tag_key_zoom_imageview));
                // This maps a page's left edge from the gallery centre to its right edge onto base
                // scales 1 to 0.5. Example: left 540 gives (720-540)/(720-360)*0.5+0.5 = 0.75.
                float scale = (getRight() - view.getLeft()) / (getRight() - center) * 0.5f + 0.5f;
                if (scale > 1) {
                    scale = 1;
                }
                // Pages without a zoom tag are left unscaled.
                if (zoomImageView != null) {
                    zoomImageView.setBaseScale(scale);
                }
            }
            if (view.getLeft() <= getLeft()) {
                ZoomImageView zoomImageView = ((ZoomImageView)view.getTag(R.id.tag_key_zoom_imageview));
                // Mirror of the right edge, measured from the page's right edge to the gallery's
                // left.
                float scale = (view.getRight() - getLeft()) / (center - getLeft()) * 0.5f + 0.5f;
                if (scale > 1) {
                    scale = 1;
                }
                if (zoomImageView != null) {
                    zoomImageView.setBaseScale(scale);
                }
            }
        }
    }

    /**
     * Fired only from onSingleTapConfirmed.
     */
    private OnClickListener clickListener;

    /**
     * Stores the listener without passing it to super, so clicks come only from confirmed single
     * taps.
     */
    @Override
    public final void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }
}
