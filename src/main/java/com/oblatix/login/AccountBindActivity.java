/*
 * Lets a user link a third-party OAuth login to an existing account by entering a username and
 * password, then signs in using the stored OAuth credentials. The OAuth type string arrives as the
 * "com.homeldlc.EXTRA_LOGIN_OAUTH" intent extra, and every task and follow-up screen receives it.
 * bind() checks the input and starts BindAccountTask. That task reads the saved OAuth user id and
 * token, calls LoginCtrl.bindOAuthAccount in the background and, on success, starts LoginTask.
 * LoginTask logs in, stores the session, loads the camera list, then opens the policy web view,
 * whose onLoginSuccess callback finishes the flow. Error codes from either task choose a toast, a
 * focus change, the verify-code screen, the remote-login dialog or a return to the login screen.
 */
package com.oblatix.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.discovery.WebUtils;
import com.oblatix.open.common.OpenAccessInfo;
import com.oblatix.open.common.OpenAccessInfoKeeper;
import com.oblatix.open.common.OpenService;
import com.oblatix.password.RetrievePwdStepOne;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;

public class AccountBindActivity extends RootActivity implements View.OnClickListener
{

    private static final int REQUEST_AREA = 1;
    /**
     * Log tag used by handleLoginFail when it reaches its default branch.
     */
    private static final String TAG = "AccountBindActivity";

    /** 用户名输入框*/
    private EditText mUserNameEt = null;
    /** 密码输入框*/
    private EditText mPasswordEt = null;
    /** 用户名*/
    private String mUserName = null;
    /** 密码*/
    private String mPassword = null;
    /** 找回密码按钮*/
    private TextView mForgetPswTv = null;
    /** 绑定按钮*/
    private Button mBindButton = null;
    /** 本地数据*/
    private LocalInfo mLocalInfo = null;

    private Button mCancelButton;
    /**
     * Dialog id passed to showDialog on error code 106002 and matched in onCreateDialog and
     * onPrepareDialog.
     */
    private static final int DLG_SET_HARDWARE = 1110;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Utils.setStatusBarTranslucent(getWindow());

        // Registers this activity in ActivityStack under its local class name.
        ActivityStack.getInstance().putNamedActivity(this.getLocalClassName(), this);
        this.setContentView(R.layout.account_bind_page);
        // init runs before the view setup, and findViews must run before setListener and renderUI
        // because both use the view fields it fills; renderUI may call bind() at once.
        init();
        findViews();
        setListener();
        renderUI();
    }

    /**
     * 初始化
     */
    private void init()
    {
        mLocalInfo = LocalInfo.getInstance();
        getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH");
    }

    /**
     * 控件初始化
     */
    private void findViews()
    {
        mUserNameEt = (EditText) findViewById(R.id.username_et);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        mForgetPswTv = (TextView) findViewById(R.id.forgetPsw_tv);
        mBindButton = (Button) findViewById(R.id.bind_btn);
        mCancelButton = (Button) findViewById(R.id.cancel_btn);

    }

    /**
     * 设置监听器
     */
    private void setListener()
    {
        mForgetPswTv.setOnClickListener(this);
        mBindButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    /**
     * 渲染UI
     */
    private void renderUI()
    {
        // Focuses the username field and asks for the soft keyboard so typing can start right
        // away.
        mUserNameEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mUserNameEt, 0);

        // 帐号、密码输入框初始化
        mUserNameEt.setText(getIntent().getStringExtra(AccountBindActivity.EXTRA_KEY_USERNAME));
        // Prefills both fields from the intent extras; a missing extra yields null, which leaves
        // the field empty.
        mPasswordEt.setText(getIntent().getStringExtra(AccountBindActivity.EXTRA_KEY_PWD));
        
        // A non-empty username extra triggers binding immediately without a tap, but bind() still
        // validates, so a missing password only shows a toast and focuses that field.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_KEY_USERNAME)))
        {
            bind();
        }
    }

    /**
     * 控件点击事件处理
     * 
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        // Dispatches the three clickable views registered in setListener by view id.
        switch (v.getId())
        {
            case R.id.cancel_btn:
                onBackPressed();
                break;
            case R.id.forgetPsw_tv:
                gotoForgetPswActivity();
                break;
            case R.id.bind_btn:
                bind();
                break;
        }
    }

    /**
     * 跳转到找回密码流程入口界面
     */
    private void gotoForgetPswActivity()
    {
        // Passes the trimmed username so the reset-password flow starts prefilled, and forwards
        // the OAuth extra so that flow keeps the third-party type.
        mUserName = mUserNameEt.getText().toString().trim();

        // 设置帐号事件
        Bundle bundle = new Bundle();
        bundle.putString("userName", mUserName);
        Intent intent = new Intent(AccountBindActivity.this, RetrievePwdStepOne.class);
        intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
        intent.putExtras(bundle);

        startActivity(intent);
        overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);

    }

    /**
     * 跳转到verifyCode Activity
     */
    private void toVerifyCodeActivity()
    {
        // Uses mUserName and mPassword as stored by the last bind() call, so the verify-code
        // screen gets the values that were submitted, not later edits to the fields.
        Bundle bundle = new Bundle();
        bundle.putString("userName", mUserName);
        bundle.putString("password", mPassword);
        bundle.putString("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
        Intent intent = new Intent(AccountBindActivity.this, VerifyCodeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 绑定账号
     */
    private void bind()
    {

        // The username is trimmed before the empty check, so a field of only spaces counts as
        // empty.
        mUserName = mUserNameEt.getText().toString().trim();
        if (mUserName.equals(""))
        {
            // 请输入用户名
            Utils.showToast(this, R.string.login_user_name_is_null);
            userNameReqFocus();
        }
        else
        {
            // The password is not trimmed, so leading or trailing spaces are sent as part of it.
            mPassword = mPasswordEt.getText().toString();
            if (mPassword.equals(""))
            {
                // 请输入密码
                Utils.showToast(this, R.string.login_password_is_null);
                pwdReqFocus();
            }
            else if (!ConnectionDetector.isNetworkAvailable(this))
            {
                // 请检查您的网络设置
                Utils.showToast(this, R.string.binding_fause_network);
            }
            else
            {
                // A username that ValidateUtil accepts as a phone number needs confirmation first.
                // Cancel just closes the dialog; Continue runs the same task as the else branch.
                if (ValidateUtil.isPhoneNumber(mUserName))
                {
                    new AlertDialog.Builder(AccountBindActivity.this)
                            .setMessage(getString(R.string.login_use_phone_tip))
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {

                                }
                            })
                            .setPositiveButton(R.string.goon, new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // The network is checked again because connectivity can change
                                    // while the confirmation dialog is open.
                                    if (!ConnectionDetector.isNetworkAvailable(AccountBindActivity.this))
                                    {
                                        // 请检查您的网络设置
                                        Utils.showToast(AccountBindActivity.this, R.string.binding_fause_network);
                                    }
                                    else
                                    {
                                        // The parameter order username, password, OAuth type must
                                        // match the indexes read in doInBackground.
                                        new BindAccountTask(AccountBindActivity.this).execute(mUserName, mPassword, getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
                                    }
                                }
                            }).create().show();
                }
                else
                {
                    new BindAccountTask(AccountBindActivity.this).execute(mUserName, mPassword, getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
                }
            }
        }
    }

    /**
     * 密码输入框请求焦点
     */
    private void pwdReqFocus()
    {
        mPasswordEt.requestFocus();
        // Moves focus to the field and collapses any selection to its end, placing the cursor
        // after the existing text.
        mPasswordEt.setSelection(mPasswordEt.getSelectionEnd());
    }

    /**
     * 用户名输入框请求焦点
     */
    private void userNameReqFocus()
    {
        mUserNameEt.requestFocus();
        mUserNameEt.setSelection(mUserNameEt.getSelectionEnd());
    }

    private final static String EXTRA_KEY_USERNAME = "phone_no_key";
    private final static String EXTRA_KEY_PWD = "pwd_key";

    /**
     * Binds the OAuth identity to the entered account off the UI thread, returning 0 on success or
     * an error code that onError maps to UI feedback.
     */
    class BindAccountTask extends HikAsyncTask<String, Void, Integer>
    {

        private Context mContext;
        private String mUsername;
        private String mPassword;
        private String mOAuth;
        private String mRegion;

        public BindAccountTask(Context context)
        {
            mContext = context;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Integer doInBackground(String... params)
        {
            // Zero is the success value checked in onPostExecute.
            int errorCode = 0;
            mUsername = params[0];
            mPassword = params[1];
            mOAuth = params[2];

            try
            {
                // 读取授权的token和uid
                OpenAccessInfo info = OpenAccessInfoKeeper.read(mContext, mOAuth);

                // 绑定第三方账号
                LoginCtrl loginCtrl = LoginCtrl.getInstance();
                if (!loginCtrl.bindOAuthAccount(mUsername, mPassword, mOAuth, info.getUserId(), info.getAccessToken()))
                {
                    // A false result without an exception becomes 99996, which onError has no case
                    // for, so it ends in the default error toast showing that code.
                    errorCode = 99996;
                }
            }
            catch (VideoGoNetSDKException vge)
            {
                // Server and network failures carry their own code, which onError switches on.
                errorCode = vge.getErrorCode();
            }

            return errorCode;
        }

        @Override
        protected void onPostExecute(Integer errorCode)
        {
            super.onPostExecute(errorCode);
            dismissWaitDialog();
            if (errorCode == 0)
            {
                // Reads the OAuth info again on the UI thread so LoginTask logs in with the OAuth
                // user id and access token instead of the account password.
                OpenAccessInfo info = OpenAccessInfoKeeper.read(mContext, mOAuth);

                // login
                new LoginTask(info.getUserId(), info.getAccessToken(), mOAuth).execute();
            }
            else
            {
                onError(errorCode);
            }
        }

        protected void onError(int errorCode)
        {
            // Input errors such as 101013, 101014 and 109101 keep the user here and focus the
            // relevant field; 101016, 101068 and 101017 leave for the login screen; 101015 opens
            // the verify-code screen.
            switch (errorCode)
            {
                case 99991:
                    // Internet error
                    Utils.showToast(AccountBindActivity.this, R.string.binding_fause_network);
                    break;
                case 101013:
                    // 用户名不存在
                    Utils.showToast(AccountBindActivity.this, R.string.login_user_name_error);
                    userNameReqFocus();
                    break;
                case 101014:
                    // 密码错误
                    Utils.showToast(AccountBindActivity.this, R.string.common_passwd_error);
                    pwdReqFocus();
                    break;
                case 101015:
                    // 需要验证码
                    toVerifyCodeActivity();
                    break;
                case 101016:
                case 101068:
                    Utils.showToast(AccountBindActivity.this, R.string.account_frozen);
                    gotoLoginActivity();
                    break;
                case 101017:
                    Utils.showToast(AccountBindActivity.this, R.string.account_logout_need_register);
                    gotoLoginActivity();
                    break;
                case 106002:
                    // 异地登录验证
                    showDialog(DLG_SET_HARDWARE);
                    break;
                case 109103:
                    Utils.showToast(AccountBindActivity.this, R.string.third_password_error);
                    break;
                case 109104:
                    Utils.showToast(AccountBindActivity.this, R.string.third_unsupport);
                    break;
                case 109105:
                    // For 109105 the message names the third-party service; an unrecognised OAuth
                    // type shows no toast at all.
                    OpenService.OAuthType oAuthType = OpenService.OAuthType.getOAuthType(mOAuth);
                    if (oAuthType != null)
                    {
                        Utils.showToast(AccountBindActivity.this, getString(R.string.third_already_binded, getString(oAuthType.getTextResId())));
                    }
                    break;
                case 109101:
                    Utils.showToast(AccountBindActivity.this, R.string.Too_many_failed_attempts);
                    userNameReqFocus();
                    break;
                default:
                    // default, bind fail
                    Utils.showErrorToast(AccountBindActivity.this, R.string.binding_fause_exception, errorCode);
            }
        }
    }

    /**
     * Logs in with the OAuth credentials. It registers itself as the policy web view listener so
     * that onLoginSuccess completes navigation after the policy step.
     */
    class LoginTask extends HikAsyncTask<Void, Void, Boolean> implements WebUtils.OpenPolicyWebViewListen
    {
        private String username;
        private String password;
        private String oAuth;
        /**
         * Starts at 100000 and keeps that value if login returns no session without throwing,
         * which sends handleLoginFail to its default branch.
         */
        private int errorCode = 100000;

        public LoginTask(String username, String password, String oAuth)
        {
            this.username = username;
            this.password = password;
            this.oAuth = oAuth;
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {

            Boolean loginResult = false;
            String sessionID = null;
            try
            {
                // Stores the OAuth type in LocalInfo before logging in, on the background thread.
                mLocalInfo.setOAuth(oAuth);
                LoginCtrl ctrl = LoginCtrl.getInstance();
                // Called with a null image code; a non-null session id is the only success signal.
                sessionID = ctrl.loginWithImageCode(username, password, null);
            }
            catch (VideoGoNetSDKException vge)
            {
                errorCode = vge.getErrorCode();
            }

            if (null != sessionID)
            {
                loginResult = true;
            }

            // On success, clears the login cache, updates the shortcut, then stores the session id
            // and the credentials used here (OAuth user id and token) in LocalInfo.
            if (loginResult)
            {
                Utils.clearLoginCache();
                // 更新快捷方式
                ShortcutUtils.updateUserMicroportalShortcut();
                mLocalInfo.sessionId = sessionID;
                mLocalInfo.setUserInfo(username, password);

                // 获取设备列表
                try
                {
                    // A camera-list failure is only printed and does not change loginResult, so
                    // login still succeeds.
                    CameraListCtrl.getInstance().getCameraList();
                }
                catch (VideoGoNetSDKException vge)
                {
                    vge.printStackTrace();
                }
            }
            return loginResult;
        }

        @Override
        protected void onPostExecute(Boolean loginResult)
        {
            super.onPostExecute(loginResult);

            // On success the wait dialog stays up through the policy web view; handleLoginSuccess
            // dismisses it later.
            if (loginResult)
            {
                if (mLocalInfo.pushEnabled)
                {
                    AndroidpnUtils.startPushService(AccountBindActivity.this);
                }

                WebUtils.openPolicyWebView(AccountBindActivity.this, this);
            }
            else
            {
                dismissWaitDialog();
                // 登录失败
                handleLoginFail(errorCode);
            }
        }

        /**
         * 处理登录成功
         */
        private void handleLoginSuccess()
        {
            // When handleLG returns true it has taken over navigation, so this method neither
            // dismisses the wait dialog nor finishes the activity.
            if (!ActivityUtils.handleLG(AccountBindActivity.this))
            {
                dismissWaitDialog();
                ActivityUtils.goToMainTab(AccountBindActivity.this);

                if (!isFinishing())
                {
                    // The isFinishing check avoids calling finish twice if the activity is already
                    // closing.
                    AccountBindActivity.this.finish();
                }
            }
        }

        /**
         * 处理登录失败
         */
        private void handleLoginFail(int errorCode)
        {
            // Unlike onError, most codes here send the user back to the login screen. Only 101015,
            // 101017 and 106002 keep this activity open.
            switch (errorCode)
            {
                case 99991:
                    // Internet error
                    Utils.showToast(AccountBindActivity.this, R.string.login_fail_network_exception);
                    gotoLoginActivity();
                    break;
                case 99999:
                    Utils.showToast(AccountBindActivity.this, R.string.login_fail_server_exception);
                    gotoLoginActivity();
                    break;
                case 101013:
                    // 用户名不存在
                    Utils.showToast(AccountBindActivity.this, R.string.login_user_name_error);
                    gotoLoginActivity();
                    break;
                case 101014:
                    // 密码错误
                    Utils.showToast(AccountBindActivity.this, R.string.common_passwd_error);
                    gotoLoginActivity();
                    break;
                case 101015:
                    // 需要验证码
                    toVerifyCodeActivity();
                    break;
                case 101016:
                case 101068:
                    // 账户被冻结
                    Utils.showToast(AccountBindActivity.this, R.string.account_frozen);
                    gotoLoginActivity();
                    break;
                case 101017:
                    // 账户被注销
                    Utils.showToast(AccountBindActivity.this, R.string.account_logout_need_register);
                    break;
                case 106002:
                    // 异地登录验证
                    showDialog(DLG_SET_HARDWARE);
                    break;
                default:
                    // default, login fail
                    Utils.showErrorToast(AccountBindActivity.this, R.string.login_fail, errorCode);
                    gotoLoginActivity();
                    LogUtil.debugLog(TAG, "default, errCode:" + errorCode);
                    break;
            }
        }

        /**
         * Invoked by WebUtils after the policy step, completing the success path begun in
         * onPostExecute.
         */
        @Override
        public void onLoginSuccess()
        {

            handleLoginSuccess();
        }

    }

    /**
     * 处理异地登录验证
     */
    private void handleHardwareError()
    {
        // Hands the last submitted account and password to the remote-login verification flow,
        // then closes this screen.
        Bundle bundle = new Bundle();
        bundle.putString("account", mUserName);
        bundle.putString("password", mPassword);
        ActivityUtils.handleHardwareError(this, bundle);
        finish();
    }

    /**
     * 跳转到登录界面
     */
    private void gotoLoginActivity()
    {
        // Finishes after navigating so Back does not return to this screen.
        ActivityUtils.goToLogin(this);
        finish();
    }

    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id)
    {
        // Unknown ids return null. In the hardware dialog the negative button starts verification,
        // and the positive Cancel button and back-cancel only close it.
        AlertDialog dialog = null;
        switch (id)
        {
            case DLG_SET_HARDWARE:
                dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.hardware_verfy_tip)).setNegativeButton(R.string.hardware_verfy_now, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // 尝试硬件验证
                        handleHardwareError();
                    }
                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener()
                {

                    @Override
                    public void onCancel(DialogInterface dialog)
                    {

                    }
                }).create();
                break;

            default:
                break;
        }
        return dialog;
    }

    @Override
    @Deprecated
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        switch (id)
        {
            case DLG_SET_HARDWARE:
                if (dialog != null)
                {
                    // Removing the managed dialog discards the cached instance, so the next
                    // showDialog builds it again through onCreateDialog. The message is then
                    // centered.
                    removeDialog(DLG_SET_HARDWARE);
                    TextView msg = (TextView) dialog.findViewById(android.R.id.message);
                    msg.setGravity(Gravity.CENTER);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A touch that reaches the activity without being consumed by a view hides the soft
        // keyboard for the focused view.
        if (getCurrentFocus() != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

}
