/*
 * Collects an image captcha code and retries either a password login or, when the intent carries
 * an OAuth token, an account binding followed by a login. getData takes the user name, password,
 * login-again flag and OAuth token from the extras, falling back to LocalInfo's stored
 * credentials. RefreshVerifyCodeTask loads the captcha image for that user name. login checks the
 * typed code and starts LoginTask or BindTask; a successful BindTask then starts LoginTask with
 * the same code. After a login succeeds, the policy web view runs and its callback either opens
 * MainTabActivity or, on a re-login, only clears the activity stack; failures show a toast and
 * then reload the image, close this screen or go to account binding.
 */
package com.oblatix.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.discovery.WebUtils;
import com.oblatix.main.MainTabActivity;
import com.oblatix.open.common.OpenAccessInfo;
import com.oblatix.open.common.OpenAccessInfoKeeper;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.ShortcutUtils;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.common.ActivityStack;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.IOException;

/**
 * 验证码界面
 */
public class VerifyCodeActivity extends RootActivity implements View.OnClickListener
{
    private static final String         TAG                 = "VerifyCodeActivity";

    private ProgressBar                 mVeriyCodeImgBar    = null;
    private ImageView                   mVerifyCodeImgIv    = null;
    private Button                      mCancelBtn          = null;
    private Button                      mCertainBtn         = null;
    private TextView                    mResetTextView      = null;
    private EditText                    mVerifyCodeEt       = null;
    private Bundle                      mBundle             = null;
    private String                      mUserName           = null;
    private String                      mPassword           = null;
    /**
     * True when the caller passed login_again; it changes the push handling and the screen chosen
     * after a login succeeds.
     */
    private Boolean                     mIsLoginAgain       = false;
    /**
     * Set by login() from the text box, trimmed; LoginTask sends it with the credentials.
     */
    private String                      mVerifyCode         = "";
    private LocalInfo                   mLocalInfo          = null;
    private View                        deleteImage         = null;
    /**
     * Null when the extra is absent; login() tests it with TextUtils.isEmpty, so both null and ""
     * mean a plain login.
     */
    private String                      mOuth               = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Utils.setStatusBarTranslucent(getWindow());
        ActivityStack.getInstance().putNamedActivity(this.getLocalClassName(), this);
        setContentView(R.layout.pic_verifycode_page);
        // getData must run before initUI, because loadingImage starts a task that reads mUserName.
        getData();
        findViews();
        
        initUI();
        
        initEditTextClickListener();
    }
    
    private void initEditTextClickListener()
    {
        mVerifyCodeEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The clear icon is shown only while the box holds text.
                if (TextUtils.isEmpty(s))
                {
                    deleteImage.setVisibility(View.GONE);
                }
                else
                {
                    deleteImage.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
            
            }
        });
    }
    
    private void getData()
    {
        mLocalInfo = LocalInfo.getInstance();
        mBundle = getIntent().getExtras();
        if (null != mBundle)
        {
            mUserName = mBundle.getString("userName");
            mPassword = mBundle.getString("password");
            mIsLoginAgain = mBundle.getBoolean("login_again", false);
            // getString returns null when the key is missing.
            mOuth = mBundle.getString("com.homeldlc.EXTRA_LOGIN_OAUTH");
        }
        else
        {
            LogUtil.debugLog(TAG, "getData->mBundle is null");
        }
        
        // If either value is missing, both are replaced together from LocalInfo, so a name from
        // the intent is never paired with a stored password.
        if (TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(mUserName))
        {
            mUserName = mLocalInfo.getUserName();
            mPassword = mLocalInfo.getPassword();
        }
        
    }
    
    private void findViews()
    {
        mVeriyCodeImgBar = (ProgressBar) findViewById(R.id.verify_code_bar);
        mVerifyCodeImgIv = (ImageView) findViewById(R.id.verify_image_iv);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);
        mCertainBtn = (Button) findViewById(R.id.certain_btn);
        mCertainBtn.setOnClickListener(this);
        mResetTextView = (TextView) findViewById(R.id.reset_tv);
        mResetTextView.setOnClickListener(this);
        mVerifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
        deleteImage = findViewById(R.id.delete_image);
        deleteImage.setOnClickListener(this);
    }
    
    private void initUI()
    {
        loadingImage();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.cancel_btn:
                toLoginActivity();
                break;
            case R.id.certain_btn:
                login();
                break;
            case R.id.reset_tv:
                loadingImage();
                break;
            case R.id.delete_image:
                // Clearing the text also fires onTextChanged, which hides the icon as well.
                mVerifyCodeEt.setText("");
                deleteImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    
    public void loadingImage()
    {
        // The spinner replaces the old image before a new fetch starts.
        mVeriyCodeImgBar.setVisibility(View.VISIBLE);
        mVerifyCodeImgIv.setVisibility(View.GONE);
        if (!ConnectionDetector.isNetworkAvailable(this))
        {
            showToast(R.string.load_image_fail_network_exception);
        }
        else
        {
            new RefreshVerifyCodeTask().execute();
        }
    }
    
    /**
     * 刷新验证码图片
     */
    class RefreshVerifyCodeTask extends HikAsyncTask<Void, Void, Boolean>
    {
        private Drawable mVerifyCodeImg = null;
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }
        
        @Override
        protected Boolean doInBackground(Void... params)
        {
            // Fetches the image for the user name settled in getData; doInBackground always
            // returns true, so onPostExecute judges success by whether a drawable came back.
            mVerifyCodeImg = LoginCtrl.getInstance().getCaptchaImage(mUserName);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result); 
            if (null != mVerifyCodeImg)
            {
                handleLoadImageSuccess(); 
            }
            else
            {
                handleLoadImageFail();
            }
        }
        
        private void handleLoadImageSuccess()
        {
            mVeriyCodeImgBar.setVisibility(View.GONE);
            mVerifyCodeImgIv.setImageDrawable(mVerifyCodeImg);
            mVerifyCodeImgIv.setVisibility(View.VISIBLE);
        }
        
        private void handleLoadImageFail()
        {
            showToast(R.string.load_image_fail);
        }
    }
    
    private void handleHardwareError()
    {
        Bundle bundle = new Bundle();
        bundle.putString("account", mUserName);
        bundle.putString("password", mPassword);
        ActivityUtils.handleHardwareError(this, bundle);
    }

    /**
     * Sends the credentials with mVerifyCode; like BindTask, errorCode starts at 100000 and keeps
     * it when the SDK returns null without throwing.
     */
    class LoginTask extends HikAsyncTask<Void, Void, Boolean> implements WebUtils.OpenPolicyWebViewListen{
        int errorCode = 100000;
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            VerifyCodeActivity.this.showWaitDialog();
        }
        
        @Override
        protected Boolean doInBackground(Void... params)
        {
            // The session id is blanked here on the background thread, just before the request.
            mLocalInfo.setSessionId("");
            String clientSession = null;
            try 
            {
                clientSession = LoginCtrl.getInstance().loginWithImageCode(mUserName, mPassword, mVerifyCode);
            } 
            catch (VideoGoNetSDKException e) 
            {
                errorCode = e.getErrorCode();
            }

            Boolean result = false;
            if (null != clientSession)
            {
                Utils.clearLoginCache();

                // 换了账号重新登录时，清除上一个账号的推送和数据
                if (mIsLoginAgain && !mUserName.equals(mLocalInfo.lastUserName))
                {
                    // Push is stopped before its data is cleared; an IOException while clearing is
                    // only printed, so the user-data wipe and the login continue.
                    AndroidpnUtils.stopPushService(VerifyCodeActivity.this);
                    try {
						AndroidpnUtils.clearPushData(VerifyCodeActivity.this);
					} catch (IOException e) {
						e.printStackTrace();
					}
                    Utils.clearUserData(VerifyCodeActivity.this);
                }

                ShortcutUtils.updateUserMicroportalShortcut();
                
                // Credentials are saved before the session, both before onPostExecute runs.
                mLocalInfo.setUserInfo(mUserName, mPassword);
                mLocalInfo.setSessionInfo(clientSession, null, null);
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
                // A fresh login starts push when enabled; on a re-login, push starts only if
                // mUserName differs from lastUserName as read now, after setUserInfo has already
                // run in doInBackground.
                if (!mIsLoginAgain)
                {
                    if (mLocalInfo.pushEnabled)
                    {
                        AndroidpnUtils.startPushService(VerifyCodeActivity.this);
                    }
                }
                else
                {
                    if (!mUserName.equals(mLocalInfo.lastUserName) && mLocalInfo.pushEnabled)
                    {
                        AndroidpnUtils.startPushService(VerifyCodeActivity.this);
                    }
                }

                WebUtils.openPolicyWebView(VerifyCodeActivity.this, this);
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
            // Both branches return early when handleLG is true, leaving the dialog shown and
            // skipping deleteAllActivity.
            if (!mIsLoginAgain)
            {
                if (ActivityUtils.handleLG(VerifyCodeActivity.this)) 
                {
                    return;
                }
                dismissWaitDialog();
                Intent intent = new Intent(VerifyCodeActivity.this, MainTabActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainTabActivity
                // in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            else
            {
                if (ActivityUtils.handleLG(VerifyCodeActivity.this)) 
                {
                    return;
                }
                dismissWaitDialog();
            }
            // Reached only when handleLG returned false, after the dialog is dismissed and, for a
            // fresh login, after MainTabActivity was started.
            ActivityUtils.deleteAllActivity(VerifyCodeActivity.this);
        }
        
        private void handleLoginFail(int errCode)
        {
            // Most failures show a toast and close this screen; 101011 keeps it open and loads a
            // fresh image; 101016, 101068, 101017 and 106002 keep it open without reloading.
            switch (errCode) 
            {
            case 99991:
                VerifyCodeActivity.this.showToast(R.string.login_fail_network_exception);
                toLoginActivity();
                break;
            case 99999:
                VerifyCodeActivity.this.showToast(R.string.login_fail_server_exception);
                toLoginActivity();
                break;
            case 101011:
                VerifyCodeActivity.this.showToast(R.string.login_verify_code_error);
                loadingImage();
                break;
            case 101013:
                VerifyCodeActivity.this.showToast(R.string.user_name_error);
                toLoginActivity();
                break;
            case 101014:
                VerifyCodeActivity.this.showToast(R.string.common_passwd_error);
                toLoginActivity();
                break;
            case 101015:
                VerifyCodeActivity.this.showToast(R.string.user_name_password_error);
                toLoginActivity();
                break;
            case 101016:
            case 101068:
                Utils.showToast(VerifyCodeActivity.this, R.string.account_frozen);
                break;
            case 101017:
                Utils.showToast(VerifyCodeActivity.this, R.string.account_logout_need_register);
                break;
            case 106002:
            	handleHardwareError();
                break;
            default:
                // Unlisted codes, including the starting value 100000, show the generic login
                // failure with the code and close the screen.
                VerifyCodeActivity.this.showToast(R.string.login_fail, errCode);
                toLoginActivity();
                LogUtil.debugLog(TAG, "handleLoginFail->unknown error, errCode:" + errCode);
                break;
            }
        }
    }

    /**
     * Only finishes, which returns to the screen below in the back stack.
     */
    private void toLoginActivity()
    {
        finish();
    }
    
    /**
     * Used only by BindTask failures. The OAuth extra is read again from this activity's intent
     * and forwarded, and deleteAllActivity follows the start so the bind screen is what stays.
     */
    private void toAccountBindActivity(){
        Intent intent = new Intent(this, AccountBindActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.homeldlc.EXTRA_LOGIN_OAUTH", this.getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
        ActivityUtils.deleteAllActivity(this);
    }
    
    /**
     * Reads the stored OpenAccessInfo for the intent's OAuth key and binds it to the typed account
     * through LoginCtrl; the boolean from bindOAuthAccount becomes the task result.
     */
    class BindTask extends HikAsyncTask<Void, Void, Boolean>{
        
        int errorCode = 100000;
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            VerifyCodeActivity.this.showWaitDialog();
        }
        
        @Override
        protected Boolean doInBackground(Void... params){
            
            OpenAccessInfo openAccessInfo;
            try{
                openAccessInfo = OpenAccessInfoKeeper.read(VerifyCodeActivity.this, getIntent().getStringExtra("com.homeldlc.EXTRA_LOGIN_OAUTH"));
                return LoginCtrl.getInstance().bindOAuthAccount(mUserName, mPassword, openAccessInfo.getAuthType(),openAccessInfo.getUserId(),openAccessInfo.getAccessToken());
            }catch (VideoGoNetSDKException e){
                errorCode = e.getErrorCode();
                return false;
            }
            
        }
        
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);
            // The dialog is dismissed before branching; on success the LoginTask that follows
            // shows its own wait dialog.
            VerifyCodeActivity.this.dismissWaitDialog();
            if (result){
                handleBindSuccess();
            }else{
                handleBindFail(errorCode);
            }
        }
        
        private void handleBindSuccess(){
            // Logs in with the same mUserName, mPassword and mVerifyCode that the bind used.
            new LoginTask().execute();
        }
        
        private void handleBindFail(int errCode){
            
            switch(errCode){
            // A captcha error keeps the screen open and reloads the image; network, name and
            // password errors go back to account binding; frozen, logged-out and hardware cases
            // stay here.
            case 101011:
                VerifyCodeActivity.this.showToast(R.string.login_verify_code_error);
                VerifyCodeActivity.this.loadingImage();
                break;
            case 99991:
                Utils.showToast(VerifyCodeActivity.this, R.string.binding_fause_network);
                VerifyCodeActivity.this.toAccountBindActivity();
                break;
            case 101013:
                Utils.showToast(VerifyCodeActivity.this, R.string.login_user_name_error);
                VerifyCodeActivity.this.toAccountBindActivity();
                break;
            case 101014:
                Utils.showToast(VerifyCodeActivity.this, R.string.common_passwd_error);
                VerifyCodeActivity.this.toAccountBindActivity();
                break;
            case 101015:
                VerifyCodeActivity.this.showToast(R.string.user_name_password_error);
                VerifyCodeActivity.this.toAccountBindActivity();
                break;
            case 101016:
            case 101068:
                Utils.showToast(VerifyCodeActivity.this, R.string.account_frozen);
                break;
            case 101017:
                Utils.showToast(VerifyCodeActivity.this, R.string.account_logout_need_register);
                break;
            case 106002:
            	handleHardwareError();
                break;
            default:
                // Unlisted codes, including 100000, show the binding-failure text with the code
                // and return to account binding.
                Utils.showErrorToast(VerifyCodeActivity.this, R.string.binding_fause_exception, errCode);
                VerifyCodeActivity.this.toAccountBindActivity();
                LogUtil.debugLog(TAG, "default, errCode:" + errCode);
                break;
            }
            
        }
        
    }

    private void login()
    {
        // Trimmed, so a code of only spaces counts as empty.
        mVerifyCode = mVerifyCodeEt.getText().toString().trim();
        if (mVerifyCode.equals(""))
        {
            showToast(R.string.login_verify_code_is_null);
        }
        else if (!ConnectionDetector.isNetworkAvailable(this))
        {
            showToast(R.string.login_fail_network_exception);
        }
        else
        {
            // An empty or null OAuth token means a plain login; otherwise the account is bound
            // first.
            if(TextUtils.isEmpty(mOuth)){
                new LoginTask().execute();
            }else{
                new BindTask().execute();
            }
            
        }

    }
    
}
