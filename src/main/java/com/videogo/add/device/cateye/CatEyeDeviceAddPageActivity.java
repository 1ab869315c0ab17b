/*
 * Sets up the screen shown before a cat-eye device's Wi-Fi is configured. It reads a
 * DeviceConfigPrama from the launching intent and picks one of two layouts. The first uses the
 * not-exist title, shows tip 1 and hides Next. The second uses the Wi-Fi config title, shows tip 3
 * and shows Next. Pressing Next passes the intent's extras on to the auto Wi-Fi connecting flow.
 */
package com.videogo.add.device.cateye;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

@Route(path = "/adddevice/CatEyeDeviceAddPageActivity", extras = 5)
public class CatEyeDeviceAddPageActivity extends RootActivity {
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.add_tip1)
    View addTip1;
    @BindView(R.id.add_tip3)
    View addTip3;

    @BindView(R.id.btnNext)
    Button btnNext;
    /**
     * The launching intent must carry this parcel; onCreate calls a method on it with no null
     * check.
     */
    private DeviceConfigPrama deviceConfigParam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cat_eye_add_activity);
        // Binding has to follow setContentView so the views exist, and has to come before any
        // field below is used.
        ButterKnife.bind(this);
        deviceConfigParam = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        // When launched from device settings, the not-found layout is the default and only an
        // online device overrides it.
        if (deviceConfigParam.isFromDeviceSetting()) {
            mTitleBar.setTitle(R.string.realplay_fail_device_not_exist);
            addTip1.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
            addTip3.setVisibility(View.GONE);
            // A device that DeviceManager does not know gives null, which keeps the not-found
            // layout.
            DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceConfigParam.getDeviceId());
            // An online device gets the Wi-Fi config title, tip and Next button instead.
            if (deviceInfoEx != null && deviceInfoEx.isOnline()) {
                mTitleBar.setTitle(R.string.config_device_wifi);
                addTip1.setVisibility(View.GONE);
                addTip3.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);
            }
        } else {
            // The normal add flow always shows the Wi-Fi config layout with Next.
            mTitleBar.setTitle(R.string.config_device_wifi);
            addTip1.setVisibility(View.GONE);
            addTip3.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
        }
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @OnClick(R.id.btnNext)
    public void onClick() {
        // The whole extras bundle is passed on unchanged, including the config parcel.
        ActivityUtil.startAutoWifiConnecting(this, getIntent().getExtras());
    }
}
