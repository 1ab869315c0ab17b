/*
 * Connects the location-permission activity to its views, taken from a source view hierarchy. The
 * constructor finds the not-now text, the next button and the icon image by id and stores them in
 * the activity's fields. Clicks on the first two are routed to the activity's onViewClicked
 * through debouncing listeners. unbind undoes this by clearing the fields and detaching the
 * listeners; it works once, because a second call finds the target null and throws.
 */
package com.videogo.add.device.wificonfig;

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

public class AutowifiOpenLocationPermissionActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the bindings as already cleared.
   */
  private AutowifiOpenLocationPermissionActivity target;

  /**
   * Kept only so unbind can remove the click listener it set.
   */
  private View viewBtnNext;

  private View viewNotNow;

  @UiThread
  public AutowifiOpenLocationPermissionActivity_ViewBinding(
      final AutowifiOpenLocationPermissionActivity target, View source) {
    this.target = target;

    View view;
    // The description names both field and method, so a missing id fails with a message naming
    // them.
    view = Utils.findRequiredView(source, R.id.not_now, "field 'mNotNow' and method 'onViewClicked'");
    target.mNotNow = Utils.castView(view, R.id.not_now, "field 'mNotNow'", TextView.class);
    viewNotNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'mBtnNext' and method 'onViewClicked'");
    target.mBtnNext = Utils.castView(view, R.id.btnNext, "field 'mBtnNext'", Button.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The icon gets no listener, so no view reference is kept for it.
    target.mIconImg = Utils.findRequiredViewAsType(source, R.id.icon_img, "field 'mIconImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutowifiOpenLocationPermissionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before listeners are removed; both views were saved above, so the order
    // does not matter.
    target.mNotNow = null;
    target.mBtnNext = null;
    target.mIconImg = null;

    viewNotNow.setOnClickListener(null);
    viewNotNow = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
