/*
 * Fills the four @BindView fields of LanDeviceListActivity by view id and clears them again; the
 * activity's ButterKnife.bind(this) call is what creates it. Each lookup is required, so a layout
 * missing any of these ids fails at bind time instead of leaving a null field.
 */
package com.oblatix.localmgt.landevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.common.ExceptionView;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

public class LanDeviceListActivity_ViewBinding implements Unbinder {
  private LanDeviceListActivity target;

  @UiThread
  public LanDeviceListActivity_ViewBinding(LanDeviceListActivity target) {
    // With only the activity given, lookups start from its window's decor view, so setContentView
    // must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanDeviceListActivity_ViewBinding(LanDeviceListActivity target, View source) {
    this.target = target;

    target.mDeviceView = Utils.findRequiredViewAsType(source, R.id.device_view, "field 'mDeviceView'", PullToRefreshListView.class);
    target.mNoDeviceView = Utils.findRequiredViewAsType(source, R.id.no_device_view, "field 'mNoDeviceView'", ExceptionView.class);
    target.mNoWifiView = Utils.findRequiredView(source, R.id.no_wifi_view, "field 'mNoWifiView'");
    target.mLoadingView = Utils.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LanDeviceListActivity target = this.target;
    // unbind works once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceView = null;
    target.mNoDeviceView = null;
    target.mNoWifiView = null;
    target.mLoadingView = null;
  }
}
