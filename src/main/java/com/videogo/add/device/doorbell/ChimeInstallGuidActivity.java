/*
 * Shows the chime installation guide for a device being added, reading the device configuration
 * from the intent and passing it on unchanged. The install button leads to chime type selection,
 * while the underlined already-installed link goes straight to AutoWifiPrepareStepOneActivity;
 * both paths carry the same configuration object.
 */
package com.videogo.add.device.doorbell;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.device.step.AutoWifiPrepareStepOneActivity;
import com.videogo.device.DeviceModel;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

public class ChimeInstallGuidActivity extends RootActivity {

  @BindView(R.id.title_bar) TitleBar mTitleBar;
  @BindView(R.id.btn_has_installed) TextView btn_has_installed;

  private DeviceModel deviceModel;
  private DeviceConfigPrama deviceConfig;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.chime_noinstall_guid_activity);
    ButterKnife.bind(this);
    // The next line dereferences this result, so callers must supply the configuration under this
    // extra key.
    deviceConfig = Parcels.unwrap(getIntent().getParcelableExtra(
        "com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
    deviceModel = DeviceModel.getDeviceModel(deviceConfig.getDeviceType());

    mTitleBar.setTitle(R.string.install_device);
    mTitleBar.addBackButton(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });

    // Wrapping the string in u tags and parsing it with Html.fromHtml renders the link text
    // underlined.
    btn_has_installed.setText(
        Html.fromHtml("<u>" + getString(R.string.device_has_installed) + "</u>"));
  }

  @OnClick({ R.id.install_device, R.id.btn_has_installed })
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.install_device:
        ChimeTypeSelectActivity.startWithConfig(this, deviceConfig);
        break;
      case R.id.btn_has_installed:
        ActivityUtil.startActivityWithConfig(this, AutoWifiPrepareStepOneActivity.class,
            deviceConfig);
        break;
      default:
        break;
    }
  }
}
