/*
 * Static helpers that move the user between screens: back to login when the session is lost or the
 * user logs out, to the main tab, to the terminal-limit screen, to hardware verification, and into
 * the image pick, crop and camera flows. The login paths share one teardown order: activities
 * tracked by ActivityStack are finished, then the main tab instance held by CustomApplication,
 * then LoginActivity is started with FLAG_ACTIVITY_CLEAR_TOP. handleLG feeds the static
 * handleLgUri to the OAuth manager, whose callbacks post to the UI thread and either open a main
 * tab page or handle a JSON error, and then it may push the current session id. The scanner and
 * camera flows ask for camera permission first and act only in permissionGranted.
 */
package com.oblatix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.oblatix.R;
import com.oblatix.localmgt.accountsecurity.UserTerminalActivity;
import com.oblatix.login.LoginActivity;
import com.oblatix.login.VerifyHardwareSignatresActivity;
import com.oblatix.main.CustomApplication;
import com.oblatix.main.EmptyActivity;
import com.oblatix.main.MainTabActivity;
import com.oblatix.opensdk.oauth.EZOpenSDKOAuthManager;
import com.oblatix.xrouter.XRouter;
import com.videogo.common.ActivityStack;
import com.videogo.constant.UrlManager;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.permission.PermissionHelper;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.AddPramasManage;
import com.videogo.util.FileProvider7;
import com.videogo.util.ImageUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.oblatix.discovery.WebUtils;
import com.videogo.xrouter.navigator.AddDeviceNavigator;
import com.videogo.xrouter.navigator.DeviceNavigator;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUtils {
    /**
     * Does nothing when no user name is stored locally, so with nobody signed in the current
     * screen stays. Unlike goToLogin, it also finishes the calling activity and puts no flag extra
     * on the intent.
     */
    public static void handleSessionException(Activity activity) {
        if (!TextUtils.isEmpty(LocalInfo.getInstance().getUserName())) {
            CustomApplication application = (CustomApplication) activity.getApplication();
            // Same teardown as goToLogin and deleteAllActivity: tracked activities first, then the
            // main tab instance kept by the application.
            ActivityStack.getInstance().finishNamedActivities();

            if (application.getMainTabActivity() != null) {
                application.getMainTabActivity().finish();
            }

            Intent intent = new Intent(activity, LoginActivity.class);
            // With CLEAR_TOP, if a LoginActivity already exists in the task, the activities above
            // it are cleared and that instance comes forward instead of a second copy being
            // stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);

            activity.finish();
        }
    }

    /**
     * The flag travels as an extra for LoginActivity to read. The caller is not finished here, so
     * callers that must close call finish themselves, as the cancel branch of
     * handleLoginTerminalSuperLimit does.
     */
    public static void goToLogin(Activity activity, int flag) {
        CustomApplication application = (CustomApplication) activity.getApplication();
        ActivityStack.getInstance().finishNamedActivities();

        if (application.getMainTabActivity() != null) {
            application.getMainTabActivity().finish();
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("com.homeldlc.EXTRA_FLAG", flag);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void goToLogin(Activity activity) {
        // Passes 0 as the flag extra.
        goToLogin(activity, 0);
    }

    /**
     * Performs the login teardown but starts nothing, leaving the caller to decide what shows
     * next.
     */
    public static void deleteAllActivity(Activity activity) {
        CustomApplication application = (CustomApplication) activity.getApplication();
        ActivityStack.getInstance().finishNamedActivities();

        if (application.getMainTabActivity() != null) {
            application.getMainTabActivity().finish();
        }
    }

    /**
     * The Context must be an Activity: it is cast for overridePendingTransition after the start
     * call, and any other Context would throw ClassCastException at that point.
     */
    public static void handleHardwareError(Context activity, Bundle bundle) {
        Intent intent = new Intent(activity, VerifyHardwareSignatresActivity.class);
        // A null bundle starts the verification screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        ((Activity) activity).overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
    }

    /**
     * With username, pwd and phoneNo all null, the terminal screen receives only the action extra.
     */
    public static void handleLoginTerminalSuperLimit(final Activity activity, final boolean isNeedLogout) {
        handleLoginTerminalSuperLimit(activity, isNeedLogout, null, null, null);
    }

    /**
     * Shows a modal dialog. Confirm opens UserTerminalActivity with action 1 plus any non-empty
     * credentials and finishes the caller. Cancel goes to login only when isNeedLogout is true;
     * otherwise the caller stays open.
     */
    public static void handleLoginTerminalSuperLimit(final Activity activity, final boolean isNeedLogout, final String username, final String pwd, final String phoneNo) {
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.login_terminal_super_limit).setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HikStat.onEvent(HikAction.ACTION_user_terminal_limit_confirm);
                        Intent intent = new Intent(activity, UserTerminalActivity.class);
                        intent.putExtra("USER_TERMINAL_ACTION", 1);
                        // Null or empty values are skipped, so the target sees the extra as absent
                        // rather than empty.
                        if (!TextUtils.isEmpty(phoneNo)) {
                            intent.putExtra("com.homeldlc.EXTRA_PHONE_NO", phoneNo);
                        }
                        if (!TextUtils.isEmpty(username)) {
                            intent.putExtra("com.homeldlcEXTRA_USERNAME", username);
                        }
                        if (!TextUtils.isEmpty(pwd)) {
                            intent.putExtra("com.homeldlcEXTRA_PWD", pwd);
                        }
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
                        activity.finish();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HikStat.onEvent(HikAction.ACTION_user_terminal_limit_cancel);
                if (isNeedLogout) {
                    // goToLogin leaves the caller running, hence the finish right after it.
                    goToLogin(activity);
                    activity.finish();
                }

            }
        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every key, Back included; together with setCancelable(false), the
                // dialog can only be left through its two buttons.
                return true;
            }
        }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Showing a dialog for an activity that is finishing can fail because its window is going
        // away; the check skips that case and the catch logs any other show failure.
        if (!activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void goToMainTab(Activity activity) {
        goToMainTab(activity, null);
    }

    /**
     * If the main tab already exists and no tab is requested, only EmptyActivity is started and
     * MainTabActivity is not recreated. A non-empty defaultTab always goes through MainTabActivity
     * with CLEAR_TOP so the tab extra reaches it. For example, goToMainTab(a, "message") with the
     * main tab alive sends "message" in the extra; goToMainTab(a) with no main tab sends a null
     * extra.
     */
    public static void goToMainTab(Activity activity, String defaultTab) {
        if (activity == null) return;
        CustomApplication application = (CustomApplication) activity.getApplication();
        if (application.getMainTabActivity() != null && (TextUtils.isEmpty(defaultTab))) {
            activity.startActivity(new Intent(activity, EmptyActivity.class));
        } else {
            Intent intent = new Intent(activity, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.homeldlcEXTRA_MAIN_TAB", defaultTab);
            activity.startActivity(intent);
        }
    }

    /**
     * Values compared with the "code" field of the error JSON in handleLG's error callback; any
     * other code just finishes the activity.
     */
    private static final int ERROR_CODE_PARAMETER = 101;
    private static final int ERROR_CODE_FREQUENCY = 102;
    private static final int EXROR_CODE_NOT_CONSIST = 103;
    /**
     * Shared static input for handleLG. The message callback resets it to null once a message
     * arrives.
     */
    public static Uri handleLgUri = null;

    /**
     * Returns whatever handleOpenUrl returns. The session id is pushed only when that result is
     * true, callsetSessionId is set, and both the session id and the refresh session id are
     * non-empty.
     */
    public static boolean handleLG(final Activity activity, boolean callsetSessionId) {
        // Both callbacks post their work to the UI thread and do nothing when the activity is null
        // or already finishing. The activity must be a RootActivity, since both casts to it are
        // unchecked.
        boolean flag = EZOpenSDKOAuthManager.handleOpenUrl(handleLgUri, new EZOpenSDKOAuthManager.EZOpenSDKCallBack() {
            @Override
            public void onMessage(EZOpenSDKOAuthManager.EZAuthSDKMessageType type, EZOpenSDKOAuthManager.EZAuthSDKOpenPage openPage) {
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            handleLgUri = null;
                            ((RootActivity) activity).dismissWaitDialog();
                            // Only the device list and alarm list pages are handled. Any other
                            // message type or page just clears the uri and dismisses the wait
                            // dialog, leaving the activity open.
                            if (type == EZOpenSDKOAuthManager.EZAuthSDKMessageType.OpenPage) {
                                if (openPage == EZOpenSDKOAuthManager.EZAuthSDKOpenPage.OpenPage_DeviceList) {
                                    LogUtil.debugLog("MainActivity", "openPage  = OpenPage_DeviceList");
                                    // "myvstone" and "message" are passed unchanged as the main
                                    // tab extra; the caller is then finished so the tab screen
                                    // replaces it.
                                    goToMainTab(activity, "myvstone");
                                    activity.finish();
                                } else if (openPage == EZOpenSDKOAuthManager.EZAuthSDKOpenPage.OpenPage_AlarmList) {
                                    LogUtil.debugLog("MainActivity", "openPage  = OpenPage_AlarmList");
                                    goToMainTab(activity, "message");
                                    activity.finish();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onEZAuthSDKError(final String errorStr) {
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((RootActivity) activity).dismissWaitDialog();
                            try {
                                // The expected shape is {"code":..., "errorMsg":...,
                                // "data":{"userName":...}}. optInt gives 0 when code is missing,
                                // which falls to default and finishes the activity.
                                JSONObject jsonObject = new JSONObject(errorStr);
                                int code = jsonObject.optInt("code");
                                String msg = jsonObject.optString("errorMsg");
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                String userName = null;
                                if (dataObject != null) {
                                    // optString returns "" for a missing key, so userName stays
                                    // null only when "data" is absent. The message below
                                    // substitutes "" in that case.
                                    userName = dataObject.optString("userName");
                                }
                                switch (code) {
                                    case ERROR_CODE_PARAMETER:
                                        Utils.showToast(activity, activity.getString(R.string.parameter_error));
                                        activity.finish();
                                        break;
                                    case ERROR_CODE_FREQUENCY:
                                        Utils.showToast(activity, activity.getString(R.string.cloud_storage_network_retry));
                                        activity.finish();
                                        break;
                                    // Non-cancelable dialog naming the account from the error.
                                    // Confirm logs out, stores that user name locally and goes to
                                    // login; cancel finishes the activity.
                                    case EXROR_CODE_NOT_CONSIST:
                                        final String finalUserName = userName;
                                        new AlertDialog.Builder(activity)
                                                .setMessage(activity.getString(R.string.account_is_not_consistent, userName == null ? "" : userName))
                                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        LoginCtrl.getInstance().logout(activity, true);
                                                        // Runs after logout, so the locally stored user name
                                                        // becomes the one from the error payload; it is set
                                                        // before goToLogin starts the login screen.
                                                        LocalInfo.getInstance().setUserName(finalUserName);
                                                        goToLogin(activity);
                                                        Utils.showToast(activity, R.string.need_to_login);
                                                    }
                                                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                activity.finish();
                                            }
                                        }).setCancelable(false).create().show();
                                        break;
                                    default:
                                        activity.finish();
                                        break;
                                }

                            } catch (JSONException e) {
                                // Malformed JSON ends the same way as an unknown code: the
                                // activity is finished.
                                e.printStackTrace();
                                activity.finish();
                            }
                        }
                    });
                }
            }
        });

        if (callsetSessionId && flag) {
            String apiDomain = LocalInfo.getInstance().getServerUrl(!LocalInfo.getInstance().isHttpOnly());
            if (!TextUtils.isEmpty(VideoGoNetSDK.getInstance().getSessionId()) && !TextUtils.isEmpty(apiDomain)) {
                EZOpenSDKOAuthManager.setSessionId(activity, VideoGoNetSDK.getInstance().getSessionId(), apiDomain);
            }
        }
        return flag;
    }

    /**
     * The default form pushes the session id when the other conditions in the Javadoc hold.
     */
    public static boolean handleLG(final Activity activity) {
        return handleLG(activity, true);
    }

    /**
     * The positive button opens UrlManager.UPGRADE_METHOD_URL in a web view; the negative button
     * has no listener and only closes the dialog.
     */
    public static void promptDeviceUpgrade(Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.please_upgrade_device_prompt).setPositiveButton(R.string.look_upgrade_method, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebUtils.openWebView(context, UrlManager.UPGRADE_METHOD_URL, null);
            }
        }).setNegativeButton(R.string.confirm, null).show();
    }

    public static void goToAccoutCheckEncryptViaSmsActivity(Activity activity, String deviceSerial) {
        // Navigation goes through XRouter's DeviceNavigator, passing only the device serial.
        XRouter.getRouter().create(DeviceNavigator.class).toDeviceSmsDecryptActivity(deviceSerial);
    }

    public static void goToCaptureActivity(Activity activity) {
        // Uses AddPramasManage.TYPE_DEFAULT as the entry.
        goToCaptureActivity(activity, AddPramasManage.TYPE_DEFAULT);
    }


    public static void goToCaptureActivity(final Activity activity, final int entry) {
        // Only the granted callback acts; after rationale, settings, cancel or denial, nothing is
        // opened.
        PermissionHelper.requestCameraPermission(activity, new PermissionHelper.PermissionListener() {
            @Override
            public void permissionRationale(int requestCode) {

            }

            @Override
            public void permissionSetting(int requestCode) {

            }

            @Override
            public void permissionCancel(int requestCode) {

            }

            @Override
            public void permissionGranted(int requestCode) {
                // entry is forwarded unchanged to the capture screen.
                XRouter.getRouter().create(AddDeviceNavigator.class).toCaptureActivity(entry);
            }

            @Override
            public void permissionDenied(int requestCode) {

            }
        });
    }

    /**************************************************
     * 从手机文件中读取图片开始
     ***********************************************************/
    /**
     * 从手机文件中获取图片
     */
    public static void gotoPhoneFile(Activity activity, int resultCode) {
        // When no SD card is available nothing is started, so the caller's onActivityResult never
        // fires for this request.
        if (SDCardUtil.isSDCardAvailable()) {
            try {
                // resultCode is passed as the request code, so onActivityResult receives it as
                // requestCode. The catch covers start failures such as no app handling the pick
                // intent.
                activity.startActivityForResult(
                        ImageUtil.createPickIntent(), resultCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 剪裁图片
     */
    public static void startphotoZoom(Activity activity, int resultCode, String targetFileName, int aspectX, int aspectY, int outputX, int outputY) {
        // Resolves targetFileName inside ImageUtil.imageDir, converts it to a Uri through
        // FileProvider7, and delegates to the Uri overload.
        File file = new File(ImageUtil.imageDir, targetFileName);
        Uri uri = FileProvider7.getUri(file);
        startphotoZoom(activity, resultCode, uri, aspectX, aspectY, outputX, outputY);
    }

    /**
     * 剪裁图片
     */
    public static void startphotoZoom(Activity activity, int resultCode, Uri photoUri, int aspectX, int aspectY, int outputX, int outputY) {
        try {
            // createCropIntent takes the output size before the aspect ratio, the reverse of this
            // method's parameter order; keep that in mind when editing the call.
            Intent intent = ImageUtil.createCropIntent(photoUri, outputX, outputY, aspectX, aspectY);
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**************************************************
     * 从手机文件中读取图片结束
     ***********************************************************/
    /**************************************************
     * 拍照开始
     ***********************************************************/

    /**
     * 拍照，targetFileName 参数用于指定拍照保存图片的文件名。
     */
    public static void gotoPhotograph(Activity activity, int resultCode, String targetFileName) {
        // Same SD card guard as gotoPhoneFile: without a card, no permission request and no
        // result.
        if (SDCardUtil.isSDCardAvailable()) {
            pictureFromCamera(activity, resultCode, targetFileName);
        }
    }

    /**
     * 拍照
     */
    public static void pictureFromCamera(final Activity activity, final int resultCode, final String targetFileName) {
        PermissionHelper.requestCameraPermission(activity, new PermissionHelper.PermissionListener() {
            @Override
            public void permissionRationale(int requestCode) {

            }

            @Override
            public void permissionSetting(int requestCode) {

            }

            @Override
            public void permissionCancel(int requestCode) {

            }

            @Override
            public void permissionGranted(int requestCode) {
                // Ensures the image directory exists before the capture intent is built around the
                // path resolved from targetFileName.
                ImageUtil.ensureImageDir();
                Intent intent = ImageUtil.createCaptureIntent(ImageUtil.resolveImagePath(targetFileName));
                try {
                    // As in gotoPhoneFile, resultCode serves as the request code, and the catch
                    // covers a failed camera start.
                    activity.startActivityForResult(intent, resultCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void permissionDenied(int requestCode) {

            }
        });
    }


}
