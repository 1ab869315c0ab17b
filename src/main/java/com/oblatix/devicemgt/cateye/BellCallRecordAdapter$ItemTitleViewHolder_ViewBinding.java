/*
 * Binds the date text view of a day-header row to its holder field, and clears it again on unbind,
 * which throws if called a second time.
 */
package com.oblatix.devicemgt.cateye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

public class BellCallRecordAdapter$ItemTitleViewHolder_ViewBinding implements Unbinder {
    private BellCallRecordAdapter.ItemTitleViewHolder target;

    @UiThread
    public BellCallRecordAdapter$ItemTitleViewHolder_ViewBinding(BellCallRecordAdapter.ItemTitleViewHolder target,
            View source) {
        this.target = target;

        // The lookup throws if the inflated header layout has no date id or uses a non-TextView
        // for it.
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BellCallRecordAdapter.ItemTitleViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.date = null;
    }
}
