/*
 * Gallery that pages through PreviewImageView children and lets the selected image be
 * pinch-zoomed, double-tap zoomed and panned. Touch events first reach the pinch listener
 * installed by the two-argument constructor. That listener always returns false, so each event
 * goes on to onTouchEvent, which feeds the tap detector and then the Gallery's own handling, which
 * calls onScroll. onScroll decides for each drag whether to pan the enlarged image or scroll the
 * gallery, depending on whether the image edge already meets the view edge. Each handler re-reads
 * the selected view into selectedImage before using it, and fling is turned off.
 */
package com.videogo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.videogo.util.LogUtil;

/**
 * 增加点击事件
 * 选中的图片上下滑动的时候 只滑动该图片 左右滑动时 当选定图片在左边或右边 才响应gallery滑动
 * 选中图片执行双击 则放大图片  再次双击图片 缩小
 * 选中图片缩小时 可以切换另一个图片
 */
public class PreviewGallery extends Gallery {


    /**
     * Fed every event in onTouchEvent; its listener handles only double tap (zoom toggle) and
     * confirmed single tap (click callback).
     */
    private GestureDetector gestureDetector;

    /**
     * This constructor builds only the gesture detector; the two-argument one also adds the
     * pinch touch listener. The pinch and tap handling below depend on both.
     */
    public PreviewGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(new MySimpleGesture());
    }

    public PreviewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(new MySimpleGesture());
        // Pinch zoom: scales relative to the scale captured at ACTION_DOWN by the ratio of the
        // current finger distance to the first two-finger distance.
        this.setOnTouchListener(new View.OnTouchListener() {
            // Zero means no two-finger distance has been recorded yet in this gesture; it is reset
            // on each ACTION_DOWN.
            float startDis = 0f;
            float startScale = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PreviewGallery gallery = PreviewGallery.this;
                View view = gallery.getSelectedView();
                if (view instanceof PreviewImageView) {
                    selectedImage = (PreviewImageView) view;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        startDis = 0;
                        startScale = selectedImage.getScale();
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getPointerCount() == 2) {
                            float dx = event.getX(0) - event.getX(1);
                            float dy = event.getY(0) - event.getY(1);
                            float dis = (float) Math.sqrt(dx * dx + dy * dy);
                            // The first move seen with two pointers only records the baseline
                            // distance, so the zoom starts from ratio 1 instead of jumping.
                            if (startDis == 0) {
                                startDis = dis;
                            } else {
                                // Example: startDis 200, dis 300, startScale 1.0 gives
                                // zoomTo(1.5), which zoomTo then clamps to minScale..maxScale.
                                float scale = dis / startDis;
                                // dx + getX(1) equals getX(0), so the zoom pivots on the first
                                // pointer's position.
                                selectedImage.zoomTo(startScale * scale, dx + event.getX(1), dy + event.getY(1));
                            }
                        }
                    }
                }
                // Not consuming the event lets onTouchEvent still run the gesture detector and the
                // Gallery scrolling.
                return false;
            }
        });

    }

    /**
     * Separate from View.OnClickListener; it also reports the adapter position of the tapped item.
     */
    public interface OnClickListener {

        void onClick(View view, int position);

    }

    private OnClickListener clickListener;
    /**
     * Shared by all handlers; each one overwrites it with the current selected view before use, so
     * it is never relied on between events.
     */
    private PreviewImageView selectedImage;

    /**
     * Overloads View.setOnClickListener by parameter type; only confirmed single taps reach this
     * listener.
     */
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View view = this.getSelectedView();
        if (view instanceof PreviewImageView) {
            selectedImage = (PreviewImageView) view;
            float[] values = new float[9];
            selectedImage.getImageMatrix().getValues(values);
            float height_ = selectedImage.imageHeight * selectedImage.getScale();
            float width_ = selectedImage.imageWidth * selectedImage.getScale();
            // The image can be panned only when its scaled size exceeds the view on at least one
            // axis; otherwise the drag always scrolls the gallery.
            if ((int) width_ > selectedImage.viewWidth || (int) height_ > selectedImage.viewHeight) {
                float rightx = width_ + values[2];
                Rect rect = new Rect();
                selectedImage.getGlobalVisibleRect(rect);
                float tansH = 0;
                // Vertical movement is passed on only when the image is taller than the view, so a
                // wide but short image pans horizontally only.
                if ((int) height_ > selectedImage.viewHeight)
                    tansH = distanceY;
                // Positive distanceX means the finger moves left. The gallery scrolls if the view
                // is not yet flush with the left edge or the image's right edge is already inside
                // the view; otherwise the image pans.
                if (distanceX > 0) {
                    if (rect.left > 0) {
                        super.onScroll(e1, e2, distanceX * 2, tansH);
                    } else {
                        // Example: width_ 1500 with translate-x -300 gives rightx 1200, above a
                        // viewWidth of 1080, so the image pans instead of the gallery.
                        if (rightx < selectedImage.viewWidth) {
                            super.onScroll(e1, e2, distanceX * 2, tansH);
                        } else {
                            selectedImage.translateBy(-distanceX, -tansH);
                        }
                    }
                } else if (distanceX <= 0) {
                    // Mirror case for a rightward drag: the image's left edge (values[2]) must
                    // already be inside the view before the gallery takes over.
                    if (rect.right < selectedImage.viewWidth) {
                        super.onScroll(e1, e2, distanceX * 2, tansH);
                    } else {
                        if (values[2] > 0) {
                            super.onScroll(e1, e2, distanceX * 2, tansH);
                        } else {
                            selectedImage.translateBy(-distanceX, -tansH);
                        }
                    }
                }
            } else {
                // Gallery scrolling moves twice the finger distance in every branch.
                super.onScroll(e1, e2, distanceX * 2, distanceY);
            }
        } else {
            super.onScroll(e1, e2, distanceX * 2, distanceY);
        }
        return false;
    }

    /**
     * 禁用fling
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs before the switch so taps are detected even when ACTION_UP triggers a snap-back.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                View view = this.getSelectedView();
                if (view instanceof PreviewImageView) {
                    selectedImage = (PreviewImageView) view;
                    float height_ = selectedImage.imageHeight * selectedImage.getScale();
                    float width_ = selectedImage.imageWidth * selectedImage.getScale();
                    // Requires both axes to overflow, unlike onScroll, so vertical snap-back
                    // applies only to images that are larger than the view in both directions.
                    if ((int) width_ > selectedImage.viewWidth && (int) height_ > selectedImage.viewHeight) {
                        float[] values = new float[9];
                        selectedImage.getImageMatrix().getValues(values);
                        float bottomy = values[5] + height_;
                        // A gap above the image is closed by sliding it up by its top offset, for
                        // example top 50 gives startFling(-50).
                        if (values[5] > 0) {
                            selectedImage.startFling(-values[5]);
                        }
                        LogUtil.infoLog("PreviewGallery", "bottom:" + bottomy);
                        // Cannot fire together with the top case, because height_ exceeds
                        // viewHeight, so a positive top makes bottomy larger than viewHeight.
                        if (bottomy < selectedImage.viewHeight) {
                            selectedImage.startFling(selectedImage.viewHeight - bottomy);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            PreviewGallery gallery = PreviewGallery.this;
            View view = gallery.getSelectedView();
            if (view instanceof PreviewImageView) {
                selectedImage = (PreviewImageView) view;
                // Any scale above the fit scale zooms back to it; otherwise the image zooms to
                // maxScale. Both pivot on the view centre.
                if (selectedImage.getScale() > selectedImage.fitScale) {
                    selectedImage.zoomAnimated(selectedImage.fitScale, selectedImage.viewWidth / 2f, selectedImage.viewHeight / 2f);
                } else {
                    selectedImage.zoomAnimated(selectedImage.maxScale, selectedImage.viewWidth / 2f, selectedImage.viewHeight / 2f);
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the detector has ruled out a double tap, so a double tap zooms
            // without also raising a click.
            if (clickListener != null) {
                clickListener.onClick(PreviewGallery.this.getSelectedView(), PreviewGallery.this.getSelectedItemPosition());
            }
            return false;
        }
    }
}
