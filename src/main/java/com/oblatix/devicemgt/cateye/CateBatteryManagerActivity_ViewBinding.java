/*
 * Binds CateBatteryManagerActivity's five annotated view fields by view id and releases them on
 * unbind. findRequiredViewAsType throws if a view is missing or has the wrong type, so a layout
 * without one of these ids fails at bind time.
 */
package com.oblatix.devicemgt.cateye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class CateBatteryManagerActivity_ViewBinding implements Unbinder {
    private CateBatteryManagerActivity target;

    @UiThread
    public CateBatteryManagerActivity_ViewBinding(CateBatteryManagerActivity target) {
        // With no explicit root, the views are looked up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CateBatteryManagerActivity_ViewBinding(CateBatteryManagerActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar
                .class);
        target.mBatteryImg = Utils.findRequiredViewAsType(source, R.id.icon_battery, "field 'mBatteryImg'", ImageView.class);
        target.mBatteryTv = Utils.findRequiredViewAsType(source, R.id.text_battery, "field 'mBatteryTv'", TextView.class);
        target.mBatteryTvTitle = Utils.findRequiredViewAsType(source, R.id.battrey_tip_tile, "field 'mBatteryTvTitle'",
                TextView.class);
        target.mBatteryTvTip1 = Utils.findRequiredViewAsType(source, R.id.battrey_tip_text_1, "field 'mBatteryTvTip1'",
                TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CateBatteryManagerActivity target = this.target;
        // target is cleared before the fields, so a second unbind call throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are set to null so the activity no longer holds references to the views.
        target.mTitleBar = null;
        target.mBatteryImg = null;
        target.mBatteryTv = null;
        target.mBatteryTvTitle = null;
        target.mBatteryTvTip1 = null;
    }
}
