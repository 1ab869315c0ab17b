/*
 * Shows the about-device screen for an AboutDeviceInfo passed in through the launch Intent. launch
 * wraps the model with Parceler under a fixed extra key. onCreate inflates the bound layout,
 * attaches a presenter, and unwraps the model. It then binds the model and has the presenter fetch
 * capacity info, whose result updates the same bound instance.
 */
package com.oblatix.devicemgt.aboutdevice;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.oblatix.R;
import com.oblatix.databinding.ActivityAboutDeviceInfoBinding;
import com.videogo.ui.BaseActivity;

import org.parceler.Parcels;

public class AboutDeviceInfoActivity extends BaseActivity<AboutDeviceInfoPresenter> {
    private AboutDeviceInfo mAboutDeviceInfo;
    private ActivityAboutDeviceInfoBinding mViewDataBinding;

    public static void launch(Context context, AboutDeviceInfo deviceInfo) {
        Intent intent = new Intent(context, AboutDeviceInfoActivity.class);
        // This extra key must match the one initData reads.
        intent.putExtra("com.homeldlcEXTRA_ABOUT_DEVICE_INFO", Parcels.wrap(deviceInfo));
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_about_device_info);
        setPresenter(new AboutDeviceInfoPresenter());

        // initData has to run before initView, which reads mAboutDeviceInfo, so the launching
        // Intent must carry the extra.
        initData();
        initView();
    }

    private void initView() {
        mViewDataBinding.setAboutDeviceInfo(mAboutDeviceInfo);
        // The presenter gets the same instance the binding observes, so setter calls from its
        // network result refresh the views.
        getPresenter().setData(mAboutDeviceInfo);
        // Model and version select which capacity info the presenter requests.
        getPresenter().getCapacityInfo(mAboutDeviceInfo.getFullModel(), mAboutDeviceInfo.getDeviceVersion());
        mViewDataBinding.titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        mAboutDeviceInfo = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlcEXTRA_ABOUT_DEVICE_INFO"));
    }

}
