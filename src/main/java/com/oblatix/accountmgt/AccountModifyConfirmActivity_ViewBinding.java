/*
 * Binds the four views of AccountModifyConfirmActivity by id and clears them on unbind, so that
 * the activity's fields are usable only between the two calls.
 */
package com.oblatix.accountmgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class AccountModifyConfirmActivity_ViewBinding implements Unbinder {
  private AccountModifyConfirmActivity target;

  @UiThread
  public AccountModifyConfirmActivity_ViewBinding(AccountModifyConfirmActivity target) {
    // Uses the window's decor view as the root, so every id must be found within the whole window
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountModifyConfirmActivity_ViewBinding(AccountModifyConfirmActivity target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has another
    // type, naming the field in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mKeyTV = Utils.findRequiredViewAsType(source, R.id.confirm_tip, "field 'mKeyTV'", TextView.class);
    target.mValueTV = Utils.findRequiredViewAsType(source, R.id.confirm_value_tv, "field 'mValueTV'", TextView.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'mNextBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountModifyConfirmActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mKeyTV = null;
    target.mValueTV = null;
    target.mNextBtn = null;
  }
}
