/*
 * SMS verification-code screen for either binding the current terminal or deleting one, chosen by
 * the TERMINAL_ACTION extra (bind by default). onCreate reads the extras, sets the button text and
 * the masked-contact tip, and starts the base-class countdown. Pressing next runs
 * TerminalBindTask, or DeleteTerminalTask with the code and signs. Both report back through this
 * activity's listener methods, which on success set RESULT_OK and finish. Re-requesting a code
 * runs GetVerifyCodeForFeatureCode, whose success restarts the timer and tip.
 */
package com.oblatix.localmgt.accountsecurity;

import android.os.Bundle;
import android.widget.Button;

import com.oblatix.R;
import com.oblatix.login.BaseVerifyActivity;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.devicemgt.GetDeviceOpSmsCodeTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.vod.TerminalBindReq;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

/**
 * @ Description:【终端绑定/解绑】短信验证码页面
 */
public class TerminalBindVerifyCodeActivity extends BaseVerifyActivity implements
        DeleteTerminalTask.DeleteTerminalListener,
        GetVerifyCodeForFeatureCode.GetVerifyCodeForFeatureCodeListener,
        TerminalBindTask.TerminalBindTaskListener {

    /**
     * Read from the "smsinfo" extra. initView dereferences it, so the launching intent must carry
     * a SmsRespInfo or onCreate throws NullPointerException.
     */
    private SmsRespInfo smsinfo;
    private UserInfo mUserInfo;

    private GetDeviceOpSmsCodeTask mGetDeviceOpSmsCodeTask;
    private GetVerifyCodeForFeatureCode mGetVerifyCodeForFeatureCode;

    /**
     * Holds TERMINAL_BIND_ACTION (0) or TERMINAL_DELETE_ACTION (1). It is also passed to
     * GetVerifyCodeForFeatureCode, so a re-requested code is for the same action.
     */
    private int mTerminalAction;
    /**
     * Used only by the delete branch of onNextClick; null when the extra is absent.
     */
    private String mTerminalSigns;

    public static final String TERMINAL_SIGNS = "TERMINAL_SIGNS";
    public static final String TERMINAL_ACTION = "TERMINAL_ACTION";
    public static final int TERMINAL_BIND_ACTION = 0;
    public static final int TERMINAL_DELETE_ACTION = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        // getData must run before initView, which reads smsinfo.
        getData();
        initView();
        super.startTimer();
    }

    private void initView() {
        Button cpl_btn = (Button) findViewById(R.id.next_btn);
        cpl_btn.setText(R.string.complete_txt);
        if (smsinfo.isMobile()) {
            super.setTip(getString(R.string.device_pwd_phone_tip, smsinfo.getFuzzyContact()));
        } else
            super.setTip(getString(R.string.device_pwd_email_tip, smsinfo.getFuzzyContact()));
    }

    private void getData() {
        smsinfo = (SmsRespInfo) getIntent().getSerializableExtra("smsinfo");
        mTerminalAction = getIntent().getIntExtra(TERMINAL_ACTION, TERMINAL_BIND_ACTION);
        mTerminalSigns = getIntent().getStringExtra(TERMINAL_SIGNS);
    }

    private void startSmsTask() {
        // Cancels and drops any code request still held, so only the newest request is tracked and
        // reports back.
        if (mGetVerifyCodeForFeatureCode != null) {
            mGetVerifyCodeForFeatureCode.cancel(true);
            mGetVerifyCodeForFeatureCode = null;
        }
        mGetVerifyCodeForFeatureCode = new GetVerifyCodeForFeatureCode(TerminalBindVerifyCodeActivity.this, LocalInfo.getInstance().getPhoneNumber(), LocalInfo.getInstance().getUserName(), mTerminalAction, TerminalBindVerifyCodeActivity.this);
        mGetVerifyCodeForFeatureCode.execute();
    }

    @Override
    public void onTitlteBackClick() {
        onBackPressed();
    }

    @Override
    public void onNextClick() {
        // When offline, nothing is sent; only a warning toast appears.
        if (!ConnectionDetector.isNetworkAvailable(TerminalBindVerifyCodeActivity.this)) {
            Utils.showToast(TerminalBindVerifyCodeActivity.this, R.string.offline_warn_text);
        } else {
            // An action value other than 0 or 1 matches no case, so pressing next does nothing.
            switch (mTerminalAction) {
                case TERMINAL_BIND_ACTION:
                    // 终端绑定
                    TerminalBindReq terminalBindReq = new TerminalBindReq();
                    terminalBindReq.setPhoneNumber(LocalInfo.getInstance().getPhoneNumber());
                    terminalBindReq.setSmsCode(getVerifyCode());
                    terminalBindReq.setCuName(LocalInfo.getInstance().getCuName());
                    terminalBindReq.setFeatureCode(LocalInfo.getInstance().getHardwareCode());
                    new TerminalBindTask(TerminalBindVerifyCodeActivity.this, terminalBindReq, TerminalBindVerifyCodeActivity.this).execute();
                    break;
                case TERMINAL_DELETE_ACTION:
                    // 终端解绑
                    new DeleteTerminalTask(TerminalBindVerifyCodeActivity.this, getVerifyCode(), mTerminalSigns, TerminalBindVerifyCodeActivity.this).execute();
                    break;
            }
        }
    }

    @Override
    public void regetVerifyCode() {
        startSmsTask();
    }


    @Override
    public void onTerminalBindSuccess() {
        showToast(R.string.bind_terminal_success);
        // Records in the shared VideoGoNetSDK instance that this terminal is now bound and opened
        // before returning RESULT_OK to the caller.
        VideoGoNetSDK.getInstance().terminalBound = true;
        VideoGoNetSDK.getInstance().terminalOpened = true;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onTerminalBindFail(VideoGoNetSDKException e) {
        // TerminalBindTask can call this with a null exception when the server answers false
        // without throwing.
        if (e == null) {
            showToast(R.string.bind_terminal_failure);
            return;
        }
        // Each known server code selects a specific fallback message, passed together with the
        // server description and the code. For example, 101011 falls back to verify_code_error.
        // Any other code uses bind_terminal_failure.
        int errorCode = e.getErrorCode();
        String des = e.getResultDes();
        switch (errorCode) {
            case 101010:
                showToast(des, errorCode, R.string.obtain_verify_code_fail);
                break;
            case 101011:
                showToast(des, errorCode, R.string.verify_code_error);
                break;
            case 101012:
                showToast(des, errorCode, R.string.verifytime_limited);
                break;
            case 101013:
                showToast(des, errorCode, R.string.user_name_not_exist);
                break;
            case 101014:
                showToast(des, errorCode, R.string.password_error);
                break;
            case 101043:
                showToast(des, errorCode, R.string.code_error_limit);
                break;
            case 101060:
                showToast(des, errorCode, R.string.hardware_verify_account_not_bind_phone);
                break;
            default:
                showToast(des, errorCode, R.string.bind_terminal_failure, true);
        }
    }

    @Override
    public void onDeleteTerminalSuccess() {
        Utils.showToast(TerminalBindVerifyCodeActivity.this, R.string.delete_success);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDeleteTerminalFail(VideoGoNetSDKException e) {
        // The exception is ignored; every delete failure shows the same delete_fail toast.
        Utils.showToast(TerminalBindVerifyCodeActivity.this, R.string.delete_fail);
    }

    @Override
    public void onGetVerifyCodeForFeatureCodeSuccess(SmsRespInfo resultEntity) {
        // A new code was sent, so the countdown restarts. The tip shows the masked contact from
        // this response, which can differ from the one in the original smsinfo.
        startTimer();
        if (resultEntity.isMobile()) {
            setTip(getString(R.string.device_pwd_phone_tip, resultEntity.getFuzzyContact()));
        } else {
            setTip(getString(R.string.device_pwd_email_tip, resultEntity.getFuzzyContact()));
        }
    }

    @Override
    public void onGetVerifyCodeForFeatureCodeFail(int code, String des) {
        // Only the numeric code is passed to the toast along with the fixed get_encrypt_key_fail
        // message.
        showToast(R.string.get_encrypt_key_fail, code);
    }

}
