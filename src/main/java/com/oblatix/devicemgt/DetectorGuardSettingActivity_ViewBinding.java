/*
 * Connects DetectorGuardSettingActivity's alert-tone layout and state text to fields found under a
 * source view. Clicks on the layout go through a debouncing listener to onAlartToneClick. unbind
 * nulls both fields and removes the listener, and a second call throws.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class DetectorGuardSettingActivity_ViewBinding implements Unbinder {
  private DetectorGuardSettingActivity target;

  private View alartToneLayoutView;

  @UiThread
  public DetectorGuardSettingActivity_ViewBinding(DetectorGuardSettingActivity target) {
    // The decor view serves as the search root when no source view is passed.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetectorGuardSettingActivity_ViewBinding(final DetectorGuardSettingActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; the quoted text names both in any
    // lookup error.
    view = Utils.findRequiredView(source, R.id.device_alart_tone_layout, "field 'mAlartToneLayout' and method 'onAlartToneClick'");
    target.mAlartToneLayout = Utils.castView(view, R.id.device_alart_tone_layout, "field 'mAlartToneLayout'", ViewGroup.class);
    alartToneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlartToneClick(v);
      }
    });
    target.mAlartToneStateTv = Utils.findRequiredViewAsType(source, R.id.device_alart_tone_state, "field 'mAlartToneStateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetectorGuardSettingActivity target = this.target;
    // The cleared target marks that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlartToneLayout = null;
    target.mAlartToneStateTv = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    alartToneLayoutView.setOnClickListener(null);
    alartToneLayoutView = null;
  }
}
