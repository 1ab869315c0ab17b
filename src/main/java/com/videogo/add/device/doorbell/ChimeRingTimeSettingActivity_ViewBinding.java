/*
 * Binds ChimeRingTimeSettingActivity's title bar, seek bar, next button and ring tip from a layout
 * root, and wires the next button to onViewClicked. Every lookup is required, so a missing or
 * mistyped view fails during construction. unbind clears the fields and the listener and refuses a
 * second call.
 */
package com.videogo.add.device.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.SimpleSeekBarView;
import com.videogo.widget.TitleBar;

public class ChimeRingTimeSettingActivity_ViewBinding implements Unbinder {
  private ChimeRingTimeSettingActivity target;

  /**
   * Held so unbind can remove the listener from the next button.
   */
  private View btnNextView;

  @UiThread
  public ChimeRingTimeSettingActivity_ViewBinding(final ChimeRingTimeSettingActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.move_control, "field 'mSeekbar'", SimpleSeekBarView.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a quick double tap does not
    // call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mRingTip = Utils.findRequiredViewAsType(source, R.id.ring_tip, "field 'mRingTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChimeRingTimeSettingActivity target = this.target;
    // Because this.target is cleared right after this check, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mSeekbar = null;
    target.btnNext = null;
    target.mRingTip = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
