/*
 * Wires nine buttons and hints on the serial-number search screen to their own no-argument
 * handlers on SeriesNumSearchActivity, each through a debounced click listener. No view is stored
 * on the activity. Instead, the binding keeps each clicked view in its own field so unbind can
 * detach all nine listeners. The constructor finds each view by id and throws if one is absent.
 * unbind clears the target reference, removes every listener, and refuses a second call.
 */
package com.videogo.add.device.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

public class SeriesNumSearchActivity_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind, but the listeners capture the constructor's target parameter
   * rather than this field, so only removing the listeners stops them from reaching the activity.
   */
  private SeriesNumSearchActivity target;

  @UiThread
  public SeriesNumSearchActivity_ViewBinding(SeriesNumSearchActivity target, View source) {
    this.target = target;

    // Each handler takes no arguments, so every view gets its own listener; the description string
    // only names the method in the exception thrown when the id is missing.
    view = Utils.findRequiredView(source, R.id.manual_next_btn, "method 'onManualNextBtnClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onManualNextBtnClicked();
      }
    });
    view2 = Utils.findRequiredView(source, R.id.btnNext, "method 'onBtnNextClicked'");
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnNextClicked();
      }
    });
    view4 = Utils.findRequiredView(source, R.id.addBtn, "method 'onAddBtnClicked'");
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddBtnClicked();
      }
    });
    view6 = Utils.findRequiredView(source, R.id.back_btn, "method 'onBackBtnClicked'");
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackBtnClicked();
      }
    });
    view8 = Utils.findRequiredView(source, R.id.myRetry, "method 'onMyRetryClicked'");
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMyRetryClicked();
      }
    });
    view10 = Utils.findRequiredView(source, R.id.btnWifiSet, "method 'onBtnWifiSetClicked'");
    view10.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnWifiSetClicked();
      }
    });
    view12 = Utils.findRequiredView(source, R.id.share_device, "method 'onShareDeviceClicked'");
    view12.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareDeviceClicked();
      }
    });
    view14 = Utils.findRequiredView(source, R.id.unbind_device, "method 'onUnbindDeviceClicked'");
    view14.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnbindDeviceClicked();
      }
    });
    // The activation hint view is bound the same way as the buttons and triggers onViewClicked.
    view16 = Utils.findRequiredView(source, R.id.activateHint, "method 'onViewClicked'");
    view16.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Each of these fields holds one view found in the constructor and is kept only so unbind can
   * detach its listener.
   */
  private View view;

  private View view2;

  private View view4;

  private View view6;

  private View view8;

  private View view10;

  private View view12;

  private View view14;

  private View view16;

  @Override
  @CallSuper
  public void unbind() {
    // This check also guards the listener fields below, which are null after a first unbind.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view.setOnClickListener(null);
    view = null;
    view2.setOnClickListener(null);
    view2 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view6.setOnClickListener(null);
    view6 = null;
    view8.setOnClickListener(null);
    view8 = null;
    view10.setOnClickListener(null);
    view10 = null;
    view12.setOnClickListener(null);
    view12 = null;
    view14.setOnClickListener(null);
    view14 = null;
    view16.setOnClickListener(null);
    view16 = null;
  }
}
