/*
 * Binds the views of ChimeNoInstallActivity from a layout root into its fields and routes the next
 * button's clicks to its onViewClicked method. The constructor does every lookup at once and fails
 * on any missing or mistyped view. unbind reverses that work and may run only once.
 */
package com.videogo.add.device.doorbell;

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

public class ChimeNoInstallActivity_ViewBinding implements Unbinder {
  private ChimeNoInstallActivity target;

  /**
   * Kept only so unbind can detach the click listener it installed on the next button.
   */
  private View btnNextView;

  @UiThread
  public ChimeNoInstallActivity_ViewBinding(final ChimeNoInstallActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mImageIntroduce = Utils.findRequiredViewAsType(source, R.id.image_introduce, "field 'mImageIntroduce'", ImageView.class);
    target.mTvTip1 = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'mTvTip1'", TextView.class);
    // One lookup serves both the field and the click handler, so the same view object is cast,
    // stored and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChimeNoInstallActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mImageIntroduce = null;
    target.mTvTip1 = null;
    target.btnNext = null;

    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
