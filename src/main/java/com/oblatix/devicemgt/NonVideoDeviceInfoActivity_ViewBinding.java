/*
 * Sets five view fields of a NonVideoDeviceInfoActivity from its layout, and nulls them again on
 * unbind. Each lookup throws, with the quoted field name in its message, if the id is missing or
 * its view has another type. unbind may run only once.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

/**
 * Binds the offline text, the siren-off row and the add-device image of the non-video device page.
 */
public class NonVideoDeviceInfoActivity_ViewBinding implements Unbinder {
    private NonVideoDeviceInfoActivity target;

    @UiThread
    public NonVideoDeviceInfoActivity_ViewBinding(NonVideoDeviceInfoActivity target) {
        // Searches the whole window's decor view, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NonVideoDeviceInfoActivity_ViewBinding(NonVideoDeviceInfoActivity target, View source) {
        this.target = target;

        target.offlineTv = Utils.findRequiredViewAsType(source, R.id.offline_tv, "field 'offlineTv'", TextView.class);
        target.mSirenOffImg = Utils.findRequiredViewAsType(source, R.id.siren_off_img, "field 'mSirenOffImg'", ImageView.class);
        target.mSirenOffProgress = Utils.findRequiredViewAsType(source, R.id.siren_off_progress, "field 'mSirenOffProgress'", ProgressBar.class);
        target.addDevice = Utils.findRequiredViewAsType(source, R.id.add_device, "field 'addDevice'", ImageView.class);
        target.mSirenOffLayout = Utils.findRequiredViewAsType(source, R.id.siren_off, "field 'mSirenOffLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // target doubles as the bound flag: it is nulled on the first unbind.
        NonVideoDeviceInfoActivity target = this.target;
        if (target == null) {
            // A second unbind throws instead of silently doing nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.offlineTv = null;
        target.mSirenOffImg = null;
        target.mSirenOffProgress = null;
        target.addDevice = null;
        target.mSirenOffLayout = null;
    }
}
