/*
 * Shows the last instruction page of a doorbell's chime setup. On confirm it either moves on to
 * ring time setup or saves the chime type through the presenter. The device id, chime type,
 * duration and origin flag come from the intent built by start, and the cached device info decides
 * whether the battery picture and tip are shown. The presenter reports back through onChimeSet or
 * showSetFailed. onChimeSet then closes the page when it was opened from device settings, or
 * continues to PIR area setup or the main tab.
 */
package com.videogo.add.device.doorbell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;

public class ChimeNoInstallActivity extends BaseActivity<ChimeNoInstallContract.Presenter>
    implements ChimeNoInstallContract.View {
  @BindView(R.id.title_bar) TitleBar mTitleBar;
  @BindView(R.id.image_introduce) ImageView mImageIntroduce;
  @BindView(R.id.tvTip) TextView mTvTip1;
  @BindView(R.id.btn_next) Button btnNext;

  private DeviceInfoEx deviceInfo;
  private String deviceId;
  private int chimeType;
  private int duration;
  private boolean fromDeviceSetting;
  /**
   * True only when the cached device info exists and reports a keep-alive value above zero; it
   * selects the battery variants of the picture and the tip.
   */
  private boolean hasBattery = false;

  public static void start(Context context, String deviceId, int chimeType, int duration,
      boolean fromDeviceSetting) {
    Intent intent = new Intent(context, ChimeNoInstallActivity.class);
    intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceId);
    intent.putExtra("com.homeldlcEXTRA_CHIME_TYPE", chimeType);
    intent.putExtra("com.homeldlcEXTRA_DURING", duration);
    intent.putExtra("com.homeldlc.EXTRA_IS_FROM_DEVICE_SETTING", fromDeviceSetting);
    context.startActivity(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.chime_noinstall_activity);
    ButterKnife.bind(this);

    deviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
    chimeType = getIntent().getIntExtra("com.homeldlcEXTRA_CHIME_TYPE", 0);
    // Duration defaults to 1 when absent. The chime type defaults to 0, which falls into the
    // no-chime branches.
    duration = getIntent().getIntExtra("com.homeldlcEXTRA_DURING", 1);
    fromDeviceSetting =
        getIntent().getBooleanExtra("com.homeldlc.EXTRA_IS_FROM_DEVICE_SETTING", false);
    if (chimeType == 1) {
      mTitleBar.setTitle(R.string.chime_machine_type);
    } else if (chimeType == 2) {
      mTitleBar.setTitle(R.string.chime_electronic_type);
    } else {
      mTitleBar.setTitle(R.string.chime_no_type);
    }
    mTitleBar.addBackButton(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
    if (deviceInfo != null) {
      hasBattery = (deviceInfo.statusInfo != null && deviceInfo.statusInfo.getKeepAlive() > 0);
    }

    setPresenter(new ChimeNoInstallPresenter(this, this));

    if (chimeType == 1) {
      if (hasBattery) {
        mImageIntroduce.setImageResource(R.drawable.im_diode_ban);
        mTvTip1.setText(R.string.chime_machine_battery_tips1);
      } else {
        mImageIntroduce.setImageResource(R.drawable.im_white_box_plus);
        mTvTip1.setText(R.string.chime_machine_stand_tips1);
      }

      // For type 1 and the no-chime case, confirming saves the type and onChimeSet finishes when
      // the page was opened from settings, so the button reads complete. Type 2 keeps its label
      // because it leads to another screen.
      if (fromDeviceSetting) {
        btnNext.setText(R.string.complete_txt);
      }
    } else if (chimeType == 2) {
      if (hasBattery) {
        mImageIntroduce.setImageResource(R.drawable.im_diode);
        mTvTip1.setText(R.string.chime_electronic_battery_tips1);
      } else {
        mImageIntroduce.setImageResource(R.drawable.im_white_box_plus);
        mTvTip1.setText(R.string.chime_electronic_stand_tips1);
      }
    } else {
      mImageIntroduce.setImageResource(R.drawable.im_fuse_wire);
      mTvTip1.setText(R.string.no_chime_battery_tips1);
      if (fromDeviceSetting) {
        btnNext.setText(R.string.complete_txt);
      }
    }
  }

  @OnClick({ R.id.btnNext }) public void onViewClicked() {
    // Type 2 continues to ring time setup carrying the duration; every other type is saved
    // directly with 0 as the third argument.
    if (chimeType == 2) {
      ChimeRingTimeSettingActivity.start(this, deviceId, chimeType, duration, fromDeviceSetting);
    } else {
      getPresenter().setChimeInfo(deviceId, chimeType, 0);
    }
  }

  @Override public final void onChimeSet(int chimeType) {
    if (fromDeviceSetting) {
      finish();
      return;
    }
    // PIR setup opens only when the device info is cached and its support_pir_setting value equals
    // 1; otherwise the flow ends on the main tab.
    if (deviceInfo != null && 1 == deviceInfo.getSupportValue("support_pir_setting")) {
      // 进入PIR区域设置界面
      RNActivityUtils.openPirSetting(this, deviceId, "DoorRingAreaSetting", true);
    } else {
      ActivityUtil.openMainTab();
    }
  }

  @Override public final void showSetFailed() {
    showToast(R.string.operational_fail);
  }
}
