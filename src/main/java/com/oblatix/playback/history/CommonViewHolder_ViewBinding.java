/*
 * Binds the holder to views found by id under the source view and attaches click listeners to the
 * four buttons that call onCommonClick. A required view that is missing or of the wrong type makes
 * the constructor throw. The button views are also kept here, so unbind can detach their listeners
 * after the holder's fields are cleared. unbind may run only once.
 */
package com.oblatix.playback.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.oblatix.playback.widget.HistoryTimeBar;

public class CommonViewHolder_ViewBinding implements Unbinder {
    private CommonViewHolder target;

    /**
     * These stay separate from the target's fields, which unbind nulls, so the listeners can still
     * be removed afterwards.
     */
    private View zoomButtonView;
    private View captureButtonView;
    private View recordButtonView;
    private View forwardButtonView;

    @UiThread
    public CommonViewHolder_ViewBinding(final CommonViewHolder target, View source) {
        this.target = target;

        // The description string is only used in the exception thrown when the view is absent or
        // is not a HistoryTimeBar.
        target.mTimeBar = Utils.findRequiredViewAsType(source, R.id.time_bar, "field 'mTimeBar'", HistoryTimeBar.class);
        target.mIndicatorView = Utils.findRequiredView(source, R.id.indicator, "field 'mIndicatorView'");
        View view;
        // One lookup serves both the field and the listener, so the error text names both.
        view = Utils.findRequiredView(source, R.id.zoom_button, "field 'mZoomButton' and method 'onCommonClick'");
        target.mZoomButton = Utils.castView(view, R.id.zoom_button, "field 'mZoomButton'", ImageButton.class);
        zoomButtonView = view;
        // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so
        // a fast double tap produces one onCommonClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCommonClick(v);
            }
        });
        target.mZoomBar = Utils.findRequiredViewAsType(source, R.id.zoom_bar, "field 'mZoomBar'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.capture_button, "field 'mCaptureButton' and method 'onCommonClick'");
        target.mCaptureButton = Utils.castView(view, R.id.capture_button, "field 'mCaptureButton'", ImageButton.class);
        captureButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCommonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.record_button, "field 'mRecordButton' and method 'onCommonClick'");
        target.mRecordButton = Utils.castView(view, R.id.record_button, "field 'mRecordButton'", ImageButton.class);
        recordButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCommonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.forward_button, "field 'mForwardButton' and method 'onCommonClick'");
        target.mForwardButton = Utils.castView(view, R.id.forward_button, "field 'mForwardButton'", ImageButton.class);
        forwardButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onCommonClick(v);
            }
        });
    }

    /**
     * Subclasses that override this must call super so these bindings are still cleared.
     */
    @CallSuper
    public void unbind() {
        CommonViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mTimeBar = null;
            target.mIndicatorView = null;
            target.mZoomButton = null;
            target.mZoomBar = null;
            target.mCaptureButton = null;
            target.mRecordButton = null;
            target.mForwardButton = null;
            // Each anonymous listener captures the holder, so detaching them stops the views from
            // keeping it reachable.
            zoomButtonView.setOnClickListener(null);
            zoomButtonView = null;
            captureButtonView.setOnClickListener(null);
            captureButtonView = null;
            recordButtonView.setOnClickListener(null);
            recordButtonView = null;
            forwardButtonView.setOnClickListener(null);
            forwardButtonView = null;
        }
    }
}
