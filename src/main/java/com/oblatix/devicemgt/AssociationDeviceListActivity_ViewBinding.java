/*
 * Connects AssociationDeviceListActivity's five annotated view fields to views found by id under a
 * source view, and clears them again on unbind. The one-argument constructor uses the activity
 * window's decor view as the source.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.PinnedSectionListView;
import com.videogo.widget.TitleBar;

public class AssociationDeviceListActivity_ViewBinding implements Unbinder {
  private AssociationDeviceListActivity target;

  @UiThread
  public AssociationDeviceListActivity_ViewBinding(AssociationDeviceListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationDeviceListActivity_ViewBinding(AssociationDeviceListActivity target,
      View source) {
    this.target = target;

    // Each lookup is a required one, so a layout that lacks any of these ids fails here with an
    // exception naming the field, instead of leaving the field null.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.associated_device_list, "field 'mList'", PinnedSectionListView.class);
    target.mNoAssociatedDeviceTip = Utils.findRequiredView(source, R.id.no_associated_device_tip, "field 'mNoAssociatedDeviceTip'");
    target.mRefreshBar = Utils.findRequiredViewAsType(source, R.id.device_refresh, "field 'mRefreshBar'", ImageView.class);
    target.mCompleteBtn = Utils.findRequiredViewAsType(source, R.id.complete_btn, "field 'mCompleteBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationDeviceListActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mList = null;
    target.mNoAssociatedDeviceTip = null;
    target.mRefreshBar = null;
    target.mCompleteBtn = null;
  }
}
