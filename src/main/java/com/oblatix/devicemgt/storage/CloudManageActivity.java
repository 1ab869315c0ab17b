package com.oblatix.devicemgt.storage;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.oblatix.discovery.HikWebView;
import com.oblatix.discovery.WebActivity;
import com.videogo.constant.UrlManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.DeviceCloudInfoChangedEvent;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LanguageMode;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudManageActivity extends WebActivity {
    private static final String PATH_CLOUD_EN = "/cloud/mallAuth";
    private static final String PATH_CLOUD_IT = "/cloud/mallAuth";
    private String mUrl; // 云录制的URL
    /**
     * Read from the intent with a default of 1; only the value 2 selects the `session`/`serial`
     * query form in onWebViewInited, and every other value uses `sessionId`/`subSerial`.
     */
    private int mCloudType; // 类型
    private String mDeviceId = ""; // 当前设备ID
    /**
     * Defaults to 1, so `channelNo` is sent unless the intent supplies a value of 0 or less.
     */
    private int mChannelNo = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initTitleBar();
        initWebContent();
    }

    private void initData() {
        mCloudType = getIntent().getIntExtra("com.homeldlc.EXTRA_CLOUD_TYPE", 1);
        mUrl = LocalInfo.getInstance().getServerUrl(false);
        LanguageMode languageMode = new LanguageMode(this);
        // Only the language code "it" picks PATH_CLOUD_IT; every other language uses
        // PATH_CLOUD_EN.
        if (languageMode.getLanguage().equals("it")) {
            mUrl = mUrl + PATH_CLOUD_IT;
        } else {
            mUrl = mUrl + PATH_CLOUD_EN;
        }

        if (getIntent().hasExtra("com.homeldlc.EXTRA_DEVICE_ID")) {
            mDeviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        }
        if (getIntent().hasExtra("com.homeldlc.EXTRA_CHANNEL_NO")) {
            mChannelNo = getIntent().getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1);
        }
    }

    private void initTitleBar() {
        addTitleBack();
        addTitleMenuButton();
    }

    /**
     * WebView 初始化完成后加载云存储页面
     */
    @Override
    public void onWebViewInited(int code, HikWebView hikWebView) {
        // 通过父类来处理部分通用代码.
        super.onWebViewInited(code, hikWebView);
        hikWebView.setWebViewClient(new MyWebViewClient());
        // Example: with type 2, serial "D1" and channel 1, the query is
        // `session=<id>&serial=D1&channelNo=1`; with channel 0 the `&channelNo` part is dropped.
        if (mCloudType == 2) {
            String params = "session=" + VideoGoNetSDK.getInstance().getSessionId() + "&serial="
                    + mDeviceId + (mChannelNo > 0 ? "&channelNo=" + mChannelNo : "");
            hikWebView.loadUrl(mUrl + "?" + params);
        } else {
            String params = "sessionId=" + VideoGoNetSDK.getInstance().getSessionId() + "&subSerial="
                    + mDeviceId + (mChannelNo > 0 ? "&channelNo=" + mChannelNo : "") + UrlManager.CLOUD_URL_PARAMS;
            LogUtil.infoLog("CloudManage", "cloud url : " + mUrl);
            hikWebView.loadUrl(mUrl + "?" + params);
        }
    }

    @Override
    public void finish() {
        // Returns the launching intent with RESULT_OK, so a caller that started this page with
        // REQUEST_CODE_CLOUD gets a result however the page is closed.
        setResult(RESULT_OK, getIntent());
        super.finish();
    }

    class MyWebViewClient extends CustomWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("shipin7://")) {
                Uri uri = Uri.parse(url);
                if ("mobileCloud".equals(uri.getHost()))
                {
                    // The `info` query parameter is a bare JSON array, so it is wrapped as the
                    // value of a `cloudInfos` key to parse it through JSONObject.
                    String serial, cloudInfo = "{\"cloudInfos\":" + uri.getQueryParameter("info") + "}";
                    int state;
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = new JSONObject(cloudInfo).getJSONArray("cloudInfos");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            serial = jsonArray.getJSONObject(i).optString("serial");
                            state = jsonArray.getJSONObject(i).optInt("state");
                            // Entries whose serial is not a known device are skipped, and the
                            // event is posted once for each device that was updated.
                            DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(serial);
                            if (null != deviceInfo) {
                                deviceInfo.setCloudStatus(state);
                                // A cloud status of 1 also sets cloudFlag to 1, and showOpenCloud
                                // reads that flag; other statuses leave it unchanged.
                                if (deviceInfo.getCloudStatus() == 1)
                                    deviceInfo.cloudFlag = 1;
                                EventBus.getDefault().post(new DeviceCloudInfoChangedEvent());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The link is consumed even if parsing failed, so the web view never tries to
                    // open the custom scheme.
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The activity title follows the title of each page that finishes loading.
            CloudManageActivity.this.setTitle(view.getTitle());
        }
    }
}
