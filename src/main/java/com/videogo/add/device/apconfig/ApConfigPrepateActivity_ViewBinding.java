/*
 * Binds ApConfigPrepateActivity's view fields from a root view. It routes btnNext clicks to
 * onViewClicked through a debouncing listener, which ignores rapid repeat taps. unbind clears the
 * fields and the click listener. A second unbind throws IllegalStateException because target is
 * already null.
 */
package com.videogo.add.device.apconfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

public class ApConfigPrepateActivity_ViewBinding implements Unbinder {
    private ApConfigPrepateActivity target;

    @UiThread
    public ApConfigPrepateActivity_ViewBinding(final ApConfigPrepateActivity target, View view) {
        this.target = target;

        // The findRequired helpers throw with the quoted field description when a view is missing
        // or has another type, so layout mismatches fail at bind time.
        target.topTip = Utils.findRequiredViewAsType(view, R.id.topTip, "field 'topTip'", TextView.class);
        target.imageBg = Utils.findRequiredViewAsType(view, R.id.imageBg, "field 'imageBg'", ImageView.class);
        View view2 = Utils.findRequiredView(view, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(view2, R.id.btnNext, "field 'btnNext'", Button.class);
        this.clickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Kept so that unbind can detach the click listener.
     */
    private View clickView;

    @Override
    @CallSuper
    public void unbind() {
        ApConfigPrepateActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.topTip = null;
            target.imageBg = null;
            target.btnNext = null;

            clickView.setOnClickListener(null);
            clickView = null;
        }
    }

}
