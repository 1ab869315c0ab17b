/*
 * Binds the six views of a call record row (container, face image, time, status, message and
 * divider line) to the row holder's fields. Construction fails if any id is missing from the row
 * layout. unbind nulls every field and refuses a second call.
 */
package com.oblatix.devicemgt.cateye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

public class BellCallRecordAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private BellCallRecordAdapter.ItemViewHolder target;

    @UiThread
    public BellCallRecordAdapter$ItemViewHolder_ViewBinding(BellCallRecordAdapter.ItemViewHolder target,
            View source) {
        this.target = target;

        // Each typed lookup both finds and casts, so a layout that uses a different widget class
        // for one of these ids fails at bind time rather than later during row updates.
        target.callLayout = Utils.findRequiredViewAsType(source, R.id.call_layout, "field 'callLayout'", ConstraintLayout.class);
        target.face = Utils.findRequiredViewAsType(source, R.id.face, "field 'face'", ImageView.class);
        target.callTime = Utils.findRequiredViewAsType(source, R.id.call_time, "field 'callTime'", TextView.class);
        target.callStatus = Utils.findRequiredViewAsType(source, R.id.call_status, "field 'callStatus'", TextView.class);
        target.callMsg = Utils.findRequiredViewAsType(source, R.id.call_msg, "field 'callMsg'", TextView.class);
        // The divider stays a plain View because the adapter only toggles its visibility.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BellCallRecordAdapter.ItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.callLayout = null;
        target.face = null;
        target.callTime = null;
        target.callStatus = null;
        target.callMsg = null;
        target.line = null;
    }
}
