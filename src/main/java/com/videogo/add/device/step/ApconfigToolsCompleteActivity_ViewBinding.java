/*
 * Wires the four status views of ApconfigToolsCompleteActivity's layout to its onViewClicked
 * method, and can undo that wiring. The constructor looks up each view in the source view, stores
 * it in a field, and sets a click listener that passes the clicked view to the activity. unbind
 * later clears those listeners and references. It may run only once per binding.
 */
package com.videogo.add.device.step;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

public class ApconfigToolsCompleteActivity_ViewBinding implements Unbinder {
    private ApconfigToolsCompleteActivity target;

    private View viewSoundSuccess;
    private View viewLightSuccess;
    private View viewNoResponse;
    private View viewLightSuccessOnBlue;

    @UiThread
    public ApconfigToolsCompleteActivity_ViewBinding(final ApconfigToolsCompleteActivity target,
                                                     View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the message string
        // names the method that needed the view.
        view = Utils.findRequiredView(source, R.id.device_status_sound_success, "method 'onViewClicked'");
        viewSoundSuccess = view;
        // The debouncing listener drops clicks that arrive before it re-enables itself after a
        // handled click, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_status_light_success, "method 'onViewClicked'");
        viewLightSuccess = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_status_no_response, "method 'onViewClicked'");
        viewNoResponse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_status_light_success_on_blue, "method 'onViewClicked'");
        viewLightSuccessOnBlue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call fails here, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener drops the anonymous listener, which holds the activity. Nulling
        // the field then releases the view.
        viewSoundSuccess.setOnClickListener(null);
        viewSoundSuccess = null;
        viewLightSuccess.setOnClickListener(null);
        viewLightSuccess = null;
        viewNoResponse.setOnClickListener(null);
        viewNoResponse = null;
        viewLightSuccessOnBlue.setOnClickListener(null);
        viewLightSuccessOnBlue = null;
    }
}
