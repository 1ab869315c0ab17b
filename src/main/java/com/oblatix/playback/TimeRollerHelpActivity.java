/*
 * Help screen for the playback time roller that shows either the cloud help text or the SD card
 * message, chosen by an intent flag. The camera is looked up from the device serial and channel
 * extras, then the device from the camera's serial. If either lookup fails, the screen closes at
 * once. The close button also closes it.
 */
package com.oblatix.playback;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;

public class TimeRollerHelpActivity extends RootActivity implements View.OnClickListener {
    @BindView(R.id.sd_card_message)
    TextView sdCardMessage;
    @BindView(R.id.cloud_help_message)
    TextView cloudHelpMessage;

    /**
     * Defaults to cloud help; init replaces it with the intent extra, which also defaults to true.
     */
    private boolean iCloudPlayBack = true;
    private CameraInfoEx mCameraInfoEx = null;
    private DeviceInfoEx mDeviceInfoEx = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_roller_help);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        String deviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // Channel 1 is used when the intent has no channel extra.
        int cameraNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
        iCloudPlayBack = getIntent().getBooleanExtra("com.homeldlcEXTRA_CLOUD_PLAYBACK", true);
        mCameraInfoEx = CameraManager.getInstance().getCamera(deviceSerial, cameraNo);
        if (mCameraInfoEx != null) {
            // Looks up the device by the camera's own serial, not the serial from the intent.
            mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(mCameraInfoEx.getDeviceSerial());
        }
        // Closes when either lookup failed, leaving both messages in their layout state.
        if ((mCameraInfoEx == null) || (mDeviceInfoEx == null)) {
            onBackPressed();
        } else {
            // LinkMovementMethod makes links in the SD card text respond to taps.
            sdCardMessage.setMovementMethod(LinkMovementMethod.getInstance());
            sdCardMessage.setText(R.string.sd_card_message);
            // Exactly one message is visible: cloud help for cloud playback, the SD card message
            // otherwise.
            if (iCloudPlayBack) {
                cloudHelpMessage.setVisibility(View.VISIBLE);
                sdCardMessage.setVisibility(View.GONE);
            } else {
                cloudHelpMessage.setVisibility(View.GONE);
                sdCardMessage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @OnClick(R.id.close_iv)
    public void onClick(View v) {
        // close_iv is the only id handled; any other view is ignored.
        switch (v.getId()) {
            case R.id.close_iv:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
