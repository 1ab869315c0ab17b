/*
 * Runs the phone-verification step of a registration flow: it shows the number the code was sent
 * to, takes a verification code typed by the user or filled in from an incoming SMS, and checks it
 * with the server. onCreate reads the intent extras, wires the views and starts a 60-second
 * countdown that keeps the "get code again" link disabled. A Timer thread drives the countdown and
 * posts each tick to MyHandler, which updates the UI. Two task classes call VideoGoNetSDK, one to
 * request a new SMS code and one to check the entered code, and each maps server error codes to
 * toast messages. A successful check opens RegisterSetPasswdStep with the phone number, the code
 * and the area item.
 */
package com.oblatix.register.onestep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.register.onestep.OneStepRegisterHttpCtrl;
import com.videogo.register.onestep.PhoneNoUtil;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SMSReceiver.AutoFill so the receiver registered in onCreate can push a code into the
 * input field through fill.
 */
public class RegisterVerifyStep extends RootActivity implements View.OnClickListener, SMSReceiver.AutoFill {

    private Button backButton;
    private TextView inputPhoneTextView;
    private EditText verifyCodeEditText;
    private Button delVerifyButton;
    private Button verifyNextButton;
    private TextView regetVerifyCodeTextView;
    /**
     * Supplies the telephone code that is prefixed to the phone number in the prompt text and in
     * both server requests.
     */
    private AreaItem areaItem = null;

    private MyHandler mMyHandler;
    /**
     * Number as received in the intent and shown to the user; phoneNum holds the form returned by
     * PhoneNoUtil.toPhoneNo, which the requests and the next step use.
     */
    private String mDisplayPhoneNo;
    private String phoneNum;
    private SmsRespInfo smsInfo;

    private SMSReceiver mSmsReceiver;

    /**
     * What codes for MyHandler: MSG_UPDATE_TIME carries the remaining seconds in arg1, and
     * MSG_RESUME_NEXT_BUTTON ends the countdown and re-enables the "get code again" link.
     */
    private static final int MSG_UPDATE_TIME = 5;
    private static final int MSG_RESUME_NEXT_BUTTON = 6;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new_verify_code);
        ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);


        mSmsReceiver = new SMSReceiver(this);
        // Listens for the SMS_RECEIVED broadcast; the matching unregisterReceiver is in onDestroy.
        registerReceiver(mSmsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        // Created on the main thread, so it is bound to that thread's Looper, and messages sent
        // from the Timer thread are handled where views may be touched.
        mMyHandler = new MyHandler();


        // Order matters: initUI reads areaItem and mDisplayPhoneNo loaded by getData, and
        // setOnClickListener makes a view clickable, so initUI and startTimer must run after
        // setListeners to leave the Next button and the "get code again" link unclickable.
        getData();
        findViews();
        setListeners();
        initUI();

        startTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSmsReceiver);
    }

    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            mDisplayPhoneNo = bundle.getString("phone_no_key");
            // Converted once here so every request and the next screen use the same normalized
            // number.
            phoneNum = PhoneNoUtil.toPhoneNo(mDisplayPhoneNo);

            smsInfo = (SmsRespInfo) bundle.getSerializable("com.homeldlc.EXTRA_SMSINFO");
        }
        // Read from the intent itself, outside the null-bundle check; initUI and both tasks call
        // getTelephoneCode on it.
        areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");
    }

    private void findViews() {
        backButton = (Button) findViewById(R.id.back_btn);
        inputPhoneTextView = (TextView) findViewById(R.id.register_begin_tip_tv);
        verifyCodeEditText = (EditText) findViewById(R.id.verify_code_et);
        delVerifyButton = (Button) findViewById(R.id.del_verify_bt);
        verifyNextButton = (Button) findViewById(R.id.register_verify_next_btn);
        regetVerifyCodeTextView = (TextView) findViewById(R.id.register_reget_verify_code_tv);
    }

    private void initUI() {

        String pleaseInputTip = getResources().getString(R.string.register_please_input);
        String phoneNum = mDisplayPhoneNo;
        String smsCodeTip = getResources().getString(R.string.register_rv_sms_code);
        // The area code and number are wrapped in a black font tag between the two localized tip
        // strings, and Html.fromHtml renders them as styled text.
        inputPhoneTextView.setText(Html.fromHtml(pleaseInputTip + "<font color=\"black\">" + areaItem.getTelephoneCode() + phoneNum + "</font>" + smsCodeTip));
        inputPhoneTextView.setVisibility(View.VISIBLE);

        verifyNextButton.setClickable(false);
    }

    private void setListeners() {
        verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input hides the clear button and greys out Next.
                if (TextUtils.isEmpty(s)) {
                    delVerifyButton.setVisibility(View.GONE);
                    verifyNextButton.setBackgroundResource(R.drawable.button_dis);
                    verifyNextButton.setTextColor(getResources().getColor(R.color.gray_text));
                    verifyNextButton.setClickable(false);
                } else {
                    delVerifyButton.setVisibility(View.VISIBLE);
                    // A code needs at least 4 characters: "123" keeps Next disabled, while "1234"
                    // or anything longer enables it and switches it to the red style.
                    if (s.length() >= 4) {
                        verifyNextButton.setClickable(true);
                        verifyNextButton.setBackgroundResource(R.drawable.redbtn_register);
                        verifyNextButton.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        verifyNextButton.setBackgroundResource(R.drawable.button_dis);
                        verifyNextButton.setTextColor(getResources().getColor(R.color.gray_text));
                        verifyNextButton.setClickable(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backButton.setOnClickListener(this);
        regetVerifyCodeTextView.setOnClickListener(this);
        verifyNextButton.setOnClickListener(this);
        delVerifyButton.setOnClickListener(this);
    }

    @Override
    public void fill(String result) {
        verifyCodeEditText.setText(result);
        // Places the cursor after the filled code, for example at index 6 for a six-digit code.
        verifyCodeEditText.setSelection(result.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                showAbortDialog();
                break;
            case R.id.del_verify_bt:
                onDeleteVerifyPressed();
                break;
            case R.id.register_verify_next_btn:
                onNextPressed();
                break;
            case R.id.register_reget_verify_code_tv:
                HikStat.onEvent(HikAction.ACTION_Login_verifyCode_get_again);
                onRegetVerifyCodePressed();
                break;
            default:
                break;
        }
    }

    private void showAbortDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.register_back_abort_dialog_content));
        // The positive button is labelled with the cancel string and only closes the dialog; the
        // negative button, labelled confirm, leaves the registration step.
        alertDialog.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing is skipped while the activity is already finishing.
                if (!RegisterVerifyStep.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!RegisterVerifyStep.this.isFinishing()) {
                    dialog.dismiss();
                }
                // Runs whether or not the dialog was dismissed, so confirming always closes this
                // screen.
                finish();
            }
        });
        alertDialog.create().show();
    }

    private void onRegetVerifyCodePressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.register_reget_sms_dialog_content));
        alertDialog.setPositiveButton(getString(R.string.wait), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!RegisterVerifyStep.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        alertDialog.setNegativeButton(getString(R.string.reacquire), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!RegisterVerifyStep.this.isFinishing()) {
                    dialog.dismiss();
                }
                // Builds a fresh task for each request, using the area code and the normalized
                // number.
                GetSmsVerifyCodeTask getSmsVerifyCodeTask = new GetSmsVerifyCodeTask(areaItem.getTelephoneCode(), phoneNum);
                getSmsVerifyCodeTask.execute();
            }
        });
        alertDialog.create().show();
    }

    private void onDeleteVerifyPressed() {
        verifyCodeEditText.setText("");
    }

    private void onNextPressed() {

        String verifyCode = verifyCodeEditText.getText().toString();
        // Also guards the length here, because fill can set the text directly and Next is
        // reachable whenever the watcher has enabled it.
        if (verifyCode.length() < 4) {
            showToast(R.string.verify_sms_code_must_4);
            return;
        }

        VarifyCodeTask varifyCodeTask = new VarifyCodeTask(areaItem.getTelephoneCode(), phoneNum, verifyCode);
        varifyCodeTask.execute();

    }


    private void startTimer() {
        regetVerifyCodeTextView.setClickable(false);

        // Each call creates its own Timer; run executes on that timer's thread, so it only posts
        // messages and never touches views.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // Trace: the first tick, after 1000 ms, makes count 59 and shows 59; ticks continue
            // down to 0; the next tick makes count -1, which re-enables the link about 61 seconds
            // after the start.
            int count = 60;

            @Override
            public void run() {
                count--;
                LogUtil.debugLog("timer", "" + count);
                if (count != -1) {
                    sendMessage(MSG_UPDATE_TIME, count);
                } else {
                    sendMessage(MSG_RESUME_NEXT_BUTTON);
                    // Cancels both the task and its Timer so the timer thread stops after the
                    // final message.
                    cancel();
                    timer.cancel();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Skips sending when the handler is null and reuses a pooled Message through obtainMessage.
     */
    private void sendMessage(int what) {
        if (mMyHandler != null) {
            Message msg = mMyHandler.obtainMessage();
            msg.what = what;
            mMyHandler.sendMessage(msg);
        }
    }

    private void sendMessage(int what, int arg1) {
        if (mMyHandler != null) {
            Message msg = mMyHandler.obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            mMyHandler.sendMessage(msg);
        }
    }

    /**
     * Inner (non-static) handler, so it can call the activity's UI methods directly when a message
     * arrives.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    updateTime(msg.arg1);
                    break;
                case MSG_RESUME_NEXT_BUTTON:
                    enableRegetVerifyCode();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateTime(int time) {
        regetVerifyCodeTextView.setTextColor(Color.GRAY);
        // Appends the remaining seconds in full-width parentheses, for example the reget label
        // followed by "（42）".
        regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code) + "（" + time + "）");
    }

    private void enableRegetVerifyCode() {
        // Restores clickability, the blue colour and the plain label without a count.
        regetVerifyCodeTextView.setClickable(true);
        regetVerifyCodeTextView.setTextColor(getResources().getColor(R.color.blue));
        regetVerifyCodeTextView.setText(getString(R.string.register_reget_verify_code));
    }


    /**
     * Asks the server to send a new SMS code. doInBackground returns false and keeps the error
     * code when the SDK throws, and onPostExecute chooses the handling from that result.
     */
    class GetSmsVerifyCodeTask extends HikAsyncTask<Void, Void, Boolean> {
        private String area;
        private String phoneNum;
        private int errCode;

        public GetSmsVerifyCodeTask(String area, String phoneNum) {
            this.area = area;
            this.phoneNum = phoneNum;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                OneStepRegisterHttpCtrl.getInstance();
                // The SDK receives the area code and number joined into one string, e.g. area "44"
                // and number "7700900123" become "447700900123".
                VideoGoNetSDK.getSmsCodeForRegister(area + phoneNum, null);
            } catch (VideoGoNetSDKException e) {
                // errCode is set only when the call throws; onPostExecute reads it only on a false
                // result.
                errCode = e.getErrorCode();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);


            // The wait dialog opened in onPreExecute is closed before either outcome is handled.
            dismissWaitDialog();
            if (result) {
                handleObtainVerifyCodeSuccess();
            } else {
                handleObtainVerifyCodeFail(errCode);
            }
        }

        public void handleObtainVerifyCodeSuccess() {
            // A new code restarts the countdown, which makes the link unclickable again until it
            // expires.
            startTimer();
        }

        private void handleObtainVerifyCodeFail(int errCode) {
            // Each listed server code maps to its own message string.
            switch (errCode) {
                case 101011:
                    showToast(R.string.verify_code_error_sms);
                    break;
                case 101006:
                    showToast(R.string.register_phone_used);
                    break;
                case 101008:
                    showToast(R.string.register_phone_illeagel);
                    break;
                case 101019:
                    showToast(R.string.register_user_name_exist);
                    break;
                case 101020:
                    showToast(R.string.register_get_only_once);
                    break;
                case 101021:
                    showToast(R.string.register_para_exception);
                    break;
                case 101009:
                    showToast(R.string.phone_number_not_match_user_name);
                    break;
                default:
                    // Any other code shows a generic failure message that includes the numeric
                    // code.
                    showToast(R.string.register_get_verify_code_fail, errCode);
                    break;
            }
        }
    }


    /**
     * Checks the entered code against the server for the given number, using the same true/false
     * and errCode pattern as GetSmsVerifyCodeTask.
     */
    class VarifyCodeTask extends HikAsyncTask<Void, Void, Boolean> {
        private String area;
        private String phoneNum;
        private String smsCode;
        private int errCode;

        public VarifyCodeTask(String area, String phoneNum, String smsCode) {
            this.area = area;
            this.phoneNum = phoneNum;
            this.smsCode = smsCode;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                OneStepRegisterHttpCtrl.getInstance();
                // Sends the joined area code and number with the code exactly as typed, without
                // trimming.
                VideoGoNetSDK.checkSmsCode(area + phoneNum, smsCode);

            } catch (VideoGoNetSDKException e) {
                errCode = e.getErrorCode();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissWaitDialog();
            if (result) {
                handleCheckSuccess();
            } else {
                handleCheckFail(errCode);
            }
        }

        private void handleCheckSuccess() {
            // On success this screen stays on the back stack, so pressing back on the next step
            // returns here.
            Intent i = new Intent(RegisterVerifyStep.this, RegisterSetPasswdStep.class);
            i.putExtra("phone_no_key", phoneNum);
            // Reads the code from the field again when the check succeeds rather than using the
            // smsCode value the task checked.
            i.putExtra("sms_code_key", verifyCodeEditText.getText().toString());
            // Passes the OAuth extra from this activity's intent on unchanged, or null if it was
            // absent.
            i.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
            i.putExtra("areaItem", areaItem);
            startActivity(i);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        private void handleCheckFail(int errCode) {
            switch (errCode) {
                case 99999:
                    showToast(R.string.verify_fail_server_exception_sms);
                    break;
                case 101011:
                    showToast(R.string.verify_code_error_sms);
                    break;
                // This code does not show a toast; it opens a blocking dialog that ends the step.
                case 101043:
                    showReGetCodeDialog();
                    break;
                case 101012:
                    showToast(R.string.verify_code_error_invalid);
                    break;
                case 101021:
                    showToast(R.string.register_para_exception);
                    break;
                default:
                    // Unlisted codes show the generic failure message with the code, so the user
                    // has a value to report.
                    showToast(R.string.register_sms_code_fail, errCode);
                    break;
            }
        }
    }

    /**
     * Cannot be cancelled with back or an outside tap, so its only button, which finishes the
     * activity, is the only way to close it.
     */
    private void showReGetCodeDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.register_code_reget_tip).setNeutralButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * The system back key goes through the same confirmation as the on-screen back button instead
     * of closing the screen at once.
     */
    @Override
    public void onBackPressed() {
        showAbortDialog(); // 弹框让用户选择是否退出注册.
    }


}
