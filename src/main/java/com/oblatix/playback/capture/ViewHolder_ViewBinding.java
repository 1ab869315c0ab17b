/*
 * Binds ViewHolder's capture ImageView from the inflated layout and routes its clicks to
 * ViewHolder.onClick through a debouncing listener, so a burst of rapid taps does not reach the
 * plugin once per tap. unbind clears the field and the listener and may be called only once; a
 * second call throws IllegalStateException.
 */
package com.oblatix.playback.capture;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class ViewHolder_ViewBinding implements Unbinder {
    private ViewHolder target;

    private View captureView;

    @UiThread
    public ViewHolder_ViewBinding(final ViewHolder target, View source) {
        this.target = target;

        // findRequiredView fails with the quoted description when the layout has no view with the
        // capture id.
        View captureView = Utils.findRequiredView(source, R.id.capture, "field \'mCaptureImageView\' and method \'onClick\'");
        target.mCaptureImageView = Utils.castView(captureView, R.id.capture, "field \'mCaptureImageView\'", ImageView.class);
        this.captureView = captureView;
        captureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ViewHolder target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mCaptureImageView = null;
            this.captureView.setOnClickListener(null);
            this.captureView = null;
        }
    }
}
