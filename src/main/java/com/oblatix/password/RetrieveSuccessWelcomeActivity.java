/*
 * Signs the user in automatically after an account flow ends, using the username and password from
 * the intent. With no OAuth extra it logs in at once. With one, it first binds the stored
 * third-party credentials to that account and logs in only if binding succeeds. Both steps run as
 * background tasks behind a progress bar, and each failure code leads to a toast with a login,
 * account binding or verification screen, or to a hardware error handler. A successful login opens
 * a policy web view, and that view's callback leads to the main tab screen.
 */
package com.oblatix.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.oblatix.R;
import com.oblatix.discovery.WebUtils;
import com.oblatix.login.AccountBindActivity;
import com.oblatix.login.VerifyCodeActivity;
import com.oblatix.main.MainTabActivity;
import com.oblatix.open.common.OpenAccessInfo;
import com.oblatix.open.common.OpenAccessInfoKeeper;
import com.oblatix.open.common.OpenService;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.ConstantLogin;
import com.oblatix.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

public class RetrieveSuccessWelcomeActivity extends RootActivity {

    private static String TAG = "RetrieveSuccessWelcomeActivity";

    private ProgressBar mWaitingBar = null;

    private ViewGroup mTextDescriptionLayout = null;

    private LocalInfo mLocalInfo = null;
    private String mUserName = null;
    private String mPassword = null;
    private String mEmail = null;
    private int mloginType;
    private String mOAuth;
    private String mWithRetrievePwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Makes the status bar translucent before the layout is set.
        Utils.setStatusBarTranslucent(getWindow());
        setContentView(R.layout.retrieve_success_welcome_page);

        findViews();
        initData();

        // The OAuth extra picks the path: when it is absent or empty, login runs directly;
        // otherwise BindTask runs first and starts the login itself on success.
        if (TextUtils.isEmpty(mOAuth)) {
            doLogin(mUserName, mPassword, null);
        } else {
            doBind(mUserName, mPassword);
        }
    }

    private void findViews() {
        mWaitingBar = (ProgressBar) findViewById(R.id.loading_progress);
        mTextDescriptionLayout = (ViewGroup) findViewById(R.id.text_description_layout);
    }

    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        mLocalInfo = LocalInfo.getInstance();
        if (mLocalInfo != null) {
            mLocalInfo.setScreenSize(screenWidth, screenHeight);
            // Status bar height is 25 dp converted to pixels and rounded up: density 1.5 gives
            // 37.5, stored as 38.
            mLocalInfo.statusBarHeight = (int) Math.ceil(25 * dm.density);
        }

        mUserName = getIntent().getStringExtra(ConstantLogin.KEY_USERNAME);
        mPassword = getIntent().getStringExtra(ConstantLogin.KEY_PASSWORD);
        mEmail = getIntent().getStringExtra(ConstantLogin.KEY_EMAIL);
        mloginType = getIntent().getIntExtra(ConstantLogin.KEY_LOGINTYPE,
                2);
        mOAuth = getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH");
        mWithRetrievePwd = getIntent().getStringExtra(
                "com.homeldlc.EXTRA_LOGIN_WITH_RETRIEPWD");
        // The description is shown only when the retrieve-password extra is absent; any non-null
        // value hides it.
        if (mWithRetrievePwd == null) {
            mTextDescriptionLayout.setVisibility(View.VISIBLE);
        } else {
            mTextDescriptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both callers in this class pass null for oAuth.
     */
    private void doLogin(final String userName, final String password,
                         final String oAuth) {
        LoginTask loginTask = new LoginTask(userName, password, oAuth);
        loginTask.execute();
    }

    private void doBind(final String userName, String password) {
        BindTask bindTask = new BindTask(userName, password);
        bindTask.execute();
    }

    private void toLoginActivity() {
        // Finishes after leaving, so this screen does not remain behind the login screen.
        ActivityUtils.goToLogin(this);
        finish();
    }

    private void toAccountBindActivity() {
        Intent intent = new Intent(this, AccountBindActivity.class);
        // CLEAR_TOP removes activities above an existing binding screen instead of stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent()
                .getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
        finish();
    }

    private void toVerifyActivity() {
        // The verification screen receives the credentials under the keys userName and password,
        // plus the forwarded OAuth extra.
        Bundle bundle = new Bundle();
        bundle.putString("userName", mUserName);
        bundle.putString("password", mPassword);
        bundle.putString("com.homeldlc.EXTRA_LOGIN_OAUTH", getIntent()
                .getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
        Intent intent = new Intent(this, VerifyCodeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void showWaitBar() {
        if (mWaitingBar != null) {
            mWaitingBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideWaitBar() {
        if (mWaitingBar != null) {
            // INVISIBLE keeps the bar's layout space, so the rest of the page does not shift when
            // it hides.
            mWaitingBar.setVisibility(View.INVISIBLE);
        }
    }

    class BindTask extends HikAsyncTask<Void, Void, Boolean> {

        /**
         * Stays at 100000 if the bind call returns false without throwing. handleBindFail then
         * takes the default branch and shows 100000 in the error toast.
         */
        int errorCode = 100000;
        private String username;
        private String password;

        public BindTask(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitBar();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;

            try {
                // Loads the third-party access info stored under the OAuth extra value, then
                // passes its auth type, user id and access token to the bind call.
                OpenAccessInfo authInfo = OpenAccessInfoKeeper
                        .read(RetrieveSuccessWelcomeActivity.this, getIntent()
                                .getStringExtra(
                                        "com.homeldlc.EXTRA_LOGIN_OAUTH"));
                LoginCtrl.getInstance();
                result = LoginCtrl.bindOAuthAccount(username, password,
                        authInfo.getAuthType(), authInfo.getUserId(),
                        authInfo.getAccessToken());

            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideWaitBar();

            if (result) {
                handleBindSuccess();
            } else {
                handleBindFail(errorCode);
            }

        }

        private void handleBindSuccess() {
            // Login uses the activity's fields, not this task's copies, and passes null for oAuth.
            doLogin(mUserName, mPassword, null);
        }

        private void handleBindFail(int errorCode) {
            // Most failures show a toast and return to the account binding screen. Code 101015
            // goes to verification, and 106002 is handed to the hardware error handler without
            // navigating or finishing here.
            switch (errorCode) {
                case 101015:
                    toVerifyActivity();
                    break;
                case 99991:
                    Utils.showToast(RetrieveSuccessWelcomeActivity.this,
                            R.string.binding_fause_network);
                    toAccountBindActivity();
                    break;
                case 109103:
                    Utils.showToast(RetrieveSuccessWelcomeActivity.this,
                            R.string.third_password_error);
                    toAccountBindActivity();
                    break;
                case 109104:
                    Utils.showToast(RetrieveSuccessWelcomeActivity.this,
                            R.string.third_unsupport);
                    toAccountBindActivity();
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(
                            RetrieveSuccessWelcomeActivity.this, null);
                    break;
                case 109105:
                    // If the OAuth value maps to no type, the toast is skipped but the binding
                    // screen still opens.
                    OpenService.OAuthType type = OpenService.OAuthType.getOAuthType(mOAuth);
                    if (null != type)
                        Utils.showToast(
                                RetrieveSuccessWelcomeActivity.this,
                                getString(R.string.third_already_binded,
                                        getString(type.getTextResId())));
                    toAccountBindActivity();
                    break;
                default:
                    Utils.showErrorToast(RetrieveSuccessWelcomeActivity.this,
                            R.string.binding_fause_exception, errorCode);
                    toAccountBindActivity();
                    LogUtil.errorLog(TAG, "default, errCode:" + errorCode);
                    break;
            }
        }
    }

    /**
     * Implements the policy listener so that, after login, openPolicyWebView can call back into
     * onLoginSuccess.
     */
    class LoginTask extends HikAsyncTask<Void, Void, Boolean> implements
            WebUtils.OpenPolicyWebViewListen {
        private String username;
        private String password;
        private String oAuth;

        private int errorCode = 100000;

        public LoginTask(String username, String password, String oAuth) {
            this.username = username;
            this.password = password;
            this.oAuth = oAuth;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showWaitBar();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = true;

            // Stores this task's oAuth on LocalInfo before the login request is made.
            mLocalInfo.setOAuth(oAuth);
            String sessionId = null;

                try {
                    LoginCtrl ctrl = LoginCtrl.getInstance();
                    // The third argument, the image code, is always null here.
                    sessionId = ctrl.loginWithImageCode(username, password,
                            null);
                } catch (VideoGoNetSDKException e) {
                    // A null session id makes the result false. If the login returned null without
                    // throwing, errorCode keeps 100000 and the default branch shows that number.
                    errorCode = e.getErrorCode();
                }


            if (sessionId != null) {
                // 清除文件缓存
                Utils.clearLoginCache();
                // 更新我的微门户快捷方式
                ShortcutUtils.updateUserMicroportalShortcut();

                // The session is stored with its two other fields null, and the user info comes
                // from the activity's fields.
                mLocalInfo.setSessionInfo(sessionId, null, null);
                mLocalInfo.setUserInfo(mUserName, mPassword);
                result = true;

                // 将设备列表信息取回
                try {
                    // A camera list failure is only printed, so the login still counts as
                    // successful.
                    CameraListCtrl.getInstance().getCameraList();
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }

            } else {
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            hideWaitBar();
            if (result) {
                // The push service starts only when the locally stored setting enables it.
                if (mLocalInfo.pushEnabled) {
                    AndroidpnUtils
                            .startPushService(RetrieveSuccessWelcomeActivity.this);
                }
                // Navigation is deferred: nothing leaves this screen until the web view listener
                // calls onLoginSuccess.
                WebUtils.openPolicyWebView(RetrieveSuccessWelcomeActivity.this,
                        this);
            } else {
                handleAutoLoginFail(errorCode);
            }
        }

        private void handleAutoLoginSuccess() {
            getIntent().getData();
            // If handleLG returns true, nothing more happens here and this activity is not
            // finished.
            if (!ActivityUtils
                    .handleLG(RetrieveSuccessWelcomeActivity.this)) {
                Intent intent = new Intent(RetrieveSuccessWelcomeActivity.this,
                        MainTabActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // isToAddDevice is set only for a plain login, with no OAuth extra and no
                // retrieve-password extra.
                if (TextUtils.isEmpty(mOAuth)
                        && TextUtils.isEmpty(mWithRetrievePwd)) {
                    intent.putExtra("isToAddDevice", true);
                }
                startActivity(intent);
                finish();
            }
        }

        private void handleAutoLoginFail(int errorCode) {
            // Third-party errors return to account binding, and 101015 goes to verification.
            // 106002 goes to the hardware error handler with no navigation. Codes 101016 and
            // 101068 share the frozen-account toast. All remaining codes return to the login
            // screen after a toast.
            switch (errorCode) {
                case 109103:
                    Utils.showToast(RetrieveSuccessWelcomeActivity.this,
                            R.string.third_password_error);
                    toAccountBindActivity();
                    break;
                case 109104:
                    Utils.showToast(RetrieveSuccessWelcomeActivity.this,
                            R.string.third_unsupport);
                    toAccountBindActivity();
                    break;
                case 109105:
                    OpenService.OAuthType type = OpenService.OAuthType.getOAuthType(mOAuth);
                    if (null != type)
                        Utils.showToast(
                                RetrieveSuccessWelcomeActivity.this,
                                getString(R.string.third_already_binded,
                                        getString(type.getTextResId())));
                    toAccountBindActivity();
                    break;
                case 101015:
                    toVerifyActivity();
                    break;
                case 106002:
                    ActivityUtils.handleHardwareError(
                            RetrieveSuccessWelcomeActivity.this, null);
                    break;
                case 99999:
                    showToast(R.string.auto_login_fail_server_exception);
                    toLoginActivity();
                    break;
                case 101016:
                case 101068:
                    Utils.showToast(RetrieveSuccessWelcomeActivity.this,
                            R.string.account_frozen);
                    toLoginActivity();
                    break;
                case 99991:
                    showToast(R.string.auto_login_fail_network_exception);
                    toLoginActivity();
                    break;
                case 101017:
                    Utils.showToast(RetrieveSuccessWelcomeActivity.this,
                            R.string.account_logout_need_register);
                    toLoginActivity();
                    break;
                default:
                    showToast(R.string.auto_login_fail, errorCode);
                    toLoginActivity();
                    LogUtil.errorLog(TAG, "handleLoginFail->unknown error, errCode:"
                            + errorCode);
                    break;
            }
        }

        /**
         * Callback from the policy web view that completes the successful login path.
         */
        @Override
        public void onLoginSuccess() {
            handleAutoLoginSuccess();
        }
    }
}
