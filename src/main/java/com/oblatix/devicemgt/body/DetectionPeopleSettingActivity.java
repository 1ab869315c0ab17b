/*
 * Shows and toggles the human-shape detection switch of one device channel, plus a sensitivity row
 * that opens another screen. Device state comes from DeviceManager's cached DeviceInfoEx, read in
 * onCreate and again on each resume. The button and the row are redrawn from its
 * humanDetectionEnable and sensitivity fields. A toggle goes through
 * DetectionPeopleSettingPresenter with type 200, and only the success callback writes the new flag
 * back into the cached device object. launch packs the serial and channel into the intent.
 */
package com.oblatix.devicemgt.body;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.devicemgt.sensitivity.DetectionSensitivityActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.stat.HikStat;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;

/**
 * 人形检测设置页面
 */
public class DetectionPeopleSettingActivity extends
        BaseActivity implements DetectionPeopleSettingContract.View {
    private static final String TAG = DetectionPeopleSettingActivity
            .class.getName();
    /**
     * 启动界面所需的参数
     */
    private String mDeviceSerial;//设备序列号
    /**
     * Defaults to 1 when the intent has no channel extra.
     */
    private int mChannelNo = 1;//通道
    private DetectionPeopleSettingPresenter mPresenter;

    @BindView(R.id.detection_people_button)
    Button mDetectionBtn;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.detection_sensitivity_layout)
    View mDetectionSensitivityLayout;

    @BindView(R.id.detection_sensitivity_state)
    TextView mDetectionSensitivityStateView;

    private DeviceInfoEx mDevice;

    /**
     * Starts this screen; onCreate reads back both extras under the same keys.
     */
    public static void launch(Context context, String deviceSerial,
                              int channelNo) {
        Intent intent = new Intent(context, DetectionPeopleSettingActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceSerial);
        intent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", channelNo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setPageKey(30007);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detection_setting);
        mPresenter = new DetectionPeopleSettingPresenter(this,
                this);
        ButterKnife.bind(this);
        mDeviceSerial = getIntent().getStringExtra(
                "com.homeldlc.EXTRA_DEVICE_ID");
        mChannelNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
        initData();
        // When DeviceManager has no entry for the serial, a toast is shown and the screen closes;
        // the title bar is only set up for a known device.
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
        } else {
            initTitleBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setupDetection this reloads the device on every resume, so changes made on
        // the sensitivity screen are shown: a null device is fetched here, a non-null one is
        // fetched again there.
        if (null == mDevice)
            mDevice = DeviceManager.getInstance().getDeviceInfoEx(mDeviceSerial);
        setupDetection();
        // Runs after setupDetection and overrides its row visibility, adding the requirement that
        // the device supports sensitivity adjustment.
        setupDetectionSensitivity();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        mDevice = DeviceManager.getInstance().getDeviceInfoEx(mDeviceSerial);
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.string_people_detection);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupDetection() {
        if (mDevice != null) {
            mDevice = DeviceManager.getInstance().getDeviceInfoEx
                    (mDeviceSerial);
        }

        if (mDevice != null) {
            mDetectionBtn.setBackgroundResource
                    ((mDevice.humanDetectionEnable == 1) ?
                            R.drawable.autologin_on : R.drawable.autologin_off);
            mDetectionSensitivityLayout.setVisibility((mDevice
                    .humanDetectionEnable == 1) ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.detection_people_button)
    void OnClickDetectionPeople() {
        HikStat.onEvent(15098);
        // Turning off asks for confirmation first: the dialog's positive slot carries the cancel
        // label and does nothing, while the negative slot carries confirm and sends the switch.
        // Turning on is sent straight away.
        if (mDevice.humanDetectionEnable == 1) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                    .setPositiveButton(R.string.cancel, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton(R.string.confirm, new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switchHumanIntelligentDetection();

                        }
                    });
            dialogBuilder.setMessage(getString(R
                    .string.string_close_detection_tip));
            dialogBuilder.create().show();
        } else {
            switchHumanIntelligentDetection();
        }


    }

    @OnClick(R.id.detection_sensitivity_layout)
    void OnClickDetectionSensitivity() {
        HikStat.onEvent(15099);
        Intent intent = new Intent(this,
                DetectionSensitivityActivity.class);
        // The sensitivity screen receives only the device serial, not the channel.
        intent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", mDevice.getDeviceSerial());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_up, R.anim
                .alpha_fake_fade);

    }

    @Override
    public void switchDeviceStatusSuccess(int type, int enable) {
        if (isFinishing()) {
            return;
        }
        // Only callbacks for type 200, the value this screen sends, update the state; the
        // sensitivity row is shown or hidden only when the device reports
        // support_sensibility_adjust as 1, otherwise its visibility stays as it was.
        if (type == 200) {
            mDevice.humanDetectionEnable = enable;
            mDetectionBtn.setBackgroundResource
                    ((mDevice.humanDetectionEnable == 1)
                            ? R.drawable.autologin_on :
                            R.drawable.autologin_off);
            if (mDevice.getSupportValue("support_sensibility_adjust") == 1) {
                mDetectionSensitivityLayout.setVisibility(enable == 1 ?
                        View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Requests the opposite of the cached flag: 1 becomes 0, and 0 or any other value becomes 1.
     */
    private void switchHumanIntelligentDetection() {
        mPresenter.switchDeviceStatus(mDevice.getDeviceSerial(),
                mChannelNo,
                mDevice.humanDetectionEnable == 1 ? 0 : 1, 200);
    }

    private void setupDetectionSensitivity() {
        if (mDevice != null
                && mDevice.getSupportValue
                ("support_sensibility_adjust") == 1
                && mDevice.humanDetectionEnable == 1) {
            mDetectionSensitivityLayout.setVisibility(View.VISIBLE);
        } else {
            mDetectionSensitivityLayout.setVisibility(View.GONE);
        }
        setDetectionSensitivityState();
    }

    private void setDetectionSensitivityState() {
        if (mDevice != null) {
            try {
                // A missing sensitivityInfo counts as 0 and shows the low label; 1 shows high, and
                // any other value leaves the text as it was. Exceptions here are printed and
                // otherwise ignored.
                int sensitivity = mDevice.sensitivityInfo == null ? 0 :
                        mDevice.sensitivityInfo.getHoleSensitivity();
                if (sensitivity == 1) {
                    mDetectionSensitivityStateView.setText(R.string.hign);
                } else if (sensitivity == 0) {
                    mDetectionSensitivityStateView.setText(R.string.low);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
