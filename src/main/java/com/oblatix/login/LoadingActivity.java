/*
 * Splash screen that decides where a launch goes and signs in again with stored credentials.
 * onCreate registers the activity and reads the stored user name and password, then handleLauncher
 * picks an Action. If this is the only registered activity, it can end the launch, return to a
 * running main tab, or offer fingerprint login; in every other case the action stays START_LOADING
 * and the splash views are filled. Once the forced permissions are held, handlePermissionGranted
 * acts on that choice. START_LOADING runs startLoading, which reuses a session or signs in on a
 * pool thread and routes by a status code on the main thread.
 */
package com.oblatix.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.deviceshare.ShareReceiveListActivity;
import com.oblatix.discovery.WebUtils;
import com.oblatix.main.CustomApplication;
import com.oblatix.message.LeaveMessageListActivity;
import com.oblatix.message.MessageActivity;
import com.oblatix.util.ActivityUtils;
import com.oblatix.util.ShortcutUtils;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.common.ActivityStack;
import com.videogo.common.FingerprintHelper;
import com.videogo.constant.UrlManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.permission.PermissionHelper;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SigntureUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

public class LoadingActivity extends RootActivity {
    /**
     * Id of the managed dialog built in onCreateDialog and adjusted in onPrepareDialog; its
     * buttons lead either to hardware verification or to the login screen.
     */
    private static final int DLG_SET_HARDWARE = 1110;

    private RelativeLayout rootLayout = null;
    private TextView loadingVerision = null;
    private TextView loadingCopyRight;

    /**
     * Stored credentials: read in initData, read again in initView after a pending account may
     * have been cleared; both must be non-empty for automatic or fingerprint login.
     */
    private String mUserName = null;
    private String mPassword = null;
    /**
     * Region prefix that startLoading puts directly in front of the user name for the automatic
     * sign-in call.
     */
    private String mRegion;

    private boolean mFirstUsed = false;

    private LocalInfo mLocalInfo = null;

    protected static final String TAG = "LoadingActivity";

    /**
     * Extras of a notification launch; the first comma-separated field of the ext string is the
     * notification type used by handleAutoLoginSuccess to pick a screen.
     */
    private String mNotificationExt = null;
    private String mNotificationMessage = null;

    /**
     * Chosen by handleLauncher before any view work; it stays START_LOADING whenever
     * handleLauncher does not decide otherwise, such as when other activities are already
     * registered.
     */
    private Action mAction = Action.START_LOADING;

    private static final int SPLASH_DISPLAY_LENGHT = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must come before handleLauncher, which counts registered activities; this
        // activity counts itself, so a size of one means a fresh launch.
        ActivityStack.getInstance().putNamedActivity(getLocalClassName(), this);
        // Runs before handleLauncher because the fingerprint check there needs mUserName and
        // mPassword.
        initData();
        setContentView(R.layout.loading_page);
        handleLauncher();
        if (mAction == Action.START_LOADING) {
            findViews();
            initView();
        }
        // END_LOADING has already called finish, so no permission request or login is started.
        if (mAction == Action.END_LOADING) {
            return;
        }
        // Below Android M, permissions are granted at install and loading proceeds at once;
        // otherwise it continues from mPermissionRequestListener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionHelper.hasForcePermissions(LoadingActivity.this)) {
            handlePermissionGranted();
        } else {
            PermissionHelper.requestForcePermissions(LoadingActivity.this, mPermissionRequestListener);
        }
    }


    /**
     * Outcomes of handleLauncher; handlePermissionGranted switches on them, and END_LOADING never
     * reaches it because onCreate returns first.
     */
    enum Action {
        START_LOADING,
        END_LOADING,
        GOTO_MAIN,
        GOTO_FINGERPRINTLOGIN
    }


    private void handleLauncher() {
        // A size above one means other screens are already registered, so the whole decision is
        // skipped and mAction stays START_LOADING.
        boolean isTaskRoot = ActivityStack.getInstance().activities.size() == 1;
        if (isTaskRoot) {
            // Ends the launch when a debugger is attached or the package signature hash differs
            // from the fixed value; END_LOADING makes onCreate stop before permissions or login.
            if (Debug.isDebuggerConnected() || 350072125 != SigntureUtil.getSignatureHash(this, "com.homeldlc")) {
                mAction = Action.END_LOADING;
                finish();
                return;
            }
            Utils.initEnvironment(this);
            CustomApplication mApplication = (CustomApplication) getApplication();
            // A main tab that already exists is brought back instead of loading and signing in
            // again.
            if (mApplication.getMainTabActivity() != null) {
                LogUtil.verboseLog(TAG, "main is running");
                mAction = Action.GOTO_MAIN;
                return;
            }
            // Fingerprint login is offered only when it is enabled for the stored user (the account
            // security screen keys it by user name), hardware exists, no pending account is set and
            // both stored credentials are present.
            // Otherwise normal loading continues.
            Boolean fingerPrintEnable = GlobalVariable.FINGERPRINTS_ENABLE.get(Map.class).get(LocalInfo.getInstance().getUserName());
            // fingerPrintEnable is null when the per-user map has no entry for this user, so it is
            // null-checked before unboxing.
            if (mLocalInfo != null && TextUtils.isEmpty(mLocalInfo.pendingAccount) && FingerprintHelper.isFingerprintHardwareDetected()
                    && fingerPrintEnable != null && fingerPrintEnable) {
                if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)) {
                    mAction = Action.GOTO_FINGERPRINTLOGIN;
                    return;
                }
            }
        }
    }


    private void initData() {
        mLocalInfo = LocalInfo.getInstance();
        if (mLocalInfo != null) {
            mUserName = mLocalInfo.getUserName();
            mPassword = mLocalInfo.getPassword();
        }
        // The launch intent's URI is kept in a static field, so it stays reachable after this
        // activity finishes.
        ActivityUtils.handleLgUri = getIntent().getData();
    }


    private void findViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        loadingVerision = (TextView) findViewById(R.id.loading_verision);
        loadingCopyRight = (TextView) findViewById(R.id.loading_copyright);
    }


    private void initView() {
        Calendar mCalendar = Calendar.getInstance();
        int displayYear = mCalendar.get(Calendar.YEAR);
        if (displayYear < 2018) {
            displayYear = 2018;
        }
        loadingCopyRight.setText(String.format(getString(R.string.loading_copyright), displayYear));
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(mDisplayMetrics);
        // Screen size is saved in the shared LocalInfo so other code can read it without a display
        // lookup.
        mLocalInfo.setScreenSize(mDisplayMetrics.widthPixels, mDisplayMetrics.heightPixels);
        ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        // Runs on every layout pass and is never removed. The top of the visible window frame is
        // taken as the status bar height.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                Rect r = new Rect();
                try {
                    LoadingActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    mLocalInfo.statusBarHeight = r.top;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // A leftover pending account is cleared together with the stored user info. That is why
        // mUserName and mPassword are read again below.
        if (!TextUtils.isEmpty(mLocalInfo.pendingAccount)) {
            mLocalInfo.setPendingAccount("");
            mLocalInfo.setUserInfo("", "");
        }
        mRegion = mLocalInfo.region;
        mFirstUsed = mLocalInfo.firstUsed;
        mLocalInfo.loadingTime = 0;
        String version = mLocalInfo.versionName;
        if (Utils.isEmpty(mLocalInfo.versionName)) {
            PackageManager pm = getPackageManager();
            try {
                PackageInfo mPackageInfo = pm.getPackageInfo(getPackageName(), 0);
                version = mPackageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.infoLog("LocalInfo", "get version name failed!");
            }
        }

        loadingVerision.setText("V" + version);
        // Reread after the possible clearing above. Cleared credentials are empty, so startLoading
        // gets status 0 and opens the login screen.
        mUserName = mLocalInfo.getUserName();
        mPassword = mLocalInfo.getPassword();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mNotificationExt = bundle.getString("NOTIFICATION_EXT");
            mNotificationMessage = bundle.getString("NOTIFICATION_MESSAGE");
        }
        // Replaces a launcher shortcut that still carries the old app name with one for the
        // current launcher entry.
        if (ShortcutUtils.hasShortcut(this, getString(R.string.app_old_name))) {
            ShortcutUtils.delShortcut(this, getString(R.string.app_old_name), LoadingActivity.class.getName());
            ShortcutUtils.addShortcut(this, null, LoadingActivity.class.getName());
        }
        Intent intent = getIntent();
        String action = intent.getAction();
        // For a VIEW intent the url query parameter is only logged here.
        if ("android.intent.action.VIEW".equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                String url = uri.getQueryParameter("url");
                LogUtil.infoLog(TAG, "网页中打开app url = " + url);
            }
        }
    }

    private void startLoading() {
        // An existing session skips the network sign-in and goes straight to the success path.
        if (LocalInfo.hasSession()) {
            //自动登陆
            handleAutoLoginSuccess();
        } else {
            AccountMgtCtrl.getInstance();
            UserInfo userInfo = AccountMgtCtrl.getCachedUserInfo();
            if (userInfo != null) {
                AccountMgtCtrl.getInstance();
                if (TextUtils.equals("Russia", AccountMgtCtrl.getCachedUserInfo().getAreaName())) {
                    //根据用户所选地区变更region 如果是俄罗斯变更 否则默认国际版
                    LocalInfo.getInstance().setServerUrl(UrlManager.RUSSIA_SERVER_URL);
                }
            }
            // One-element array so the anonymous callbacks can write the error code. 100000 stays
            // when login returns null without throwing, which gives status 2 and the default error
            // toast in handleAutoLoginFail.
            final int[] errorCode = new int[]{100000};
            // defer runs the login body only on subscription, so it executes on the pool thread
            // chosen by subscribeOn.
            Observable.defer(new Callable<Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call() {
                    boolean loginSuccess = false;
                    String sessionId = null;
                    if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)) {
                        try {
                            sessionId = LoginCtrl.getInstance().loginWithImageCode(mRegion + mUserName, mPassword, null);
                        } catch (VideoGoNetSDKException e) {
                            errorCode[0] = e.getErrorCode();
                        }
                        // Only a non-null session counts as success; the session is then stored
                        // and user data refreshed.
                        if (sessionId != null) {
                            loginSuccess = true;
                            Utils.refreshAfterLogin();
                            //登录成功后刷新并保存微门户列表的ShortcutIcons
                            ShortcutUtils.updateUserMicroportalShortcut();
                            //保存用户信息
                            mLocalInfo.setSessionInfo(sessionId, null, null);
                        }
                    }
                    return Observable.just(loginSuccess);
                }

            }).map(new Function<Boolean, Integer>() {
                @Override
                public Integer apply(Boolean aBoolean) {
                    int loadStatus = 0;
                    if (aBoolean) {
                        //1.根据账号登陆成功情况 检测用户政策版本信息
                        boolean checkPolicyResult = false;
                        try {
                            checkPolicyResult = VideoGoNetSDK.getInstance().checkPolicy();
                        } catch (VideoGoNetSDKException e) {
                            e.printStackTrace();
                            errorCode[0] = e.getErrorCode();
                        }
                        if (checkPolicyResult) {
                            loadStatus = 3; //政策版本不一致则提示最新政策
                        } else {
                            loadStatus = 1; //政策版本一致则登录成功
                        }
                    } else {
                        if (!TextUtils.isEmpty(mUserName) && !TextUtils.isEmpty(mPassword)) {
                            loadStatus = 2; //登录失败，走登录流程
                        }
                    }
                    return loadStatus;
                }
            }).subscribeOn(Schedulers.from(ThreadManager.getDefaultPool().getExecutor())).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) {
                    //跳转状态
                    Intent intent = getIntent();
                    Uri data = intent.getData();
                    LogUtil.debugLog(TAG, "-------------" + integer);
                    switch (integer) {
                        case 1:
                            //登录成功
                            handleAutoLoginSuccess();
                            break;
                        case 2:
                            // When handleLG reports true, the launch URI is handed to the login
                            // screen; otherwise the error code picks the message.
                            if (ActivityUtils.handleLG(LoadingActivity.this)) {
                                toLoginActivity(data);
                            } else {
                                //自动登陆失败
                                handleAutoLoginFail(errorCode[0]);
                            }
                            break;
                        case 3:
                            // Status 3 skips handleAutoLoginSuccess, so push is started here
                            // before the notice page opens.
                            if (mLocalInfo.pushEnabled) {
                                AndroidpnUtils.startPushService(LoadingActivity.this);
                            }
                            //获取用户所选的区域ID
                            AccountMgtCtrl.getInstance();
                            UserInfo cachedUserInfo = AccountMgtCtrl.getCachedUserInfo();
                            //展示更新
                            String url = mLocalInfo.getServerUrl(false) + "/front_static/front/important_notice.html";
                            if (cachedUserInfo != null) {
                                // The cached area id is appended when known. For example, area 7
                                // gives important_notice.html?areaId=7.
                                url += "?areaId=" + cachedUserInfo.getAreaId();
                            }
                            WebUtils.openWebView(LoadingActivity.this, url, null, false, true, true);
                            overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                            finish();
                            GlobalVariable.IS_OPEN_POLICY_WEBVIEW.set(true);
                            break;
                        case 0:
                            //跳转到登陆界面
                            Uri uri = null;
                            // Without stored credentials, the launch URI is forwarded only when
                            // handleLG reports true.
                            if (ActivityUtils.handleLG(LoadingActivity.this)) {
                                uri = data;
                            }
                            toLoginActivity(uri);
                            break;
                    }
                }
            });
        }

    }

    private void handleAutoLoginSuccess() {
        if (mLocalInfo.pushEnabled) {
            AndroidpnUtils.startPushService(LoadingActivity.this);
        }
        // If the app is not ready, the activity just finishes without starting another screen.
        if (Utils.isAppReady(this)) {
            // When handleLG reports true, nothing more happens here and this activity is not
            // finished.
            if( ActivityUtils.handleLG(LoadingActivity.this)){
                LogUtil.debugLog(TAG,"------------------return");
                return;
            }else if (mNotificationExt != null && !"".equals(mNotificationExt)) {
                // The type is the first comma field. For example, "2,abc" opens
                // LeaveMessageListActivity, while an unparsable field leaves -1 and opens the main
                // tab.
                String[] NotificationExt = mNotificationExt.split(",");
                int NotificationType = -1;
                if (NotificationExt.length > 0) {
                    try {
                        NotificationType = Integer.parseInt(NotificationExt[0]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (NotificationType == 1 || NotificationType == 2) {
                    Intent intent = null;
                    if (NotificationType == 1) {
                        intent = new Intent(LoadingActivity.this,
                                MessageActivity.class);
                    } else {
                        intent = new Intent(LoadingActivity.this,
                                LeaveMessageListActivity.class);
                    }
                    intent.putExtra("NOTIFICATION_MESSAGE",
                            mNotificationMessage);
                    intent.putExtra("NOTIFICATION_EXT", mNotificationExt);
                    // CLEAR_TOP removes screens above an existing instance of the message screen
                    // before showing it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else if (NotificationType == 4) {
                    Intent intent = new Intent(LoadingActivity.this,
                            ShareReceiveListActivity.class);
                    startActivity(intent);
                } else {
                    ActivityUtils.goToMainTab(LoadingActivity.this);
                }
            } else {
                ActivityUtils.goToMainTab(LoadingActivity.this);
            }
            // Reached after every route taken from a notification or the main tab.
            finish();
        } else {
            finish();
        }
    }

    /**
     * Maps server error codes to a message. Every case, including unknown codes, ends on the login
     * screen without a URI.
     */
    private void handleAutoLoginFail(int errorCode) {
        switch (errorCode) {
            case 101015:
            case 106002:
                toLoginActivity(null);
                break;
            case 99991:
                Utils.showToast(this, R.string.auto_login_fail_network_exception);
                toLoginActivity(null);
                break;
            // 用户已注销
            case 101017:
                Utils.showToast(this, R.string.account_logout_need_register);
                toLoginActivity(null);
                break;
            case 101016:
            case 101068:
                Utils.showToast(this, R.string.account_frozen);
                toLoginActivity(null);
                break;
            case 99999:
                Utils.showToast(this, R.string.auto_login_fail_server_exception);
                toLoginActivity(null);
                break;
            default:
                Utils.showErrorToast(this, R.string.auto_login_fail, errorCode);
                LogUtil.errorLog(TAG, "handleLoginFail->unknown error, errCode:" + errorCode);
                toLoginActivity(null);
                break;
        }
    }

    /**
     * Hands the credentials and notification extras to the hardware verification flow, then closes
     * the splash.
     */
    private void handleHardwareError() {
        Bundle bundle = new Bundle();
        bundle.putString("account", mUserName);
        bundle.putString("password", mPassword);
        bundle.putString("NOTIFICATION_EXT", mNotificationExt);
        bundle.putString("NOTIFICATION_MESSAGE", mNotificationMessage);
        ActivityUtils.handleHardwareError(this, bundle);
        finish();
    }

    private void toVerifyCode() {
        Bundle bundle = new Bundle();
        bundle.putString("userName", mUserName);
        bundle.putString("password", mPassword);
        bundle.putString("region", mLocalInfo.region);
        bundle.putInt("loginType", mLocalInfo.loginType);
        Intent intent = new Intent(this, VerifyCodeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * A non-null URI is forwarded as intent data and the user is told to log in; either way this
     * activity finishes.
     */
    private void toLoginActivity(Uri uri) {
        Intent intent = new Intent(this, LoginActivity.class);
        if (uri != null) {
            intent.setData(uri);
            Utils.showToast(this, R.string.please_log_in);
        }
        startActivity(intent);
        finish();
    }
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DLG_SET_HARDWARE:
                // The negative button, labelled verify now, starts hardware verification. Cancel
                // and dismissing the dialog both go to login.
                dialog = new AlertDialog.Builder(this).setMessage(getString(R.string.hardware_verfy_tip))
                        .setNegativeButton(R.string.hardware_verfy_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handleHardwareError();
                            }
                        }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                toLoginActivity(null);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                toLoginActivity(null);
                            }
                        }).create();
                break;

        }
        return dialog;
    }

    @Override
    @Deprecated
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DLG_SET_HARDWARE:
                if (dialog != null) {
                    // removeDialog takes the dialog out of the activity's managed set, so the next
                    // request builds a new one through onCreateDialog; the message is then
                    // centred.
                    removeDialog(DLG_SET_HARDWARE);
                    TextView tv = (TextView) dialog.findViewById(android.R.id.message);
                    tv.setGravity(Gravity.CENTER);
                }
                break;
        }
    }

    private void handlePermissionGranted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // START_LOADING returns without finishing because startLoading's paths handle
                // finishing themselves. The other actions start their screen and then finish.
                switch (mAction) {
                    case START_LOADING:
                        startLoading();
                        return;
                    case GOTO_MAIN:
                        ActivityUtils.goToMainTab(LoadingActivity.this);
                        break;
                    case GOTO_FINGERPRINTLOGIN:
                        startActivity(new Intent(LoadingActivity.this, FingerprintLoginActivity.class));
                        break;
                }
                finish();
            }
        });
    }

    /**
     * Grants are checked again rather than trusting the callback. If they are missing, finish
     * kills the process and restart asks again. With both flags false and grants missing, nothing
     * happens.
     */
    private void handlePermission(boolean finish, boolean restart) {
        LogUtil.debugLog(TAG, "handlePermission finish:" + finish + ", restart:" + restart);
        if (PermissionHelper.hasForcePermissions(LoadingActivity.this)) {
            CustomApplication.permissionsGrantedLoad(getApplication());
            handlePermissionGranted();
        } else if (finish) {
            finish();
            Process.killProcess(Process.myPid());
        } else if (restart) {
            PermissionHelper.requestForcePermissions(LoadingActivity.this, mPermissionRequestListener);
        }
    }

    /**
     * Settings re-requests, cancel and denial exit the process, and granted proceeds through
     * handlePermission's own check.
     */
    private PermissionHelper.PermissionListener mPermissionRequestListener = new PermissionHelper.PermissionListener() {
        @Override
        public void permissionRationale(int statusCode) {
        }

        @Override
        public void permissionSetting(int statusCode) {
            handlePermission(false, true);
        }

        @Override
        public void permissionCancel(int statusCode) {
            handlePermission(true, false);

        }

        @Override
        public void permissionDenied(int statusCode) {
            handlePermission(true, false);
        }

        @Override
        public void permissionGranted(int statusCode) {
            handlePermission(false, false);
        }
    };

}
