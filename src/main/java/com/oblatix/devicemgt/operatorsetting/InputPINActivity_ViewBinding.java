/*
 * Binds InputPINActivity's annotated view fields and its two click handlers to views found under a
 * root view, and clears them again in unbind. The constructor looks up each id, casts it to the
 * field's type, and for clickable views keeps the view so unbind can remove the listener later.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;
import com.videogo.widget.common.SingleEditText;

public class InputPINActivity_ViewBinding implements Unbinder {
  private InputPINActivity target;

  private View mCheckImgView;
  private View mCompleteBtnView;

  /**
   * Uses the activity's window decor view as the root, so every bound id must be in the content
   * set before binding.
   */
  @UiThread
  public InputPINActivity_ViewBinding(InputPINActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputPINActivity_ViewBinding(final InputPINActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has another type.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mPinTip = Utils.findRequiredViewAsType(source, R.id.input_pin_tip1, "field 'mPinTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.no_need_uplock_sim_card_img, "field 'mCheckImg' and method 'onCheckClicked'");
    target.mCheckImg = Utils.castView(view, R.id.no_need_uplock_sim_card_img, "field 'mCheckImg'", ImageView.class);
    mCheckImgView = view;
    // The debouncing listener drops a click that follows another click too closely, so one tap
    // calls onCheckClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_btn, "field 'mCompleteBtn' and method 'onCompleteClick'");
    target.mCompleteBtn = Utils.castView(view, R.id.complete_btn, "field 'mCompleteBtn'", Button.class);
    mCompleteBtnView = view;
    // Routes taps to onCompleteClick, so it runs even when the button looks disabled only if the
    // button itself is enabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompleteClick();
      }
    });
    target.mPinEditText = Utils.findRequiredViewAsType(source, R.id.pin_text, "field 'mPinEditText'", SingleEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputPINActivity target = this.target;
    // A second unbind call throws instead of passing silently, because target is cleared on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mPinTip = null;
    target.mCheckImg = null;
    target.mCompleteBtn = null;
    target.mPinEditText = null;

    // Removing listeners stops the views from holding references back to the activity after
    // unbinding.
    mCheckImgView.setOnClickListener(null);
    mCheckImgView = null;
    mCompleteBtnView.setOnClickListener(null);
    mCompleteBtnView = null;
  }
}
