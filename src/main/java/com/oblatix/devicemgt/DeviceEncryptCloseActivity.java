/*
 * Asks for a verification code sent to the user's phone or email and uses it to set a device's
 * encryption status to 0. onCreate reads the SMS info and device id from the intent, and initUi
 * picks the phone or email hint from that info and starts the base screen's timer. Next checks the
 * code and the network, then CheckVerifyCodeTask sends the change and returns RESULT_OK to the
 * caller on success. Resend requests a new code through GetVerifyCodeTask and calls startTimer
 * again when that works.
 */
package com.oblatix.devicemgt;

import android.content.Intent;
import android.os.Bundle;

import com.oblatix.R;
import com.oblatix.login.BaseVerifyActivity;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.model.other.GetSmsCodeForDevOpReq;
import com.videogo.restful.model.other.GetSmsCodeForDevOpResp;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

public class DeviceEncryptCloseActivity extends BaseVerifyActivity {

    private static final String TAG = "DeviceEncryptCloseActivity";

    /**
     * Serial from the "device_id" extra, used both to find the cached device and as the target of
     * the encryption change.
     */
    private String mDeviceId = null;
    private DeviceInfoEx mDeviceInfoEx;
    private int mShareMode = 0;
    /**
     * Must be present in the intent, because initUi reads it without a null check.
     */
    private SmsRespInfo smsinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            smsinfo = (SmsRespInfo) intent
                    .getSerializableExtra("com.homeldlc.EXTRA_SMSINFO");
            mDeviceId = intent.getStringExtra("device_id");
        }
        // May be null when the device is not cached; only CheckVerifyCodeTask uses it, after a
        // null check.
        mDeviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(mDeviceId);
        initUi();
    }

    private void initUi() {
        setTitle(R.string.register_input_verify_code);
        // isMobile chooses the phone or email hint; both show the masked contact from the SMS
        // info.
        if (smsinfo.isMobile()) {
            setTip(getString(R.string.device_pwd_phone_tip,
                    smsinfo.getFuzzyContact()));
        } else {

            setTip(getString(R.string.device_pwd_email_tip,
                    smsinfo.getFuzzyContact()));
        }
        setNext(R.string.confirm);
        startTimer();
    }

    @Override
    public void onTitlteBackClick() {
        HikStat.onEvent(HikAction.ACTION_Share_share_back);
        onBackPressed();
    }

    @Override
    public void onNextClick() {
        // An empty code is rejected before the network check; the code is not trimmed, so one made
        // of spaces passes.
        if (getVerifyCode().equals("")) {
            showToast(R.string.hardware_fail_input_null_exception);
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(DeviceEncryptCloseActivity.this)) {
            showToast(R.string.hardware_fail_network_exception);
            return;
        }

        new CheckVerifyCodeTask().execute();
    }

    @Override
    public void regetVerifyCode() {
        if (!ConnectionDetector.isNetworkAvailable(DeviceEncryptCloseActivity.this)) {
            showToast(R.string.hardware_fail_network_exception);
            return;
        }
        new GetVerifyCodeTask().execute();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_down);
    }

    /**
     * Success means postData threw no exception; the response object is not read afterwards.
     */
    class GetVerifyCodeTask extends HikAsyncTask<Void, Void, Boolean> {
        private int errorCode;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                VideoGoNetSDK.getInstance();
                GetSmsCodeForDevOpReq req = new GetSmsCodeForDevOpReq();
                java.util.List<com.videogo.restful.NameValuePair> reqParams = req.buidParams(new BaseInfo());
                GetSmsCodeForDevOpResp resp = new GetSmsCodeForDevOpResp();
                RestfulUtils.postData(reqParams,
                        "/api/other/smsCode/deviceOp", resp);

                return true;
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                LogUtil.debugLog(TAG, "errorCode:" + errorCode);
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                // startTimer is called again only when the new code request succeeded.
                startTimer();
            } else {
                handleGetVercodeFail(errorCode);
            }
        }

        private void handleGetVercodeFail(int errorCode) {
            // Password, user-name and fetch errors have their own messages; any other code shows a
            // general failure with the number.
            switch (errorCode) {
                case 101014:
                    showToast(R.string.password_error);
                    break;
                case 101013:
                    showToast(R.string.login_user_name_error);
                    break;
                case 101010:
                    showToast(R.string.obtain_verify_code_fail);
                    break;
                default:
                    showToast(R.string.register_get_verify_code_fail, errorCode);
                    break;
            }

        }
    }

    class CheckVerifyCodeTask extends HikAsyncTask<Void, Void, Boolean> {
        private int errorCode;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Status 0 is sent with an empty second argument and the typed code. The cached
                // device is set to 0 only if this call returns without an exception.
                DeviceInfoCtrl.getInstance().setDeviceEncryptStatus(mDeviceId,
                        0, "", getVerifyCode());
                if (null != mDeviceInfoEx) {
                    mDeviceInfoEx
                            .setEncryptStatus(0);
                }
                return true;
            } catch (VideoGoNetSDKException e) {
                LogUtil.errorLog(TAG, "save password fail, errCode:" + e.getErrorCode());
                errorCode = e.getErrorCode();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                handleClosePswSuccess();
            } else {
                handleClosePswFail(errorCode);
            }
        }

        private void handleClosePswSuccess() {
            // The caller gets RESULT_OK with the same intent it sent, so it can read back the
            // extras it passed.
            setResult(RESULT_OK, getIntent());
            finish();
        }

        private void handleClosePswFail(int errorCode) {
            // Session and hardware errors go to the shared handlers; 101011 shows the
            // incorrect-code message and any other code a general failure with the number.
            switch (errorCode) {
                case 99997:
                    ActivityUtils
                            .handleSessionException(DeviceEncryptCloseActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(
                            DeviceEncryptCloseActivity.this, null);
                    break;
                case 101011:
                    showToast(R.string.register_verify_code_is_incorrect,
                            errorCode);
                    break;
                default:
                    showToast(R.string.register_sms_code_fail, errorCode);
                    break;
            }
        }
    }

}
