/*
 * Lets the user enter a password for the device whose serial number comes in the starting intent,
 * and activates the device through ActivateManager. A tap on the button first screens the
 * password, then runs ActivateTask. The task shows a wait dialog, tries activation in the
 * background up to three times and reports back on the main thread. On success the password is
 * stored with DevPwdUtil and the activity finishes with RESULT_OK. On failure the activity stays
 * open and the button text changes to offer a retry.
 */
package com.oblatix.localmgt.landevice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblatix.R;
import com.videogo.common.HikAsyncTask;
import com.videogo.main.RootActivity;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.TitleBar;

public class LandeviceActivateActivity extends RootActivity {
    private static final String TAG = LandeviceActivateActivity.class.getName();
    private String mSeriNo;

    private ActivateTask activateTask;
    /**
     * Number of activation attempts per task. Each failed attempt, including the last, is followed
     * by a 3000 ms pause, so a task that never succeeds spends about 9 seconds sleeping.
     */
    private static int ACTIVATE_TRY_TIME = 3;

    @BindView(R.id.passwordETV)
    EditText mPasswordETV;

    @BindView(R.id.activateBtn)
    Button mActivateBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landevice_activate);
        ButterKnife.bind(this);
        // getStringExtra yields null when the intent lacks this extra, and that null is then
        // passed on to the activation call.
        mSeriNo = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.title_activate_device);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void initUi() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @OnClick(R.id.activateBtn)
    public void onClick() {
        // A true result from isPasswordWeak blocks activation and shows the password hint
        // toast. Only a false result starts the task.
        if (ActivateManager.getInstance().isPasswordWeak(mPasswordETV.getText().toString())) {
            Utils.showToast(this, R.string.sadp_password_toast);
        } else {
            String password = mPasswordETV.getText().toString();

            new ActivateTask(mSeriNo, password).execute();
        }
    }


    class ActivateTask extends HikAsyncTask<Void, Void, Boolean> {

        private String serialNo;

        /**
         * Both error fields are overwritten after every attempt, so onPostExecute sees only the
         * last attempt's failure.
         */
        private int activateErrorCode;

        private String activateErrorName;

        private String password;

        public ActivateTask(String serialNo, String password) {
            this.serialNo = serialNo;
            this.password = password;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mActivateBtn.setText(R.string.sadp_activating);
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            for (int i = 0; i < ACTIVATE_TRY_TIME ; i++) {
                // Stops retrying once the activity is finishing, returning false without another
                // activate call.
                if (isFinishing()) return false;
                LogUtil.debugLog("ActivateManager", "doInBackground aaa i=" + i);
                int activateResult = ActivateManager.getInstance().activate(serialNo, password);
                activateErrorName = ActivateManager.getInstance().getLastErrorName();
                activateErrorCode = ActivateManager.getInstance().getLastErrorCode();
                LogUtil.debugLog("ActivateManager", "doInBackground aaa i=" + i);
                // The loop ends as a success when the result is 1, or when the error code is 2021
                // after an attempt that did not return 1.
                if (activateResult == 1) {
                    return true;
                } else if(activateErrorCode==2021) {
                    return true;
                }
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean activateResult) {
            super.onPostExecute(activateResult);
            // The wait dialog is dismissed before the finishing check, so it is closed even when
            // the activity is going away.
            dismissWaitDialog();
            if (isFinishing()) return;
            LogUtil.debugLog("ActivateManager", "onPostExecute 激活结果 1111 " + activateResult);
            if (activateResult) {
                // The password is saved under the serial number and RESULT_OK is returned only on
                // success.
                DevPwdUtil.savePassword(serialNo, password);
                setResult(RESULT_OK);
                LandeviceActivateActivity.this.finish();
            } else {
                // Error code 2020 shows the too-weak toast. Any other failure with a non-empty
                // error name is only logged, and a failure with neither shows no message.
                if (activateErrorCode == 2020) {
                    Utils.showToast(LandeviceActivateActivity.this, R.string.sadp_password_too_weak);
                } else if (!TextUtils.isEmpty(activateErrorName)) {
                    LogUtil.debugLog("ActivateFragment",
                            "激活失败原因" + activateErrorName);
                }
                mActivateBtn.setText(R.string.sadp_activate_fail_retry);
            }
        }
    }


}
