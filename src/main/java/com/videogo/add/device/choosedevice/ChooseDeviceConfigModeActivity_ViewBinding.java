/*
 * Binder between ChooseDeviceConfigModeActivity and its layout. The constructor finds the title
 * bar and the two tip TextViews and stores them in the activity's fields. It also attaches
 * debouncing click listeners to the three option views, and these forward to onViewClicked. unbind
 * undoes all of this once, clearing the fields and the listeners. A second call throws
 * IllegalStateException.
 */
package com.videogo.add.device.choosedevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class ChooseDeviceConfigModeActivity_ViewBinding implements Unbinder {
  private ChooseDeviceConfigModeActivity target;

  /**
   * Option views are held here so unbind can detach the listeners set on them.
   */
  private View viewConfigModeAp;

  private View viewConfigModeWifi;

  private View viewConfigModeLine;

  @UiThread
  public ChooseDeviceConfigModeActivity_ViewBinding(final ChooseDeviceConfigModeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mConfigModeApTv = Utils.findRequiredViewAsType(source, R.id.config_mode_ap_tv, "field 'mConfigModeApTv'", TextView.class);
    target.mConfigModeWifiTv = Utils.findRequiredViewAsType(source, R.id.config_mode_wifi_tv, "field 'mConfigModeWifiTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.config_mode_ap, "method 'onViewClicked'");
    viewConfigModeAp = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap does not start two
    // screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.config_mode_wifi, "method 'onViewClicked'");
    viewConfigModeWifi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.config_mode_line, "method 'onViewClicked'");
    viewConfigModeLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseDeviceConfigModeActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mConfigModeApTv = null;
    target.mConfigModeWifiTv = null;

    // Each listener is removed before its reference is dropped, so the option views no longer call
    // back into the released activity.
    viewConfigModeAp.setOnClickListener(null);
    viewConfigModeAp = null;
    viewConfigModeWifi.setOnClickListener(null);
    viewConfigModeWifi = null;
    viewConfigModeLine.setOnClickListener(null);
    viewConfigModeLine = null;
  }
}
