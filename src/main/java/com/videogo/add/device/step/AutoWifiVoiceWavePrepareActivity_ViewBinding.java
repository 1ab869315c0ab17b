/*
 * Connects AutoWifiVoiceWavePrepareActivity to its layout. The constructor assigns the three view
 * fields from source and puts a debouncing click listener on btnNext that calls onViewClicked.
 * unbind clears the fields and removes that listener.
 */
package com.videogo.add.device.step;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

public class AutoWifiVoiceWavePrepareActivity_ViewBinding implements Unbinder {
    private AutoWifiVoiceWavePrepareActivity target;

    /**
     * Kept so unbind can remove the listener from the button, since the activity holds no field
     * for that view.
     */
    private View nextButtonView;

    @UiThread
    public AutoWifiVoiceWavePrepareActivity_ViewBinding(AutoWifiVoiceWavePrepareActivity target, View source) {
        this.target = target;

        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        target.deviceImage = Utils.findRequiredViewAsType(source, R.id.device_image, "field 'deviceImage'", ImageView.class);
        target.chbSmartConfig = Utils.findRequiredViewAsType(source, R.id.chb_smart_config, "field 'chbSmartConfig'", CheckBox.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
        nextButtonView = view;
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so a rapid
        // double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AutoWifiVoiceWavePrepareActivity target = this.target;
        // Only the first unbind succeeds. A second call finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tips = null;
        target.deviceImage = null;
        target.chbSmartConfig = null;

        // Removing the listener drops the button's reference to target, which is held by the
        // anonymous listener.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
