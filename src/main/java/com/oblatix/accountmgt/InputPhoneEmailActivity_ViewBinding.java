/*
 * Binds InputPhoneEmailActivity's annotated fields to the views in its layout and routes clicks on
 * the next button and the area-code text to the matching activity methods. The one-argument
 * constructor searches the activity's decor view. unbind clears the fields and listeners and may
 * be called only once.
 */
package com.oblatix.accountmgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class InputPhoneEmailActivity_ViewBinding implements Unbinder {
  private InputPhoneEmailActivity target;

  private View viewNextBtn;

  private View viewAreaCodeText;

  @UiThread
  public InputPhoneEmailActivity_ViewBinding(InputPhoneEmailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputPhoneEmailActivity_ViewBinding(final InputPhoneEmailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is missing or the view has
    // another type.
    target.mTitlebar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitlebar'", TitleBar.class);
    target.mInfoTipTV = Utils.findRequiredViewAsType(source, R.id.info_tip_tv, "field 'mInfoTipTV'", TextView.class);
    target.mInfoEt = Utils.findRequiredViewAsType(source, R.id.info_et, "field 'mInfoEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'mNextBtn' and method 'onNextBtnClick'");
    target.mNextBtn = Utils.castView(view, R.id.next_btn, "field 'mNextBtn'", Button.class);
    // The view is kept so that unbind can remove its listener.
    viewNextBtn = view;
    // ButterKnife's DebouncingOnClickListener drops a repeat click that arrives before the
    // previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextBtnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.area_code_text, "field 'mAreaCodeTv' and method 'onAreaCodeTvClick'");
    target.mAreaCodeTv = Utils.castView(view, R.id.area_code_text, "field 'mAreaCodeTv'", TextView.class);
    viewAreaCodeText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAreaCodeTvClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPhoneEmailActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlebar = null;
    target.mInfoTipTV = null;
    target.mInfoEt = null;
    target.mNextBtn = null;
    target.mAreaCodeTv = null;

    // Removing the listeners drops their reference to the activity.
    viewNextBtn.setOnClickListener(null);
    viewNextBtn = null;
    viewAreaCodeText.setOnClickListener(null);
    viewAreaCodeText = null;
  }
}
