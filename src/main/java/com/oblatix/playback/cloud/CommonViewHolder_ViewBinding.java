/*
 * Binds CommonViewHolder's fields to the views of an inflated layout and routes clicks, in
 * ButterKnife's generated form. The constructor looks up each required id in source and casts it
 * to the field's type. For the forward, zoom, capture and record buttons, it also keeps the view
 * and attaches a debounced listener that calls onCommonClick. unbind undoes both steps once, and a
 * second call throws.
 */
package com.oblatix.playback.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.playback.widget.HistoryTimeBar;

public class CommonViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; it becomes null in unbind, which is how a repeated unbind is detected.
     */
    private CommonViewHolder target;
    /**
     * Button views kept so unbind can remove the listeners installed here.
     */
    private View     forwardButtonView;
    private View     zoomButtonView;
    private View     captureButtonView;
    private View     recordButtonView;

    @UiThread
    public CommonViewHolder_ViewBinding(final CommonViewHolder target, View source) {
        this.target = target;
        // Each lookup throws, naming the described field, if the layout lacks the id or the view
        // has another type.
        target.mCloudListView = Utils.findRequiredViewAsType(source, R.id.cloud_list, "field 'mCloudListView'",
                RecyclerView.class);
        target.mHistoryTimeBar = Utils.findRequiredViewAsType(source, R.id.cloud_time_bar,
                "field 'mHistoryTimeBar'", HistoryTimeBar.class);
        target.mCloudBarLayout = Utils.findRequiredViewAsType(source, R.id.cloud_bar_layout,
                "field 'mCloudBarLayout'", ViewGroup.class);
        target.mIndicatorView = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicatorView'");
        View view = Utils.findRequiredView(source, R.id.forward_button, "field 'mForwardButton' and method " +
                "'onCommonClick'");
        target.mForwardButton = Utils.castView(view, R.id.forward_button, "field 'mForwardButton'",
                ImageButton.class);
        forwardButtonView = view;
        // The debouncing listener ignores a repeat click that arrives before the previous one has
        // been handled, so a quick double tap reaches onCommonClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.zoom_button, "field 'mZoomButton' and method 'onCommonClick'");
        target.mZoomButton = Utils.castView(view, R.id.zoom_button, "field 'mZoomButton'", ImageButton.class);
        zoomButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommonClick(v);
            }
        });
        target.mZoomBar = Utils.findRequiredViewAsType(source, R.id.zoom_bar, "field 'mZoomBar'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.capture_button, "field 'mCaptureButton' and method " +
                "'onCommonClick'");
        target.mCaptureButton = Utils.castView(view, R.id.capture_button, "field 'mCaptureButton'",
                ImageButton.class);
        captureButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.record_button, "field 'mRecordButton' and method " +
                "'onCommonClick'");
        target.mRecordButton = Utils.castView(view, R.id.record_button, "field 'mRecordButton'",
                ImageButton.class);
        recordButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommonClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        CommonViewHolder target = this.target;
        // The holder is read into a local first so the field can be cleared before the views are.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mCloudListView = null;
        target.mHistoryTimeBar = null;
        target.mCloudBarLayout = null;
        target.mIndicatorView = null;
        target.mForwardButton = null;
        target.mZoomButton = null;
        target.mZoomBar = null;
        target.mCaptureButton = null;
        target.mRecordButton = null;

        // The listeners are removed so the button views no longer reach the holder through them.
        forwardButtonView.setOnClickListener(null);
        forwardButtonView = null;
        zoomButtonView.setOnClickListener(null);
        zoomButtonView = null;
        captureButtonView.setOnClickListener(null);
        captureButtonView = null;
        recordButtonView.setOnClickListener(null);
        recordButtonView = null;
    }
}
