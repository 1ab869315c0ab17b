/*
 * Binds the title bar, delete button and info text view of a PermanentlyDeleteAccountActivity to
 * that activity's fields by looking them up by id in a view tree, and clears them again on unbind.
 * The one-argument constructor uses the activity window's decor view as the root and passes it to
 * the two-argument constructor, which does the lookups.
 */
package com.oblatix.localmgt.accountsecurity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class PermanentlyDeleteAccountActivity_ViewBinding implements Unbinder {
  private PermanentlyDeleteAccountActivity target;

  @UiThread
  public PermanentlyDeleteAccountActivity_ViewBinding(
      PermanentlyDeleteAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermanentlyDeleteAccountActivity_ViewBinding(
      PermanentlyDeleteAccountActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.mDeleteBtn = Utils.findRequiredViewAsType(source, R.id.delete_btn, "field 'mDeleteBtn'", Button.class);
    target.mInfoTV = Utils.findRequiredViewAsType(source, R.id.info_delete, "field 'mInfoTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermanentlyDeleteAccountActivity target = this.target;
    // Calling unbind a second time throws, because the first call set target to null; each binding
    // can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mDeleteBtn = null;
    target.mInfoTV = null;
  }
}
