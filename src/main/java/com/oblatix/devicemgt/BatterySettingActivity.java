/*
 * Lets the user see a camera's battery level and choose one of three power modes. onCreate reads
 * the device id and channel extras and resolves the camera and device records, closing if either
 * is missing. It then shows the stored battery level and asks the device biz for the current mode.
 * Tapping a mode row sends that mode to the device. Both the query and the change end in
 * refreshMode, which checks exactly one box for a known mode. A wait dialog covers each call until
 * it emits or fails.
 */
package com.oblatix.devicemgt;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.oblatix.util.DeviceUtil;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.main.RootActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IDeviceBiz;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BatterySettingActivity extends RootActivity {

    /**
     * Mode values sent to and read from the device biz; refreshMode maps each one to its own
     * checkbox.
     */
    public static final int MODE_POWER_STRECH = 3;
    public static final int MODE_BALANCE = 2;
    public static final int MODE_HIGH = 1;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.img_battery_remain)
    ImageView imgBatteryRemain;

    @BindView(R.id.battery_remain_tip)
    TextView batteryRemainTip;

    @BindView(R.id.battery_mode_power_stretch_ckb)
    CheckBox batteryModePowerStretchCkb;
    @BindView(R.id.battery_mode_balance_ckb)
    CheckBox batteryModeBalenceCkb;
    @BindView(R.id.battery_mode_high_ckb)
    CheckBox batteryModeHighCkb;

     /**
      * Channel number taken from the intent, 0 when absent; used together with mDeviceId for every
      * lookup and call.
      */
     private int mChannel;
     private String mDeviceId;
     /**
      * Created in onCreate after the null checks, so no biz call happens for a device that was not
      * resolved.
      */
     private IDeviceBiz mDeviceBiz;

    /**
     * 设备信息
     */
    private DeviceInfoEx mDeviceInfo;

    /**
     * 摄像头信息
     */
    private CameraInfoEx mCameraInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.battery_setting_activity);
        ButterKnife.bind(this);

        initData();

        if (mDeviceInfo == null || mCameraInfo == null) {
            finish();
            return;
        }

        initTitleBar();
        initViews();
        mDeviceBiz = BizFactory.create(IDeviceBiz.class);
        getDeviceBatteryMode();

    }

    private void getDeviceBatteryMode() {
        showWaitDialog();
        mDeviceBiz.getDeviceBatteryMode(mDeviceId, mChannel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer mode) {
                        dismissWaitDialog();
                        LogUtil.debugLog("VideoModeSettingActivity", "mode:" + mode);
                        refreshMode(mode);
                    }

                    // A failed query only closes the dialog, and every checkbox keeps its current
                    // state.
                    @Override
                    public void onError(Throwable e) {
                        dismissWaitDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setDeviceBatteryMode(String deviceId, int channelNo, final int mode) {
        showWaitDialog();
        mDeviceBiz.setDeviceBatteryMode(deviceId, channelNo, mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean success) {
                        LogUtil.debugLog("VideoModeSettingActivity", "mode:" + success);
                        dismissWaitDialog();
                        // The checkboxes follow the requested mode once the call emits, whatever
                        // Boolean it carries; only onError leaves them untouched and shows a
                        // failure toast.
                        refreshMode(mode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(R.string.settings_failure);
                        dismissWaitDialog();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initData() {
        mDeviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mChannel = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 0);
        mCameraInfo = CameraManager.getInstance().getCamera(mDeviceId, mChannel);
        mDeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(mDeviceId);
        // The camera manager is tried first; when it has no entry but the device is known, the
        // camera is taken from the device's own channel list.
        if (null == mCameraInfo && null != mDeviceInfo) {
            mCameraInfo = mDeviceInfo.getCameraByChannel(mChannel);
        }
    }
    private void initTitleBar() {
        mTitleBar.setTitle(R.string.camera_battery_manage);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        // The raw battery level is formatted into the tip string, and the same value picks the
        // large battery image.
        String batterRemain = String.valueOf(mCameraInfo.batteryLevel);
        batteryRemainTip.setText(getResources().getString(R.string.camera_battery_remain, batterRemain));
        imgBatteryRemain
                .setImageResource(DeviceUtil.getBatteryImageResBig(this, mCameraInfo.batteryLevel));
    }

    private void refreshMode(Integer mode) {
        // All three boxes are unchecked first, so a value outside 1 to 3 leaves none checked; for
        // example, mode 2 ends with only the balance box checked.
        batteryModePowerStretchCkb.setChecked(false);
        batteryModeBalenceCkb.setChecked(false);
        batteryModeHighCkb.setChecked(false);

        if(mode == MODE_POWER_STRECH) {
            batteryModePowerStretchCkb.setChecked(true);
        }else if(mode == MODE_BALANCE) {
            batteryModeBalenceCkb.setChecked(true);
        } else if(mode == MODE_HIGH) {
            batteryModeHighCkb.setChecked(true);
        }
    }

    @OnClick({R.id.battery_mode_power_stretch, R.id.battery_mode_balance, R.id.battery_mode_high})
    public void onClick(View view) {
        // Each row sends its own constant; the checkbox itself changes only through refreshMode
        // after the device answers.
        switch (view.getId()) {
            case R.id.battery_mode_power_stretch:
                setDeviceBatteryMode(mDeviceId, mChannel, MODE_POWER_STRECH);
                break;
            case R.id.battery_mode_balance:
                setDeviceBatteryMode(mDeviceId, mChannel, MODE_BALANCE);
                break;
            case R.id.battery_mode_high:
                setDeviceBatteryMode(mDeviceId, mChannel, MODE_HIGH);
                break;

            default:
                break;
        }
    }
}
