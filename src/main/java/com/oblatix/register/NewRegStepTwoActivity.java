/*
 * Second step of email registration: it reads the email, password, area id and referral from the
 * starting intent, requests a verification code for that email, then submits the full
 * registration. Network work runs off the main thread, on a plain thread for the code request and
 * in RegisterTask for registration. Every result is posted as a message to mMsgHandler, which
 * dismisses the wait dialog and updates the screen on the main thread. A successful code request
 * starts a 60-second countdown on the get-code button, and a code of at least four characters
 * after trimming enables the next button. On successful registration the credentials are stored
 * and the welcome screen opens.
 */
package com.oblatix.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.password.RetrieveSuccessWelcomeActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.ConstantLogin;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.RootActivity;
import com.videogo.register.RegistInfo;
import com.videogo.register.RegisterCtrl;
import com.videogo.restful.SDKRegistInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.RegisterRespInfo;
import com.videogo.restful.bean.resp.SmsRespInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class NewRegStepTwoActivity extends RootActivity implements OnClickListener {
    public static final String		TAG									= "NewRegStepTwoActivity";
    private Button					mGetCodeBtn							= null;
    private Button					mNextBtn							= null;
    private Button					mBackBtn							= null;
    private EditText				mVerifyCodeEt						= null;
    /**
     * Created along with the activity on the main thread, so its messages are handled there; both
     * sendMessage overloads post through it.
     */
    private MyHandler				mMsgHandler							= new MyHandler();
    private static final int		MSG_LOAD_IMAGE_SUCCESS				= 1;
    private static final int		MSG_LOAD_IMAGE_FAIL					= 2;
    /**
     * Message codes dispatched by MyHandler; for the two failure codes, arg1 carries the SDK error
     * code.
     */
    protected static final int		MSG_OBTAIN_IDENTIFY_CODE_FAIL		= 3;
    protected static final int		MSG_OBTAIN_IDENTIFY_CODE_SUCCESS	= 4;
    private static final int		MSG_UPDATE_TIME						= 5;
    private static final int		MSG_RESUME_NEXT_BUTTON				= 6;
    protected static final int		MSG_REGISTER_USER_SUCCESS			= 7;
    protected static final int		MSG_REGISTER_USER_FAIL				= 8;

    /**
     * Filled from intent extras in initDatas. mAreaId must hold a decimal integer, because both
     * the contact dialog and RegisterTask parse it with Integer.parseInt.
     */
    private String					mEmail								= "";
    private String					mPwd								= "";
    private String					mAreaId								= "";
    private TextView				mEmailTv;
    private String					mAuto								= null;
    private TitleBar				mTitleBar							= null;
    private TextView				mNotRecevingTv;
    /**
     * One instance shared by the code-request thread, which passes it to the SDK, and the handler,
     * which hands it to handleObtainVerifyCodeSuccess.
     */
    private SmsRespInfo				smsinfo								= new SmsRespInfo();
    private String					mReferral;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newreg_twostep_aty);
        // Order matters: initListener needs the buttons found here, and initDatas writes into
        // mEmailTv.
        findViews();
        initListener();
        initDatas();
    }

    public void initDatas() {
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with them or the next line throws.
        Bundle bunble = getIntent().getExtras();
        mEmail = bunble.getString("NEWREG_EMAIL");
        mPwd = bunble.getString("NEWREG_PWD");
        mAreaId = bunble.getString("NEWREG_AREAID");
        mAuto = bunble.getString("com.homeldlc.EXTRA_AUTO_LOGIN");
        mReferral = bunble.getString("NEWREG_REF");
        mEmailTv.setText(mEmail);
    }

    /**
     * 
     * 初始化界面控件
     */
    public void findViews() {
        mGetCodeBtn = (Button) findViewById(R.id.get_code_btn);
        mNextBtn = (Button) findViewById(R.id.next_btn);
        mBackBtn = (Button) findViewById(R.id.back_btn);
        mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
        // The watcher enables or disables the next button by the length of the code.
        mVerifyCodeEt.addTextChangedListener(new TextWatch(mVerifyCodeEt));
        mEmailTv = (TextView) findViewById(R.id.email_tv);
        mNotRecevingTv = (TextView) findViewById(R.id.notreceving_hint_tv);
        mTitleBar = (TitleBar) findViewById(R.id.titlebar_tb);
        mTitleBar.setTitle(R.string.registration_step_title);
        // The title-bar back button finishes directly, without any confirm dialog.
        mTitleBar.addBackButton(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 
     * 初始化点击监听事件
     */
    public void initListener() {
        mNextBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
        mNotRecevingTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // Each tap starts a separate RegisterTask, which sends whatever code is in the
                // field at that moment.
                new RegisterTask().execute();
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.get_code_btn:
                getSmsVerifyCode();
                break;
            case R.id.notreceving_hint_tv:
                showNotRecevingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The SDK call blocks, so it runs on a plain thread. Every outcome reaches the handler; a false
     * return is reported as a failure without an error code.
     */
    private void getSmsVerifyCode() {
        // Closed again by MyHandler when the success or failure message arrives.
        showWaitDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The first and third arguments are an empty string and null; only the email
                    // from the intent identifies the request.
                    boolean ret = RegisterCtrl.getInstance().requestVerifyCode("", mEmail, null, smsinfo);
                    if (ret) {
                        sendMessage(MSG_OBTAIN_IDENTIFY_CODE_SUCCESS);
                    } else {
                        // Sent without arg1, which stays 0 on an obtained Message, so
                        // handleObtainVerifyCodeFail takes its default branch and shows the
                        // generic failure with code 0.
                        sendMessage(MSG_OBTAIN_IDENTIFY_CODE_FAIL);
                    }
                } catch (VideoGoNetSDKException e) {
                    int errorCode = e.getErrorCode();
                    sendMessage(MSG_OBTAIN_IDENTIFY_CODE_FAIL, errorCode);
                }
            }
        }).start();
    }

    /**
     * 
     * 提示邮箱地址及联系方式 显示未收到电话号码和邮箱dialog
     */
    public void showNotRecevingDialog() {
        final Dialog mDialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.newreg_notreceiver_dialog, null);
        ImageView closeIv = (ImageView) dialogView.findViewById(R.id.close_iv);
        TextView contractEmailTv = (TextView) dialogView.findViewById(R.id.contract_email_tv);
        TextView contractPhoneTv = (TextView) dialogView.findViewById(R.id.contract_phone_tv);
        // Integer.parseInt throws NumberFormatException for a non-numeric area id. The three
        // listed ids get one contact email and a visible phone line; every other id gets a
        // different email, and the phone line is hidden.
        if (Integer.parseInt(mAreaId) == 314
                || Integer.parseInt(mAreaId) == 312
                || Integer.parseInt(mAreaId) == 315) {
            contractEmailTv.setText(getResources().getString(R.string.register_usa_contact_email));
            contractPhoneTv.setText(getResources().getString(R.string.register_usa_contact_call));
            contractPhoneTv.setVisibility(View.VISIBLE);

        } else {
            contractEmailTv.setText(getResources().getString(R.string.register_other_contact_email));
            contractPhoneTv.setVisibility(View.GONE);
        }
        closeIv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        // requestWindowFeature has to come before setContentView, or Android throws when the
        // feature is requested.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(dialogView);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 90% of the display width in integer math: a 1080-pixel-wide display gives 1080
        // * 9 / 10 = 972.
        params.width = getWindowManager().getDefaultDisplay().getWidth() * 9 / 10;
        window.setAttributes(params);
        mDialog.show();
    }

    /**
     * 消息处理
     */
    class MyHandler extends Handler {
        /**
         * The wait dialog is dismissed for every message, countdown ticks included, so any result
         * closes it before the screen changes.
         */
        @Override
        public void handleMessage(Message msg) {
            dismissWaitDialog();

            switch (msg.what) {
                case MSG_OBTAIN_IDENTIFY_CODE_SUCCESS:
                    handleObtainVerifyCodeSuccess(smsinfo);
                    break;
                case MSG_OBTAIN_IDENTIFY_CODE_FAIL:
                    handleObtainVerifyCodeFail(msg.arg1);
                    break;
                case MSG_UPDATE_TIME:
                    updateTime(msg.arg1);
                    break;
                case MSG_RESUME_NEXT_BUTTON:
                    rusumeNextBtn();
                    break;
                case MSG_REGISTER_USER_SUCCESS:
                    handleRegisterSuccess();
                    break;
                case MSG_REGISTER_USER_FAIL:
                    handleRegisterFail(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both overloads take a Message from the global pool and post it to the main-thread handler;
     * they are called from the code-request thread, the Timer thread and RegisterTask.
     */
    private void sendMessage(int what) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            mMsgHandler.sendMessage(msg);
        }
    }

    private void sendMessage(int what, int arg1) {
        if (mMsgHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            mMsgHandler.sendMessage(msg);
        }

    }

    /**
     * Saves the email and password in LocalInfo and opens the welcome screen. The email goes in as
     * both email and user name, login type 2, plus the OAuth extra from this screen's intent; then
     * ActivityUtils.deleteAllActivity is called with this activity.
     */
    private void handleRegisterSuccess() {
        // 跳转欢迎页面；
        LocalInfo.getInstance().setUserInfo(mEmail, mPwd);
        LogUtil.debugLog(TAG,
                "RegisterStepThree ,regonText:,mLoginType:2,oAuth："
                        + getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
        Intent intent = new Intent(NewRegStepTwoActivity.this, RetrieveSuccessWelcomeActivity.class);
        intent.putExtra(ConstantLogin.KEY_PASSWORD, mPwd);
        intent.putExtra(ConstantLogin.KEY_EMAIL, mEmail);
        intent.putExtra(ConstantLogin.KEY_USERNAME, mEmail);
        intent.putExtra(ConstantLogin.KEY_LOGINTYPE, 2);
        intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
        ActivityUtils.deleteAllActivity(this);
    }

    /**
     * Four known SDK codes get specific messages; any other code shows the generic registration
     * failure, still passing the code to showToast.
     */
    private void handleRegisterFail(int errorCode) {
        switch (errorCode) {
            // 网络异常
            case 99991:
                showToast(R.string.register_fail_network_exception, errorCode);
                break;
            // 服务器异常
            case 99999:
                showToast(R.string.register_fail_server_exception, errorCode);
                break;
            // 用户名已存在
            case 101002:
                showToast(R.string.user_name_is_exist, errorCode);
                break;
            // 验证码错误
            case 101011:
                showToast(R.string.login_verify_code_error, errorCode);
                break;
            default:
                showToast(R.string.register_fail, errorCode);
                break;
        }
    }

    /**
     * Runs when the countdown ends: it re-enables the get-code button and restores its plain
     * label.
     */
    private void rusumeNextBtn() {
        mGetCodeBtn.setEnabled(true);
        mGetCodeBtn.setText(R.string.registration_email_code);
    }

    private void updateTime(int time) {
        // The label becomes the base text plus the seconds left in full-width parentheses, for
        // example the base text followed by （42）.
        mGetCodeBtn.setText(getString(R.string.registration_email_code) + "（" + time + "）");
    }

    /**
     * The task runs at once and then every 1000 ms on the Timer's own thread, so it only posts
     * messages. count starts at 60 and drops before each check: ticks send 59, 58 … 0, and the
     * tick that reaches -1 sends the resume message and cancels both the task and the timer, about
     * 60 seconds after the start.
     */
    private void startTimer() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            int	count	= 60;

            @Override
            public void run() {
                count--;
                LogUtil.debugLog("timer", count + "");
                if (count != -1) {
                    sendMessage(MSG_UPDATE_TIME, count);
                } else {
                    // 恢复按钮可点击
                    sendMessage(MSG_RESUME_NEXT_BUTTON);
                    this.cancel();
                    timer.cancel();
                }
            }
        }, 0, 1000);
    }

    private void handleObtainVerifyCodeSuccess(SmsRespInfo smsinfo) {
        // The code field is enabled only after a code has been sent. The button is disabled and
        // the countdown started only when the intent has extras, which initDatas already requires.
        mVerifyCodeEt.setEnabled(true);
        if (getIntent().getExtras() != null) {
            mGetCodeBtn.setEnabled(false);
            startTimer();
        }
    }

    /**
     * 显示是否取消注册 （重新登陆）对话框
     */
    private void showAbortDialog() {
        // Confirm dismisses the dialog (unless the activity is finishing) and goes to the login
        // screen through ActivityUtils.goToLogin; cancel only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getString(R.string.verify_abort_dialog_content));
        builder.setTitle(getString(R.string.register_abort_dialog_title));
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
                ActivityUtils.goToLogin(NewRegStepTwoActivity.this);
            }
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Known verification-code errors show specific messages without the code; 101006 and 101026
     * both show the email-used text. Unknown codes, and 0 from a false SDK return, show the
     * generic failure with the code.
     */
    private void handleObtainVerifyCodeFail(int errorCode) {
        switch (errorCode) {
            // 邮箱已注册
            case 101006:
            case 101026:
                // 邮箱已被注册
                showToast(R.string.register_email_used);
                break;
            // 邮箱格式非法
            case 101008:
                showToast(R.string.register_email_illeagel);
                break;
            case 101009:
                showToast(R.string.email_not_match_user_name);
                break;
            // 验证码错误
            case 101011:
                showToast(R.string.verify_code_error_sms);
                break;
            // 用户名已存在
            case 101019:
                showToast(R.string.register_user_name_exist);
                break;
            // 仅可获取一次
            case 101020:
                showToast(R.string.register_email_get_only_once);
                break;
            case 101021:
                showToast(R.string.register_para_exception);
                break;
            case 101032:
                showToast(R.string.email_info_is_invalidate);
                break;
            default:
                showToast(R.string.register_get_verify_code_fail, errorCode);
                break;
        }
    }

    public class TextWatch implements TextWatcher {
        private EditText	et;

        public TextWatch(EditText et) {
            this.et = et;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length is taken after trim, so " 123 " counts 3 and keeps next disabled, while
            // "1234" enables it; the check runs again after every edit.
            if (et.getText().toString().trim().length() >= 4) {
                mNextBtn.setEnabled(true);
            } else {
                mNextBtn.setEnabled(false);
            }
        }
    }

    class RegisterTask extends HikAsyncTask<Void, Void, Boolean> {
        /**
         * Stays -1 unless the SDK throws, and onPostExecute reads it only on the failure path.
         */
        private int	errorCode	= -1;

        private RegisterTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Closed by MyHandler once onPostExecute posts the outcome.
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Reads the code field from the worker thread, and parseInt throws if mAreaId is not
            // numeric. The same password is passed twice to SDKRegistInfo, and RegisterCtrl
            // supplies the third-party account fields.
            boolean ruslut;
            RegisterRespInfo info = new RegisterRespInfo();
            RegistInfo mRegistInfo = new RegistInfo();
            mRegistInfo.setVcode(mVerifyCodeEt.getText().toString());
            mRegistInfo.setPassword(mPwd);
            mRegistInfo.setEmail(mEmail);
            mRegistInfo.setReferrals(mReferral);
            mRegistInfo.setUserType(0);
            mRegistInfo.setmAreaId(Integer.parseInt(mAreaId));
            mRegistInfo.setRegType(2);
            try {
                RegisterCtrl mRegisterCtrl = RegisterCtrl.getInstance();
                // Fields this task never sets, such as user name, contact and phone, are passed as
                // mRegistInfo returns them.
                String familyAreaId = mRegistInfo.getFamilyAreaId();

                RegisterRespInfo registusers = VideoGoNetSDK
                        .registUser(
                                new SDKRegistInfo(mRegistInfo.getUserName(), mRegistInfo.getPassword(), mRegistInfo
                                        .getPassword(), mRegistInfo.getUserType(), mRegistInfo.getContact(),
                                        familyAreaId, mRegistInfo.getPhoneNum(), mRegistInfo.getVcode(), mRegistInfo
                                                .getCompanyAddress(), mRegistInfo.getmFixedPhone(), mRegistInfo
                                                .getEmail(), mRegisterCtrl.oAuthType, mRegisterCtrl.oAuthId, mRegistInfo
                                                .getReferrals(), mRegistInfo.getmAreaId(), mRegistInfo.getRegType()));
                // Any call that returns without throwing counts as success, even one with a null
                // response; info gets the user name only when a response exists.
                if (registusers != null) {
                    info.setUserName(registusers.getUserName());
                }
                ruslut = true;
            } catch (VideoGoNetSDKException e) {
                ruslut = false;
                errorCode = e.getErrorCode();
            }
            return ruslut;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // doInBackground returns a boxed primitive, so result is never null here. Both
            // outcomes go through the handler, which closes the wait dialog before acting.
            if (result) {
                sendMessage(MSG_REGISTER_USER_SUCCESS);
            } else {
                sendMessage(MSG_REGISTER_USER_FAIL, errorCode);
            }
        }
    }

}
