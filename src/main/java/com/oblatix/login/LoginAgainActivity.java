/*
 * Re-logs in a user whose session has expired, using the account name and password kept in
 * LocalInfo. onCreate shows the expired-permission toast and binds the views and the login button.
 * Each onResume refills the fields from LocalInfo and, when a password is present, starts login
 * without waiting for a tap. login checks the fields and the network, blanks the stored session id
 * and runs LoginTask, which calls LoginCtrl off the main thread and saves the new session and
 * credentials. On success the policy web view opens and closes this screen through its callback;
 * on failure the form comes back and the SDK error code becomes a toast or a jump to the captcha
 * or hardware-error flow.
 */
package com.oblatix.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.discovery.WebUtils;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.stat.MobileStatManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

/**
 * 重新登录界面：权限过期后，使用保存的用户名和密码重新登录
 */
public class LoginAgainActivity extends RootActivity implements View.OnClickListener
{
    private static final String TAG = "LoginAgainActivity";
    private RelativeLayout mLoginAgainRl = null;
    private TextView mUserNameEt = null;
    private EditText mPasswordEt = null;
    /**
     * mUserName and mPassword are shared with LoginTask and the hand-off methods; login() reloads
     * them from the fields before every attempt, so the task sends what was on screen.
     */
    private String mUserName = null;
    private String mPassword = null;
    private RelativeLayout mLoginRyt = null;
    private LocalInfo mLocalInfo = null;
   
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTranslucent(getWindow());
        setContentView(R.layout.login_again_page);
        showToast(R.string.permission_out_of_date);
        // init must run before onResume calls setUIData, which reads mLocalInfo; findViews must
        // run before setListener, which uses mLoginRyt.
        init();
        findViews();
        setListener();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so coming back from another screen refills the fields and, if a
        // password is stored, triggers another automatic login.
        setUIData();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    private void init() 
    {
        mLocalInfo = LocalInfo.getInstance();
    }
    
    private void findViews()
    {
        mLoginAgainRl = (RelativeLayout) findViewById(R.id.login_again_rl);
        mUserNameEt = (TextView) findViewById(R.id.username_et);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        // Limits the password to 16 characters; the filter also applies to setText in setUIData,
        // so a longer stored password is cut to 16 before login reads it back.
        mPasswordEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        mLoginRyt = (RelativeLayout) findViewById(R.id.login_rty);
    }
    
    private void setListener()
    {
        mLoginRyt.setOnClickListener(this);
    }
    
    private void setUIData() 
    {
        // Only accounts without an OAuth token are refilled. The shown name is userNamePrefix
        // joined to the stored name, e.g. prefix "x_" and name "bob" give "x_bob".
        if (null != mLocalInfo && TextUtils.isEmpty(mLocalInfo.oAuth)) 
        {
            mUserName = mLocalInfo.userNamePrefix + mLocalInfo.getUserName();
            mPassword = mLocalInfo.getPassword();
        }
        mUserNameEt.setText(mUserName);
        mPasswordEt.setText(mPassword);
        // When mPassword is still null, TextUtils.equals(null, "") is false, so login() runs
        // anyway and its own empty-field checks decide what happens.
        if(!TextUtils.equals(mPassword, ""))
        {
        	login();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.login_rty:
                login();
                break;
            default:
                break; 
        }
    }
    
    private void login()
    {
        // Reads the views, not the cached strings, so edits made after the auto-fill are what gets
        // sent.
        mUserName = mUserNameEt.getText().toString();
        if (mUserName.equals(""))
        {
            showToast(R.string.login_user_name_is_null);
        } 
        else 
        {
            mPassword = mPasswordEt.getText().toString();
            if (mPassword.equals("")) 
            {
                showToast(R.string.login_password_is_null);
            } 
            else 
            {
                if (!ConnectionDetector.isNetworkAvailable(this))
                {
                    showToast(R.string.login_fail_network_exception);
                }
                else
                {
                    // The form stays hidden while the task runs; handleLoginFail makes it visible
                    // again.
                    mLoginAgainRl.setVisibility(View.INVISIBLE);
                    // The old session id is blanked before the request; on success setSessionInfo
                    // stores the new one.
                    mLocalInfo.setSessionId("");
                    new LoginTask().execute();
                }
            }
        }
    }

    /**
     * Runs the login in the background and, as the policy web view's listener, gets onLoginSuccess
     * when that view is done. errorCode starts at 100000 and keeps that value if
     * loginWithImageCode returns null without throwing, so such a failure reaches the default
     * branch of handleLoginFail.
     */
    class LoginTask extends HikAsyncTask<Void, Void, Boolean> implements WebUtils.OpenPolicyWebViewListen{
        int errorCode = 100000;
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            LoginAgainActivity.this.showWaitDialog();
        }
        
        @Override
        protected Boolean doInBackground(Void... params)
        {
            String clientSession = null;
            try 
            {
                // No image code is sent from this screen; error 101015 is routed to
                // VerifyCodeActivity, which collects one.
                clientSession = LoginCtrl.getInstance().loginWithImageCode(mUserName, mPassword, null);
            } 
            catch (VideoGoNetSDKException e) 
            {
                errorCode = e.getErrorCode();
            }

            Boolean result = false;
            if (null != clientSession)
            {
                ShortcutUtils.updateUserMicroportalShortcut();

                // Session and credentials are saved on the background thread, before onPostExecute
                // runs.
                mLocalInfo.setSessionInfo(clientSession, null, null);
                mLocalInfo.setUserInfo(mUserName, mPassword);
                result = true;
            }
            else
            {
                result = false;
            }
            return result;
        }
        
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            if (result)
            {
                if (mLocalInfo.pushEnabled)
                {
                    AndroidpnUtils.startPushService(LoginAgainActivity.this);
                }
                // The wait dialog stays up here; dismissing it and finishing happen in
                // handleLoginSuccess once WebUtils calls back.
                WebUtils.openPolicyWebView(LoginAgainActivity.this, this);
            }
            else
            {
            	dismissWaitDialog();
                handleLoginFail(errorCode);
            }
        }
        
        @Override
		public void onLoginSuccess() {
        	handleLoginSuccess();
		}
        
        private void handleLoginSuccess()
        {
            /* 上传相关信息 */
            uploadReport();
            // If handleLG returns true the method stops with the dialog still shown and this
            // activity still open; otherwise the dialog goes and this screen finishes.
            if (ActivityUtils.handleLG(LoginAgainActivity.this)) 
            {
                return;
            }
            dismissWaitDialog();
            LoginAgainActivity.this.finish();
        }
        
        private void handleLoginFail(int errCode)
        {
            // Shows again the form that login() hid, so the user can correct it and retry.
            mLoginAgainRl.setVisibility(View.VISIBLE);
            switch (errCode) 
            {
            case 99991:
                LoginAgainActivity.this.showToast(R.string.login_fail_network_exception);
                break;
            case 99999:
                LoginAgainActivity.this.showToast(R.string.login_fail_server_exception);
                break;
            case 101015:
                // Replaces this screen with the captcha screen, passing on the current
                // credentials.
                toVerifyCodeActivity();
                break;
            case 101013:
                LoginAgainActivity.this.showToast(R.string.login_user_name_error);
                break;
            case 101014:
                LoginAgainActivity.this.showToast(R.string.common_passwd_error);
                break;
            case 101016:
            case 101068:
                LoginAgainActivity.this.showToast(R.string.account_frozen);
                break;
            case 101017:
                LoginAgainActivity.this.showToast(R.string.account_logout_need_register);
                break;
            case 106002:
            	handleHardwareError();
                break;
            default:
                // Codes not listed above, including the starting value 100000, show the
                // password-error text with the code passed along.
                LoginAgainActivity.this.showToast(R.string.common_passwd_error, errCode);
                LogUtil.debugLog(TAG, "handleLoginFail->unknown error, errCode:" + errCode);
                break;
            }
        }
        
        // 在后台线程上报统计信息
        private void uploadReport()
        {
            // A plain thread keeps the report off the UI thread; any exception is logged and
            // dropped.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        MobileStatManager.getInstance().reportMobileStatInfo();
                    }
                    catch (Exception e)
                    {
                        LogUtil.errorLog(TAG, "上报异常", e);
                    }
                }
                
            }).start();
        }
    }

    /**
     * The extra keys match those VerifyCodeActivity.getData reads; login_again set to true makes
     * that screen skip opening the main tabs after success. finish() takes this screen off the
     * back stack.
     */
    private void toVerifyCodeActivity()
    {
        Bundle bundle = new Bundle();
        bundle.putString("userName", mUserName);
        bundle.putString("password", mPassword);
        bundle.putBoolean("login_again", true);
        Intent intent = new Intent(this, VerifyCodeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
    
    private void handleHardwareError()
    {
        // These keys ("account", "password") differ from the captcha hand-off and are read by
        // ActivityUtils.handleHardwareError.
        Bundle bundle = new Bundle();
        bundle.putString("account", mUserName);
        bundle.putString("password", mPassword);
        ActivityUtils.handleHardwareError(this, bundle);
    }
    
}
