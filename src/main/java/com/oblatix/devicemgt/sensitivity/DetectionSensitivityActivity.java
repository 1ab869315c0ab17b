/*
 * Lets the user adjust the people-detection sensitivity of one DH1-model device, found by the
 * device id in the launching intent. The device's hole sensitivity, which this screen stores as 0
 * or 1, is scaled onto a 0..5 slider. Move events only refresh the label and image. Change events
 * also send the score through the presenter. The presenter calls back on success, which keeps the
 * value and updates the cached config, or on failure, which moves the slider back to the last
 * accepted value. Any other model, or an unknown id, closes the screen at once.
 */
package com.oblatix.devicemgt.sensitivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.widget.SpeedControlView;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.ui.BaseActivity;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

public class DetectionSensitivityActivity extends BaseActivity<DetectionSensitivityContract.Presenter> implements DetectionSensitivityContract.View {

    private static final String TAG = "DetectionSensitivityActivity";

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.adjust_detection_sensitivity_layout)
    LinearLayout adjustDetectionSensitivityLayout;
    @BindView(R.id.detection_sensitivity_control_view)
    SpeedControlView detectionSensitivityControlView;
    @BindView(R.id.detection_sensitivity_iv)
    ImageView detectionSensitivityIv;
    @BindView(R.id.detection_sensitivity_tv)
    TextView detectionSensitivityTv;

    private DeviceInfoEx mDeviceInfo;

    private boolean isDH1Device;

    /**
     * Last value the server accepted, on the slider's 0..5 scale. On failure the slider is
     * restored to this value.
     */
    private int mCurrentSensitivity = 0;  // 0~5

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detection_sensitivity_page);
        ButterKnife.bind(this);
        initData();
        // Views and presenter are set up only for a found DH1 device. Otherwise the activity
        // finishes with no presenter, so nothing that calls getPresenter may run.
        if (mDeviceInfo != null && isDH1Device) {
            initTitleBar();
            initView();
            setPresenter(new DetectionSensitivityPresenter(this, this));
        } else {
            finish();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String deviceId = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
            mDeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
            if (mDeviceInfo != null) {
                isDH1Device = mDeviceInfo.getDeviceModel() == DeviceModel.DH1;
                if (isDH1Device && mDeviceInfo.catEyeConfig != null) {
                    // The stored value is 0 or 1, and multiplying by 5 puts it at either end of
                    // the slider: 1 becomes 5, 0 stays 0. Without catEyeConfig the value stays 0.
                    mCurrentSensitivity = (mDeviceInfo.catEyeConfig.getHoleSensitivity() * 5);
                }
            }
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.string_people_detection_sensitivity);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        // The maximum of 5 matches the 0..5 range that mCurrentSensitivity and the threshold of 3
        // assume.
        detectionSensitivityControlView.setMax(5);
        detectionSensitivityControlView.setSpeed(mCurrentSensitivity);
        updateDetectionSensitivity(mCurrentSensitivity);
        // Move events only update the display; nothing is sent.
        detectionSensitivityControlView.setOnSpeedMoveListener(new SpeedControlView.OnSpeedMoveListener() {
            @Override
            public void onSpeedMoveListener(int score) {
                updateDetectionSensitivity(score);
            }
        });
        // Change events refresh the display first and then push the score, so the UI shows the new
        // value before the server answers.
        detectionSensitivityControlView.setOnSpeedChangListener(new SpeedControlView.OnSpeedChangListener() {
            @Override
            public void onSpeedChangListener(int score) {
                updateDetectionSensitivity(score);
                setDetectionSensitivity(score);
            }
        });
    }

    private void updateDetectionSensitivity(int score) {
        // Scores 0..2 show low and 3..5 show high, the same threshold of 3 the presenter uses. A
        // score of 6 or more leaves the views unchanged.
        if (score <3) {
            detectionSensitivityControlView.setStatusText(getString(R.string.low));
            detectionSensitivityIv.setBackgroundResource(R.drawable.bg_sensitivity_2m_2x);
            detectionSensitivityTv.setText(R.string.string_people_detection_sensitivity_low);
        } else if (score <6) {
            detectionSensitivityControlView.setStatusText(getString(R.string.hign));
            detectionSensitivityIv.setBackgroundResource(R.drawable.bg_sensitivity_3m_2x);
            detectionSensitivityTv.setText(R.string.string_people_detection_sensitivity_high);
        }
    }

    private void setDetectionSensitivity(int score) {
        if (mDeviceInfo == null) {
            LogUtil.debugLog(TAG, "setDetectionSensitivity return");
            return;
        }
        // The presenter gets the raw 0..5 score; it maps the score to 0 or 1 before sending.
        getPresenter().setCatEyeSensitivity(mDeviceInfo.getDeviceSerial(), score);
    }

    @Override
    public void OnSetCatEyeSensitivitySuccess(int sensitivity) {
        mCurrentSensitivity = sensitivity;
        if (mDeviceInfo.catEyeConfig != null) {
            // The cache keeps the same 0/1 mapping the server received, for example 4 becomes 1.
            mDeviceInfo.catEyeConfig.setHoleSensitivity(sensitivity < 3 ? 0 : 1);
        }
        updateDetectionSensitivity(sensitivity);
    }

    @Override
    public void OnSetCatEyeSensitivityFailed() {
        Utils.showToast(this, R.string.string_set_sensitivity_fail);
        // Moves the slider back to the last accepted value, because the change event already moved
        // it to the rejected one.
        detectionSensitivityControlView.setSpeed(mCurrentSensitivity);
        updateDetectionSensitivity(mCurrentSensitivity);
    }
}
