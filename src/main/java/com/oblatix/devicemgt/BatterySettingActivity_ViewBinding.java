/*
 * Connects BatterySettingActivity's six view fields and its onClick handler to views found by id
 * under a source view, and undoes both on unbind. Each of the three mode rows gets a listener that
 * forwards the clicked view to target.onClick. The rows are kept in fields so that unbind can
 * detach those listeners later.
 */
package com.oblatix.devicemgt;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.TitleBar;

public class BatterySettingActivity_ViewBinding implements Unbinder {
  private BatterySettingActivity target;

  /**
   * Kept only so that unbind can remove the listener set in the constructor.
   */
  private View powerStretchView;

  private View balanceView;

  private View highView;

  @UiThread
  public BatterySettingActivity_ViewBinding(BatterySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BatterySettingActivity_ViewBinding(final BatterySettingActivity target, View source) {
    this.target = target;

    // These are required lookups, so a layout missing any id fails here with an exception naming
    // the field or method.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.imgBatteryRemain = Utils.findRequiredViewAsType(source, R.id.img_battery_remain, "field 'imgBatteryRemain'", ImageView.class);
    target.batteryRemainTip = Utils.findRequiredViewAsType(source, R.id.battery_remain_tip, "field 'batteryRemainTip'", TextView.class);
    target.batteryModePowerStretchCkb = Utils.findRequiredViewAsType(source, R.id.battery_mode_power_stretch_ckb, "field 'batteryModePowerStretchCkb'", CheckBox.class);
    target.batteryModeBalenceCkb = Utils.findRequiredViewAsType(source, R.id.battery_mode_balance_ckb, "field 'batteryModeBalenceCkb'", CheckBox.class);
    target.batteryModeHighCkb = Utils.findRequiredViewAsType(source, R.id.battery_mode_high_ckb, "field 'batteryModeHighCkb'", CheckBox.class);
    View view;
    view = Utils.findRequiredView(source, R.id.battery_mode_power_stretch, "method 'onClick'");
    powerStretchView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on one already being handled,
    // so a quick double tap does not send two mode changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.battery_mode_balance, "method 'onClick'");
    balanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.battery_mode_high, "method 'onClick'");
    highView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BatterySettingActivity target = this.target;
    // Nulling target first makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.imgBatteryRemain = null;
    target.batteryRemainTip = null;
    target.batteryModePowerStretchCkb = null;
    target.batteryModeBalenceCkb = null;
    target.batteryModeHighCkb = null;

    // Removing the listeners stops the rows from calling back into an activity whose fields have
    // been cleared.
    powerStretchView.setOnClickListener(null);
    powerStretchView = null;
    balanceView.setOnClickListener(null);
    balanceView = null;
    highView.setOnClickListener(null);
    highView = null;
  }
}
