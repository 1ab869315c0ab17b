/*
 * Binds the title bar and complete button of a PermanentlyDeleteSuccessActivity to that activity's
 * fields by id lookup in a view tree, and sets them to null again on unbind. The single-argument
 * constructor roots the lookup at the activity window's decor view.
 */
package com.oblatix.localmgt.accountsecurity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class PermanentlyDeleteSuccessActivity_ViewBinding implements Unbinder {
  private PermanentlyDeleteSuccessActivity target;

  @UiThread
  public PermanentlyDeleteSuccessActivity_ViewBinding(
      PermanentlyDeleteSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermanentlyDeleteSuccessActivity_ViewBinding(
      PermanentlyDeleteSuccessActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mCompleteBtn = Utils.findRequiredViewAsType(source, R.id.complete_btn, "field 'mCompleteBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermanentlyDeleteSuccessActivity target = this.target;
    // A repeated unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mCompleteBtn = null;
  }
}
