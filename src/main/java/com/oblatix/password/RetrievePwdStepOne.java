/*
 * First of three password recovery steps: the user enters an account, and a background task asks
 * the server to send a verification code for it. getData fills the account field from the
 * launching intent. When an area is given, it also sets the LocalInfo server before any request,
 * which later decides one error message. On success the account, the returned contact details and
 * the passed-through login extra go to RetrievePwdStepTwo; on failure the server's error code
 * picks a toast. Both the back key and the title back button ask before leaving, and every finish
 * fades down.
 */
package com.oblatix.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblatix.R;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.constant.UrlManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.req.GetSmsResetPwd;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.restful.model.other.GetSmsCodeForResetPwdReq;
import com.videogo.restful.model.other.GetSmsCodeForResetPwdResp;
import com.videogo.util.LocalInfo;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.TitleBar;

/**
 * 找回密码<br>
 * 获取短信验证码
 */
public class RetrievePwdStepOne extends RootActivity implements View.OnClickListener {
    /**
     * Key for the account extra sent to RetrievePwdStepTwo; it is the same string
     * RetrievePwdStepThree reads as USER_NAME_KEY.
     */
    private static final String PHONE_NO_KEY = "phone_no_key";

    private EditText mAccountEt;
    private Button mGetSmsVerifyCodeBtn;

    /**
     * Account name taken from the "userName" extra; it is null when the intent lacks that extra.
     */
    private String mUserName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
        setContentView(R.layout.retrieve_pwd_step_one);

        initTitleBar();
        findViews();
        // getData must run after findViews, because it writes into mAccountEt and depends on the
        // 50-character filter already being set.
        getData();
        setListeners();
    }

    private void getData() {
        mUserName = this.getIntent().getStringExtra("userName");

        AreaItem areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");

        // With no areaItem the server URL is left as it was. "Russia" selects the Russian server
        // URL, and any other area sets the value returned by LocalInfo.getServerUrl(true).
        if (areaItem != null) {
            if (TextUtils.equals(areaItem.getName(), "Russia")) {
                LocalInfo.getInstance().setServerUrl(UrlManager.RUSSIA_SERVER_URL);
            } else {
                LocalInfo.getInstance().setServerUrl(LocalInfo.getInstance().getServerUrl(true));
            }
        }

        // When the userName extra is missing, the length() call below throws, and this catch
        // absorbs it.
        try {
            mAccountEt.setText(mUserName);
            // The length filter cuts the set text to 50 characters, so the cursor is capped at 50
            // to stay in range; a 60-character name ends with the cursor at 50.
            mAccountEt.setSelection(mUserName.length() > 50 ? 50 : mUserName.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.retrive_password_verify_account);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbortDialog();
            }
        });
        // Shows the step counter on the right, with no click action.
        titleBar.addRightText(R.string.first_step_of_three, null);
    }

    private void findViews() {
        mAccountEt = (EditText)findViewById(R.id.user_name_et);
        mAccountEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
        mGetSmsVerifyCodeBtn = (Button)findViewById(R.id.complete_btn);
    }

    private void setListeners() {
        mGetSmsVerifyCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.complete_btn :
            onCompleteClick();
            break;
        default:
            break;
        }
    }

    private void onCompleteClick() {
        String account = mAccountEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast(R.string.register_user_name_is_null);
        } else if (ValidateUtil.isAllDigits(account)) {
            AlertDialog.Builder dlg = new AlertDialog.Builder(this);
            dlg.setMessage(getString(R.string.login_use_phone_tip)).setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 什么都不用做
                        }
                    }).setPositiveButton(R.string.goon, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getSmsVerifyCode();
                        }
                    }).create().show();
        } else {
            getSmsVerifyCode();
        }
    }

    private void getSmsVerifyCode() {
        // The account is read at click time, so the task keeps using that text even if the field
        // is edited while it runs.
        new GetSmsVerifyCodeTask(mAccountEt.getText().toString()).execute();
    }

    class GetSmsVerifyCodeTask extends HikAsyncTask<Void, Void, Boolean> {
        /**
         * Stays 0 unless the SDK exception in doInBackground sets it.
         */
        private int errorCode = 0;
        /**
         * Filled in on the background thread and read in onPostExecute, which runs after
         * doInBackground has returned.
         */
        private SmsRespInfo smsInfo = new SmsRespInfo();
        private final String userName;

        public GetSmsVerifyCodeTask(String userName) {
            this.userName = userName;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                RegisterCtrl.getInstance();
                String userName = this.userName;
                // The local copy refers to the same object as the field, so the values set below
                // reach onPostExecute.
                SmsRespInfo smsInfo = this.smsInfo;
                GetSmsResetPwd info = new GetSmsResetPwd();
                info.setAccount(userName);
                info.setIdentyCode(null);
                info.setImageCode("");
                GetSmsCodeForResetPwdReq request = new GetSmsCodeForResetPwdReq();
                GetSmsCodeForResetPwdResp response = new GetSmsCodeForResetPwdResp();
                // The reply is cast to RetrievePwdRespInfo, and only its type and fuzzy contact
                // are copied. A null reply still counts as success and leaves smsInfo with its
                // defaults.
                RetrievePwdRespInfo resp = (RetrievePwdRespInfo)RestfulUtils.postData(request.buidParams(info),
                        "/api/other/smsCode/reset", response);
                if ((resp != null) && (smsInfo != null)) {
                    smsInfo.setType(resp.getType());
                    smsInfo.setFuzzyContact(resp.getFuzzyContact());
                }
                return true;
            } catch (VideoGoNetSDKException e) {
                // Only this SDK exception turns into a false result; its code is kept for
                // handleObtainVerifyCodeFail.
                errorCode = e.getErrorCode();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The wait dialog from onPreExecute is always closed before either outcome is handled.
            dismissWaitDialog();
            if (result) {
                handleObtainVerifyCodeSuccess(smsInfo);
            } else {
                handleObtainVerifyCodeFail(errorCode);
            }
        }

        private void handleObtainVerifyCodeSuccess(SmsRespInfo smsInfo) {
            // This activity is not finished and stays open behind step two.
            Intent it = new Intent(RetrievePwdStepOne.this, RetrievePwdStepTwo.class);
            it.putExtra(RetrievePwdStepOne.PHONE_NO_KEY, mAccountEt.getText().toString());
            it.putExtra("com.homeldlc.EXTRA_SMSINFO", smsInfo);
            // Passes along the login extra this activity was started with, unchanged, even when it
            // is null.
            it.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
            startActivity(it);
        }

        private void handleObtainVerifyCodeFail(int errCode) {
            switch (errCode) {
            case 101016:
            case 101068:
                showToast(R.string.account_frozen);
                break;
            case 101017:
                showToast(R.string.account_logout_need_register);
                break;
            case 101027:
                showToast(R.string.user_name_is_subaccount);
                break;
            case 101019:
                showToast(R.string.register_user_name_exist);
                break;
            case 101008:
                showToast(R.string.register_email_illeagel);
                break;
            case 101009:
                showToast(R.string.email_not_match_user_name);
                break;
            case 101013:
                // The same code gives a different message depending on whether LocalInfo is on the
                // Russian server, which getData may have chosen.
                if (LocalInfo.getInstance().isRussiaServer()) {
                    showToast(R.string.login_user_name_error_russia);
                } else {
                    showToast(R.string.user_phone_not_exist);
                }
                break;
            case 101020:
                showToast(R.string.register_email_get_only_once);
                break;
            case 101021:
                showToast(R.string.register_para_exception);
                break;
            case 101011:
                showToast(R.string.verify_code_error_sms);
                break;
            case 99991:
                showToast(R.string.retrive_password_check_network);
                break;
            default:
                // Codes not listed show the generic failure toast with the number included.
                showToast(R.string.register_get_verify_code_fail, errCode);
                break;
            }
        }

    };

    private void showAbortDialog() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(getString(R.string.verify_abort_dialog_content));
        dlg.setTitle(getString(R.string.register_abort_dialog_title));
        dlg.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog only while the activity is still alive, then finishes; the
                // finish override below applies the same fade-down transition again.
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                finish();
                overridePendingTransition(0, R.anim.fade_down);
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

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation instead of closing at once.
        showAbortDialog();
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish(), so every way of closing this screen, the abort dialog
        // included, uses the fade-down exit animation.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
