/*
 * ButterKnife binding for the auto Wi-Fi connecting screen. The constructor looks up every view by
 * id in source and assigns 28 fields on the activity. It also attaches 13 click listeners, and
 * each one calls the same target.onClick(View) with the clicked view, so the activity must branch
 * on that view's id. Four clickable views have no field on the activity: the line-connect OK
 * button, the send voice wave view and the two complex AP buttons. Those four are held only here.
 * unbind() nulls the fields, detaches every listener, and throws if it is called again.
 */
package com.videogo.add.device.center;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

public class AutoWifiConnectingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private AutoWifiConnectingActivity target;

  /**
   * The view references from here down exist only so unbind can remove their click listeners.
   */
  private View backButtonView;

  private View cancelButtonView;

  private View finishButtonView;

  private View retryButtonView;

  private View voiceWaveFinishButtonView;

  private View configModeApButtonView;

  private View moreConfigMethodView;

  private View moreConfigMethod2View;

  private View connectFailedTipView;

  /**
   * This view and the next three are bound for clicks only, so the layout must still contain their
   * ids even though the activity keeps no field for them.
   */
  private View lineConnectOkView;

  private View sendVoiceWaveView;

  private View apComplexResetView;

  private View apComplexConfigNetworkView;

  @UiThread
  public AutoWifiConnectingActivity_ViewBinding(final AutoWifiConnectingActivity target,
      View source) {
    this.target = target;

    // One local variable is reused for every clickable view; each assignment is followed by its
    // own listener.
    View view;
    // findRequiredView throws if the id is absent, and the quoted text describes the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.btnBack, "field 'mBtnBack' and method 'onClick'");
    // castView checks the type, so a layout that declares something other than a Button for this
    // id fails here.
    target.mBtnBack = Utils.castView(view, R.id.btnBack, "field 'mBtnBack'", Button.class);
    backButtonView = view;
    // Each listener forwards p0, the view that was clicked, so a single activity method can handle
    // all 13 sources.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The cancel button uses the same pattern as the back button and goes to the same handler.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'mCancelBtn' and method 'onClick'");
    target.mCancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'mCancelBtn'", Button.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that are not clickable use findRequiredViewAsType, which finds and casts in one call
    // and needs no listener.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mAnimationLly = Utils.findRequiredViewAsType(source, R.id.animationLly, "field 'mAnimationLly'", RelativeLayout.class);
    target.mImgAnimation = Utils.findRequiredViewAsType(source, R.id.imgAnimation, "field 'mImgAnimation'", ImageView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'mTvStatus'", TextView.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimer'", TextView.class);
    target.mSoundWaveTimer = Utils.findRequiredViewAsType(source, R.id.sound_wave_timer, "field 'mSoundWaveTimer'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnFinish, "field 'mBtnFinish' and method 'onClick'");
    target.mBtnFinish = Utils.castView(view, R.id.btnFinish, "field 'mBtnFinish'", Button.class);
    finishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These LinearLayouts are the separate pages that the activity shows and hides.
    target.mPageAddDevice = Utils.findRequiredViewAsType(source, R.id.page_add_device, "field 'mPageAddDevice'", LinearLayout.class);
    target.mImgLineConnectGuid = Utils.findRequiredViewAsType(source, R.id.imgLineConnectGuid, "field 'mImgLineConnectGuid'", ImageView.class);
    target.mPageLinePrepare = Utils.findRequiredViewAsType(source, R.id.page_line_prepare, "field 'mPageLinePrepare'", LinearLayout.class);
    target.mHelp = Utils.findRequiredViewAsType(source, R.id.help, "field 'mHelp'", TextView.class);
    target.mHelp2 = Utils.findRequiredViewAsType(source, R.id.help2, "field 'mHelp2'", TextView.class);
    target.mPageError = Utils.findRequiredViewAsType(source, R.id.page_error, "field 'mPageError'", LinearLayout.class);
    // The field is named mErrorPageRetry even though the id is btnRetry; the name in the error
    // text follows the field.
    view = Utils.findRequiredView(source, R.id.btnRetry, "field 'mErrorPageRetry' and method 'onClick'");
    target.mErrorPageRetry = Utils.castView(view, R.id.btnRetry, "field 'mErrorPageRetry'", Button.class);
    retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The failed status text and the voice wave views below are found and cast the same way, with
    // no listener.
    target.mTvStatusFailed = Utils.findRequiredViewAsType(source, R.id.tvStatusFailed, "field 'mTvStatusFailed'", TextView.class);
    target.mPageVoiceWaveConfig = Utils.findRequiredViewAsType(source, R.id.page_voice_wave_config, "field 'mPageVoiceWaveConfig'", LinearLayout.class);
    target.mTvVoiceWaveStatus = Utils.findRequiredViewAsType(source, R.id.tv_voice_wave_status, "field 'mTvVoiceWaveStatus'", TextView.class);
    target.mTvVoiceWaveTip = Utils.findRequiredViewAsType(source, R.id.tv_voice_wave_tip, "field 'mTvVoiceWaveTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_voice_wave_finish, "field 'mBtnVoiceWaveFinish' and method 'onClick'");
    target.mBtnVoiceWaveFinish = Utils.castView(view, R.id.btn_voice_wave_finish, "field 'mBtnVoiceWaveFinish'", Button.class);
    voiceWaveFinishButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View, so the layout may use any widget type for the animation.
    target.mVoiceWaveAnimation = Utils.findRequiredView(source, R.id.voice_wave_animation, "field 'mVoiceWaveAnimation'");
    view = Utils.findRequiredView(source, R.id.btnConfigModeAp, "field 'btnConfigModeAp' and method 'onClick'");
    target.btnConfigModeAp = Utils.castView(view, R.id.btnConfigModeAp, "field 'btnConfigModeAp'", Button.class);
    configModeApButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both more-method entries are TextViews with click listeners, not Buttons.
    view = Utils.findRequiredView(source, R.id.more_config_method, "field 'mMoreConfigMethod' and method 'onClick'");
    target.mMoreConfigMethod = Utils.castView(view, R.id.more_config_method, "field 'mMoreConfigMethod'", TextView.class);
    moreConfigMethodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_config_method2, "field 'mMoreConfigMethod2' and method 'onClick'");
    target.mMoreConfigMethod2 = Utils.castView(view, R.id.more_config_method2, "field 'mMoreConfigMethod2'", TextView.class);
    moreConfigMethod2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View with no type check and no listener.
    target.mExtraElse = Utils.findRequiredView(source, R.id.extra_else, "field 'mExtraElse'");
    // The failed-connection tip is a clickable TextView that goes to the shared onClick.
    view = Utils.findRequiredView(source, R.id.add_wifi_connect_failed_tip, "field 'mApWifiConnectFailedQTip' and method 'onClick'");
    target.mApWifiConnectFailedQTip = Utils.castView(view, R.id.add_wifi_connect_failed_tip, "field 'mApWifiConnectFailedQTip'", TextView.class);
    connectFailedTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPageApNetComplex = Utils.findRequiredViewAsType(source, R.id.page_ap_net_complex, "field 'mPageApNetComplex'", LinearLayout.class);
    // The description names only the method, since no field receives this view.
    view = Utils.findRequiredView(source, R.id.btnLineConnetOk, "method 'onClick'");
    lineConnectOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Like the line-connect button, this view has no activity field and exists here only to be
    // clicked.
    view = Utils.findRequiredView(source, R.id.send_voice_wave, "method 'onClick'");
    sendVoiceWaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two complex AP actions below are bound the same way, with no activity field.
    view = Utils.findRequiredView(source, R.id.ap_complex_reset, "method 'onClick'");
    apComplexResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ap_complex_config_network, "method 'onClick'");
    apComplexConfigNetworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoWifiConnectingActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields read null, so code that runs after unbind must not use
    // them.
    target.mBtnBack = null;
    target.mCancelBtn = null;
    target.mTvTitle = null;
    target.mAnimationLly = null;
    target.mImgAnimation = null;
    target.mTvStatus = null;
    target.mTimer = null;
    target.mSoundWaveTimer = null;
    target.mBtnFinish = null;
    target.mPageAddDevice = null;
    target.mImgLineConnectGuid = null;
    target.mPageLinePrepare = null;
    target.mHelp = null;
    target.mHelp2 = null;
    target.mPageError = null;
    target.mErrorPageRetry = null;
    target.mTvStatusFailed = null;
    target.mPageVoiceWaveConfig = null;
    target.mTvVoiceWaveStatus = null;
    target.mTvVoiceWaveTip = null;
    target.mBtnVoiceWaveFinish = null;
    target.mVoiceWaveAnimation = null;
    target.btnConfigModeAp = null;
    target.mMoreConfigMethod = null;
    target.mMoreConfigMethod2 = null;
    target.mExtraElse = null;
    target.mApWifiConnectFailedQTip = null;
    target.mPageApNetComplex = null;

    // Removing each listener drops the captured activity reference that the anonymous class holds
    // from the view.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    finishButtonView.setOnClickListener(null);
    finishButtonView = null;
    retryButtonView.setOnClickListener(null);
    retryButtonView = null;
    voiceWaveFinishButtonView.setOnClickListener(null);
    voiceWaveFinishButtonView = null;
    configModeApButtonView.setOnClickListener(null);
    configModeApButtonView = null;
    moreConfigMethodView.setOnClickListener(null);
    moreConfigMethodView = null;
    moreConfigMethod2View.setOnClickListener(null);
    moreConfigMethod2View = null;
    connectFailedTipView.setOnClickListener(null);
    connectFailedTipView = null;
    lineConnectOkView.setOnClickListener(null);
    lineConnectOkView = null;
    sendVoiceWaveView.setOnClickListener(null);
    sendVoiceWaveView = null;
    apComplexResetView.setOnClickListener(null);
    apComplexResetView = null;
    apComplexConfigNetworkView.setOnClickListener(null);
    apComplexConfigNetworkView = null;
  }
}
