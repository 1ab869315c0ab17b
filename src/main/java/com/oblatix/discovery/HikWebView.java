/*
 * Configures a WebView with JavaScript, storage, geolocation and an extended user agent, and at
 * construction wires in a JS bridge carrying CommonJsHandler plus its own chrome, download and
 * navigation clients. HikWebViewClient sends mail, geo, tel and .m3u8 links to other apps, routes
 * the cloud pay path to CloudManageActivity, and handles shipin7 links that update device cloud
 * state or control the page; other URLs go to the bridge's client. postUrl can keep the URL and
 * body so reload resubmits them. The Context must be an Activity, because initClient casts it.
 */
package com.oblatix.discovery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.oblatix.R;
import com.oblatix.devicemgt.storage.CloudManageActivity;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.oblatix.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.WebViewEx;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HikWebView extends WebViewEx {
    private static final String TAG = HikWebView.class.getSimpleName();
    /**
     * 程序的userAgent标识，追加在默认userAgent之后
     */
    public static final String USERAGENT_STRING = "Oblatix/Android/";
    /**
     * Compared with uri.getScheme() in shouldOverrideUrlLoading; hosts "mobileCloud" and
     * "shipingc" are handled there.
     */
    public static final String SHIPIN7_PROTOCOL = "shipin7";
    private CloudStateHelper mCloudStateHelper;                     //云存储状态


    private WebViewJSBridge mJsBridge;
    private CommonJsHandler mJsHandler;

    private String mRedirectUrl;        // 重定向跳转Url

    /**
     * Matched with endsWith, so a URL with anything after the suffix, e.g. ".../a.m3u8?t=1", stays
     * in the WebView.
     */
    private static final String HLS_SUFFIX = ".m3u8";

    /**
     * Filled only by postUrl with isCache true, and read by reload.
     */
    private String mCachedUrl;
    private byte[] mCachedData;


    public HikWebView(Context context) {
        this(context, null);
    }

    public HikWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HikWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Settings are applied before the clients are attached.
        super(context, attrs, defStyleAttr);
        // 初始化Settings，比如是否需要 JavaScriptEnabled, Cache, CacheMode等
        initSettings(context);
        // 初始化Client，比如是否需要从浏览器中打开其他App，以及退出当前所属Activity等
        initClient(context);

    }

    /**
     * 初始化Settings，比如是否需要JavaScriptEnabled, Cache, CacheMode等
     */
    private void initSettings(Context context) {
        // 取消保存密码提示
        getSettings().setSavePassword(false);

        // 设置zoom
        getSettings().setSupportZoom(true);
        try {
            // 启用JS
            getSettings().setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Enable DOM storage
        getSettings().setDomStorageEnabled(true);
        // Enable HTML5 cache
        getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        final String cachePath = context.getCacheDir().getAbsolutePath();
        getSettings().setAppCachePath(cachePath);
        getSettings().setAllowFileAccess(true);
        getSettings().setAppCacheEnabled(true);

        // Enable HTML5 GeoLocation
        getSettings().setGeolocationEnabled(true);
        // Geolocation data is kept in the app-private "geolocation_database" directory.
        getSettings().setGeolocationDatabasePath(getContext().getDir("geolocation_database", Context.MODE_PRIVATE).getPath());

        getSettings().setDomStorageEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The suffix goes after a space, e.g. "<default agent> Oblatix/Android/", so pages can
        // tell they run inside the app.
        getSettings().setUserAgentString(
                getSettings().getUserAgentString() + " " + USERAGENT_STRING);
    }

    /**
     * 初始化Client，比如是否需要从浏览器中打开其他App，以及退出当前所属Activity等
     */
    private void initClient(Context context) {
        // A Context that is not an Activity throws ClassCastException here, during construction.
        mCloudStateHelper = new CloudStateHelper((Activity) context);

        // The bridge must exist before setWebViewClient, because the HikWebViewClient constructor
        // calls mJsBridge.super.
        mJsBridge = new WebViewJSBridge(this);
        mJsHandler = new CommonJsHandler();
        mJsBridge.addJsHandler(mJsHandler);

        // 设置WebViewClient处理页面跳转
        setWebViewClient(new HikWebViewClient());

        setWebChromeClient(new HikWebChromeClient());
        // 处理WebView下载地址，从浏览器中打开下载地址
        setDownloadListener(new HikDownloadListener());
    }

    public WebViewJSBridge getJsBridge() {
        return mJsBridge;
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        // The plain two-argument form never updates the cache, so reload's own POST at the end
        // does not overwrite it.
        postUrl(url, postData, false);
    }

    /**
     * 重载postUrl方法
     *
     * @param url      URL
     * @param postData POST数据
     * @param isCache  是否缓存，供reload时重新提交
     */
    public void postUrl(String url, byte[] postData, boolean isCache) {
        LogUtil.debugLog(TAG, "url:" + url + " dataLength:" + postData.length + " cacheMode:" + isCache);
        super.postUrl(url, postData);

        // Only a caching call replaces the stored pair; a later non-caching POST leaves the old
        // one in place.
        if (isCache) {
            mCachedUrl = url;
            mCachedData = postData;
        }
    }

    @Override
    public void reload() {
        //如果mCachedUrl为空
        if (TextUtils.isEmpty(mCachedUrl)) {
            super.reload();
        } else {
            //postData为空
            if (mCachedData == null) {
                loadUrl(mCachedUrl);
            } else {
                postUrl(mCachedUrl, mCachedData);
            }
        }
    }

    /**
     * onResume调用
     */
    @Override
    public void callOnResume() {
        super.callOnResume();
        // The pending URL is loaded once and cleared, so later resumes do not load it again.
        if (!TextUtils.isEmpty(mRedirectUrl)) {
            loadUrl(mRedirectUrl);
            mRedirectUrl = null;
        }
    }

    /**
     * onPause调用
     */
    @Override
    public void callOnPause() {
        super.callOnPause();
    }

    /**
     * Closes the page only when hosted directly in an Activity; any other Context is left
     * untouched.
     */
    private void finish() {
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.finish();
        }
    }

    /**
     * HikWebViewChromeClient
     */
    public class HikWebChromeClient extends WebChromeClientEx {

        public HikWebChromeClient() {
            // WebChromeClientEx is an inner class, so it is built on the enclosing HikWebView
            // instance.
            HikWebView.this.super();
        }

        //全屏时视频加载时进度视图
        @Override
        public View getVideoLoadingProgressView() {
            // A blank full-size FrameLayout is shown while fullscreen video loads.
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            return frameLayout;
        }

        //网页调用window.close()时将会调用此方法
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

            // window.close() from the page therefore ends the hosting Activity.
            finish();
        }

        //当页面中全屏内容再一次点击全屏按钮时调用此方法。自此，当前这个Activity完全退出全屏模式
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();

            // Runs only after onShowCustomView stored a view; the WebView is put back into the
            // parent the custom view was added to.
            if (mView != null) {
                if (mCallback != null) {
                    mCallback.onCustomViewHidden();
                    mCallback = null;
                }
                ViewGroup viewGroup = (ViewGroup)mView.getParent();
                viewGroup.removeView(mView);
                viewGroup.addView(HikWebView.this);
                mView = null;
            }
        }


        private View mView;
        private CustomViewCallback mCallback;

        //点击了带有"全屏"这个标志的视频或者图片时会首先调用"onShowCustomView"这个回调
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // When a callback is already held, it is told the view is hidden and cleared instead
            // of showing the new view; otherwise this WebView is swapped for the fullscreen view
            // in the same parent, and both are kept for onHideCustomView.
            if (mCallback != null) {
                mCallback.onCustomViewHidden();
                mCallback = null;
            } else {
                ViewGroup parent = (ViewGroup) getParent();
                parent.removeView(HikWebView.this);
                parent.addView(view);
                mView = view;
                mCallback = callback;
            }
        }

        //页面卸载前的确认框，所属Activity正在结束时直接确认
        @Override
        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, final JsResult result) {

            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // While the Activity is finishing, beforeunload is confirmed without a prompt so
                // closing is not held up.
                if (activity.isFinishing()) {
                    result.confirm();
                    return true;
                }
            }

            return super.onJsBeforeUnload(view, url, message, result);
        }

        //允许网页使用地理位置（必须重写，否则地理位置信息无效）
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // In invoke(origin, allow, retain), every origin is allowed but the decision is not
            // remembered, so the page is asked again next time.
            callback.invoke(origin, true, false);
        }

    }

    /** Opens the intent in another app; with no app for it, the page stays as it is. */
    private void startOutsideActivity(Intent intent) {
        try {
            // ActivityNotFoundException is caught and logged, so a link no app can open leaves the
            // page unchanged.
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.errorLog(TAG, e.getMessage(), e);
        }
    }

    /**
     * HikDownloadListener
     */
    public class HikDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {

            // Downloads are not handled in the app; the URL is handed to whatever app views it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startOutsideActivity(intent);
        }
    }

    /**
     * HikWebViewClient
     */
    public class HikWebViewClient extends WebViewJSBridge.BridgeWebViewClient {
        public HikWebViewClient() {
            // BridgeWebViewClient is an inner class of WebViewJSBridge, so it is constructed on
            // mJsBridge, which initClient sets before this runs.
            mJsBridge.super(HikWebView.this);
        }

        // 当重定向或加载url时，回调
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.debugLog(TAG, "shouldOverrideUrlLoading:" + url);

            // Prefix checks are case-sensitive.
            if (url.startsWith("mailto:") || url.startsWith("geo:")
                    || url.startsWith("tel:")) {
                //此url和android内部一致，交给系统处理
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startOutsideActivity(intent);
                return true;
            } else if (url.endsWith(HLS_SUFFIX)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                startOutsideActivity(intent);
                return true;
            } else {
                Uri uri = Uri.parse(url);
                // 云存储购买页路径，交给云存储管理页面处理
                if (!(getContext() instanceof CloudManageActivity)
                        && "/api/cloudpay/index".equals(uri.getPath())) {
                    Intent intent = new Intent(getContext(), CloudManageActivity.class);
                    getContext().startActivity(intent);
                    return true;
                }

                // A shipin7 URL with any other host is not consumed here and reaches the bridge
                // client at the end.
                if (SHIPIN7_PROTOCOL.equals(uri.getScheme())) {
                    String host = uri.getHost();
                    if ("mobileCloud".equals(host)) {
                        // 更新设备云存储信息
                        String cloudSerials = uri.getQueryParameter("cloud_serials");
                        // A mobileCloud URL without cloud_serials is consumed and changes nothing.
                        if (cloudSerials == null) {
                            return true;
                        }
                        try {
                            // Malformed JSON is caught at the end of this block, and any entries
                            // already applied stay applied.
                            JSONArray jsonArray = new JSONArray(cloudSerials);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                if (jsonObject != null) {
                                    String cloudType = jsonObject.optString("cloud_status");
                                    //从cloudServiceStatus字段获取云服务状态
                                    String cloudStatus = jsonObject.optString("cloudServiceStatus");
                                    cloudType = jsonObject.optString("cloud_type");
                                    String serial = jsonObject.optString("serial");
                                    String validDate = jsonObject.optString("cloud_validDate");

                                    // The device record changes only for a known serial, while the
                                    // CloudStateHelper holder below is updated either way.
                                    DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(serial);
                                    if (deviceInfoEx != null) {
                                        try {
                                            // Status and valid date are applied to the device
                                            // together, only when both look numeric; isDigitsOnly
                                            // accepts "", which optString returns for a missing
                                            // field, and parseInt then throws into the catch, as
                                            // it does for overflow such as "99999999999".
                                            if (cloudStatus != null && TextUtils.isDigitsOnly(cloudStatus) &&
                                                    validDate != null && TextUtils.isDigitsOnly(validDate)) {
                                                int status = Integer.parseInt(cloudStatus);
                                                deviceInfoEx.setCloudServiceStatus(status);

                                                int cloudValidDate = Integer.parseInt(validDate);
                                                //服务状态为1而有效期为0时，有效期置为1
                                                if (cloudValidDate == 0 && status == 1) {
                                                    cloudValidDate = 1;
                                                }
                                                deviceInfoEx.cloudValidDate = cloudValidDate;
                                            }
                                        } catch (Exception e) {
                                            LogUtil.errorLog(TAG, e.getMessage(), e);
                                        }

                                        try {
                                            if (cloudType != null && TextUtils.isDigitsOnly(cloudType)) {
                                                deviceInfoEx.cloudType = Integer.parseInt(cloudType);
                                            }
                                        } catch (Exception e) {
                                            LogUtil.errorLog(TAG, e.getMessage(), e);
                                        }
                                    }


                                    // A missing CloudDeviceInfo is created and stored under the
                                    // serial, so the status and date below land on the held
                                    // object.
                                    CloudDeviceInfo cloudInfo = CloudStateHelper.getHolder(serial).getCloudInfo();
                                    if (cloudInfo == null) {
                                        cloudInfo = new CloudDeviceInfo();
                                        CloudStateHelper.getHolder(serial).setCloudInfo(cloudInfo);
                                    }

                                    try {
                                        // Unlike the device record, status and valid date are set
                                        // here independently, each when its own string parses.
                                        if (cloudStatus != null && TextUtils.isDigitsOnly(cloudStatus)) {
                                            int status = Integer.parseInt(cloudStatus);
                                            cloudInfo.setStatus(status);
                                        }
                                    } catch (Exception e) {
                                        LogUtil.errorLog(TAG, e.getMessage(), e);
                                    }

                                    try {
                                        if (validDate != null && TextUtils.isDigitsOnly(validDate)) {
                                            cloudInfo.setValidDate(Integer.parseInt(validDate));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.errorLog(TAG, e.getMessage(), e);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            LogUtil.errorLog(TAG, e.getMessage(), e);
                        }
                        // mobileCloud URLs are always consumed and never navigated to.
                        return true;
                    } else if ("shipingc".equals(host)) {
                        // 页面控制
                        String operate = uri.getQueryParameter("operate");
                        // closeWindow closes the hosting Activity, scan opens the capture screen,
                        // and any other operate value is consumed without action.
                        if ("closeWindow".equals(operate)) {
                            // 关闭页面
                            finish();
                        } else if ("scan".equals(operate) && getContext() instanceof Activity) {
                            Activity activity = (Activity) getContext();
                            ActivityUtils.goToCaptureActivity(activity);
                        }
                        return true;
                    }

                }
            }

            // Everything not matched above goes to the bridge's client.
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 当加载页面资源出现错误时，回调
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            String msg = "errorCode:" + errorCode + ";description:"
                    + description + ";failingUrl:" + failingUrl;
            LogUtil.debugLog(TAG, msg);
            // The error is only logged before the default handling runs.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        // 当出现SSL证书错误，要求用户是否忽略当前的SSL证书错误，同时提交给响应的Handler
        @Override
        public void onReceivedSslError(WebView view,
                                       final SslErrorHandler handler, SslError error) {
            // The load waits on the user: the positive button proceeds despite the certificate
            // error, the negative one cancels it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.sslerror_tip);
            builder.setPositiveButton(R.string.goon, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.create().show();
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            // Form data is always resent on reload, without asking the user.
            resend.sendToTarget();
        }

    }

}
