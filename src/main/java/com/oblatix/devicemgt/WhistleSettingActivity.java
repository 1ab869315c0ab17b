/*
 * Screen for a device's whistle setting, showing an on/off switch, a duration in minutes and the
 * number of channels with whistle on. The device whistle, the channel list and the device serial
 * arrive as intent extras, and without a device whistle the screen closes at once. The duration
 * and camera rows open WhistleSettingDurationChannelActivity for a result, and onActivityResult
 * takes back the edited value before redrawing through setUI. The switch sends a toggled copy
 * through the presenter, which answers through the View callbacks. Back returns the current device
 * whistle and channel list.
 */
package com.oblatix.devicemgt;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.pre.model.device.ChannelWhistle;
import com.videogo.pre.model.device.DeviceWhistle;
import com.videogo.ui.BaseActivity;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;
import com.videogo.widget.dialog.EZDialog;

import java.util.ArrayList;

public class WhistleSettingActivity extends BaseActivity<WhistleSettingContract.Presenter> implements WhistleSettingContract.View {
    /**
     * The request codes tell onActivityResult which extra to read back.
     */
    public final static int REQUEST_CODE_WHISTLE_DEVICE = 1;
    public final static int REQUEST_CODE_WHISTLE_CHANNEL = 2;

    /**
     * The state that setUI draws and that back returns. Results from the sub-screens replace it.
     */
    DeviceWhistle            mDeviceWhistle;
    ArrayList<ChannelWhistle> mChannelWhistles;
    String                   mDeviceSerial;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.whistle_camera_layout)
    LinearLayout mWhistleCameraLayout;
    @BindView(R.id.whistle_duration_layout)
    LinearLayout    mWhistleDurationLayout;
    @BindView(R.id.whistle_duration_state)
    TextView        mWhistleDurationTV;
    @BindView(R.id.whistle_set_button)
    Button          mWhistleSetBtn;
    @BindView(R.id.whistle_camera_count)
    TextView        mWhistleChannelCountTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whistle_setting);
        // The presenter gets this activity as its view, so it can call the success and fail
        // callbacks below.
        setPresenter(new WhistleSettingPresenter(this, this));
        ButterKnife.bind(this);
        mDeviceWhistle = getIntent().getParcelableExtra("com.homeldlcEXTRA_DEVICE_WHISTLE");
        mChannelWhistles = getIntent().getParcelableArrayListExtra("com.homeldlcEXTRA_CAMERA_WHISTLE");
        mDeviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // setUI and the switch both dereference mDeviceWhistle, so the screen closes without one.
        // The return skips the title bar and the UI setup.
        if (mDeviceWhistle == null){
            finish();
            return;
        }
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setUI();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("com.homeldlcEXTRA_DEVICE_WHISTLE", mDeviceWhistle);
        intent.putParcelableArrayListExtra("com.homeldlcEXTRA_CAMERA_WHISTLE", mChannelWhistles);
        // The result code is 8, not RESULT_OK.
        setResult(8, intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result that carries data replaces the field. Null data
        // keeps the current values, and setUI still redraws.
        if (data != null) {
            if (requestCode == REQUEST_CODE_WHISTLE_DEVICE) {
                mDeviceWhistle = data.getParcelableExtra("com.homeldlcEXTRA_DEVICE_WHISTLE");
            } else if (requestCode == REQUEST_CODE_WHISTLE_CHANNEL) {
                mChannelWhistles = data.getParcelableArrayListExtra("com.homeldlcEXTRA_CAMERA_WHISTLE");
            }
        }
        setUI();
    }

    private void setUI() {
        // Integer division by 60 drops the remainder, so a duration of 150 shows as 2 followed by
        // the minute label.
        mWhistleDurationTV.setText(String.valueOf(mDeviceWhistle.getDuration() / 60) + " " + getString(R.string.time_minute));
        // Status 1 means on. Any other status hides both rows and shows the off drawable.
        mWhistleDurationLayout.setVisibility(mDeviceWhistle.getStatus() == 1 ? View.VISIBLE : View.GONE);
        mWhistleCameraLayout.setVisibility(mDeviceWhistle.getStatus() == 1 ? View.VISIBLE : View.GONE);
        mWhistleSetBtn.setBackgroundResource(mDeviceWhistle.getStatus() == 1 ? R.drawable.autologin_on : R.drawable.autologin_off);
        // Counts the channels with status 1, and a null list shows 0. For example, channel
        // statuses 1, 0, 1 give a count of 2.
        int count = 0;
        if (mChannelWhistles != null) {
            for (int i = 0; i < mChannelWhistles.size(); i++) {
                count = mChannelWhistles.get(i).getStatus() == 1 ? count + 1 : count;
            }
        }
        mWhistleChannelCountTV.setText(String.valueOf(count) + " " + getResources().getString(R.string.channel_count));
    }

    @OnClick(R.id.whistle_camera_layout)
    void OnClickWhistleCamera() {
        Intent intent = new Intent(this, WhistleSettingDurationChannelActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceSerial);
        intent.putExtra("com.homeldlcEXTRA_CAMERA_WHISTLE", mChannelWhistles);
        startActivityForResult(intent, REQUEST_CODE_WHISTLE_CHANNEL);

    }

    @OnClick(R.id.whistle_duration_layout)
    void OnClickWhistleDuration() {
        Intent intent = new Intent(this, WhistleSettingDurationChannelActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDeviceSerial);
        intent.putExtra("com.homeldlcEXTRA_DEVICE_WHISTLE", mDeviceWhistle);
        startActivityForResult(intent, REQUEST_CODE_WHISTLE_DEVICE);
    }

    @OnClick(R.id.whistle_set_button)
    void onOnClickWhistleOffOn() {
        // Turning on, from status 0, asks for confirmation first. Any other status sends the
        // change at once.
        if (mDeviceWhistle.getStatus() == 0) {
            new EZDialog.Builder(this).setTitle(R.string.tip).setMessage(R.string.whistle_sound_tip)
                    .setNegativeButton(R.string.cancel, null)
                    .setButton(DialogInterface.BUTTON_POSITIVE, R.string.on, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setDeviceWhistleStatus();
                        }
                    })
                    .show();
        } else {
            setDeviceWhistleStatus();
        }
    }

    private void setDeviceWhistleStatus(){
        showWaitDialog();
        // A new object is sent, so mDeviceWhistle and the screen change only on success. status ^
        // 1 flips 0 to 1 and 1 to 0, while duration and volume are copied unchanged.
        DeviceWhistle deviceWhistle = new DeviceWhistle();
        deviceWhistle.setDeviceSerial(mDeviceWhistle.getDeviceSerial());
        deviceWhistle.setDuration(mDeviceWhistle.getDuration());
        deviceWhistle.setVolume(mDeviceWhistle.getVolume());
        deviceWhistle.setStatus(mDeviceWhistle.getStatus() ^ 1);
        getPresenter().setWhistleStatus(deviceWhistle);
    }

    @Override
    public void setWhistleStatusSuccess(DeviceWhistle deviceWhistle) {
        dismissWaitDialog();
        // Only the status is copied back, and the local duration and volume are kept.
        mDeviceWhistle.setStatus(deviceWhistle.getStatus());
        setUI();
        // The toast follows the returned status: 0 shows the closed message, and any other value
        // shows the set message.
        if(deviceWhistle.getStatus() == 0){
            Utils.showToast(this, R.string.alarm_setted_close_success);
        }else{
            Utils.showToast(this, R.string.alarm_setted_success);
        }
    }

    @Override
    public void setWhistleStatusFail(int errorCode, String msg) {
        dismissWaitDialog();
        showToast(msg, errorCode);
    }

    /**
     * The channel callbacks do nothing on this screen.
     */
    @Override
    public void setChannelWhistleSuccess() {

    }

    @Override
    public void setChannelWhistleFail(int errorCode, String msg) {

    }
}
