/*
 * Wires DetectorSettingActivity's two clickable layouts to its fields and click handlers, and
 * undoes that wiring on unbind. The constructor looks each view up by id in the source view, casts
 * it to ViewGroup, stores it in the activity field, keeps its own reference and attaches a
 * debouncing listener that forwards to the matching activity method. unbind() may run only once:
 * it clears the activity fields and the listeners and drops its own references.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class DetectorSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind(), which also serves as the check against a second unbind() call.
   */
  private DetectorSettingActivity target;

  private View sireaLayoutView;

  private View userManageLayoutView;

  @UiThread
  public DetectorSettingActivity_ViewBinding(DetectorSettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetectorSettingActivity_ViewBinding(final DetectorSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string only appears in that
    // error message.
    view = Utils.findRequiredView(source, R.id.user_manage_layout, "field 'mUserManagerLayout' and method 'onClickUserManagerLayout'");
    target.mUserManagerLayout = Utils.castView(view, R.id.user_manage_layout, "field 'mUserManagerLayout'", ViewGroup.class);
    userManageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUserManagerLayout(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sirea_layout, "field 'mSireaLayout' and method 'onClickSireaLayout'");
    target.mSireaLayout = Utils.castView(view, R.id.sirea_layout, "field 'mSireaLayout'", ViewGroup.class);
    sireaLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSireaLayout(v);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    DetectorSettingActivity target = this.target;
    // A second unbind() is rejected here before the view references below, already null by then,
    // are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserManagerLayout = null;
    target.mSireaLayout = null;

    userManageLayoutView.setOnClickListener(null);
    userManageLayoutView = null;
    sireaLayoutView.setOnClickListener(null);
    sireaLayoutView = null;
  }
}
