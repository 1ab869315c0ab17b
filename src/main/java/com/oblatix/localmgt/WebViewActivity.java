/*
 * Reads the type and the address once in onCreate and loads the result when the web view is set
 * up. An empty result leaves the page blank.
 */
package com.oblatix.localmgt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.oblatix.R;
import com.oblatix.discovery.HikWebView;
import com.oblatix.discovery.WebActivity;
import com.videogo.constant.UrlManager;

/**
 * A web page opened by type. The type is read from "com.homeldlc.EXTRA_WEBVIEW_TYPE": type 4 is
 * the shop (the "Mall" entry of the More tab, and the detector advert), whose address is the
 * buy-link setting followed by the optional query in "com.homeldlc.EXTRA_URL"; any other type
 * loads "com.homeldlc.EXTRA_URL" as it is.
 */
public class WebViewActivity extends WebActivity {

    public static final String EXTRA_WEBVIEW_TYPE = "com.homeldlc.EXTRA_WEBVIEW_TYPE";
    public static final String EXTRA_URL = "com.homeldlc.EXTRA_URL";
    /** The shop page. */
    public static final int WEBVIEW_TYPE_MALL = 4;

    private int mType;
    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type reads as 0, which is handled like any non-shop type.
        mType = getIntent().getIntExtra(EXTRA_WEBVIEW_TYPE, 0);
        mUrl = buildUrl(mType, getIntent().getStringExtra(EXTRA_URL));

        addTitleBack();
        addTitleMenuButton();
        initWebContent();
    }

    private static String buildUrl(int type, String extraUrl) {
        if (type == WEBVIEW_TYPE_MALL) {
            String base = UrlManager.getUrl(UrlManager.BUY_LINK_KEY);
            // Example: type 4 with the extra "?id=7" gives the buy link followed by "?id=7", and
            // with no extra it gives the buy link alone. Any other type with no extra gives null.
            return TextUtils.isEmpty(extraUrl) ? base : base + extraUrl;
        }
        return extraUrl;
    }

    @Override
    protected void onWebViewInited(int index, HikWebView webView) {
        super.onWebViewInited(index, webView);
        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onPageStartedCompat(WebView view, String url, Bitmap favicon) {
                super.onPageStartedCompat(view, url, favicon);
                setTitle(R.string.loading);
            }
        });
        // Skips loading when the address is null or empty, as happens for a non-shop type without
        // the URL extra.
        if (!TextUtils.isEmpty(mUrl)) {
            loadUrl(mUrl, null);
        }
    }
}
