/*
 * Last of three recovery steps: the user types a new password twice, and a background task posts
 * it with the account and SMS code to the reset endpoint. The account and code arrive as intent
 * extras. updatePassword checks the password rules, that both entries match and that the network
 * is up, then leaves the two strings in fields that ResetPasswordTask reads on its background
 * thread. On success the account and new password go to RetrieveSuccessWelcomeActivity; on failure
 * the exception's code picks a toast. Aborting from the title bar goes back to login.
 */
package com.oblatix.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.ConstantLogin;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.password.RetrievePswCtrl;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.req.ResetPwdInfo;
import com.videogo.restful.model.accountmgr.ResetPwdReq;
import com.videogo.restful.model.accountmgr.ResetPwdResp;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.TitleBar;

/**
 * 找回密码<br>
 * 设置新密码
 */
public class RetrievePwdStepThree extends RootActivity implements View.OnClickListener {

    private EditText mNewPwd;
    private EditText mReNewPwd;
    private Button mCommitBtn;

    /**
     * Read from the "phone_no_key" and "verify_code_key" extras. Both stay null when the intent
     * has no extras, and then no reset is sent.
     */
    private String mUserName = null;
    private String mVerifyCode = null;
    /**
     * Set by updatePassword just before the task starts and read by it in doInBackground, so they
     * must be filled first.
     */
    private String mNewPwdString = null;
    private String mReNewPwdString = null;

    private static final int PWD_MIN_LENGTH = 6;
    private static final String USER_NAME_KEY = "phone_no_key";
    private static final String VERIFY_CODE_KEY = "verify_code_key";

    private static String TAG = "RetrievePwdStepThree";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTranslucent(getWindow());
        ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
        setContentView(R.layout.retrieve_pwd_step_three);

        initTitleBar();
        findViews();
        getData();
        setListener();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.retrive_password_reset);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbortDialog();
            }
        });
        titleBar.addRightText(R.string.third_step_of_three, null);
    }

    private void findViews() {
        mNewPwd = (EditText)findViewById(R.id.password_et);
        mReNewPwd = (EditText)findViewById(R.id.confirmpsw_et);
        mCommitBtn = (Button)findViewById(R.id.complete_btn);

        // Leaving the first field runs checkPwd only to show its toast; the result is ignored here
        // and checked again on commit.
        mNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String newPwd = mNewPwd.getText().toString();
                    checkPwd(newPwd);
                }
            }
        });
    }

    /**
     * Returns true only when every check passes. The checks run in order and stop at the first
     * failure, each with its own toast; a five-character entry such as "abc12" fails the length
     * check before any character rules are tested.
     */
    private boolean checkPwd(String pwd) {
        boolean pass = false;
        if ("".equals(pwd)) {
            showToast(R.string.password_is_null);
        } else if (pwd.length() < PWD_MIN_LENGTH) {
            showToast(R.string.password_too_short);
        } else if (ValidateUtil.isSameCharacter(pwd)) {
            showToast(R.string.password_same_character);
        } else if (ValidateUtil.isAllDigits(pwd)) {
            showToast(R.string.pwd_all_digit);
        } else if (ValidateUtil.isAllLetters(pwd)) {
            showToast(R.string.pwd_all_letter);
        } else {
            pass = true;
        }
        return pass;
    }

    private void getData() {

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            mUserName = bundle.getString(USER_NAME_KEY);
            mVerifyCode = bundle.getString(VERIFY_CODE_KEY);
        }
    }

    private void setListener() {
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.complete_btn :
            updatePassword();
            break;
        default:
            break;
        }
    }

    private void showAbortDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(getString(R.string.verify_abort_dialog_content));
        dlg.setTitle(getString(R.string.register_abort_dialog_title));
        dlg.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                // Confirming the abort leaves through ActivityUtils.goToLogin rather than by
                // finishing this screen.
                ActivityUtils.goToLogin(RetrievePwdStepThree.this);
            }
        });
        dlg.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        dlg.create().show();
    }

    private void updatePassword() {
        mNewPwdString = mNewPwd.getText().toString();
        mReNewPwdString = mReNewPwd.getText().toString();

        // The order matters: a rule failure refocuses the first field, a mismatch refocuses the
        // second, and the network check runs only after both pass.
        if (!checkPwd(mNewPwdString)) {
            newPwdReqFocus();
        } else if (!mNewPwdString.equals(mReNewPwdString)) {
            showToast(R.string.password_no_equals);
            rePwdReqFocus();
        } else if (!ValidateUtil.isNetworkAvailable(this)) {
            showToast(R.string.update_fail_network_exception);
        } else if (mUserName != null && mVerifyCode != null) {
            new ResetPasswordTask().execute();
        } else {
            LogUtil.debugLog(TAG, "onClick-> mBundle is null");
        }
    }

    private void rePwdReqFocus() {
        mReNewPwd.requestFocus();
        // Moves focus to the field and collapses any selection to its end, so typing continues
        // where the cursor was.
        mReNewPwd.setSelection(mReNewPwd.getSelectionEnd());
    }

    private void newPwdReqFocus() {
        mNewPwd.requestFocus();
        mNewPwd.setSelection(mNewPwd.getSelectionEnd());
    }

    class ResetPasswordTask extends HikAsyncTask<Void, Void, Boolean> {
        private int errorCode;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays false when the account or code is empty, so onPostExecute reports failure with
            // errorCode still 0.
            boolean result = false;
            try {
                RetrievePswCtrl.getInstance();
                String userName = mUserName;
                String verifyCode = mVerifyCode;
                String newPwd = mNewPwdString;
                String reNewPwd = mReNewPwdString;
                // Repeats the null check from updatePassword and also rejects empty strings, which
                // that check lets through.
                if (userName == null || userName.equals("")) {
                    LogUtil.debugLog("RetrievePswCtrl", "validateUser-> validate user name fail");
                    LogUtil.debugLog("RetrievePswCtrl", "resetPsw-> phone number is null");
                } else if (verifyCode == null || verifyCode.equals("")) {
                    LogUtil.debugLog("RetrievePswCtrl", "resetPsw-> verify code is null");
                } else {
                    ResetPwdInfo info = new ResetPwdInfo();
                    info.setAccount(userName);
                    info.setSmsCode(verifyCode);
                    // Only the MD5 hash of the new password is sent; the confirmation copy was
                    // compared earlier and is not sent.
                    info.setNewPassword(MD5Util.getMD5String(newPwd));

                    ResetPwdReq request = new ResetPwdReq();
                    ResetPwdResp response = new ResetPwdResp();

                    // The response object is not inspected; reaching the next line without an
                    // exception is what counts as success.
                    RestfulUtils.postData(request.buidParams(info), "/api/user/password/reset", response);
                    result = true;
                }
            } catch (VideoGoNetSDKException e) {
                // Only this SDK exception is caught here; its code is kept for
                // handleUpdatePswFail.
                errorCode = e.getErrorCode();
                LogUtil.debugLog(TAG, "modifyPassword-> modify password fail, error code:" + e.getErrorCode());
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                handleUpdatePswSuccess();
            } else {
                handleUpdatePswFail(errorCode);
            }
        }

        private void handleUpdatePswSuccess() {
            // The welcome screen gets the account and the new password as typed, not hashed. It
            // also gets the launcher's login extra and a flag extra whose value is its own key
            // name.
            Intent it = new Intent(RetrievePwdStepThree.this, RetrieveSuccessWelcomeActivity.class);
            LogUtil.infoLog(TAG, "RetrievePwdStepThree mUserName:" + mUserName
                    + ",oAuth：" + RetrievePwdStepThree.this.getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
            it.putExtra(ConstantLogin.KEY_USERNAME, mUserName);
            it.putExtra(ConstantLogin.KEY_PASSWORD, mNewPwdString);
            it.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
            it.putExtra("com.homeldlc.EXTRA_LOGIN_WITH_RETRIEPWD", "com.homeldlc.EXTRA_LOGIN_WITH_RETRIEPWD");
            startActivity(it);

        }

        private void handleUpdatePswFail(int errCode) {
            // 99999 and 99991 get their own messages. Any other code, including 0 from an empty
            // account or code, shows the general failure toast and is logged, and all three toasts
            // include the number.
            switch (errCode) {
            case 99999:
                showToast(R.string.update_fail_server_exception, errCode);
                break;
            case 99991:
                showToast(R.string.update_fail_network_exception, errCode);
                break;
            default:
                showToast(R.string.update_fail, errCode);
                LogUtil.debugLog(TAG, "handleModifyPswFail-> unkown error, errCode:" + errCode);
                break;
            }
        }
    }
}
