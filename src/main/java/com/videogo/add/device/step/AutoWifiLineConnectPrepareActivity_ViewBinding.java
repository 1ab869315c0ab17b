/*
 * Attaches and detaches the two step-image views of AutoWifiLineConnectPrepareActivity. The
 * constructor looks each view up in source and assigns it to the activity field, and unbind sets
 * both fields back to null.
 */
package com.videogo.add.device.step;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.videogo.add.R;

public class AutoWifiLineConnectPrepareActivity_ViewBinding implements Unbinder {
    private AutoWifiLineConnectPrepareActivity target;

    @UiThread
    public AutoWifiLineConnectPrepareActivity_ViewBinding(AutoWifiLineConnectPrepareActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type. The
        // quoted text names the field in that error.
        target.mImageW2s1 = Utils.findRequiredViewAsType(source, R.id.image_w2s_1, "field 'mImageW2s1'", ImageView.class);
        target.mImageW2s2 = Utils.findRequiredViewAsType(source, R.id.image_w2s_2, "field 'mImageW2s2'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AutoWifiLineConnectPrepareActivity target = this.target;
        // Only the first unbind succeeds. A second call finds target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageW2s1 = null;
        target.mImageW2s2 = null;
    }
}
