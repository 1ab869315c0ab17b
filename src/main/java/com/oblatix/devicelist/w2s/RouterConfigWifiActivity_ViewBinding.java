/*
 * Butter Knife binding for RouterConfigWifiActivity. The constructor looks up each required view
 * under the source view and stores it in the activity's fields. It also routes clicks on the
 * change-network, done and copy-password views to the activity's onViewClicked through debouncing
 * listeners. unbind reverses all of this once, nulling the fields and detaching the listeners; a
 * second call throws.
 */
package com.oblatix.devicelist.w2s;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class RouterConfigWifiActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, where null marks the bindings as cleared.
   */
  private RouterConfigWifiActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View viewChangeNet;

  private View viewConnectDone;

  private View viewCopyPwd;

  @UiThread
  public RouterConfigWifiActivity_ViewBinding(RouterConfigWifiActivity target) {
    // Uses the window's decor view as the root, so every lookup searches the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RouterConfigWifiActivity_ViewBinding(final RouterConfigWifiActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted text names the field in that error.
    target.mRouterWifiName = Utils.findRequiredViewAsType(source, R.id.router_wifi_name, "field 'mRouterWifiName'", TextView.class);
    target.mRouterWifiPwd = Utils.findRequiredViewAsType(source, R.id.router_wifi_pwd, "field 'mRouterWifiPwd'", TextView.class);
    target.mCurrentWifiLly = Utils.findRequiredViewAsType(source, R.id.current_wifi_lly, "field 'mCurrentWifiLly'", LinearLayout.class);
    target.mCurrentWifi = Utils.findRequiredViewAsType(source, R.id.current_wifi, "field 'mCurrentWifi'", TextView.class);
    // change_net is both stored and clickable, so it is found once and the same view is cast into
    // the field and given the listener.
    view = Utils.findRequiredView(source, R.id.change_net, "field 'mChangeNet' and method 'onViewClicked'");
    target.mChangeNet = Utils.castView(view, R.id.change_net, "field 'mChangeNet'", Button.class);
    viewChangeNet = view;
    // The debouncing listener drops clicks that follow too closely on a handled one, so a quick
    // double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llyWifiConfigMac = Utils.findRequiredViewAsType(source, R.id.lly_wifi_config_mac, "field 'llyWifiConfigMac'", LinearLayout.class);
    target.tipWifiConfigMac = Utils.findRequiredViewAsType(source, R.id.tip_wifi_config_mac, "field 'tipWifiConfigMac'", TextView.class);
    target.llyWifiConfigNoMac = Utils.findRequiredViewAsType(source, R.id.lly_wifi_config_no_mac, "field 'llyWifiConfigNoMac'", LinearLayout.class);
    target.tipWifiConfigNoMac = Utils.findRequiredViewAsType(source, R.id.tip_wifi_config_no_mac, "field 'tipWifiConfigNoMac'", TextView.class);
    target.llyRegisterServer = Utils.findRequiredViewAsType(source, R.id.lly_register_server, "field 'llyRegisterServer'", LinearLayout.class);
    target.tipRegisterServer = Utils.findRequiredViewAsType(source, R.id.tip_register_server, "field 'tipRegisterServer'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    // connect_done and copy_pwd have no fields; only their listeners are bound, and each view is
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.connect_done, "method 'onViewClicked'");
    viewConnectDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_pwd, "method 'onViewClicked'");
    viewCopyPwd = view;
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
    RouterConfigWifiActivity target = this.target;
    // Guards against a second unbind, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRouterWifiName = null;
    target.mRouterWifiPwd = null;
    target.mCurrentWifiLly = null;
    target.mCurrentWifi = null;
    target.mChangeNet = null;
    target.llyWifiConfigMac = null;
    target.tipWifiConfigMac = null;
    target.llyWifiConfigNoMac = null;
    target.tipWifiConfigNoMac = null;
    target.llyRegisterServer = null;
    target.tipRegisterServer = null;
    target.mProgressBar = null;

    // Detaching the listeners drops their references to the activity through the captured target.
    viewChangeNet.setOnClickListener(null);
    viewChangeNet = null;
    viewConnectDone.setOnClickListener(null);
    viewConnectDone = null;
    viewCopyPwd.setOnClickListener(null);
    viewCopyPwd = null;
  }
}
