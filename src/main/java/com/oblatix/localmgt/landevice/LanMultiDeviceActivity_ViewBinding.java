/*
 * Binds the RecyclerView of LanMultiDeviceActivity by id; unbind sets it back to null and throws
 * if called a second time.
 */
package com.oblatix.localmgt.landevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;

public class LanMultiDeviceActivity_ViewBinding implements Unbinder {
  private LanMultiDeviceActivity target;

  @UiThread
  public LanMultiDeviceActivity_ViewBinding(LanMultiDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanMultiDeviceActivity_ViewBinding(LanMultiDeviceActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanMultiDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
