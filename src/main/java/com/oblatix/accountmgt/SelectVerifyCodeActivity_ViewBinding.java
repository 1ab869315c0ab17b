/*
 * Binds the fields annotated in SelectVerifyCodeActivity to views found by id, and clears them
 * again on unbind. Each lookup goes through findRequiredViewAsType, which fails with an error
 * naming the field when the id is missing or the view has another type. The quoted field names
 * exist only for that message.
 */
package com.oblatix.accountmgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class SelectVerifyCodeActivity_ViewBinding implements Unbinder {
  private SelectVerifyCodeActivity target;

  @UiThread
  public SelectVerifyCodeActivity_ViewBinding(SelectVerifyCodeActivity target) {
    // The one-argument form searches the whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectVerifyCodeActivity_ViewBinding(SelectVerifyCodeActivity target, View source) {
    this.target = target;

    // All ten fields are filled here, and the same ten are nulled in unbind, so any bound field
    // added to the activity needs a line in both places.
    target.mTiTleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTiTleBar'", TitleBar.class);
    target.mTipTV = Utils.findRequiredViewAsType(source, R.id.verify_code_tip_tv, "field 'mTipTV'", TextView.class);
    target.mTip2TV = Utils.findRequiredViewAsType(source, R.id.verify_code_tip2_tv, "field 'mTip2TV'", TextView.class);
    target.mEmailLayout = Utils.findRequiredViewAsType(source, R.id.email_layout, "field 'mEmailLayout'", ViewGroup.class);
    target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.phone_layout, "field 'mPhoneLayout'", ViewGroup.class);
    target.mPhoneSelectImg = Utils.findRequiredViewAsType(source, R.id.phone_select_img, "field 'mPhoneSelectImg'", ImageView.class);
    target.mEmailSelectImg = Utils.findRequiredViewAsType(source, R.id.email_select_img, "field 'mEmailSelectImg'", ImageView.class);
    target.mPhoneTV = Utils.findRequiredViewAsType(source, R.id.phone_tip, "field 'mPhoneTV'", TextView.class);
    target.mEmailTV = Utils.findRequiredViewAsType(source, R.id.email_tip, "field 'mEmailTV'", TextView.class);
    target.mNextBtn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'mNextBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectVerifyCodeActivity target = this.target;
    // A second call throws, because target is set to null right after this check on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTiTleBar = null;
    target.mTipTV = null;
    target.mTip2TV = null;
    target.mEmailLayout = null;
    target.mPhoneLayout = null;
    target.mPhoneSelectImg = null;
    target.mEmailSelectImg = null;
    target.mPhoneTV = null;
    target.mEmailTV = null;
    target.mNextBtn = null;
  }
}
