/*
 * Connects CameraSettingActivity's fields to views in its layout and routes their clicks. The
 * constructor looks up each view by id, casts it to the field's type and stores it on the target.
 * Four clickable views send clicks to onViewClicked(View), and the picture-flip row sends them to
 * onPictureFlip(). The clickable views are also kept here so unbind can detach their listeners and
 * null every bound field, which releases the activity's views.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;

public class CameraSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are already released.
   */
  private CameraSettingActivity target;

  /**
   * The raw clickable views are kept only so unbind can remove their listeners.
   */
  private View viewBatteryRemainLly;

  private View viewSingnalStrenthRetry;

  private View viewCameraHideBtn;

  private View viewAssociatedLayout;

  private View viewPictureFlipLl;

  @UiThread
  public CameraSettingActivity_ViewBinding(CameraSettingActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraSettingActivity_ViewBinding(final CameraSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is of the wrong type; the
    // quoted field description is used in that error message.
    target.mBatteryRemain = Utils.findRequiredViewAsType(source, R.id.battery_remain, "field 'mBatteryRemain'", TextView.class);
    // Clickable views are found first and cast second, so the uncast view can be kept for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.battery_remain_lly, "field 'batteryRemainLly' and method 'onViewClicked'");
    target.batteryRemainLly = Utils.castView(view, R.id.battery_remain_lly, "field 'batteryRemainLly'", ViewGroup.class);
    viewBatteryRemainLly = view;
    // DebouncingOnClickListener filters out rapid repeated clicks. All four rows here share
    // onViewClicked, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSingnalStrenthProgress = Utils.findRequiredViewAsType(source, R.id.singnal_strenth_progress, "field 'mSingnalStrenthProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.singnal_strenth_retry, "field 'mSingnalStrenthRetry' and method 'onViewClicked'");
    target.mSingnalStrenthRetry = Utils.castView(view, R.id.singnal_strenth_retry, "field 'mSingnalStrenthRetry'", TextView.class);
    viewSingnalStrenthRetry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSingnalStrenth = Utils.findRequiredViewAsType(source, R.id.singnal_strenth, "field 'mSingnalStrenth'", TextView.class);
    target.mSingnalStrenthLly = Utils.findRequiredViewAsType(source, R.id.singnal_strenth_lly, "field 'mSingnalStrenthLly'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.camera_hide_button, "field 'mCameraHideBtn' and method 'onViewClicked'");
    target.mCameraHideBtn = Utils.castView(view, R.id.camera_hide_button, "field 'mCameraHideBtn'", Button.class);
    viewCameraHideBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.associated_layout, "field 'mAssociatedLayout' and method 'onViewClicked'");
    target.mAssociatedLayout = Utils.castView(view, R.id.associated_layout, "field 'mAssociatedLayout'", LinearLayout.class);
    viewAssociatedLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAssociatedState = Utils.findRequiredViewAsType(source, R.id.associated_state, "field 'mAssociatedState'", TextView.class);
    target.mAssociatedProgress = Utils.findRequiredViewAsType(source, R.id.associated_progress, "field 'mAssociatedProgress'", ProgressBar.class);
    target.mAssociatedRetry = Utils.findRequiredViewAsType(source, R.id.associated_retry, "field 'mAssociatedRetry'", TextView.class);
    target.mAssociatedIv = Utils.findRequiredViewAsType(source, R.id.associated_image, "field 'mAssociatedIv'", ImageView.class);
    target.mPictureFilpGroupLl = Utils.findRequiredViewAsType(source, R.id.picture_filp_group_ll, "field 'mPictureFilpGroupLl'", LinearLayout.class);
    // The flip row's handler takes no argument, unlike the other four clickable views.
    view = Utils.findRequiredView(source, R.id.picture_filp_ll, "field 'mPictureFlipLl' and method 'onPictureFlip'");
    target.mPictureFlipLl = Utils.castView(view, R.id.picture_filp_ll, "field 'mPictureFlipLl'", LinearLayout.class);
    viewPictureFlipLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPictureFlip();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CameraSettingActivity target = this.target;
    // A second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.mBatteryRemain = null;
    target.batteryRemainLly = null;
    target.mSingnalStrenthProgress = null;
    target.mSingnalStrenthRetry = null;
    target.mSingnalStrenth = null;
    target.mSingnalStrenthLly = null;
    target.mCameraHideBtn = null;
    target.mAssociatedLayout = null;
    target.mAssociatedState = null;
    target.mAssociatedProgress = null;
    target.mAssociatedRetry = null;
    target.mAssociatedIv = null;
    target.mPictureFilpGroupLl = null;
    target.mPictureFlipLl = null;

    // Removing the listeners stops the views from keeping the bound activity reachable through the
    // anonymous click handlers.
    viewBatteryRemainLly.setOnClickListener(null);
    viewBatteryRemainLly = null;
    viewSingnalStrenthRetry.setOnClickListener(null);
    viewSingnalStrenthRetry = null;
    viewCameraHideBtn.setOnClickListener(null);
    viewCameraHideBtn = null;
    viewAssociatedLayout.setOnClickListener(null);
    viewAssociatedLayout = null;
    viewPictureFlipLl.setOnClickListener(null);
    viewPictureFlipLl = null;
  }
}
