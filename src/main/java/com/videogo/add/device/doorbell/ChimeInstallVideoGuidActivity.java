/*
 * Shows an installation guide for the chosen chime type. The title, the visible panel, and the tip
 * text and picture depend on that type and on whether the device configuration reports battery
 * management support. The configuration and the type arrive through the intent built by start. The
 * install button passes the configuration on to AutoWifiPrepareStepOneActivity, and the underlined
 * link opens a PDF guide.
 */
package com.videogo.add.device.doorbell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.step.AutoWifiPrepareStepOneActivity;
import com.videogo.add.other.ShowPdfActivity;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

public class ChimeInstallVideoGuidActivity extends RootActivity {

  @BindView(R.id.title_bar) TitleBar mTitleBar;
  @BindView(R.id.btn_has_installed) TextView btn_has_installed;
  @BindView(R.id.chime_machine_lly) LinearLayout mChimeMachineLly;
  @BindView(R.id.chime_others_lly) LinearLayout mChimeOtherLly;
  @BindView(R.id.tips) TextView tips;
  @BindView(R.id.image) ImageView image;

  private DeviceConfigPrama deviceConfig;
  /**
   * Chime type from the intent: 1 and 2 select the two titled types, and any other value,
   * including the default 0, takes the third branch in each check below.
   */
  private int chimeType;

  public static void start(Context context, DeviceConfigPrama deviceConfig, int chimeType) {
    Intent intent = new Intent(context, ChimeInstallVideoGuidActivity.class);
    intent.putExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA", Parcels.wrap(deviceConfig));
    intent.putExtra("com.homeldlcEXTRA_CHIME_TYPE", chimeType);
    context.startActivity(intent);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.chime_noinstall_video_guid_activity);
    ButterKnife.bind(this);
    deviceConfig = Parcels.unwrap(getIntent().getParcelableExtra(
        "com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
    chimeType = getIntent().getIntExtra("com.homeldlcEXTRA_CHIME_TYPE", 0);
    mTitleBar.addBackButton(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    if (chimeType == 1) {
      mTitleBar.setTitle(R.string.chime_machine_type);
    } else if (chimeType == 2) {
      mTitleBar.setTitle(R.string.chime_electronic_type);
    } else {
      mTitleBar.setTitle(R.string.chime_no_type);
    }
    btn_has_installed.setText(
        Html.fromHtml("<u>" + getString(R.string.chime_detaile_introduce) + "</u>"));

    // Both panels start hidden, so exactly one of them is made visible below.
    mChimeMachineLly.setVisibility(View.GONE);
    mChimeOtherLly.setVisibility(View.GONE);
    // The machine panel appears only for type 1 when battery management support is not 1. Every
    // other combination uses the second panel, with text and image picked below. For example, type
    // 2 with support value 1 shows tip4 with chime_05, while type 2 without it shows tip1 with
    // chime_02.
    if (chimeType == 1 && deviceConfig.getDeviceConfigration().getSupportBatteryManage() != 1) {
      mChimeMachineLly.setVisibility(View.VISIBLE);
    } else {
      mChimeOtherLly.setVisibility(View.VISIBLE);
      if (deviceConfig.getDeviceConfigration().getSupportBatteryManage() == 1) {
        if (chimeType == 1) {
          tips.setText(R.string.chime_02_tip4);
          image.setImageResource(R.drawable.chime_04);
        } else if (chimeType == 2) {
          tips.setText(R.string.chime_02_tip4);
          image.setImageResource(R.drawable.chime_05);
        } else {
          tips.setText(R.string.chime_03_tip1);
          image.setImageResource(R.drawable.chime_06);
        }
      } else if (chimeType != 1) {
        if (chimeType == 2) {
          tips.setText(R.string.chime_02_tip1);
          image.setImageResource(R.drawable.chime_02);
        } else {
          tips.setText(R.string.chime_03_tip1);
          image.setImageResource(R.drawable.chime_03);
        }
      }
    }
  }

  @OnClick({ R.id.install_device, R.id.btn_has_installed })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.install_device:
        ActivityUtil.startActivityWithConfig(this, AutoWifiPrepareStepOneActivity.class,
            deviceConfig);
        break;
      case R.id.btn_has_installed:
        // Opens the PDF guide in its own viewer screen; the device configuration is not passed
        // along.
        ShowPdfActivity.start(this, "http://devpic.vendor.example/device/image/chime_setup/HSDB2_QSG_00-min.pdf");
        break;
      default:
        break;
    }
  }
}
