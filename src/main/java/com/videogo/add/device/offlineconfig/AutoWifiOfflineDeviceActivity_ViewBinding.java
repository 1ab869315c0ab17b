/*
 * Binds the offline voice-wave configuration screen's views to fields of
 * AutoWifiOfflineDeviceActivity, and routes clicks on the finish button and the send-wave view to
 * the activity's onClick. The constructor looks up each view in the given source, and
 * Butterknife's required-view lookup throws if one is absent. It keeps the two clickable views so
 * that unbind can later detach their listeners. unbind must follow the constructor and may run
 * only once: it clears the activity's view fields and both listeners.
 */
package com.videogo.add.device.offlineconfig;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.videogo.add.R;

public class AutoWifiOfflineDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * released.
   */
  private AutoWifiOfflineDeviceActivity target;

  @UiThread
  public AutoWifiOfflineDeviceActivity_ViewBinding(AutoWifiOfflineDeviceActivity target,
      View source) {
    this.target = target;

    target.mPageVoiceWaveConfig = Utils.findRequiredViewAsType(source, R.id.page_voice_wave_config, "field 'mPageVoiceWaveConfig'", LinearLayout.class);
    target.mTvVoiceWaveStatus = Utils.findRequiredViewAsType(source, R.id.tv_voice_wave_status, "field 'mTvVoiceWaveStatus'", TextView.class);
    target.mTvVoiceWaveTip = Utils.findRequiredViewAsType(source, R.id.tv_voice_wave_tip, "field 'mTvVoiceWaveTip'", TextView.class);
    // The finish button is fetched once as a plain View so the same reference can be cast into the
    // field and also carry the click listener.
    View view = Utils.findRequiredView(source, R.id.btn_voice_wave_finish, "field 'mBtnVoiceWaveFinish' and method 'onClick'");
    target.mBtnVoiceWaveFinish = Utils.castView(view, R.id.btn_voice_wave_finish, "field 'mBtnVoiceWaveFinish'", Button.class);
    // Kept only so unbind can remove this listener after the activity's fields are cleared.
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both clickable views call the same target.onClick and pass along the view that was clicked.
    View view2 = Utils.findRequiredView(source, R.id.send_voice_wave, "field 'sendoiceWave' and method 'onClick'");
    target.sendoiceWave = view2;
    view3 = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mVoiceWaveAnimation = Utils.findRequiredView(source, R.id.voice_wave_animation, "field 'mVoiceWaveAnimation'");
    target.mSoundWaveTimer = Utils.findRequiredViewAsType(source, R.id.sound_wave_timer, "field 'mSoundWaveTimer'", TextView.class);
  }

  private View view1;

  private View view3;

  @Override
  @CallSuper
  public void unbind() {
    AutoWifiOfflineDeviceActivity target = this.target;
    // A second unbind call throws here instead of reaching the already-cleared listener views
    // below.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageVoiceWaveConfig = null;
    target.mTvVoiceWaveStatus = null;
    target.mTvVoiceWaveTip = null;
    target.mBtnVoiceWaveFinish = null;
    target.sendoiceWave = null;
    target.mVoiceWaveAnimation = null;
    target.mSoundWaveTimer = null;

    view1.setOnClickListener(null);
    view1 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
