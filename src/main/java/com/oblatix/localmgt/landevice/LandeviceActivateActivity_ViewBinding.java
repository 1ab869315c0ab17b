/*
 * Wires the activate screen's password field and button into the activity and routes button clicks
 * to its onClick method. Both views must exist under the given root, or the constructor throws.
 * unbind clears the fields, detaches the click listener and rejects a second call.
 */
package com.oblatix.localmgt.landevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class LandeviceActivateActivity_ViewBinding implements Unbinder {
  private LandeviceActivateActivity target;

  private View activateBtnView;

  @UiThread
  public LandeviceActivateActivity_ViewBinding(LandeviceActivateActivity target) {
    // Without an explicit root, lookups run against the window's decor view, so setContentView
    // must already have been called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LandeviceActivateActivity_ViewBinding(final LandeviceActivateActivity target,
      View source) {
    this.target = target;

    View view;
    target.mPasswordETV = Utils.findRequiredViewAsType(source, R.id.passwordETV, "field 'mPasswordETV'", EditText.class);
    view = Utils.findRequiredView(source, R.id.activateBtn, "field 'mActivateBtn' and method 'onClick'");
    target.mActivateBtn = Utils.castView(view, R.id.activateBtn, "field 'mActivateBtn'", Button.class);
    // The button is kept apart from the activity field so that unbind can still remove its
    // listener after target is nulled.
    activateBtnView = view;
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
    LandeviceActivateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPasswordETV = null;
    target.mActivateBtn = null;

    activateBtnView.setOnClickListener(null);
    activateBtnView = null;
  }
}
