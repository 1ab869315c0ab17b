/*
 * Screen where the user picks how long the chime rings, then saves it through
 * ChimeNoInstallPresenter. The starting duration comes from the launching intent and is shown on a
 * seek bar, whose listeners keep the "Ns" label in step while dragging; the next button sends the
 * bar's current value. On success the screen closes when opened from device settings, or otherwise
 * moves on to the PIR area setting or the main tab. On failure the bar snaps back to the last
 * saved duration.
 */
package com.videogo.add.device.doorbell;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.videogo.add.ActivityUtil;
import com.videogo.add.R;
import com.videogo.add.R2;
import com.videogo.common.ActivityStack;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.SimpleSeekBarView;
import com.videogo.widget.TitleBar;

public class ChimeRingTimeSettingActivity extends BaseActivity<ChimeNoInstallContract.Presenter> implements ChimeNoInstallContract.View {

    /**
     * The device id and from-device-setting keys hold the same literals as the matching keys in
     * ChimeTypeSelectActivity.
     */
    private static final String EXTRA_DEVICE_ID = "com.homeldlc.EXTRA_DEVICE_ID";
    private static final String EXTRA_CHIME_TYPE = "com.homeldlcEXTRA_CHIME_TYPE";
    private static final String EXTRA_DURING = "com.homeldlcEXTRA_DURING";
    private static final String EXTRA_IS_FROM_DEVICE_SETTING = "com.homeldlc.EXTRA_IS_FROM_DEVICE_SETTING";
    @BindView(R2.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R2.id.move_control)
    SimpleSeekBarView mSeekbar;
    @BindView(R2.id.btn_next)
    Button btnNext;
    @BindView(R2.id.ring_tip)
    TextView mRingTip;
    private String deviceId;
    private int chimeType;
    private boolean fromDeviceSetting;
    /**
     * Last duration known to be saved. It is seeded from the intent (5 when missing or not
     * positive) and replaced only when a save succeeds, so showSetFailed can restore it.
     */
    private int duration;
    private DeviceInfoEx deviceInfo;

    /**
     * @param during          默认时间，5s
     */
    public static void start(Context context, String deviceId, int chimeType, int during, boolean fromDeviceSetting) {
        Intent intent = new Intent(context, ChimeRingTimeSettingActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_CHIME_TYPE, chimeType);
        intent.putExtra(EXTRA_DURING, during);
        intent.putExtra(EXTRA_IS_FROM_DEVICE_SETTING, fromDeviceSetting);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_ring_setting_activity);
        ButterKnife.bind(this);

        // The activity serves as both the view and the Context the presenter takes.
        setPresenter(new ChimeNoInstallPresenter(this, this));
        deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        chimeType = getIntent().getIntExtra(EXTRA_CHIME_TYPE, 0);
        duration = getIntent().getIntExtra(EXTRA_DURING, 0);
        fromDeviceSetting = getIntent().getBooleanExtra(EXTRA_IS_FROM_DEVICE_SETTING, false);

        // May be null if the manager has no entry for this id; onChimeSet then skips the PIR check
        // and opens the main tab.
        deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceId);

        mTitleBar.setTitle(R.string.chime_ring_time);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // From device settings the button ends the flow, so it reads as complete and the ring tip
        // is hidden; in the add flow the tip stays visible.
        if (fromDeviceSetting) {
            btnNext.setText(R.string.complete_txt);
            mRingTip.setVisibility(View.GONE);
        } else {
            mRingTip.setVisibility(View.VISIBLE);
        }
        // Zero covers a missing extra, so an intent with no duration shows 5s on the bar.
        if (duration <= 0) {
            duration = 5;
        }
        mSeekbar.setSpeed(duration);
        mSeekbar.setSpeedText(duration + "s");

        mSeekbar.speedChangListener = new SimpleSeekBarView.OnSpeedChangListener() {
            @Override
            public final void onSpeedChange(int speed) {
                mSeekbar.setSpeedText(speed + "s");
            }
        };
        mSeekbar.speedMoveListener = new SimpleSeekBarView.OnSpeedMoveListener() {
            @Override
            public final void onSpeedMove(int speed) {
                mSeekbar.setSpeedText(speed + "s");
            }
        };
    }

    @Override
    public final void onChimeSet(int during) {
        duration = during;
        // Closes the ChimeNoInstallActivity still on the activity stack as well as this screen.
        if (fromDeviceSetting) {
            ActivityStack.getInstance().finishActivity(ChimeNoInstallActivity.class);
            finish();
        } else {
            // 进入通知区域设置
            if (deviceInfo != null && deviceInfo.getSupportValue("support_pir_setting") == 1) {
                RNActivityUtils.openPirSetting(this, deviceId, "DoorRingAreaSetting", true);
            } else {
                ActivityUtil.openMainTab();
            }
        }
    }

    @Override
    public final void showSetFailed() {
        // Example: the saved duration is 5, the user drags to 8 and the save fails, so the bar and
        // label return to 5s.
        mSeekbar.setSpeed(duration);
        mSeekbar.setSpeedText(duration + "s");
        showToast(R.string.operational_fail);
    }

    @OnClick(R2.id.btn_next)
    public void onViewClicked() {
        // Sends the seek bar's current value rather than duration, which changes only after the
        // server accepts a save.
        getPresenter().setChimeInfo(deviceId,chimeType,mSeekbar.currentSpeed);
    }
}
