/*
 * Opens the recommendation web page inside WebActivity's web view. initData builds the address
 * from the server url, the current session id and the shared url parameters. onWebViewInited loads
 * that address once the base class reports the view is ready.
 */
package com.oblatix.localmgt.about;

import android.os.Bundle;

import com.oblatix.discovery.HikWebView;
import com.oblatix.discovery.WebActivity;
import com.videogo.constant.UrlManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;

public class PromotionActivity extends WebActivity {

    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initTitleBar();
        initWebContent();
    }


    private void initData() {
        String localUrl = LocalInfo.getInstance().getServerUrl(false);
        mUrl = localUrl + "/mobileApp/Recommend/index.jsp?sessionId=" + VideoGoNetSDK.getInstance().getSessionId() + UrlManager.URL_PARAMS + UrlManager.URL_EXTRA_PARAMS;
    }

    private void initTitleBar() {
        addTitleBack();
        addTitleMenuButton();
    }

    @Override
    public void onWebViewInited(int requestCode, HikWebView webView) {
        super.onWebViewInited(requestCode, webView);
        webView.loadUrl(mUrl);
    }
}
