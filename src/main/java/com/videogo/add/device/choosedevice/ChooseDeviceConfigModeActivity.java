/*
 * Screen where the user picks how a device joins the network: AP mode, Wi-Fi mode or a wired
 * connection. It reads a DeviceConfigPrama from the launching intent. On each tap it clears the
 * parameter's three support flags, sets the one for the chosen mode and logs a scene operation. AP
 * and Wi-Fi open AutoWifiNetConfigActivity with the extras this screen was started with. Wired
 * passes the updated parameter to AutoWifiLineConnectPrepareActivity.
 */
package com.videogo.add.device.choosedevice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.R2;
import com.videogo.add.device.apconfig.ApReportUtil;
import com.videogo.add.device.step.AutoWifiLineConnectPrepareActivity;
import com.videogo.add.device.wificonfig.AutoWifiNetConfigActivity;
import com.videogo.add.log.AddOblatixSceneLog;
import com.videogo.add.logScene.AddOpt;
import com.videogo.common.ActivityStack;
import com.videogo.log.scene.SceneOperationLogInfo;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

/**
 * <p>
 * 选择设备配网模式的界面
 * 包括AP配网模式、WiFi配网模式、有线连接模式
 * 根据选择的配网模式设置 DeviceConfigPrama 并传递给下一步
 * </p>
 */
public class ChooseDeviceConfigModeActivity extends RootActivity {

    /**
     * Unwrapped from the intent in onCreate; onViewClicked uses it without a null check.
     */
    private DeviceConfigPrama configParam;
    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.config_mode_ap_tv)
    TextView mConfigModeApTv;
    @BindView(R2.id.config_mode_wifi_tv)
    TextView mConfigModeWifiTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity is registered in ActivityStack under its class name, and its page key is
        // set, before super.onCreate runs.
        ActivityStack.getInstance().putNamedActivity(ChooseDeviceConfigModeActivity.class.getName(), this);
        setPageKey(30004);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_choose_config_mode_activity);
        // Binding must follow setContentView so the annotated views exist. It also routes the
        // three option clicks to onViewClicked.
        ButterKnife.bind(this);

        mTitleBar.setTitle(R.string.choose_deivce_config_mode_title);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The parameter arrives as a Parcels-wrapped extra under this key.
        configParam = Parcels.unwrap(getIntent().getParcelableExtra(
                "com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        String apTip = getString(R.string.connect_mode_ap_tip);
        // If the AP tip contains the flashes-blue phrase, that phrase is wrapped in a font tag
        // colored #f37f4c, which Html.fromHtml renders as highlighted text. Otherwise the tip goes
        // through fromHtml unchanged.
        String flashesTipHtml = "<font color= \"#f37f4c\">" + getString(R.string.connect_flashes_blue) + "</font>";
        String flashesTipText = getString(R.string.connect_flashes_blue);
        if (apTip.contains(flashesTipText)) {
            apTip = apTip.replace(flashesTipText, flashesTipHtml);
        }
        mConfigModeApTv.setText(Html.fromHtml(apTip));

        String wifiTip = getString(R.string.connect_mode_wifi_tip);
        // The same highlighting applies to the Wi-Fi tip, using the blue-and-red phrase.
        String flashesTipHtml2 = "<font color= \"#f37f4c\">" + getString(R.string.connect_flashes_blue_and_red) + "</font>";
        String flashesTipText2 = getString(R.string.connect_flashes_blue_and_red);
        if (wifiTip.contains(flashesTipText2)) {
            wifiTip = wifiTip.replace(flashesTipText2, flashesTipHtml2);
        }
        mConfigModeWifiTv.setText(Html.fromHtml(wifiTip));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1000 and 1001 are handled the same: on RESULT_OK they go on to
        // AutoWifiNetConfigActivity with this screen's extras. Any other result or code does
        // nothing.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK) {
                    AutoWifiNetConfigActivity.start(this, getIntent().getExtras());
                }
                break;
            case 1001:
                if (resultCode == RESULT_OK) {
                    AutoWifiNetConfigActivity.start(this, getIntent().getExtras());
                }
                break;
        }
    }


    @OnClick({R2.id.config_mode_ap, R2.id.config_mode_wifi, R2.id.config_mode_line})
    public void onViewClicked(View view) {

        int id = view.getId();

        //重置
        configParam.setSupportAp(false);
        configParam.setSupportWifi(false);
        configParam.setSupportLine(false);

        //AP连接方式
        if (id == R.id.config_mode_ap) {
            SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
            builder.sceneInfo = AddOpt.SELCET_MODE_AP;
            AddOblatixSceneLog.reportOperation(builder.build());
            configParam.setSupportAp(true);
            // AP mode resets ApReportUtil's state and then stamps its startTime with the current
            // time, so timing starts at this tap.
            ApReportUtil.getInstance().reset();
            ApReportUtil.getInstance().startTime = System.currentTimeMillis();
            AutoWifiNetConfigActivity.start(this
                    , getIntent().getExtras());

            //WiFi连接方式
        } else if (id == R.id.config_mode_wifi) {
            SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
            builder.sceneInfo = AddOpt.SELCET_MODE_WIFI;
            AddOblatixSceneLog.reportOperation(builder.build());
            configParam.setSupportWifi(true);
            configParam.setSupportLine(false);
            AutoWifiNetConfigActivity.start(this
                    , getIntent().getExtras());

            //有线连接方式
        } else if (id == R.id.config_mode_line) {
            SceneOperationLogInfo.SceneOperationBuilder builder = SceneOperationLogInfo.builder();
            builder.sceneInfo = AddOpt.SELCET_MODE_WIRELESS;
            AddOblatixSceneLog.reportOperation(builder.build());
            configParam.setSupportWifi(false);
            configParam.setSupportLine(true);
            // Only the wired option hands configParam itself to the next screen, through
            // ActivityUtil.startActivityWithConfig.
            ActivityUtil.startActivityWithConfig(this,
                    AutoWifiLineConnectPrepareActivity.class, configParam);

        }
    }


}
