/*
 * Binds the views of AutoWifiNetConfigActivity's Wi-Fi form to its fields and sends clicks on five
 * of them to onViewClicked through one debouncing listener. Construction needs every id to be in
 * the layout. unbind clears the fields and listeners and may be called only once, after which the
 * activity must not touch the bound views.
 */
package com.videogo.add.device.wificonfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

/**
 * Binds the Wi-Fi form of the network setup step and sends its five buttons to onViewClicked.
 */
public class AutoWifiNetConfigActivity_ViewBinding implements Unbinder {
    private AutoWifiNetConfigActivity target;

    private View clickViews[];

    @UiThread
    public AutoWifiNetConfigActivity_ViewBinding(AutoWifiNetConfigActivity target) {
        // Without a given root view, binding searches the whole window, so it must run after the
        // content view is set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AutoWifiNetConfigActivity_ViewBinding(final AutoWifiNetConfigActivity target, View source) {
        this.target = target;

        // findRequiredView throws at once if the id is missing from the layout, naming the field
        // and method in its message.
        View weakTip = Utils.findRequiredView(source, R.id.wifi_weak_tip, "field 'mWifiWeakTip' and method 'onViewClicked'");
        target.mWifiWeakTip = Utils.castView(weakTip, R.id.wifi_weak_tip, "field 'mWifiWeakTip'", TextView.class);
        View checkWifi = Utils.findRequiredView(source, R.id.check_wifi_btn, "field 'mCheckWifiBtn' and method 'onViewClicked'");
        target.mCheckWifiBtn = checkWifi;
        View changeWifi = Utils.findRequiredView(source, R.id.changeWifi, "field 'changeWifi' and method 'onViewClicked'");
        target.changeWifi = Utils.castView(changeWifi, R.id.changeWifi, "field 'changeWifi'", TextView.class);
        target.tvSSID = Utils.findRequiredViewAsType(source, R.id.tvSSID, "field 'tvSSID'", TextView.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edtPassword, "field 'edtPassword'", EditText.class);
        View pwdStatus = Utils.findRequiredView(source, R.id.pwd_status_btn, "field 'pwdStatusBtn' and method 'onViewClicked'");
        target.pwdStatusBtn = Utils.castView(pwdStatus, R.id.pwd_status_btn, "field 'pwdStatusBtn'", Button.class);
        View next = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
        target.btnNext = Utils.castView(next, R.id.btnNext, "field 'btnNext'", Button.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        target.mWifi5gTipTv = Utils.findRequiredViewAsType(source, R.id.wifi_5g_tip, "field 'mWifi5gTipTv'", TextView.class);

        // Keeps the clickable views so unbind can remove the listener from exactly the same five.
        clickViews = new View[]{weakTip, checkWifi, changeWifi, next, pwdStatus};
        // One shared debouncing listener, so a fast second tap on any of these views is dropped
        // before onViewClicked sees it.
        DebouncingOnClickListener listener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        };
        for (View view : clickViews) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        AutoWifiNetConfigActivity target = this.target;
        if (target == null) {
            // A second unbind throws instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mWifiWeakTip = null;
        target.mCheckWifiBtn = null;
        target.changeWifi = null;
        target.tvSSID = null;
        target.edtPassword = null;
        target.pwdStatusBtn = null;
        target.btnNext = null;
        target.tips = null;
        target.mWifi5gTipTv = null;

        // Listeners are removed so the views no longer hold the activity through the listener.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
