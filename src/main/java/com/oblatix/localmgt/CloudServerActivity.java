/*
 * Opens one fixed page. The address is built once in onCreate, the web view loads it when it is
 * set up, and the title shows the loading text each time a page starts.
 */
package com.oblatix.localmgt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.oblatix.R;
import com.oblatix.discovery.HikWebView;
import com.oblatix.discovery.WebActivity;
import com.videogo.constant.UrlManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;

/**
 * The cloud storage service page of the More tab: the server's subscription page for the signed-in
 * account, opened with the session and the cloud page parameters (UrlManager.CLOUD_URL_PARAMS).
 */
public class CloudServerActivity extends WebActivity {

    /** Path of the cloud storage service page on the server. */
    public static final String CLOUD_SERVER_PATH = "/cloud/subscribe/index";

    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session id is read once here, so a session that changes while the page is open is
        // not picked up. The parameter text is appended unchanged after it.
        mUrl = LocalInfo.getInstance().getServerUrl(false) + CLOUD_SERVER_PATH
                + "?sessionId=" + VideoGoNetSDK.getSessionId() + UrlManager.CLOUD_URL_PARAMS;

        addTitleBack();
        addTitleMenuButton();
        initWebContent();
    }

    @Override
    protected void onWebViewInited(int index, HikWebView webView) {
        super.onWebViewInited(index, webView);
        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageStartedCompat(WebView view, String url, Bitmap favicon) {
                super.onPageStartedCompat(view, url, favicon);
                // Runs at every page start, including links followed inside the page, so the title
                // shows the loading text on each navigation.
                setTitle(R.string.loading);
            }
        });
        loadUrl(mUrl, null);
    }
}
