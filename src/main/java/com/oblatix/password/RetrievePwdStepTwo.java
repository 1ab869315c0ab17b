/*
 * Second step of password retrieval: the user enters a code received by SMS, or an SMS receiver
 * fills it in. A background task checks the code against the phone number passed in from the
 * previous step. On success it starts RetrievePwdStepThree with the code, the phone number and the
 * OAuth extra. During a 60-second countdown the back key and the previous button are blocked. The
 * countdown runs on a Timer thread, which posts messages to a Handler so that only the main thread
 * touches the views. The SMS receiver registered in onCreate is paired with the unregister call in
 * onDestroy.
 */
package com.oblatix.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the SMS receiver's AutoFill callback, so an incoming code can be written into the
 * input field through fill.
 */
public class RetrievePwdStepTwo extends RootActivity implements View.OnClickListener,
        com.videogo.password.SMSReceiver.AutoFill {
    /**
     * 手机短信验证码长度
     */
    private static final int SMS_CODE_MIN_LENGTH = 4;

    /**
     * 更新通信验证码获取时间
     */
    private static final int MSG_UPDATE_TIME = 5;

    /**
     * 恢复上一步按钮
     */
    private static final int MSG_RESUME_NEXT_BUTTON = 6;

    /**
     * These keys read the phone number from the incoming extras and pass the phone number and the
     * checked code on to the next step.
     */
    private static final String USER_NAME_KEY = "phone_no_key";
    private static final String VERIFY_CODE_KEY = "verify_code_key";

    /**
     * Created in onCreate before startTimer runs; both sendMessage overloads drop the message
     * while this is still null.
     */
    private MyHandler mMsgHandler = null;

    private Button mNextButton;
    private Button mPreButton;
    private EditText mSmsCodeEt;
    private TextView mCheckCode;
    private TextView mTip;
    private String mPhoneNo = null;
    private SmsRespInfo smsInfo;

    /**
     * True while the countdown runs; onKeyDown and onBackPressed swallow back while it is set, and
     * rusumeNextBtn clears it.
     */
    private boolean mIscanNotBack = false;

    private com.videogo.password.SMSReceiver mSMSReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the shared activity stack under its local class name.
        ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
        setContentView(R.layout.retrieve_pwd_step_two);

        mMsgHandler = new MyHandler();

        // The receiver gets this activity as its AutoFill target and listens for the SMS_RECEIVED
        // broadcast action.
        mSMSReceiver = new com.videogo.password.SMSReceiver(this);
        registerReceiver(mSMSReceiver, new IntentFilter(
                "android.provider.Telephony.SMS_RECEIVED"));

        // getData must run before initUI, which reads smsInfo for the tip text. findViews must run
        // before initUI, setListeners and startTimer, because all three use the views.
        getData();
        initTitleBar();
        findViews();
        initUI();
        setListeners();
        startTimer();

    }

    private void initTitleBar() {
        TitleBar mRetrieveTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mRetrieveTitleBar.setTitle(R.string.register_input_verify_code);
        // The title bar back button always goes through the abort dialog, even while the countdown
        // blocks the hardware back key.
        mRetrieveTitleBar.addBackButton(new View.OnClickListener() {
            public void onClick(View v) {
                showAbortDialog();
            }
        });
        mRetrieveTitleBar.addRightText(R.string.second_step_of_three, null);
    }

    private void findViews() {
        mNextButton = (Button) findViewById(R.id.next_btn);
        mPreButton = (Button) findViewById(R.id.previous_btn);
        mSmsCodeEt = (EditText) findViewById(R.id.phone_no_et);
        mCheckCode = (TextView) findViewById(R.id.sms_verify_tv);
        mTip = (TextView) findViewById(R.id.register_tip);
    }

    private void initUI() {
        mCheckCode.setText(R.string.email_verify_txt);
        mSmsCodeEt.setHint(R.string.verify_code_txt);
        if (smsInfo != null) {
            smsInfo.isMobile();
        }
        // The tip is formatted with the fuzzy contact string taken from the SmsRespInfo extra.
        mTip.setText(getString(R.string.reg_verify_code_input_tip,
                smsInfo.getFuzzyContact()));
    }

    private void setListeners() {
        mNextButton.setOnClickListener(this);
        mPreButton.setOnClickListener(this);
    }

    /**
     * Disables the previous button and sets the back-blocking flag. It then ticks once per second,
     * starting one second after the call, on a separate Timer thread.
     */
    private void startTimer() {
        mIscanNotBack = true;
        mPreButton.setEnabled(false);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // Decremented before each message, so the first label shows 59, not 60.
            int mCount = 60;

            @Override
            public void run() {
                mCount--;
                LogUtil.debugLog("timer", mCount + "");
                // Trace: ticks send 59, 58, … 0 as MSG_UPDATE_TIME. On the 61st tick the count is
                // -1, so the button is restored about 61 seconds after start.
                if (mCount != -1) {
                    sendMessage(MSG_UPDATE_TIME, mCount);
                } else {
                    sendMessage(MSG_RESUME_NEXT_BUTTON);
                    this.cancel();
                    // Cancels both the task and the Timer so its background thread ends after the
                    // last tick.
                    timer.cancel();
                }
            }
        }, 1000, 1000);
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPhoneNo = bundle.getString(USER_NAME_KEY);
            // Both mPhoneNo and smsInfo stay null if the intent carries no extras.
            smsInfo = (SmsRespInfo) bundle.getSerializable("com.homeldlc.EXTRA_SMSINFO");
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                onNextStepClick();
                break;
            case R.id.previous_btn:
                onPreStepClick();
                break;
        }
    }

    private void onPreStepClick() {
        finish();
    }

    /**
     * Only presence and length are checked. Empty input shows one toast, a code such as "123"
     * shows the length toast, and four or more characters of any kind are sent to the server.
     */
    private void onNextStepClick() {
        String smsCode = mSmsCodeEt.getText().toString();
        if ("".equals(smsCode)) {
            showToast(R.string.verify_sms_code_is_null);
        } else if (smsCode.length() < SMS_CODE_MIN_LENGTH) {
            showToast(R.string.verify_sms_code_must_4);
        } else {
            // The parameter order matters: doInBackground reads params[0] as the phone number and
            // params[1] as the code.
            new ValidatePhoneCodeTask().execute(mPhoneNo, smsCode);
        }

    }

    /**
     * Ends the countdown state: clears the back-blocking flag, re-enables the previous button and
     * restores its plain label in the normal text colour.
     */
    private void rusumeNextBtn() {
        mIscanNotBack = false;
        mPreButton.setEnabled(true);
        mPreButton.setTextColor(getResources().getColor(R.color.black_text));
        mPreButton.setText(R.string.previous_button_txt);
    }

    private void updateTime(int time) {
        mPreButton.setTextColor(Color.GRAY);
        // With time 59 the label becomes the previous-button text followed by 59 in full-width
        // parentheses, drawn in gray.
        mPreButton.setText(getString(R.string.previous_button_txt) + "（" + time
                + "）");
    }

    private void sendMessage(int messageCode) {
        if (null != mMsgHandler) {
            // Message.obtain takes a message from the global pool rather than allocating one per
            // tick.
            Message msg = Message.obtain();
            msg.what = messageCode;
            mMsgHandler.sendMessage(msg);
        }
    }

    private void sendMessage(int messageCode, int arg1) {
        if (null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = messageCode;
            // arg1 carries the remaining seconds, which updateTime shows in the label.
            msg.arg1 = arg1;
            mMsgHandler.sendMessage(msg);
        }
    }

    @SuppressWarnings("deprecation")
    private void showReGetCodeDialog() {
        // Not cancelable, so confirm is the only way out, and confirm finishes this step.
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(
                R.string.register_code_reget_tip).setNeutralButton(
                R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create();
        dialog.show();

    }

    /**
     * Confirm dismisses the dialog unless the activity is already finishing, then finishes this
     * step. Cancel only dismisses.
     */
    private void showAbortDialog() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setMessage(getString(R.string.verify_abort_dialog_content));
        mBuilder.setTitle(getString(R.string.register_abort_dialog_title));
        mBuilder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                });
        // 添加取消
        mBuilder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
        mBuilder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key during the countdown. All other keys, and back
        // after the countdown, go to the default handling.
        if (mIscanNotBack) {
            boolean skip;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // 屏蔽返回键
                    skip = true;
                    return skip;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Empty branch: system back is ignored while the countdown runs.
        if (mIscanNotBack) {

        } else {
            super.onBackPressed();
        }

    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        this.unregisterReceiver(mSMSReceiver);
    }

    class ValidatePhoneCodeTask extends
            HikAsyncTask<String, Void, Boolean> {

        /**
         * Read only when result is false. That happens only in the catch block, which first
         * overwrites this default with the exception's code.
         */
        private int errorCode = 100000;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = true;
            String phoneNo = params[0];
            String verifyCode = params[1];
            try {
                RegisterCtrl.getInstance();
                // Success is signalled only by the absence of an exception; no return value is
                // used.
                VideoGoNetSDK.checkSmsCode(phoneNo, verifyCode);
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The wait dialog is dismissed before branching, so it is cleared on both outcomes.
            dismissWaitDialog();
            if (result) {
                handleCheckSuccess();
            } else {
                handleCheckFail(errorCode);
            }
        }

        /**
         * This step does not finish here, so it stays on the back stack under step three.
         */
        private void handleCheckSuccess() {
            Intent registerIntent = new Intent(RetrievePwdStepTwo.this,
                    RetrievePwdStepThree.class);
            registerIntent.putExtra(VERIFY_CODE_KEY, mSmsCodeEt.getText()
                    .toString());
            registerIntent.putExtra(USER_NAME_KEY, mPhoneNo);
            // The OAuth extra is copied unchanged from this activity's own intent.
            registerIntent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH",
                    getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
            startActivity(registerIntent);
        }

        /**
         * 处理验证失败情况
         *
         * @param errorCode 错误码
         */
        private void handleCheckFail(int errorCode) {
            // Code 101043 shows the re-get dialog, which ends this step. The other listed codes
            // show specific toasts and keep the user here, and any other code shows a generic
            // toast that includes the number.
            switch (errorCode) {
                case 99999:
                    showToast(R.string.verify_fail_server_exception_email);
                    break;
                case 101021:
                    showToast(R.string.register_para_exception);
                    break;
                case 101043:
                    showReGetCodeDialog();
                    break;
                case 101011:
                    showToast(R.string.verify_code_error_sms);
                    break;
                case 101012:
                    showToast(R.string.verify_code_error_email_invalid);
                    break;
                default:
                    showToast(R.string.register_email_code_fail, errorCode);
                    break;
            }
        }

    }

    /**
     * Built with the default constructor on the main thread in onCreate, so handleMessage runs on
     * the main looper even though the Timer thread posts the messages.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESUME_NEXT_BUTTON:
                    rusumeNextBtn();
                    break;
                case MSG_UPDATE_TIME:
                    updateTime(msg.arg1);
                    break;
            }
        }
    }

    @Override
    public void fill(String code) {
        mSmsCodeEt.setText(code);
    }
}
