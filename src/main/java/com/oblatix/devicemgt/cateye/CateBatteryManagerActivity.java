/*
 * Shows a device's battery level, charging state and charging or troubleshooting tips. onCreate
 * looks the device up by the serial in the intent and renders its cached status at once through
 * handleBatteryValue. It then starts DeviceStatusTask, which fetches a fresh status in the
 * background, stores it on the device object and renders again. handleBatteryValue first adjusts
 * the tip layout by model, then sets the battery image and text from statusInfo.
 */
package com.oblatix.devicemgt.cateye;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblatix.R;
import com.oblatix.util.DeviceUtil;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.ui.BaseActivity;
import com.videogo.widget.TitleBar;

public class CateBatteryManagerActivity extends BaseActivity {

    private String mDeviceSerial;
    private DeviceInfoEx mDevice;

    /**
     * The serial is stored under the same extra key that onCreate reads back.
     */
    public static void launch(Context context, String deviceSerial) {
        Intent startIntent = new Intent(context, CateBatteryManagerActivity.class);
        startIntent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceSerial);
        context.startActivity(startIntent);
    }

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.icon_battery)
    ImageView mBatteryImg;
    @BindView(R.id.text_battery)
    TextView mBatteryTv;
    @BindView(R.id.battrey_tip_tile)
    TextView mBatteryTvTitle;
    @BindView(R.id.battrey_tip_text_1)
    TextView mBatteryTvTip1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cate_battery_manager);
        ButterKnife.bind(this);
        initTitleBar();

        mDeviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        mDevice = DeviceManager.getInstance().getDeviceInfoEx(mDeviceSerial);

        // An unknown or missing serial closes the screen before any status is shown or fetched.
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
        } else {
            // The cached status is drawn first so the screen is filled before the network reply
            // arrives.
            handleBatteryValue();

            new DeviceStatusTask(mDevice.getDeviceSerial()).execute();
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.camera_battery_manage);
        mTitleBar.addBackButton(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }


    /**
     * Fetches the device's extended status off the main thread and redraws with it when it
     * arrives.
     */
    class DeviceStatusTask extends HikAsyncTask<Void, Void, DeviceStatus> {
        private String deviceId;

        public DeviceStatusTask(String deviceId) {
            this.deviceId = deviceId;
        }

        @Override
        protected DeviceStatus doInBackground(Void... params) {
            try {
                // An SDK exception is logged and turned into null. onPostExecute then keeps the
                // cached status and the current display.
                return VideoGoNetSDK.getInstance().getExtStatus(this.deviceId);
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(DeviceStatus result) {
            super.onPostExecute(result);
            if (result != null) {
                // The fresh status replaces the one cached on the shared device object, so other
                // users of that object see it too.
                mDevice.statusInfo = result;
                handleBatteryValue();
            }
        }
    }

    private void handleBatteryValue() {

        // A null status leaves powerStatus at 0, which matches none of the states below.
        int powerStatus = mDevice.statusInfo != null ? mDevice.statusInfo.getPowerStatus() : 0;

        // Battery doorbells show four charging steps. Other camera models keep the layout's
        // default tips.
        if (mDevice.getDeviceModel() == DeviceModel.DOORBELL_BATTERY) {
            findViewById(R.id.battrey_tip_3).setVisibility(View.VISIBLE);
            findViewById(R.id.battrey_tip_4).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.battrey_tip_text_1)).setText(R.string.string_doolbell_battrey_charging_step_1);
            ((TextView) findViewById(R.id.battrey_tip_text_2)).setText(R.string.string_doolbell_battrey_charging_step_2);
            ((TextView) findViewById(R.id.battrey_tip_text_3)).setText(R.string.string_doolbell_battrey_charging_step_3);
            ((TextView) findViewById(R.id.battrey_tip_text_4)).setText(R.string.string_doolbell_battrey_charging_step_4);
        } else {// 配置人眼的电量显示
            // Non-camera devices show a single tip. Power status 3 or 4 switches the title and
            // that tip to a troubleshooting message.
            if (!mDevice.getDeviceModel().isCamera()) {
                mBatteryTvTitle.setText(R.string.string_battrey_charging_step);
                findViewById(R.id.battrey_tip_1_key).setVisibility(View.GONE);
                mBatteryTvTip1.setText(R.string.charging_tip1);

                findViewById(R.id.battrey_tip_2).setVisibility(View.GONE);
                findViewById(R.id.battrey_tip_3).setVisibility(View.GONE);
                findViewById(R.id.battrey_tip_4).setVisibility(View.GONE);

                // Status 1 or 2 keeps the charging-step title and charging tip set just above.
                if (powerStatus == 1 || powerStatus == 2) {
                } else if (powerStatus == 3) {
                    mBatteryTvTitle.setText(R.string.how_to_solve_it);
                    mBatteryTvTip1.setText(R.string.change_battery_tip1);
                } else if (powerStatus == 4) {
                    mBatteryTvTitle.setText(R.string.how_to_solve_it);
                    mBatteryTvTip1.setText(R.string.change_battery_tip2);
                }
            }
        }

        // Without a status, the image and text keep their layout defaults.
        if (mDevice.statusInfo != null) {
            int powerRemian = mDevice.statusInfo.getPowerRemaining();
            DeviceUtil.getBatteryImageResBigAnim(this, mBatteryImg, powerRemian, powerStatus, mDevice
                    .statusInfo.getPowerType());

            // 电量值
            mBatteryTv.setText(getResources().getString(R.string.camera_battery_remain, mDevice.statusInfo
                    .getPowerRemaining()));
            // The charging-state texts replace the remaining-value text only for power type 0. For
            // example, type 0 with status 2 shows "full", while other types always show the
            // remaining value.
            if (mDevice.statusInfo.getPowerType() == 0) {
                if (powerStatus == 1) {
                    mBatteryTv.setText(getResources().getString(R.string.charging_current_battery, mDevice
                            .statusInfo.getPowerRemaining()));
                } else if (powerStatus == 2)// 电池充满电的状态
                {
                    mBatteryTv.setText(R.string.charge_full);
                } else if (powerStatus == 3)// 门铃电池没电的状态
                {
                    mBatteryTv.setText(R.string.no_battery);
                } else if (powerStatus == 4)// 门铃电池异常
                {
                    mBatteryTv.setText(R.string.battery_fault);
                }
            }

        }
    }

}
