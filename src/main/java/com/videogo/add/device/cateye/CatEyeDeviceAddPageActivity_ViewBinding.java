/*
 * ButterKnife binding for the cat-eye add page. The constructor finds each view by id in source,
 * stores it in the activity's fields, and routes Next clicks to the activity's onClick(). unbind()
 * clears those fields and the listener, and it can succeed only once.
 */
package com.videogo.add.device.cateye;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class CatEyeDeviceAddPageActivity_ViewBinding implements Unbinder {
  private CatEyeDeviceAddPageActivity target;

  /**
   * Kept so unbind can detach the click listener after the target's field has been nulled.
   */
  private View btnNextView;

  @UiThread
  public CatEyeDeviceAddPageActivity_ViewBinding(final CatEyeDeviceAddPageActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has the wrong type; the quoted text names the field in that
    // error.
    target.mTitleBar = Utils.findRequiredViewAsType(source,  R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.addTip1 = Utils.findRequiredView(source,  R.id.add_tip1, "field 'addTip1'");
    target.addTip3 = Utils.findRequiredView(source,  R.id.add_tip3, "field 'addTip3'");
    view = Utils.findRequiredView(source,  R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
    btnNextView = view;
    // The debouncing listener drops a rapid repeat click, so onClick is not fired twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CatEyeDeviceAddPageActivity target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.addTip1 = null;
    target.addTip3 = null;
    target.btnNext = null;

    // Detaching the listener drops the view's reference to the anonymous class, which holds the
    // activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
