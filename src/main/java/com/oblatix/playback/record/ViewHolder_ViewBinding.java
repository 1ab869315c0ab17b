/*
 * Connects a ViewHolder to its inflated layout. It looks up the time label, thumbnail and
 * watermark by id, stores them in the holder's fields, and routes clicks on the two images to the
 * holder's onClick. unbind reverses all of this and may be called only once.
 */
package com.oblatix.playback.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class ViewHolder_ViewBinding implements Unbinder {
    private ViewHolder target;

    /**
     * Kept only so unbind can detach the click listeners.
     */
    private View pictureClickView;
    private View watermarkClickView;

    @UiThread
    public ViewHolder_ViewBinding(final ViewHolder target, View source) {
        this.target = target;

        // The findRequired lookups fail, naming the given field, if the id is missing or the view
        // has the wrong type.
        target.mRecordTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'mRecordTime'", TextView.class);
        View picture = Utils.findRequiredView(source, R.id.picture, "field 'mPictureView' and method 'onClick'");
        target.mPictureView = Utils.castView(picture, R.id.picture, "field 'mPictureView'", ImageView.class);
        pictureClickView = picture;
        // ButterKnife's debouncing listener forwards clicks to the holder, which passes them on to
        // the plugin.
        picture.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }

        });
        View watermark = Utils.findRequiredView(source, R.id.watermark, "field 'mWatermarkView' and method 'onClick'");
        target.mWatermarkView = Utils.castView(watermark, R.id.watermark, "field 'mWatermarkView'", ImageView.class);
        watermarkClickView = watermark;
        watermark.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }

        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ViewHolder target = this.target;
        // A second unbind finds the target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecordTime = null;
        target.mPictureView = null;
        target.mWatermarkView = null;


        this.pictureClickView.setOnClickListener(null);
        this.pictureClickView = null;
        this.watermarkClickView.setOnClickListener(null);
        this.watermarkClickView = null;
    }
}
