/*
 * Confirms that the chime is installed and lets the user continue adding the device. It reads the
 * device configuration from the intent and, when the install button is tapped, starts
 * AutoWifiPrepareStepOneActivity with that same configuration.
 */
package com.videogo.add.device.doorbell;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

public class ChimeInstalledConfirmActivity extends RootActivity {

  @BindView(R.id.title_bar) TitleBar mTitleBar;
  @BindView(R.id.deviceIcon) ImageView mDeviceIcon;

  private DeviceModel deviceModel;
  private DeviceConfigPrama deviceConfig;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.chime_installed_confirm_activity);
    ButterKnife.bind(this);
    // Reads the configuration under the same extra key the other guide screens use; the next line
    // dereferences it to get the device type.
    deviceConfig = Parcels.unwrap(getIntent().getParcelableExtra(
        "com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
    deviceModel = DeviceModel.getDeviceModel(deviceConfig.getDeviceType());

    mTitleBar.setTitle(R.string.install_device);
    mTitleBar.addBackButton(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  /**
   * Only the install button is bound, so the switch has one real case, and any other id falls to
   * default and does nothing.
   */
  @OnClick(R.id.install_device)
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.install_device:
        ActivityUtil.startActivityWithConfig(this, AutoWifiPrepareStepOneActivity.class, deviceConfig);
        break;
      default:
        break;
    }
  }
}
