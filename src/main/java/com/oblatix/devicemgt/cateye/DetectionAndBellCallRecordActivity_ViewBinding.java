/*
 * Binds DetectionAndBellCallRecordActivity's title bar by view id and clears it on unbind.
 * findRequiredViewAsType throws if the view is missing or is not a TitleBar.
 */
package com.oblatix.devicemgt.cateye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class DetectionAndBellCallRecordActivity_ViewBinding implements Unbinder {
    private DetectionAndBellCallRecordActivity target;

    @UiThread
    public DetectionAndBellCallRecordActivity_ViewBinding(DetectionAndBellCallRecordActivity target) {
        // With no explicit root, the lookup runs under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DetectionAndBellCallRecordActivity_ViewBinding(DetectionAndBellCallRecordActivity target, View
            source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleBar'", TitleBar
                .class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DetectionAndBellCallRecordActivity target = this.target;
        // A second unbind call throws, because target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
    }
}
