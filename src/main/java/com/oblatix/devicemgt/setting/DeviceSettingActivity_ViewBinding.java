/*
 * Wires the device settings screen to its layout with the ButterKnife runtime. The constructor
 * looks up each required view under a root view and stores it into the activity's fields. For
 * clickable rows and buttons it also installs a debouncing listener that forwards to one handler
 * method on the activity. Each view that gets a listener is also kept in a field of this class so
 * unbind can later detach it. Binding must happen on the main thread once the layout exists.
 * unbind succeeds only once, clearing the activity's fields and listeners, and any later call
 * throws.
 */
package com.oblatix.devicemgt.setting;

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

/**
 * Holds the bound activity until unbind, and implements Unbinder so the activity can release every
 * binding through that single interface call.
 */
public class DeviceSettingActivity_ViewBinding
  implements Unbinder
{
  /**
   * The activity being bound. unbind sets this to null first, and that null is how a repeated
   * unbind is detected.
   */
  private DeviceSettingActivity target;
  /**
   * One field per view that received a click listener, seventeen in all, kept only so unbind can
   * remove each listener. Views bound without a listener are not tracked here.
   */
  private View viewDetectionLayout;
  private View viewBellCallButton;
  private View viewDoorbellChimeLly;
  private View viewSocketLogLayout;
  private View viewSocketLightLayout;
  private View viewTimeSchedulePlanLayout;
  private View viewSocketRecoverBtn;
  private View viewBatteryLly;
  private View viewAutoSleepBtn;
  private View viewWhistleLayout;
  private View viewAboutDeviceLl;
  private View viewDeleteDevice;
  private View viewPictureFlipLl;
  private View viewCarrierNetworkLayout;
  private View viewDoorbellPowerModeLly;
  private View viewDoorbellPowerModeRetry;
  private View viewDeviceLogLayout;

  @UiThread
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity activity)
  {
    // Uses the window's decor view as the search root, so every id below must already be in the
    // content the activity has set; binding before that content exists makes the first required
    // lookup fail.
    this(activity, activity.getWindow().getDecorView());
  }

  /**
   * Binds against any root view. A required lookup throws IllegalStateException with the
   * description text when the id is absent, and castView throws when the view has the wrong class.
   * So a layout change that drops or retypes a view fails here instead of leaving a null field to
   * crash later.
   */
  @UiThread
  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source)
  {
    // Stored so unbind can reach the activity. The listeners below capture the final parameter,
    // not this field, so they keep calling the activity until unbind removes them.
    this.target = target;
    // The description names both the field and the click method, so an error for a missing view
    // points at both bindings that depend on it.
    View view1 = Utils.findRequiredView(source, R.id.hunman_detection_layout, "field 'mHumanDetectionLayout' and method 'OnClickDetection'");
    // The view found above is checked against ViewGroup before the field is assigned; the same
    // view is then reused for the listener, so the id is looked up only once.
    target.mHumanDetectionLayout = Utils.castView(view1, R.id.hunman_detection_layout, "field 'mHumanDetectionLayout'", ViewGroup.class);
    this.viewDetectionLayout = view1;
    // DebouncingOnClickListener drops a click that arrives before its shared re-enable step has
    // run on the main thread. A quick double tap on this or any other debounced view therefore
    // reaches the handler once.
    view1.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnClickDetection();
      }
    });
    // Display-only views are found and cast in one step and get no listener, so they need no
    // tracking field in this class.
    target.mDetectionTv = Utils.findRequiredViewAsType(source, R.id.hunman_det_tv, "field 'mDetectionTv'", TextView.class);
    target.mReciveDoorBellLayout = Utils.findRequiredViewAsType(source, R.id.doorbell_alaring_layout, "field 'mReciveDoorBellLayout'", ViewGroup.class);
    View view2 = Utils.findRequiredView(source, R.id.bell_calling_btn, "field 'mBellCallBtn' and method 'OnClickBellCall'");
    target.mBellCallBtn = Utils.castView(view2, R.id.bell_calling_btn, "field 'mBellCallBtn'", Button.class);
    this.viewBellCallButton = view2;
    view2.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnClickBellCall();
      }
    });
    target.videoModeProgress = Utils.findRequiredViewAsType(source, R.id.device_video_mode_progress, "field 'videoModeProgress'", ProgressBar.class);
    target.mVideoModeRetry = Utils.findRequiredViewAsType(source, R.id.video_mode_retry, "field 'mVideoModeRetry'", TextView.class);
    target.mOfflineCameraNotifyLly = Utils.findRequiredViewAsType(source, R.id.offline_camera_notify_retry_layout, "field 'mOfflineCameraNotifyLly'", LinearLayout.class);
    target.mOfflineDeviceNotifyButton = Utils.findRequiredViewAsType(source, R.id.offline_device_notify_button, "field 'mOfflineDeviceNotifyButton'", Button.class);
    target.mLanConfigLly = Utils.findRequiredViewAsType(source, R.id.lan_config_lly, "field 'mLanConfigLly'", LinearLayout.class);
    View view3 = Utils.findRequiredView(source, R.id.doorbell_chime_lly, "field 'mDoorbellChimeLly' and method 'OnClickDoorBellChime'");
    target.mDoorbellChimeLly = Utils.castView(view3, R.id.doorbell_chime_lly, "field 'mDoorbellChimeLly'", LinearLayout.class);
    this.viewDoorbellChimeLly = view3;
    view3.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnClickDoorBellChime();
      }
    });
    target.mDoorbellChimeState = Utils.findRequiredViewAsType(source, R.id.doorbell_chime_state, "field 'mDoorbellChimeState'", TextView.class);
    View view4 = Utils.findRequiredView(source, R.id.socket_log_lly, "field 'mSocketLogLayout' and method 'OnClickSocketLog'");
    // The found View goes into the activity field as-is with no castView call, so no type check is
    // made for this view.
    target.mSocketLogLayout = view4;
    this.viewSocketLogLayout = view4;
    view4.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnClickSocketLog();
      }
    });
    View view5 = Utils.findRequiredView(source, R.id.socket_light_lly, "field 'mSocketLightLayout' and method 'OnClickSocketLight'");
    target.mSocketLightLayout = view5;
    this.viewSocketLightLayout = view5;
    view5.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnClickSocketLight();
      }
    });
    // The description string only labels error messages, so its wording has no effect on which
    // view is bound or which method is called.
    View view6 = Utils.findRequiredView(source, R.id.switchs_plant_ly, "field 'mTImeSchedulePlanLayout' and method 'onClickTimeSchedulePlan'");
    target.mTImeSchedulePlanLayout = view6;
    this.viewTimeSchedulePlanLayout = view6;
    view6.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClickTimeSchedulePlan();
      }
    });
    target.mSocketLightState = Utils.findRequiredViewAsType(source, R.id.socket_light_state, "field 'mSocketLightState'", TextView.class);
    // Bound as a plain View with no listener, so it is neither type checked nor tracked for
    // unbind.
    target.mSocketRecoverLayout = Utils.findRequiredView(source, R.id.socket_recover_lly, "field 'mSocketRecoverLayout'");
    View view7 = Utils.findRequiredView(source, R.id.socket_recover_btn, "field 'mSocketRecoverBtn' and method 'onSocketRecoverBtnClicked'");
    target.mSocketRecoverBtn = Utils.castView(view7, R.id.socket_recover_btn, "field 'mSocketRecoverBtn'", Button.class);
    this.viewSocketRecoverBtn = view7;
    view7.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onSocketRecoverBtnClicked();
      }
    });
    target.mRouteStatusLightLayout = Utils.findRequiredViewAsType(source, R.id.route_status_light_layout, "field 'mRouteStatusLightLayout'", ViewGroup.class);
    target.mRouteStatusLightButton = Utils.findRequiredViewAsType(source, R.id.route_status_light_button, "field 'mRouteStatusLightButton'", Button.class);
    // onViewClicked takes no argument, so it cannot tell which view was clicked; in this binding
    // only this battery row is wired to it.
    View view8 = Utils.findRequiredView(source, R.id.battery_manager_lly, "field 'mBatteryLly' and method 'onViewClicked'");
    target.mBatteryLly = Utils.castView(view8, R.id.battery_manager_lly, "field 'mBatteryLly'", LinearLayout.class);
    this.viewBatteryLly = view8;
    view8.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onViewClicked();
      }
    });
    target.mBatteryState = Utils.findRequiredViewAsType(source, R.id.battery_state, "field 'mBatteryState'", TextView.class);
    target.mAutoSleepLly = Utils.findRequiredViewAsType(source, R.id.device_auto_sleep_lly, "field 'mAutoSleepLly'", LinearLayout.class);
    View view9 = Utils.findRequiredView(source, R.id.auto_sleep_btn, "field 'mAutoSleepBtn' and method 'onAutoSleepBtnClicked'");
    target.mAutoSleepBtn = Utils.castView(view9, R.id.auto_sleep_btn, "field 'mAutoSleepBtn'", Button.class);
    this.viewAutoSleepBtn = view9;
    view9.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onAutoSleepBtnClicked();
      }
    });
    View view10 = Utils.findRequiredView(source, R.id.device_whistle_lly, "field 'mWhistleLayout' and method 'onWhistleClicked'");
    target.mWhistleLayout = Utils.castView(view10, R.id.device_whistle_lly, "field 'mWhistleLayout'", LinearLayout.class);
    this.viewWhistleLayout = view10;
    view10.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onWhistleClicked();
      }
    });
    // Display-only progress view for the whistle row; it gets no listener, so only the row itself
    // reacts to clicks.
    target.mWhistleProgressBar = Utils.findRequiredViewAsType(source, R.id.device_whistle_progress, "field 'mWhistleProgressBar'", ProgressBar.class);
    View view11 = Utils.findRequiredView(source, R.id.about_device_lly, "field 'mAboutDeviceLl' and method 'onClickAboutDevice'");
    target.mAboutDeviceLl = Utils.castView(view11, R.id.about_device_lly, "field 'mAboutDeviceLl'", LinearLayout.class);
    this.viewAboutDeviceLl = view11;
    view11.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClickAboutDevice();
      }
    });
    // The delete button calls onDeleteDevice. That handler is expected to show the dialog whose
    // confirm and cancel buttons are DeleteDeviceConfirmListener and DeleteDeviceCancelListener.
    View view12 = Utils.findRequiredView(source, R.id.deleteDeviceBtn, "field 'mDeleteDevice' and method 'onDeleteDevice'");
    target.mDeleteDevice = Utils.castView(view12, R.id.deleteDeviceBtn, "field 'mDeleteDevice'", Button.class);
    this.viewDeleteDevice = view12;
    view12.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onDeleteDevice();
      }
    });
    target.mPictureFilpGroupLl = Utils.findRequiredViewAsType(source, R.id.picture_filp_group, "field 'mPictureFilpGroupLl'", LinearLayout.class);
    View view13 = Utils.findRequiredView(source, R.id.picture_flip, "field 'mPictureFlipLl' and method 'onPictureFlip'");
    target.mPictureFlipLl = Utils.castView(view13, R.id.picture_flip, "field 'mPictureFlipLl'", LinearLayout.class);
    this.viewPictureFlipLl = view13;
    view13.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onPictureFlip();
      }
    });
    target.mWhistleRetryImg = Utils.findRequiredViewAsType(source, R.id.device_whistle_retry, "field 'mWhistleRetryImg'", ImageView.class);
    target.mWhistleTV = Utils.findRequiredViewAsType(source, R.id.device_whistle, "field 'mWhistleTV'", TextView.class);
    target.mCurrentNetWorkLayout = Utils.findRequiredViewAsType(source, R.id.current_network_ly, "field 'mCurrentNetWorkLayout'", LinearLayout.class);
    View view14 = Utils.findRequiredView(source, R.id.carrier_network_ly, "field 'mCarrierNetWorkLayout' and method 'onCarrierNetWordClicked'");
    target.mCarrierNetWorkLayout = Utils.castView(view14, R.id.carrier_network_ly, "field 'mCarrierNetWorkLayout'", LinearLayout.class);
    this.viewCarrierNetworkLayout = view14;
    view14.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onCarrierNetWordClicked();
      }
    });
    target.mCurrentNetWorkStateTv = Utils.findRequiredViewAsType(source, R.id.current_network_state, "field 'mCurrentNetWorkStateTv'", TextView.class);
    target.mCarrierNetWorkStateTv = Utils.findRequiredViewAsType(source, R.id.carrier_network_state, "field 'mCarrierNetWorkStateTv'", TextView.class);
    target.mCurrentNetWorkImg = Utils.findRequiredViewAsType(source, R.id.current_network_img, "field 'mCurrentNetWorkImg'", ImageView.class);
    View view15 = Utils.findRequiredView(source, R.id.doorbell_powermond_lly, "field 'mDoorbellPowerModeLly' and method 'OnClickDoorbellPowerMode'");
    target.mDoorbellPowerModeLly = Utils.castView(view15, R.id.doorbell_powermond_lly, "field 'mDoorbellPowerModeLly'", LinearLayout.class);
    this.viewDoorbellPowerModeLly = view15;
    view15.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnClickDoorbellPowerMode();
      }
    });
    target.doorbellPowerModeState = Utils.findRequiredViewAsType(source, R.id.reciving_doorbell_voice_state, "field 'doorbellPowerModeState'", TextView.class);
    target.doorbellProgress = Utils.findRequiredView(source, R.id.reciving_doorbell_voice_set, "field 'doorbellProgress'");
    // Of the views around the power mode row, only this retry view gets a listener. The state
    // text, progress and arrow views next to it are display only.
    View view16 = Utils.findRequiredView(source, R.id.reciving_doorbell_voice_retry, "field 'doorbellPowerModeRetry' and method 'onClickPowerModeChimeRetry'");
    target.doorbellPowerModeRetry = view16;
    this.viewDoorbellPowerModeRetry = view16;
    view16.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onClickPowerModeChimeRetry();
      }
    });
    target.doorbellPowerModeArrow = Utils.findRequiredView(source, R.id.reciving_doorbell_voice_arrow, "field 'doorbellPowerModeArrow'");
    // Last binding. Its listener is also the last one removed in unbind, so the two lists must
    // stay in step when views are added.
    View view17 = Utils.findRequiredView(source, R.id.device_log_layout, "field 'mDeviceLogLayout' and method 'OnClickDeviceLogLayout'");
    target.mDeviceLogLayout = Utils.castView(view17, R.id.device_log_layout, "field 'mDeviceLogLayout'", ViewGroup.class);
    this.viewDeviceLogLayout = view17;
    view17.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.OnClickDeviceLogLayout();
      }
    });
  }

  /**
   * Reverses the constructor. First it clears the activity's view fields so the activity no longer
   * holds views after teardown. Then it removes every tracked listener, so the views no longer
   * reach the activity through the listeners' captured target. Example: a first call clears
   * everything, and a second call finds target null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind()
  {
    // Read into a local before the field is cleared, so the assignments below still reach the
    // activity after this.target becomes null.
    DeviceSettingActivity target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Every activity field the constructor assigned is cleared here, including display-only ones.
    // A binding added to the constructor needs a matching line here, or the activity keeps that
    // view.
    target.mHumanDetectionLayout = null;
    target.mDetectionTv = null;
    target.mReciveDoorBellLayout = null;
    target.mBellCallBtn = null;
    target.videoModeProgress = null;
    target.mVideoModeRetry = null;
    target.mOfflineCameraNotifyLly = null;
    target.mOfflineDeviceNotifyButton = null;
    target.mLanConfigLly = null;
    target.mDoorbellChimeLly = null;
    target.mDoorbellChimeState = null;
    target.mSocketLogLayout = null;
    target.mSocketLightLayout = null;
    target.mTImeSchedulePlanLayout = null;
    target.mSocketLightState = null;
    target.mSocketRecoverLayout = null;
    target.mSocketRecoverBtn = null;
    target.mRouteStatusLightLayout = null;
    target.mRouteStatusLightButton = null;
    target.mBatteryLly = null;
    target.mBatteryState = null;
    target.mAutoSleepLly = null;
    target.mAutoSleepBtn = null;
    target.mWhistleLayout = null;
    target.mWhistleProgressBar = null;
    target.mAboutDeviceLl = null;
    target.mDeleteDevice = null;
    target.mPictureFilpGroupLl = null;
    target.mPictureFlipLl = null;
    target.mWhistleRetryImg = null;
    target.mWhistleTV = null;
    target.mCurrentNetWorkLayout = null;
    target.mCarrierNetWorkLayout = null;
    target.mCurrentNetWorkStateTv = null;
    target.mCarrierNetWorkStateTv = null;
    target.mCurrentNetWorkImg = null;
    target.mDoorbellPowerModeLly = null;
    target.doorbellPowerModeState = null;
    target.doorbellProgress = null;
    target.doorbellPowerModeRetry = null;
    target.doorbellPowerModeArrow = null;
    target.mDeviceLogLayout = null;
    // Each listener is removed before its tracking field is dropped. Nulling the field alone would
    // leave the listener, and the activity it captures, attached to the view.
    this.viewDetectionLayout.setOnClickListener(null);
    this.viewDetectionLayout = null;
    this.viewBellCallButton.setOnClickListener(null);
    this.viewBellCallButton = null;
    this.viewDoorbellChimeLly.setOnClickListener(null);
    this.viewDoorbellChimeLly = null;
    this.viewSocketLogLayout.setOnClickListener(null);
    this.viewSocketLogLayout = null;
    this.viewSocketLightLayout.setOnClickListener(null);
    this.viewSocketLightLayout = null;
    this.viewTimeSchedulePlanLayout.setOnClickListener(null);
    this.viewTimeSchedulePlanLayout = null;
    this.viewSocketRecoverBtn.setOnClickListener(null);
    this.viewSocketRecoverBtn = null;
    this.viewBatteryLly.setOnClickListener(null);
    this.viewBatteryLly = null;
    this.viewAutoSleepBtn.setOnClickListener(null);
    this.viewAutoSleepBtn = null;
    this.viewWhistleLayout.setOnClickListener(null);
    this.viewWhistleLayout = null;
    this.viewAboutDeviceLl.setOnClickListener(null);
    this.viewAboutDeviceLl = null;
    this.viewDeleteDevice.setOnClickListener(null);
    this.viewDeleteDevice = null;
    this.viewPictureFlipLl.setOnClickListener(null);
    this.viewPictureFlipLl = null;
    this.viewCarrierNetworkLayout.setOnClickListener(null);
    this.viewCarrierNetworkLayout = null;
    this.viewDoorbellPowerModeLly.setOnClickListener(null);
    this.viewDoorbellPowerModeLly = null;
    this.viewDoorbellPowerModeRetry.setOnClickListener(null);
    this.viewDoorbellPowerModeRetry = null;
    this.viewDeviceLogLayout.setOnClickListener(null);
    this.viewDeviceLogLayout = null;
  }
}
