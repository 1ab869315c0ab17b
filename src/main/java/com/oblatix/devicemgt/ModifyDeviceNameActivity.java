/*
 * Picks one of three targets from the intent at creation: the detector if its extra is present,
 * else the device from DeviceManager, narrowed to a camera when a channel number is given.
 * currentName, save and ModifyNameTask all test mDetector first, then mCamera, then mDevice, so
 * exactly one branch runs for each target. The screen is built in code from a TitleBar, whose save
 * button calls save, and one length-limited EditText. ModifyNameTask posts the rename off the main
 * thread and, only on success, writes the name back into the cached object and returns it to the
 * caller.
 */
package com.oblatix.devicemgt;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.oblatix.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.req.UpadateDevName;
import com.videogo.restful.bean.req.UpdateCameraName;
import com.videogo.restful.model.cameramgr.UpdateCameraNameReq;
import com.videogo.restful.model.cameramgr.UpdateCameraNameResp;
import com.videogo.restful.model.devicemgr.UpdateDevNameReq;
import com.videogo.restful.model.devicemgr.UpdateDevNameResp;
import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

/**
 * Renames a device (extra EXTRA_DEVICE_ID), one of its channels (with EXTRA_CHANNEL_NO) or a
 * detector of an alarm hub (extra EXTRA_DETECTOR_INFO) on the server. The new name is kept in the
 * caches and returned as EXTRA_NAME with RESULT_OK.
 */
public class ModifyDeviceNameActivity extends RootActivity {

    /**
     * Enforced by an input filter, so longer typed or pasted text is cut to 50 characters.
     */
    private static final int MAX_NAME_LENGTH = 50;

    /**
     * Posted through RestfulUtils.post2 with a DetectorNameInfo body.
     */
    static final String UPDATE_DETECTOR_NAME = "/api/device/detector/updateName";

    private DeviceInfoEx mDevice;
    private CameraInfoEx mCamera;
    private PeripheralInfo mDetector;
    private EditText mNameEdit;

    /**
     * Request body for a detector rename; each field is sent under the name given in its
     * HttpParam.
     */
    static class DetectorNameInfo extends BaseInfo {
        @HttpParam(paramName = "deviceSerial")
        private String deviceSerial;
        @HttpParam(paramName = "detectorSerial")
        private String detectorSerial;
        @HttpParam(paramName = "name")
        private String name;

        DetectorNameInfo(String deviceSerial, String detectorSerial, String name) {
            this.deviceSerial = deviceSerial;
            this.detectorSerial = detectorSerial;
            this.name = name;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mDetector = intent.getParcelableExtra("com.homeldlc.EXTRA_DETECTOR_INFO");
        String deviceId = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // The device is looked up only when no detector was passed; a detector rename needs
        // neither mDevice nor mCamera.
        if (mDetector == null) {
            mDevice = DeviceManager.getInstance().getDeviceInfoEx(deviceId);
            // An unknown or missing device id closes the screen at once, leaving the default
            // RESULT_CANCELED.
            if (mDevice == null) {
                finish();
                return;
            }
            // The hasExtra check matters: without it, the default of 1 would pick channel 1 even
            // for a device-only rename.
            if (intent.hasExtra("com.homeldlc.EXTRA_CHANNEL_NO")) {
                // If no camera matches, mCamera stays null and the device itself is renamed.
                mCamera = CameraManager.getInstance().getCamera(mDevice.getDeviceSerial(),
                        intent.getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1));
            }
        }
        initViews();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TitleBar titleBar = new TitleBar(this);
        titleBar.setTitle(R.string.modify_device_name);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.addRightTextButton(R.string.save_txt, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mNameEdit = new EditText(this);
        mNameEdit.setSingleLine(true);
        mNameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        String current = currentName();
        if (current != null) {
            mNameEdit.setText(current);
            // Puts the caret after the current name.
            mNameEdit.setSelection(mNameEdit.getText().length());
        }
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 15 dp converted to pixels, applied to the left, top and right.
        int margin = Utils.dip2px(this, 15);
        editParams.setMargins(margin, margin, margin, 0);
        root.addView(mNameEdit, editParams);

        setContentView(root);
    }

    private String currentName() {
        if (mDetector != null) {
            // A detector that has no name of its own shows, and is compared against, its
            // defaultName.
            return !TextUtils.isEmpty(mDetector.name) ? mDetector.name : mDetector.defaultName;
        }
        if (mCamera != null) {
            return mCamera.getCameraName();
        }
        return mDevice.getName();
    }

    private void save() {
        // Trimmed first, so an input of only spaces counts as empty.
        String name = mNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.device_name_is_null);
            return;
        }
        // An unchanged name closes the screen without a request and without setting a result.
        if (name.equals(currentName())) {
            finish();
            return;
        }
        new ModifyNameTask(name).execute();
    }

    private class ModifyNameTask extends HikAsyncTask<Void, Void, Boolean> {
        private final String name;
        /**
         * Stays 0 unless the server call threw, so a plain false result shows code 0.
         */
        private int errorCode = 0;

        ModifyNameTask(String name) {
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Boolean result;
                if (mDetector != null) {
                    // The reply is cast to Boolean; a null reply counts as failure.
                    result = (Boolean) RestfulUtils.post2(new DetectorNameInfo(mDetector.deviceSerial, mDetector.peripheralSerial, name),
                            UPDATE_DETECTOR_NAME, new BooleanResponse(), false);
                } else if (mCamera != null) {
                    UpdateCameraName info = new UpdateCameraName();
                    info.setCameraID(mCamera.getCameraId());
                    info.setName(name);
                    // A refused rename throws; a reply without an error is the success.
                    RestfulUtils.postData(new UpdateCameraNameReq().buidParams(info), UpdateCameraNameReq.URL,
                            new UpdateCameraNameResp());
                    result = true;
                } else {
                    UpadateDevName info = new UpadateDevName();
                    info.setDeviceSerial(mDevice.getDeviceSerial());
                    info.setDeviceName(name);
                    RestfulUtils.postData(new UpdateDevNameReq().buidParams(info), UpdateDevNameReq.URL,
                            new UpdateDevNameResp());
                    result = true;
                }
                return result != null && result;
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            dismissWaitDialog();
            // If the user has already left, nothing is shown and no cached name is changed.
            if (isFinishing()) {
                return;
            }
            if (!success) {
                // save_fail is formatted with the error code.
                showToast(R.string.save_fail, errorCode);
                return;
            }
            // The cached object is updated only after the server accepted the name, so on failure
            // the caches keep the old name.
            if (mDetector != null) {
                mDetector.name = name;
            } else if (mCamera != null) {
                mCamera.setCameraName(name);
            } else {
                mDevice.setName(name);
            }
            Intent data = new Intent();
            // The caller reads the saved name under this key.
            data.putExtra("com.homeldlc.EXTRA_NAME", name);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
