/*
 * Connects SmartConfigSadpFragment to its layout through Butter Knife. The constructor injects the
 * password-visibility button into the fragment and routes its clicks to onViewClicked, and unbind
 * reverses both.
 */
package com.videogo.add.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

/**
 * @ClassName SmartConfigSadpFragment_ViewBinding
 * @PackageName com.videogo.add.device
 */

public class SmartConfigSadpFragment_ViewBinding implements Unbinder {
    private SmartConfigSadpFragment target;

    private View pwdStatusView;

    @UiThread
    public SmartConfigSadpFragment_ViewBinding(final SmartConfigSadpFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the layout lacks the id, and castView fails if the view is not
        // a Button; the message strings name the field and method in those errors.
        view = Utils.findRequiredView(source, R.id.pwd_status_btn, "field 'pwdStatusBtn' and method 'onViewClicked'");
        target.pwdStatusBtn = Utils.castView(view, R.id.pwd_status_btn, "field 'pwdStatusBtn'", Button.class);
        pwdStatusView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not
        // toggle the password twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SmartConfigSadpFragment target = this.target;
        // Nulling target first makes a second unbind throw instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pwdStatusBtn = null;

        pwdStatusView.setOnClickListener(null);
        pwdStatusView = null;
    }
}
