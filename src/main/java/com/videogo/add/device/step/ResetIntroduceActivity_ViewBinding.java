/*
 * Binds the activity's title bar, tip, image and Next button from the given root view onto its
 * fields, and sends Next clicks through a debouncing listener to onViewClicked. unbind clears
 * those fields and the listener and may be called only once.
 */
package com.videogo.add.device.step;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class ResetIntroduceActivity_ViewBinding implements Unbinder {
  private ResetIntroduceActivity target;

  /**
   * Kept so unbind can detach the click listener after the field itself has been cleared.
   */
  private View btnNextView;

  @UiThread
  public ResetIntroduceActivity_ViewBinding(final ResetIntroduceActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or wrong type fails here, naming the field in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.topTip = Utils.findRequiredViewAsType(source, R.id.topTip, "field 'topTip'", TextView.class);
    target.deviceImage = Utils.findRequiredViewAsType(source, R.id.device_image, "field 'deviceImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so onViewClicked is not triggered twice
    // in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetIntroduceActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.topTip = null;
    target.deviceImage = null;
    target.btnNext = null;

    // Removing the listener stops the view from holding a reference to the activity after
    // unbinding.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
