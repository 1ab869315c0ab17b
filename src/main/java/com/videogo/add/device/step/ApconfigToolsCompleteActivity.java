/*
 * Screen shown at the end of the access-point configuration tool steps, where the user reports how
 * the device reacted by tapping one of four status views. The three success views show a tip and
 * close the screen. The no-response view passes the device configuration from the launching intent
 * to ResetIntroduceActivity and closes this screen.
 */
package com.videogo.add.device.step;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.R2;
import com.videogo.common.ActivityStack;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

/**
 * 添加工具箱步骤完成界面
 */

public class ApconfigToolsCompleteActivity extends RootActivity {
    private DeviceConfigPrama deviceConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().putNamedActivity(ApconfigToolsCompleteActivity.class
                .getName(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config_tools_complete_activity);
        // Must follow setContentView, because the binding looks up the four status views in the
        // inflated layout and fails if any is missing.
        ButterKnife.bind(this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.add_ap_tools_title);

        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Kept only for the no-response case, where it is passed on to the reset screen.
        deviceConfig = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc" +
                ".EXTRA_DEVICECONFIGPRAMA"));
    }

    @OnClick({R2.id.device_status_sound_success, R2.id.device_status_light_success,
            R2.id.device_status_light_success_on_blue, R2.id.device_status_no_response})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; an id outside the four handled here does nothing.
        int id = view.getId();
        if (id == R.id.device_status_sound_success
                || id == R.id.device_status_light_success
                || id == R.id.device_status_light_success_on_blue) {
            showToast(R.string.add_ap_tools_success_tip);
            finish();
        } else if (id == R.id.device_status_no_response) {
            ActivityUtil.startActivityWithConfig(this, ResetIntroduceActivity.class,
                    deviceConfig);
            finish();
        }
    }
}
