/*
 * Binds the operator settings screen's views into fields of the activity and routes clicks on
 * eight of them to the activity's handler methods. The constructor looks up each view by id in the
 * source view and stores it in the activity's field. For each clickable view it also keeps its own
 * reference and attaches a debouncing click listener. unbind reverses this by clearing the sixteen
 * activity fields, detaching the eight listeners and dropping the target, so a second call throws.
 * Every lookup is required, so the views must already be in the hierarchy when the constructor
 * runs.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblatix.R;
import com.videogo.widget.GroupLayout;
import com.videogo.widget.TitleBar;

public class OperatorSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private OperatorSettingActivity target;

  /**
   * The clickable views are held here as well as in the activity, so unbind can still remove their
   * listeners after the activity's fields are nulled. The same applies to the other seven
   * click-view fields.
   */
  private View mobileCellularNetworkBtnClickView;

  private View dataRoamingBtnClickView;

  private View simPinLockBtnClickView;

  private View apnSettingLayoutClickView;

  private View flowRemindSwitchClickView;

  private View flowMonthLimitLayoutClickView;

  private View startDateLayoutClickView;

  private View alarmReceiveSettingClickView;

  @UiThread
  public OperatorSettingActivity_ViewBinding(OperatorSettingActivity target) {
    // Searches from the window's decor view, so ids anywhere in the activity's window are found.
    // The activity must already have a window for this call to work.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OperatorSettingActivity_ViewBinding(final OperatorSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description if the id is absent.
    // castView then fails with the field description if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.mobile_cellular_net_work_btn, "field 'mMobileCellularNetWorkBtn' and method 'onMobileCellularNetworkClicked'");
    target.mMobileCellularNetWorkBtn = Utils.castView(view, R.id.mobile_cellular_net_work_btn, "field 'mMobileCellularNetWorkBtn'", Button.class);
    mobileCellularNetworkBtnClickView = view;
    // Once one debounced click is handled, further clicks on any debounced view are ignored until
    // the main thread runs the posted re-enable. A rapid double tap therefore calls the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMobileCellularNetworkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.data_roaming_btn, "field 'mDataRoamingBtn' and method 'onDataRoamingClicked'");
    target.mDataRoamingBtn = Utils.castView(view, R.id.data_roaming_btn, "field 'mDataRoamingBtn'", Button.class);
    dataRoamingBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDataRoamingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.sim_pin_lock_btn, "field 'mSIMPINLockBtn' and method 'onSimPinLockClicked'");
    target.mSIMPINLockBtn = Utils.castView(view, R.id.sim_pin_lock_btn, "field 'mSIMPINLockBtn'", Button.class);
    simPinLockBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSimPinLockClicked();
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and cast
    // together. They need no stored reference, because unbind only clears their activity field.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBar.class);
    target.mDataRoamingLayout = Utils.findRequiredViewAsType(source, R.id.data_roaming_layout, "field 'mDataRoamingLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.apn_setting_layout, "field 'mApnSettingLayout' and method 'onApnSettingClicked'");
    target.mApnSettingLayout = Utils.castView(view, R.id.apn_setting_layout, "field 'mApnSettingLayout'", LinearLayout.class);
    apnSettingLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onApnSettingClicked();
      }
    });
    target.mErrorSettingTipLayout = Utils.findRequiredViewAsType(source, R.id.error_setting_tip_layout, "field 'mErrorSettingTipLayout'", LinearLayout.class);
    // flowRemindGroup, flowRemindSwitchLl and the two tip and number TextViews are looked up only
    // for display and get no listener.
    target.flowRemindGroup = Utils.findRequiredViewAsType(source, R.id.flow_group, "field 'flowRemindGroup'", GroupLayout.class);
    target.flowRemindSwitchLl = Utils.findRequiredViewAsType(source, R.id.flow_remind_switch_ll, "field 'flowRemindSwitchLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.flow_remind_switch, "field 'mFlowRemindSwitch' and method 'onFlowRemindSwitchClicked'");
    target.mFlowRemindSwitch = Utils.castView(view, R.id.flow_remind_switch, "field 'mFlowRemindSwitch'", Button.class);
    flowRemindSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlowRemindSwitchClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.flow_month_limit_ll, "field 'mFlowMonthLimitLl' and method 'onFlowLimitedClicked'");
    target.mFlowMonthLimitLl = Utils.castView(view, R.id.flow_month_limit_ll, "field 'mFlowMonthLimitLl'", LinearLayout.class);
    flowMonthLimitLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlowLimitedClicked();
      }
    });
    target.mFlowMonthLimitNum = Utils.findRequiredViewAsType(source, R.id.flow_month_limit_num, "field 'mFlowMonthLimitNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.month_start_date_ll, "field 'mMonthStartDateLl' and method 'onFlowStartDateClicked'");
    target.mMonthStartDateLl = Utils.castView(view, R.id.month_start_date_ll, "field 'mMonthStartDateLl'", LinearLayout.class);
    startDateLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFlowStartDateClicked();
      }
    });
    target.mMonthStartDateTv = Utils.findRequiredViewAsType(source, R.id.month_start_date_tv, "field 'mMonthStartDateTv'", TextView.class);
    target.flowRemindTips = Utils.findRequiredViewAsType(source, R.id.flow_remind_tips, "field 'flowRemindTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.alarm_receive_setting, "field 'mAlarmReceiveSetting' and method 'onAlarmReceiveSettingClicked'");
    // Unlike the three switches bound as Button, this clickable view must be a GroupLayout, or the
    // cast fails at bind time.
    target.mAlarmReceiveSetting = Utils.castView(view, R.id.alarm_receive_setting, "field 'mAlarmReceiveSetting'", GroupLayout.class);
    alarmReceiveSettingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlarmReceiveSettingClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local before this.target is nulled, so its fields can still be
    // cleared below. The null check makes a second unbind throw instead of doing nothing.
    OperatorSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so activity code running after unbind must
    // not assume they are set.
    target.mMobileCellularNetWorkBtn = null;
    target.mDataRoamingBtn = null;
    target.mSIMPINLockBtn = null;
    target.mTitleBar = null;
    target.mDataRoamingLayout = null;
    target.mApnSettingLayout = null;
    target.mErrorSettingTipLayout = null;
    target.flowRemindGroup = null;
    target.flowRemindSwitchLl = null;
    target.mFlowRemindSwitch = null;
    target.mFlowMonthLimitLl = null;
    target.mFlowMonthLimitNum = null;
    target.mMonthStartDateLl = null;
    target.mMonthStartDateTv = null;
    target.flowRemindTips = null;
    target.mAlarmReceiveSetting = null;

    // Each anonymous listener captured the activity as target. Removing the listeners stops the
    // views from calling into the activity after unbind.
    mobileCellularNetworkBtnClickView.setOnClickListener(null);
    mobileCellularNetworkBtnClickView = null;
    dataRoamingBtnClickView.setOnClickListener(null);
    dataRoamingBtnClickView = null;
    simPinLockBtnClickView.setOnClickListener(null);
    simPinLockBtnClickView = null;
    apnSettingLayoutClickView.setOnClickListener(null);
    apnSettingLayoutClickView = null;
    flowRemindSwitchClickView.setOnClickListener(null);
    flowRemindSwitchClickView = null;
    flowMonthLimitLayoutClickView.setOnClickListener(null);
    flowMonthLimitLayoutClickView = null;
    startDateLayoutClickView.setOnClickListener(null);
    startDateLayoutClickView = null;
    alarmReceiveSettingClickView.setOnClickListener(null);
    alarmReceiveSettingClickView = null;
  }
}
