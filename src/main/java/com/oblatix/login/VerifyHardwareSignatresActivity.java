/*
 * On opening, a request for a code to this phone goes out at once. The user types the code, and
 * the sign-in is made again with it, the stored credentials and this phone's hardware code and
 * name. Both network calls run in background tasks that return 0 for success or the SDK's error
 * code, and onPostExecute acts on that number on the UI thread. After a successful sign-in the
 * policy page opens, and its callback ends the flow.
 */
package com.oblatix.login;

import android.os.Bundle;
import android.text.TextUtils;

import com.oblatix.R;
import com.oblatix.discovery.WebUtils;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.LocalInfo;

/**
 * Sign-in from a phone that the account has not bound (error 106002): a code goes to the account's
 * phone or e-mail, and the sign-in is made again with it, which binds this phone. The extras
 * "account" and "password" carry the credentials that were refused.
 */
public class VerifyHardwareSignatresActivity extends BaseVerifyActivity {

    /** smsType of a code that binds this phone's feature code. */
    private static final int SMS_TYPE_BIND = 0;

    private String mAccount;
    private String mPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = getIntent().getStringExtra("account");
        mPassword = getIntent().getStringExtra("password");
        setTitleText(R.string.hardware_verfy_tip);
        regetVerifyCode();
    }

    @Override
    protected void onTitlteBackClick() {
        onBackPressed();
    }

    @Override
    public void regetVerifyCode() {
        new HikAsyncTask<Void, Void, Integer>() {
            // The SDK call fills this in the background and onPostExecute reads it after
            // doInBackground ends, so the contact shown belongs to this request.
            private final SmsRespInfo smsInfo = new SmsRespInfo();

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    VideoGoNetSDK.getSmsCodeForBind(mAccount, mPassword, SMS_TYPE_BIND, smsInfo);
                    return 0;
                } catch (VideoGoNetSDKException e) {
                    return e.getErrorCode();
                }
            }

            @Override
            protected void onPostExecute(Integer errorCode) {
                super.onPostExecute(errorCode);
                if (errorCode == 0) {
                    startTimer();
                    setTip(getString(R.string.device_pwd_phone_tip, smsInfo.getFuzzyContact()));
                } else {
                    // The reget control is enabled again instead of the countdown starting, so the
                    // user can retry at once.
                    enableRegetVerifyCode();
                    showToast(R.string.register_get_verify_code_fail, errorCode);
                }
            }
        }.execute();
    }

    @Override
    public void onNextClick() {
        final String code = getVerifyCode();
        // An empty code is refused locally with a toast, and no request goes out.
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.hardware_fail_input_null_exception);
            return;
        }
        new LoginTask(code).execute();
    }

    private class LoginTask extends HikAsyncTask<Void, Void, Integer> implements WebUtils.OpenPolicyWebViewListen {
        private final String code;

        LoginTask(String code) {
            this.code = code;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            LocalInfo localInfo = LocalInfo.getInstance();
            try {
                String session = LoginCtrl.getInstance().loginWithInfo(mAccount, mPassword, null, code,
                        localInfo.getHardwareCode(), localInfo.getHardwareName(), "");
                if (session == null) {
                    // A null session has no error code of its own, so 100000 is returned and the
                    // general sign-in failure toast shows that number.
                    return 100000;
                }
                // The session and credentials are saved before success is returned, so they are in
                // place when the policy page and the main screen open.
                localInfo.setSessionInfo(session, null, null);
                localInfo.setUserInfo(mAccount, mPassword);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            super.onPostExecute(errorCode);
            if (errorCode == 0) {
                // The wait dialog stays up on success. onLoginSuccess, which openPolicyWebView
                // calls back on this listener, dismisses it.
                WebUtils.openPolicyWebView(VerifyHardwareSignatresActivity.this, this);
                return;
            }
            dismissWaitDialog();
            // Both 101011 and 101012 show the wrong-code message. Any other code shows the general
            // failure with that code.
            if (errorCode == 101011 || errorCode == 101012) {
                showToast(R.string.verify_code_error_sms);
            } else {
                showToast(R.string.login_fail, errorCode);
            }
        }

        @Override
        public void onLoginSuccess() {
            dismissWaitDialog();
            // Only when ActivityUtils.handleLG returns false does this screen go to the main tabs
            // and finish; otherwise it stays open.
            if (!ActivityUtils.handleLG(VerifyHardwareSignatresActivity.this)) {
                ActivityUtils.goToMainTab(VerifyHardwareSignatresActivity.this);
                finish();
            }
        }
    }
}
