/*
 * Compound LinearLayout that inflates R.layout.detector_layout into itself, then keeps the image
 * and name views it contains so callers can set a picture, a label and the label's visibility. The
 * two measureHalf methods measure with no size limit, so they give centering offsets even before
 * any layout pass has run. Each call re-measures and overwrites the measured sizes.
 */
package com.oblatix.realplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatix.R;

public class DetectorLayout extends LinearLayout {
    private ImageView mDetectorImage;
    private TextView mDetectorName;
    /**
     * The shorter constructors chain down to the three-argument one, so inflation and view lookup
     * run once whichever constructor Android uses.
     */
    public DetectorLayout(Context context) {
        this(context, null);
    }

    public DetectorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetectorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children to this view, which is why the
        // findViewById calls must come after this line.
        inflater.inflate(R.layout.detector_layout, this);
        mDetectorImage = (ImageView) findViewById(R.id.detector_image);
        mDetectorName = (TextView) findViewById(R.id.detector_name);
    }

    public void setDetectorName(String name) {
        mDetectorName.setText(name);
    }

    /**
     * This takes a Drawable rather than a resource id; the overload
     * below takes a Bitmap.
     */
    public void setDetectorDrawable(Drawable drawable) {
        mDetectorImage.setImageDrawable(drawable);
    }

    public void setDetectorDrawable(Bitmap bitmap) {
        mDetectorImage.setImageBitmap(bitmap);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setDetectorNameVisible(int visible) {
        mDetectorName.setVisibility(visible);
    }

    public TextView getDetectorTv() {
        return mDetectorName;
    }

    public ImageView getDetectorImage() {
        return mDetectorImage;
    }

    /**
     * Integer halving truncates, e.g. a measured width of 121 gives 60.
     */
    public int measureHalfWidth() {
        measure(this);
        return getMeasuredWidth() / 2;
    }

    /**
     * The name is measured separately so its half-height can be subtracted, e.g. a layout 100 tall
     * with a name 30 tall gives 50 - 15 = 35.
     */
    public int measureHalfHeight() {
        measure(this);
        measure(mDetectorName);
        return getMeasuredHeight() / 2 - mDetectorName.getMeasuredHeight() / 2;
    }

    private void measure(View v) {
        // In UNSPECIFIED mode the size argument 0 is ignored and the view reports its natural
        // size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
    }
}
