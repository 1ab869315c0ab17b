/*
 * Shows the sound-wave preparation screen: a tip and image taken from the device config, and a
 * next button. The button goes on to AutoWifiConnectingActivity only when the phone's music volume
 * is at its maximum. onCreate unwraps DeviceConfigPrama and fills the views. onViewClicked, wired
 * up by the view binding, checks the volume and passes the updated config to the connecting screen
 * before closing this page.
 */
package com.videogo.add.device.step;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.R2;
import com.videogo.add.device.WificonfigMediaManager;
import com.videogo.add.device.center.AutoWifiConnectingActivity;
import com.videogo.common.ActivityStack;
import com.videogo.main.RootActivity;
import com.videogo.pre.model.device.DeviceConfigInfo;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.widget.TitleBar;

import org.parceler.Parcels;

/**
 * 发送设备热点被发现准备界面,发送声波
 */
public class AutoWifiVoiceWavePrepareActivity extends RootActivity {
    private static final String TAG = AutoWifiVoiceWavePrepareActivity.class.getName();

    @BindView(R2.id.tips)
    TextView tips;
    @BindView(R2.id.device_image)
    ImageView deviceImage;
    @BindView(R2.id.chb_smart_config)
    CheckBox chbSmartConfig;

    // 声音配网
    private WificonfigMediaManager mediaManager = null;
    private DeviceConfigInfo deviceConfigInfo;
    private AudioManager audioManager;
    private DeviceConfigPrama configParams;
    private boolean fromDeviceSetting;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityStack.getInstance().putNamedActivity(AutoWifiVoiceWavePrepareActivity.class.getName(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_voice_wave_activity);
        // Fills tips, deviceImage and chbSmartConfig, and wires btnNext to onViewClicked.
        ButterKnife.bind(this);


        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.device_add_device_setup);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        configParams = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        deviceConfigInfo = configParams.getDeviceConfigration();
        // "T5" and "P4" select entries from the config info. The local string and drawable are
        // passed alongside each.
        DeviceConfigInfo.dealTextView(deviceConfigInfo, tips, "T5",
                getString(R.string.auto_wifi_voice_vave_tip));
        DeviceConfigInfo.dealPicView(deviceConfigInfo, deviceImage, "P4",
                R.drawable.mobile_camera2x, this);

        // Kept so onViewClicked can read the current and maximum music volume.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick(R2.id.btnNext)
    public void onViewClicked() {
        HikStat.onEvent(HikAction.ACTION_wifi_send_sound);
        int streamMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The ratio is below 1 unless volume equals the maximum. For example, 14 of 15 gives about
        // 0.93 and shows the toast, while 15 of 15 gives 1 and proceeds. The 1f forces
        // floating-point division.
        if ((streamVolume * 1f / streamMax) < 1) {
            showToast(R.string.voice_too_low_tip);
        } else {
            fromDeviceSetting = configParams.isFromDeviceSetting();
            // The flag is set on configParams before it is handed over, so the connecting screen
            // receives it.
            configParams.setDebugSendSadp(true);
            ActivityUtil.startActivityWithConfig(this, AutoWifiConnectingActivity.class, configParams);
            // Finishing removes this page, so going back from the connecting screen does not
            // return here.
            finish();
        }

    }

    @Override
    public void onStop() {
        if (mediaManager != null) {
            mediaManager.release();
            mediaManager = null;
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
