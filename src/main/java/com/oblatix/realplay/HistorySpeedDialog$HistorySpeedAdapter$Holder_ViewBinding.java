/*
 * Looks up the speed label inside one speed-list row and stores it on the row holder, then clears
 * that reference on unbind; the holder's constructor starts this through ButterKnife.bind.
 */
package com.oblatix.realplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

public class HistorySpeedDialog$HistorySpeedAdapter$Holder_ViewBinding implements Unbinder {
  private HistorySpeedDialog.HistorySpeedAdapter.Holder target;

  @UiThread
  public HistorySpeedDialog$HistorySpeedAdapter$Holder_ViewBinding(
      HistorySpeedDialog.HistorySpeedAdapter.Holder target, View source) {
    this.target = target;

    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speed_tv, "field 'speedTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySpeedDialog.HistorySpeedAdapter.Holder target = this.target;
    // A second unbind is rejected, because target is set to null just below after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speedTv = null;
  }
}
