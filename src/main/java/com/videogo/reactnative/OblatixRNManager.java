/*
 * Connects React Native pages to native screens, events and device data. Methods marked
 * @ReactMethod run on React Native's module thread. Work that finishes or starts an activity is
 * therefore posted to the main thread through mHandler, the image download runs on ThreadManager's
 * pool, and face counting runs in a HikAsyncTask. Three static fields that change are shared by
 * every instance: the stack of open React activities, which supplies the current activity for face
 * detection, downloads, logout and pay; the pending pay callback, answered later by
 * callback(String); and the device-setting flag read by pageDoneSuccessful.
 */
package com.videogo.reactnative;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.oblatix.ezvizlog.OblatixLog;
import com.oblatix.xrouter.XRouter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.iflytek.cloud.FaceDetector;
import com.iflytek.cloud.SpeechUtility;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.UpdateSelectLanguageWithDeviceEvent;
import com.videogo.eventbus.UpdateSmartPowerPlugWithDeviceEvent;
import com.videogo.eventbus.add.AddGoResetPageEvent;
import com.videogo.eventbus.add.AddLineConnectModeEvent;
import com.videogo.eventbus.reactnative.DismissCloudServiceTipDialogEvent;
import com.videogo.eventbus.reactnative.UpdateShareInfoEvent;
import com.videogo.eventbus.reactnative.WriteParamsEvent;
import com.videogo.ezhybridnativesdk.nativemodules.BundleManager;
import com.videogo.zendeza.FaceDetection;
import com.videogo.log.control.AppActionEvent;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.square.SquareVideoInfo;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.util.AddPramasManage;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.xrouter.navigator.DeviceNavigator;
import com.videogo.xrouter.navigator.MainNavigator;
import com.videogo.xrouter.navigator.PlayerPageNavigator;
import com.videogo.xrouter.navigator.SquareNavigator;
import com.videogo.xrouter.navigator.UserNavigator;
import com.videogo.xrouter.navigator.WebNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * React Native module exposed to JavaScript as "OblatixRNBridge"; most methods forward to routers,
 * the event bus or the logging layer.
 */
public class OblatixRNManager extends ReactContextBaseJavaModule {

    private static final String TAG = OblatixRNManager.class.getSimpleName();
    /**
     * In this class the flag is read and cleared only by pageDoneSuccessful; when it is true, that
     * call sends the user to the main tab once.
     */
    public static boolean mIsFromDeviceSetting;
    /**
     * Stack of open React activities, kept by EZReactBizActivity; the last element is treated as the
     * current one by several methods, which throw if the list is empty.
     */
    public static List<EZReactBizActivity> gEZReactActivitys = new ArrayList<>();
    /**
     * Holds the callback of the most recent pay call. A new pay call replaces one still waiting,
     * and callback(String) answers it at most once before clearing it.
     */
    private static Callback mCallback;
    /**
     * Bound to the main looper, so activity finishes and starts requested from JavaScript run on
     * the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public OblatixRNManager( ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public static void addEZReactActivitys(EZReactBizActivity activity) {
        gEZReactActivitys.add(activity);
    }

    public static void removeEZReactActivitys() {
        try {
            // With an empty list the index is -1, so the removal throws and the exception is only
            // printed; popping an empty stack leaves it unchanged.
            gEZReactActivitys.remove(gEZReactActivitys.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the pending pay callback with code, msg and errorcode read from the JSON, and with
     * data always null; a missing key gives 0 or an empty string. For example,
     * {"code":0,"msg":"ok"} sends code 0, msg ok and errorcode 0.
     */
    public static void callback(String json) {
        if (mCallback != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                WritableMap responseMap = new WritableNativeMap();
                responseMap.putInt("code", jsonObject.optInt("code"));
                responseMap.putString("msg", jsonObject.optString("msg"));
                responseMap.putInt("errorcode", jsonObject.optInt("errorcode"));
                responseMap.putString("data", null);
                mCallback.invoke(responseMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when the JSON fails to parse, because a React Native callback may be
        // invoked only once; until the next pay call, further calls send nothing.
        mCallback = null;
    }

    @Override
    public String getName() {
        return "OblatixRNBridge";
    }

    /**
     * Finishes the activity React Native reports as current, on the main thread; if there is no
     * current activity, the exception thrown inside the try is only printed.
     */
    @ReactMethod
    public void popNativeNavigation() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getCurrentActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    public void loadBizModule(String bundleName, Promise promise) {
        // The promise is handed to BundleManager unresolved; this method never settles it itself.
        BundleManager.loadBizModule(getReactApplicationContext(), bundleName, promise);
    }

    @ReactMethod
    public void loadBundleSuccess(String bundleName, String version) {
        BundleManager.loadBundleSuccess(getReactApplicationContext(), bundleName);
    }

    @ReactMethod
    public void writeParams(String json) {
        EventBus.getDefault().post(new WriteParamsEvent(json));
    }

    @ReactMethod
    public void updateSmartPowerPlugWithDevice(String deviceSerial, int plugState) {
        EventBus.getDefault().post(new UpdateSmartPowerPlugWithDeviceEvent(deviceSerial, plugState));
    }

    @ReactMethod
    public void updateSelectLanguageWithDevice(String deviceSerial, String language) {
        EventBus.getDefault().post(new UpdateSelectLanguageWithDeviceEvent(deviceSerial, language));
    }

    /**
     * 更新分享信息
     */
    @ReactMethod
    public void updateSharemng() {
        LogUtil.debugLog("updateSharemng", "updateSharemng");
        EventBus.getDefault().post(new UpdateShareInfoEvent());
    }

    /**
     * Logs exactly as ImplLogModule.dclogAction does; dclogJSON below likewise matches
     * ImplLogModule.dclogJSON.
     */
    @ReactMethod
    public void dclogAction(int event) {
        OblatixLog.log(new AppActionEvent(event));
    }

    @ReactMethod
    public void dclogJSON(String json) {
        OblatixLog.log(new String[]{json});
    }

    /**
     * Counts faces in a local image and passes the count to JavaScript. detectFaceCount first
     * parses the answer of the SDK's FaceDetector. When that gives no count, it falls back to
     * FaceDetection on the same bitmap. For example, a path that cannot be decoded yields -1, and
     * the callback receives 0.
     */
    @ReactMethod
    public void detectImage(final String imagePath, final Callback callback) {
        // The speech SDK utility is set up on every call, before the detector is created in
        // doInBackground.
        SpeechUtility.createUtility(LocalInfo.getInstance().context, "appid=YOUR_APP_ID");
        new HikAsyncTask() {
            @Override
            public Object doInBackground(Object[] params) {
                return detectFaceCount();
            }

            @Override
            public void onPostExecute(Object result) {
                Integer faceCount = (Integer) result;
                LogUtil.debugLog(TAG, "faceCount > " + faceCount);
                // Math.max turns the -1 from detectFaceCount, or any other negative count, into 0,
                // so JavaScript never sees a negative number.
                callback.invoke(Math.max(faceCount, 0));
            }

            private Integer detectFaceCount() {
                // Read before the path check, so the stack must hold an activity even when the
                // path is empty; this activity is the context for both detectors.
                EZReactBizActivity currentActivity = gEZReactActivitys.get(gEZReactActivitys.size() - 1);

                if (TextUtils.isEmpty(imagePath)) {
                    return 0;
                }
                String localFilePath = imagePath;
                if (localFilePath.startsWith("file://")) {
                    localFilePath = localFilePath.substring("file://".length());
                }
                Bitmap bitmap = BitmapFactory.decodeFile(localFilePath);
                if (bitmap == null) {
                    return -1;
                }

                // Facial cognition
                FaceDetector faceDetector = FaceDetector.createDetector(currentActivity, null);

                String result = faceDetector.detectARGB(bitmap);
                // Stays -1 unless the answer is non-empty JSON with ret 0 and a face array; a
                // missing ret counts as -1, and bad JSON is logged.
                int faceCount = -1;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJO = new JSONObject(result);
                        if (resultJO.optInt("ret", -1) == 0) {
                            JSONArray faceArray = resultJO.optJSONArray("face");
                            if (faceArray != null) {
                                faceCount = faceArray.length();
                            }
                        }
                    } catch (JSONException e) {
                        LogUtil.printErrStackTrace(OblatixRNManager.this.getName(), e);
                    }
                }
                // The fallback runs only when the first detector gave no count; an empty face
                // array is a real count of 0 and is returned as it is.
                if (faceCount == -1) {
                    FaceDetection faceDetection = FaceDetection.getInstance(currentActivity);
                    faceCount = faceDetection.detectFaces(bitmap);
                }
                return faceCount;
            }
        }.execute();
    }

    /**
     * Works like ImplUtilModule.downloadImage, but the Glide context is the newest stacked React
     * activity and the result is posted through mHandler. That activity is read on the calling
     * thread, so an empty stack throws before any work is queued.
     */
    @ReactMethod
    public void downloadImageURL(final String url, final Callback successCallback) {

        final EZReactBizActivity currentActivity = gEZReactActivitys.get(gEZReactActivitys.size() - 1);
        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    File file = Glide.with(currentActivity).downloadOnly().load(url).submit().get();
                    if (file != null) {
                        path = file.getAbsolutePath() + ".jpg";
                        file.renameTo(new File(path));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String localImagePath = (TextUtils.isEmpty(path)) ? "" : ("file://" + path);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        successCallback.invoke(localImagePath);
                    }
                });
            }
        });
    }

    @ReactMethod
    public void scanQRCode(final ReadableMap params, final Callback scanCallback) {
    }

    @ReactMethod
    public void openH5(String url) {
        // TextUtils.isEmpty covers both null and empty URLs, which are ignored without logging.
        if (!TextUtils.isEmpty(url)) {
            LogUtil.infoLog(TAG, "openUrl:" + url);
            XRouter.getRouter().create(WebNavigator.class).toWebViewActivity(url);
        }
    }

    @ReactMethod
    public void openDeviceSetting(String deviceId, String deviceType) {
        // Only the exact type DeviceAirDetector, case included, opens the air detector settings;
        // any other type opens the general settings. A null deviceType throws here.
        if (deviceType.equals("DeviceAirDetector")) {
            XRouter.getRouter().create(DeviceNavigator.class).toAirDetectorSettingActivity(deviceId);
        } else {
            XRouter.getRouter().create(DeviceNavigator.class).toDeviceSettingActivity(deviceId);
        }
    }

    @ReactMethod
    public void openDeviceUpgrade(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            LogUtil.infoLog(TAG, "openDeviceUpgrade:" + deviceId);
            XRouter.getRouter().create(DeviceNavigator.class).toDeviceUpgradeActivity(deviceId, true,false);
        }
    }

    @ReactMethod
    public void openNews() {
    }

    @ReactMethod
    public void openSquare() {
        XRouter.getRouter().create(SquareNavigator.class).toSquareActivity();
    }

    /**
     * Parses the video description. For videoType 2 it copies the fields into a SquareVideoInfo,
     * mapping viewCount to statPlay, coverUrl to videoCoverUrl, playUrl to ysProtoUrl and
     * deviceStatus to videoStatus. A missing or non-numeric videoType reads as 0, and malformed
     * JSON is printed and ignored.
     */
    @ReactMethod
    public void openSquareVideo(String json) {
        if (!TextUtils.isEmpty(json)) {
            EZReactBizActivity currentActivity = gEZReactActivitys.get(gEZReactActivitys.size() - 1);
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.optInt("videoType") == 1) {
                    // videoType 1 is not handled
                } else if (jsonObject.optInt("videoType") == 2) {
                    SquareVideoInfo videoInfo = new SquareVideoInfo();
                    videoInfo.videoId = jsonObject.optString("videoId");
                    videoInfo.videoType = jsonObject.optInt("videoType");
                    videoInfo.title = jsonObject.optString("title");
                    videoInfo.statPlay = jsonObject.optInt("viewCount");
                    videoInfo.videoCoverUrl = jsonObject.optString("coverUrl");
                    videoInfo.ysProtoUrl = jsonObject.optString("playUrl");
                    videoInfo.videoStatus = jsonObject.optString("deviceStatus");
                    videoInfo.deviceIsOpenSound = jsonObject.optInt("deviceIsOpenSound");
                    videoInfo.prevue = jsonObject.optBoolean("prevue");
                    videoInfo.startDate = jsonObject.optLong("startDate");
                    videoInfo.endDate = jsonObject.optLong("endDate");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @ReactMethod
    public void openMicroChat(String json) {
    }

    @ReactMethod
    public void openBabyQA(String json) {
    }

    /**
     * Logs out with the newest stacked React activity; when cleanAccount is true the stored user
     * name is blanked too. The parameter is a boxed Boolean, so null would throw on unboxing.
     */
    @ReactMethod
    public void logout(Boolean cleanAccount) {
        EZReactBizActivity currentActivity = gEZReactActivitys.get(gEZReactActivitys.size() - 1);
        LoginCtrl.getInstance().logout(currentActivity, true);
        if (cleanAccount) {
            LocalInfo.getInstance().setUserName("");
        }
    }

    @ReactMethod
    public void redirectMainPage() {
        // The finish is only queued for the main thread, while the route to the main tab is
        // requested straight away from this thread.
        popNativeNavigation();
        XRouter.getRouter().create(MainNavigator.class).toMainTabActivity();
    }

    @ReactMethod
    public void redirectLoginPage(boolean closeSelf) {
        // With closeSelf false the current page stays open while the login screen opens.
        if (closeSelf) {
            popNativeNavigation();
        }
        XRouter.getRouter().create(UserNavigator.class).toNewUserLoginActivity(false, false, false, "");
    }

    @ReactMethod
    public void pay(ReadableMap data, final Callback callback) {
        // Stored before the stack is read, so the callback is kept even if an empty stack makes
        // this call throw; callback(String) answers it later.
        mCallback = callback;
        EZReactBizActivity currentActivity = gEZReactActivitys.get(gEZReactActivitys.size() - 1);
        if (data != null) {
            String type = data.getString("type");
            String content = data.getString("content");
            try {
                // Reading ext has its own try, so a failure there is printed and the call goes on;
                // type and content have no such guard.
                String ext = data.getString("ext");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void openLivePlayer(String deviceSerial, int channelNo) {
        XRouter.getRouter().create(PlayerPageNavigator.class).toLivePlayerActivity(deviceSerial, channelNo, false,false);
    }

    @ReactMethod
    public void openW3Sensor(String deviceSerial) {
        XRouter.getRouter().create(MainNavigator.class).toNonVideoDeviceInfoActivity(deviceSerial);
    }

    @ReactMethod
    public void pageDoneSuccessful() {
        // Acts once per setting of the flag: it opens the main tab and clears the flag, so
        // repeated calls do nothing until the flag is set again.
        if (mIsFromDeviceSetting) {
            XRouter.getRouter().create(MainNavigator.class).toMainTabActivity();
            mIsFromDeviceSetting = false;
        }
    }

    @ReactMethod
    public void showLineConnectPage(ReadableMap map) {
        // The event is posted first; finishing the current activity is then queued for the main
        // thread.
        EventBus.getDefault().post(new AddLineConnectModeEvent());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getCurrentActivity().finish();
            }
        });
    }

    @ReactMethod
    public void showConnectPage(ReadableMap map) {
        EventBus.getDefault().post(new AddLineConnectModeEvent());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same as showLineConnectPage, including the event it posts, except that the
                // finish is skipped when React Native reports no current activity.
                if ( getCurrentActivity() != null ) {
                    getCurrentActivity().finish();
                }
            }
        });
    }

    @ReactMethod
    public void showResetDevicePage(ReadableMap map) {
        // Same pattern as showLineConnectPage, but it posts AddGoResetPageEvent.
        EventBus.getDefault().post(new AddGoResetPageEvent());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getCurrentActivity().finish();
            }
        });
    }
    @ReactMethod
    public void showSimSettingPage(String deviceSerial) {
        popNativeNavigation();
        XRouter.getRouter().create(DeviceNavigator.class).toInputPINActivity(deviceSerial, true);
    }

    @ReactMethod
    public void addDetectorReslutViewPage(String json) {
        // The probe screen's arguments are the extra, session id, user name, password and server
        // address held in AddPramasManage's shared instance.
        XRouter.getRouter().create(DeviceNavigator.class).toAddProbeActivity(AddPramasManage.getInstance().extra, AddPramasManage.getInstance().sessionId, AddPramasManage.getInstance().userName,
                AddPramasManage.getInstance().password, AddPramasManage.getInstance().serverAddress);
    }

    @ReactMethod
    public void asynDeviceStatusInfo(String deviceSerial, String json) {
        // An unknown serial gives null, and then the call does nothing.
        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        if (deviceInfoEx != null) {
            DeviceStatus deviceStatus = deviceInfoEx.statusInfo;
            try {
                if (deviceStatus == null) {
                    deviceStatus = new DeviceStatus();
                }
                // Fills the existing status, or a new one when the device had none, from the JSON
                // through ReflectionUtils; parse errors are printed.
                ReflectionUtils.fromJson(new JSONObject(json), deviceStatus);
                // Needed in the newly created case, where the status is not yet attached to the
                // device.
                deviceInfoEx.statusInfo = deviceStatus;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @ReactMethod
    public void openWlbSimSettingH5(String url, String deviceSerial) {
        if (!TextUtils.isEmpty(deviceSerial) && !TextUtils.isEmpty(url)) {
            XRouter.getRouter().create(WebNavigator.class).toWlbSimSettingWebActivity(deviceSerial, url);
        }
    }

    @ReactMethod
    public void dismissCloudServiceTipDialog() {
        DismissCloudServiceTipDialogEvent event = new DismissCloudServiceTipDialogEvent();
        EventBus.getDefault().post(event);
    }

    @ReactMethod
    public void startReactNative(final String biz , final String entry, final ReadableMap props) {
        // Starts a new EZReactBizActivity from the current activity on the main thread, with biz,
        // entry and the props as extras.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getCurrentActivity();
                Intent intent = new Intent();
                intent.putExtra("biz",biz);
                intent.putExtra("entry",entry);
                if (props != null) {
                    // Props are added after biz and entry, so a prop with either key replaces that
                    // value; for example, props {biz: "x"} make the biz extra x.
                    intent.putExtras(Arguments.toBundle(props));
                }
                intent.setClass(activity, EZReactBizActivity.class);
                activity.startActivity(intent);
            }
        });

    }


}
