/*
 * Shows and changes a camera channel's alert sensitivity as a level from 1 to 6, using a switch
 * whose zero-based index is the level minus one. On create it resolves the device and camera from
 * intent extras, then starts QueryAlgorithmConfigTask to read the current level from the cloud
 * SDK. A successful read sets the switch and tip, and only then installs the switch listener. Each
 * later switch move runs ConfigAlgorithmTask to write the new level. Both tasks are inner classes
 * that share mCurrentValue, mSwitch and the tip view with the activity, and each blocks input with
 * a non-cancelable wait dialog while it runs.
 */
package com.oblatix.devicemgt;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.AlgorithmInfo;
import com.videogo.widget.ExSwitch;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WaitDialog;

import java.util.Iterator;
import java.util.List;

/**
 * 告警灵敏度设置
 */
public class CameraAlertSensibilityActivity extends RootActivity {
    /**
     * Both are resolved in initData; a null mCamera makes initViews return before any query
     * starts.
     */
    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;

    private DeviceManager mDeviceManager;

    private TitleBar mTitleBar;
    private ExSwitch mSwitch;
    private TextView mTip;

    /**
     * Last level the device is known to hold, 1-based. The switch index is this minus one, and a
     * failed write snaps the switch back to it.
     */
    private int mCurrentValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are found before initData because initData may toast and finish; initViews comes
        // last because it needs mCamera.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_alert_sensibility);
        findViews();
        initData();
        initTitleBar();
        initViews();
    }

    private void findViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mSwitch = (ExSwitch) findViewById(R.id.sensitivity_switch);
        mTip = (TextView) findViewById(R.id.tip);
    }

    private void initData() {
        mDeviceManager = DeviceManager.getInstance();

        String deviceSerial = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // The channel number falls back to 1 when the extra is absent.
        int cameraNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);

        mDevice = mDeviceManager.getDeviceInfoEx(deviceSerial);
        // For an unknown serial the method returns before mCamera is set, so it stays null and
        // initViews skips the query even though finish has been requested.
        if (mDevice == null) {
            showToast(R.string.device_have_not_added);
            finish();
            return;
        }

        mCamera = CameraManager.getInstance().getCamera(mDevice.getDeviceSerial(), cameraNo);
    }

    private void initTitleBar() {
        mTitleBar.setTitle(R.string.device_setting_sensitivity);
        mTitleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initViews() {
        if (mCamera == null) {
            return;
        }
        // Placeholder of index 0 with tip 1 until the query returns; a failed or empty query
        // leaves it in place.
        mSwitch.setSwitchIndex(0, false);
        setTip(1);

        new QueryAlgorithmConfigTask().execute(mDevice.getDeviceSerial());
    }

    /**
     * Values outside 1 to 6 match no case and leave the current tip text unchanged.
     */
    private void setTip(int value) {
        switch (value) {
            case 1:
                mTip.setText(R.string.alert_sensibility_1);
                break;
            case 2:
                mTip.setText(R.string.alert_sensibility_2);
                break;
            case 3:
                mTip.setText(R.string.alert_sensibility_3);
                break;
            case 4:
                mTip.setText(R.string.alert_sensibility_4);
                break;
            case 5:
                mTip.setText(R.string.alert_sensibility_5);
                break;
            case 6:
                mTip.setText(R.string.alert_sensibility_6);
                break;
        }
    }

    class QueryAlgorithmConfigTask extends HikAsyncTask<String, Void, AlgorithmInfo> {
        private Dialog mWaitDialog;
        /**
         * 100000 is the starting value and means no SDK exception was caught; onPostExecute
         * reports an error only when the value differs from it.
         */
        private int mErrorCode = 100000;

        private QueryAlgorithmConfigTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(CameraAlertSensibilityActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected AlgorithmInfo doInBackground(String... param) {
            try {
                // Runs on the background thread and returns the first entry whose channel equals
                // this camera's and whose type is "0". A null list or no match gives null with
                // mErrorCode untouched, so nothing is shown to the user.
                List<AlgorithmInfo> results = VideoGoNetSDK.getInstance()
                        .getAlgorithmConfig(param[0]);
                if (results != null) {
                    AlgorithmInfo info;
                    for (Iterator<AlgorithmInfo> iterator = results.iterator(); iterator
                            .hasNext(); ) {
                        info = iterator.next();
                        if (info.channel == mCamera.getChannelNo() && "0".equals(info.type)) {
                            return info;
                        }
                    }
                }
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
            }
            return null;
        }

        @Override
        protected void onPostExecute(AlgorithmInfo result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();

            if (result != null) {
                // The level arrives as a string, e.g. "3" gives mCurrentValue 3, switch index 2
                // and tip 3.
                mCurrentValue = Integer.parseInt(result.value);
                mSwitch.setSwitchIndex(mCurrentValue - 1, false);
                setTip(mCurrentValue);

                // The listener is attached only after a successful read, so the switch never
                // triggers a write when the read failed.
                mSwitch.onSwitchListener = new ExSwitch.OnSwitchListener() {
                    @Override
                    public void onSwitch(int val, int max) {
                        // Landing back on the current index sends nothing; otherwise index val
                        // maps to level val + 1, e.g. index 4 writes level 5.
                        if (val != mCurrentValue - 1) {
                            new ConfigAlgorithmTask().execute(val + 1);
                        }
                    }

                    @Override
                    public void onDragging() {
                    }
                };
            }

            // Errors are handled after the result, so a null result without an exception ends
            // silently.
            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        /**
         * Code 99997 goes to the session handler, 106002 to the hardware handler, and any other
         * code becomes a load-failure toast with the code in brackets.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(CameraAlertSensibilityActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(CameraAlertSensibilityActivity.this, null);
                    break;
                default:
                    showToast(getText(R.string.load_fail) + " (" + errorCode + ")");
                    break;
            }
        }
    }

    class ConfigAlgorithmTask extends HikAsyncTask<Integer, Void, Boolean> {
        private Dialog mWaitDialog;
        private int mErrorCode = 100000;

        private int mValue;

        private ConfigAlgorithmTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mWaitDialog = new WaitDialog(CameraAlertSensibilityActivity.this);
            mWaitDialog.setCancelable(false);
            mWaitDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... param) {
            try {
                // The requested level is kept so onPostExecute can commit it only after the device
                // accepts it.
                mValue = param[0];
                return VideoGoNetSDK.getInstance().configAlgorithm(
                        mDevice.getDeviceSerial(), mCamera.getChannelNo(), String.valueOf(mValue));
            } catch (VideoGoNetSDKException e) {
                mErrorCode = e.getErrorCode();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mWaitDialog.dismiss();

            // On success the new level becomes current. On failure the switch is moved back, e.g.
            // from index 4 to index 2 when the level was 3, so it shows only a level the device
            // accepted.
            if (result) {
                mCurrentValue = mValue;
                mSwitch.setSwitchIndex(mCurrentValue - 1, false);
                setTip(mValue);
            } else {
                mSwitch.setSwitchIndex(mCurrentValue - 1, false);
            }

            if (mErrorCode != 100000) {
                onError(mErrorCode);
            }
        }

        /**
         * Uses the same routing as the query task, but the default case shows the
         * operation-failure message with the code.
         */
        protected void onError(int errorCode) {
            switch (errorCode) {
                case 99997:
                    ActivityUtils.handleSessionException(CameraAlertSensibilityActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(CameraAlertSensibilityActivity.this, null);
                    break;
                default:
                    showToast(R.string.operational_fail, errorCode);
                    break;
            }
        }
    }
}
