/*
 * Sign-in screen whose user-name field is prefilled from LocalInfo. A click on a link opens
 * registration or password recovery with the typed name. A platform button starts an OpenService
 * sign-in whose result returns through onActivityResult. Password and third-party sign-ins both
 * run LoginTask, which stores the session and credentials in the background. On success it starts
 * push and opens the policy web view, whose onLoginSuccess callback leads to the main tab. Failure
 * codes map to follow-up screens or toasts.
 */
package com.oblatix.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.oblatix.discovery.WebUtils;
import com.oblatix.open.common.OpenAccessInfo;
import com.oblatix.open.common.OpenAccessInfoKeeper;
import com.oblatix.open.common.OpenService;
import com.oblatix.password.RetrievePwdStepOne;
import com.oblatix.register.RegisterSelectUserType;
import com.oblatix.util.ActivityUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.util.LocalInfo;

/**
 * Sign-in with account and password, with links to registration and to the forgotten-password
 * flow. The sign-in goes through LoginCtrl as in LoginAgainActivity.
 */
@Route(path = "/user/LoginActivity", extras = 5)
public class LoginActivity extends RootActivity implements View.OnClickListener {
    /** Request code of the third-party platform's sign-in screen. */
    private static final int REQUEST_OAUTH_LOGIN = 1;

    private EditText mUserNameEt;
    private EditText mPasswordEt;
    /** The platform of the third-party sign-in under way. */
    private OpenService mOpenService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this as the current activity and registers it in the shared activity stack.
        ActivityStack.getInstance().currentActivityName = getLocalClassName();
        ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
        setContentView(R.layout.login_main);
        mUserNameEt = (EditText) findViewById(R.id.username_et);
        mPasswordEt = (EditText) findViewById(R.id.password_et);
        mUserNameEt.setText(LocalInfo.getInstance().getUserName());
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.forgetPsw_tv).setOnClickListener(this);
        findViewById(R.id.facebook_login_tv).setOnClickListener(this);
        findViewById(R.id.google_login_tv).setOnClickListener(this);
    }

    /**
     * A third-party sign-in: the platform's screen hands back its account (kept by the open
     * service), which then signs in here or, when it is linked to no account yet, goes to the
     * screen that links or registers one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mOpenService is null if no third-party sign-in was started by this instance, so stray
        // results are ignored.
        if (requestCode == REQUEST_OAUTH_LOGIN && mOpenService != null) {
            mOpenService.loadOnActivityResult(requestCode, resultCode, data);
            String oAuth = mOpenService.getOAuthType().getName();
            // Only RESULT_OK reads the stored platform account; a cancelled sign-in does nothing.
            OpenAccessInfo info = resultCode == RESULT_OK ? OpenAccessInfoKeeper.read(this, oAuth) : null;
            if (info != null) {
                // The platform user id and access token take the place of user name and password
                // in LoginTask.
                new LoginTask(info.getUserId(), info.getAccessToken(), oAuth).execute();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The name is trimmed but the password is not, so spaces stay part of the password.
        String userName = mUserNameEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString();
        // Platform and link buttons are checked before field validation, so empty fields do not
        // block them.
        if (v.getId() == R.id.facebook_login_tv || v.getId() == R.id.google_login_tv) {
            mOpenService = OpenService.createOpenService(this, v.getId() == R.id.facebook_login_tv
                    ? OpenService.OAuthType.FACEBOOK : OpenService.OAuthType.GOOGLE);
            mOpenService.login(REQUEST_OAUTH_LOGIN);
        } else if (v.getId() == R.id.register_tv) {
            startActivity(new Intent(this, RegisterSelectUserType.class));
        } else if (v.getId() == R.id.forgetPsw_tv) {
            startActivity(new Intent(this, RetrievePwdStepOne.class).putExtra("userName", userName));
        } else if (userName.isEmpty()) {
            showToast(R.string.login_user_name_is_null);
        } else if (password.isEmpty()) {
            showToast(R.string.login_password_is_null);
        } else {
            new LoginTask(userName, password, null).execute();
        }
    }

    /**
     * Acts as the policy web view's listener, so onLoginSuccess runs only after the policy step.
     */
    private class LoginTask extends HikAsyncTask<Void, Void, Integer> implements WebUtils.OpenPolicyWebViewListen {
        private final String userName;
        private final String password;
        /** The third-party platform of a third-party sign-in (user id and token), else null. */
        private final String oAuth;

        LoginTask(String userName, String password, String oAuth) {
            this.userName = userName;
            this.password = password;
            this.oAuth = oAuth;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        /** 0 when signed in, else the error code. */
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // a password sign-in has no platform: no third-party account from an earlier sign-in applies
                LocalInfo.getInstance().setOAuth(oAuth);
                String session = LoginCtrl.getInstance().loginWithImageCode(userName, password, null);
                if (session == null) {
                    // A null session without an exception is reported as 100000, which falls to
                    // the default error toast.
                    return 100000;
                }
                LocalInfo.getInstance().setSessionInfo(session, null, null);
                // These stored credentials are what LoadingActivity reads back for automatic
                // sign-in on a later launch.
                LocalInfo.getInstance().setUserInfo(userName, password);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            super.onPostExecute(errorCode);
            // On success the wait dialog stays up until onLoginSuccess dismisses it.
            if (errorCode == 0) {
                if (LocalInfo.getInstance().pushEnabled) {
                    AndroidpnUtils.startPushService(LoginActivity.this);
                }
                WebUtils.openPolicyWebView(LoginActivity.this, this);
                return;
            }
            dismissWaitDialog();
            switch (errorCode) {
                case 101015:
                    // An image code is needed: VerifyCodeActivity signs in with it.
                    startActivity(new Intent(LoginActivity.this, VerifyCodeActivity.class)
                            .putExtra("userName", userName).putExtra("password", password));
                    break;
                case 101013:
                    if (oAuth != null) {
                        // a platform account that no account is linked to yet
                        startActivity(new Intent(LoginActivity.this, AccountConfirmActivity.class)
                                .putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", oAuth));
                    } else {
                        showToast(R.string.login_user_name_error);
                    }
                    break;
                case 101014:
                    showToast(R.string.common_passwd_error);
                    break;
                case 106002:
                    Bundle bundle = new Bundle();
                    bundle.putString("account", userName);
                    bundle.putString("password", password);
                    // Sends the typed credentials to the hardware verification flow.
                    ActivityUtils.handleHardwareError(LoginActivity.this, bundle);
                    break;
                case 99991:
                    showToast(R.string.login_fail_network_exception);
                    break;
                case 99999:
                    showToast(R.string.login_fail_server_exception);
                    break;
                default:
                    showToast(R.string.login_fail, errorCode);
                    break;
            }
        }

        @Override
        public void onLoginSuccess() {
            dismissWaitDialog();
            // When handleLG reports true, this screen stays open and the main tab is not started.
            if (!ActivityUtils.handleLG(LoginActivity.this)) {
                ActivityUtils.goToMainTab(LoginActivity.this);
                finish();
            }
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is consumed: when handleLG reports true it finishes, otherwise the whole task moves
        // to the background instead of returning to an earlier screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(ActivityUtils.handleLG(this)){
                finish();
            }else {
                moveTaskToBack(true);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}
