/*
 * The preparation screen before AP-mode wifi configuration. It reads the DeviceConfigPrama from
 * the intent and fills the tip, picture and button text from the config's text and picture keys.
 * It plays an audio prompt while visible and opens AutoWifiNetConfigActivity when the next button
 * is clicked. It is registered with EventBus from onCreate to onDestroy, so a wifi-config success
 * event closes it, and it posts ApConfigBackEvent when the user backs out. It also resets the
 * shared DeviceAddReport and sets its wifiStep.
 */
package com.videogo.add.device.apconfig;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.R;
import com.videogo.add.device.ActivitiUtil;
import com.videogo.add.device.WificonfigMediaManager;
import com.videogo.add.device.wificonfig.AutoWifiNetConfigActivity;
import com.videogo.add.log.DeviceAddReport;
import com.videogo.eventbus.ApConfigBackEvent;
import com.videogo.eventbus.ApDeviceWifiConfigSuccessEvent;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.parceler.Parcels;

public class ApConfigPrepateActivity extends BaseActivity {
    private static final String TAG = ApConfigPrepateActivity.class.getName();
    @BindView(R.id.topTip)
    TextView topTip;
    @BindView(R.id.imageBg)
    ImageView imageBg;
    @BindView(R.id.btnNext)
    Button btnNext;
    int pageStep = 0;
    private DeviceConfigInfo configInfo;
    private DeviceConfigPrama configParam;
    private String verifyCode;
    private String deviceId;
    private WificonfigMediaManager mediaManager = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_ap_config_prepare);
        ButterKnife.bind(this);
        // The param is first read as a Parcels-wrapped extra. If that extra is absent, the param
        // is rebuilt from the intent itself, so both launch styles work.
        configParam = (DeviceConfigPrama) Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        if (configParam == null) {
            configParam = new DeviceConfigPrama(getIntent());
        }
        configInfo = configParam.getDeviceConfigration();
        verifyCode = configParam.getVerifycode();
        deviceId = configParam.getDeviceId();
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.ap_prepare_title);
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The config is read again from the param, which also covers the intent-extra
        // fallback.
        configInfo = configParam.getDeviceConfigration();
        // AP mode 2 uses text keys T15 and T16, and other configs use T11 and T12. Both share
        // picture key P3 and pass the local strings and the reset drawable as defaults.
        if (configInfo != null && configInfo.getSupportApMode() == 2) {
            DeviceConfigInfo.dealTextView(configInfo, topTip, "T15", getString(R.string.ap_prepare_tip));
            DeviceConfigInfo.dealPicView(configInfo, imageBg, "P3", R.drawable.device_reset, this);
            DeviceConfigInfo.dealTextView(configInfo, btnNext, "T16", getString(R.string.ap_mode_ready));
        } else {
            DeviceConfigInfo.dealTextView(configInfo, topTip, "T11", getString(R.string.ap_prepare_tip));
            DeviceConfigInfo.dealPicView(configInfo, imageBg, "P3", R.drawable.device_reset, this);
            DeviceConfigInfo.dealTextView(configInfo, btnNext, "T12", getString(R.string.ap_mode_ready));
        }

        // Registration is guarded so this instance is never registered twice.
        if (!EventBus.getDefault().isRegistered(ApConfigPrepateActivity.this)) {
            EventBus.getDefault().register(ApConfigPrepateActivity.this);
        }
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        //wifi接入上报过程
        DeviceAddReport.getInstance().reset();
        // wifiStep is 6 when the param's own AP mode is 2 and 2 otherwise. This reads the param,
        // not configInfo.
        DeviceAddReport.getInstance().wifiStep = configParam.getSupportApMode() == 2 ? 6 : 2;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new player is created on each start and released in onStop, so the S11 prompt plays
        // again whenever the screen returns. Without a config no sound plays.
        if (configInfo != null) {
            mediaManager = new WificonfigMediaManager();
            mediaManager.play(configInfo.getPicUrl("S11"));
        }
    }

    @OnClick()
    public void onViewClicked() {
        // btnNext's click reaches this method through ApConfigPrepateActivity_ViewBinding, and the
        // same param object is forwarded.
        ActivitiUtil.startDeviceConfigActivity(this, AutoWifiNetConfigActivity.class, configParam);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApDeviceWifiConfigSuccessEvent event){
        finish();
    }

    @Override
    public void onStop() {
        if (mediaManager != null) {
            mediaManager.release();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(ApConfigPrepateActivity.this)) {
            EventBus.getDefault().unregister(ApConfigPrepateActivity.this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back event is posted before the screen finishes.
        EventBus.getDefault().post(new ApConfigBackEvent());
        super.onBackPressed();
    }

}
