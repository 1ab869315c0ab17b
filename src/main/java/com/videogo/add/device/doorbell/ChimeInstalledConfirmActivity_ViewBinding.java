/*
 * Binds the confirm activity's title bar and device icon as required views, and forwards install
 * button clicks to onViewClicked with the clicked view. Unbind clears those fields and the
 * listener, and rejects a second call.
 */
package com.videogo.add.device.doorbell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;
import com.videogo.widget.TitleBar;

public class ChimeInstalledConfirmActivity_ViewBinding implements Unbinder {

  private ChimeInstalledConfirmActivity target;

  private View viewInstallDevice;

  @UiThread
  public ChimeInstalledConfirmActivity_ViewBinding(final ChimeInstalledConfirmActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mDeviceIcon = Utils.findRequiredViewAsType(source, R.id.deviceIcon, "field 'mDeviceIcon'", ImageView.class);
    // The install button is bound only for its click handler, so no activity field receives it;
    // this class keeps the reference so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.install_device, "method 'onViewClicked'");
    viewInstallDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override @CallSuper public void unbind() {
    ChimeInstalledConfirmActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mDeviceIcon = null;

    viewInstallDevice.setOnClickListener(null);
    viewInstallDevice = null;
  }
}
