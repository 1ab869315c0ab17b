/*
 * Connects the dialog's annotated fields to views in its layout and routes taps on the cancel
 * label to its onClick, then undoes both on unbind. The one-argument constructor uses the window's
 * decor view as the search root, so it works only after the content view is set. Each lookup fails
 * at once with the given field description when an id is missing.
 */
package com.oblatix.realplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class HistorySpeedDialog_ViewBinding implements Unbinder {
  private HistorySpeedDialog target;

  private View mCancelTvView;

  @UiThread
  public HistorySpeedDialog_ViewBinding(HistorySpeedDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistorySpeedDialog_ViewBinding(final HistorySpeedDialog target, View source) {
    this.target = target;

    target.historySpeedList = Utils.findRequiredViewAsType(source, R.id.history_speed_list, "field 'historySpeedList'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.history_speed_cancel, "field 'mCancelTv' and method 'onClick'");
    target.mCancelTv = Utils.castView(view, R.id.history_speed_cancel, "field 'mCancelTv'", TextView.class);
    // Kept so that unbind can detach the click listener from the same view.
    mCancelTvView = view;
    // Debounced, so rapid repeat taps collapse into one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mSpeedTitle = Utils.findRequiredViewAsType(source, R.id.speed_title, "field 'mSpeedTitle'", TextView.class);
    target.mSpeedLayout = Utils.findRequiredViewAsType(source, R.id.speed_layout, "field 'mSpeedLayout'", ViewGroup.class);
    target.mTopCutLine = Utils.findRequiredView(source, R.id.top_cut_line, "field 'mTopCutLine'");
    target.mBottomCutLine = Utils.findRequiredView(source, R.id.bottom_cut_line, "field 'mBottomCutLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HistorySpeedDialog target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historySpeedList = null;
    target.mCancelTv = null;
    target.mSpeedTitle = null;
    target.mSpeedLayout = null;
    target.mTopCutLine = null;
    target.mBottomCutLine = null;

    mCancelTvView.setOnClickListener(null);
    mCancelTvView = null;
  }
}
