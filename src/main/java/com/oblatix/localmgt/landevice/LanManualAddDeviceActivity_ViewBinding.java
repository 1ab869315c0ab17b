/*
 * Binds the four EditText fields of LanManualAddDeviceActivity to their views by id and sets them
 * back to null on unbind. The one-argument constructor searches the activity's window decor view.
 */
package com.oblatix.localmgt.landevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

public class LanManualAddDeviceActivity_ViewBinding implements Unbinder {
  private LanManualAddDeviceActivity target;

  @UiThread
  public LanManualAddDeviceActivity_ViewBinding(LanManualAddDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanManualAddDeviceActivity_ViewBinding(LanManualAddDeviceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view is not an EditText, so
    // a layout change surfaces when the screen opens.
    target.landDeviceIp = Utils.findRequiredViewAsType(source, R.id.land_device_ip, "field 'landDeviceIp'", EditText.class);
    target.landDevicePort = Utils.findRequiredViewAsType(source, R.id.land_device_port, "field 'landDevicePort'", EditText.class);
    target.landDeviceAccount = Utils.findRequiredViewAsType(source, R.id.land_device_account, "field 'landDeviceAccount'", EditText.class);
    target.landDevicePwd = Utils.findRequiredViewAsType(source, R.id.land_device_pwd, "field 'landDevicePwd'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanManualAddDeviceActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.landDeviceIp = null;
    target.landDevicePort = null;
    target.landDeviceAccount = null;
    target.landDevicePwd = null;
  }
}
