/*
 * Builds the page address from the server URL, the locale and, when it is cached, the user's area.
 * The web view loads that address once it is set up, and every finish plays the slide-down
 * animation.
 */
package com.oblatix.localmgt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.oblatix.R;
import com.oblatix.discovery.HikWebView;
import com.oblatix.discovery.WebActivity;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

/**
 * The customer service page of the More tab: the server's contact page for the account's area.
 * It opens sliding up (the More tab sets fade_up before starting it) and leaves sliding down,
 * like the feedback screen.
 */
public class CustomerServiceActivity extends WebActivity {

    /** Path of the customer service page on the server. */
    public static final String CUSTOMER_SERVICE_PATH = "/ysMobile/view/customerService.html";

    private String mUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = AccountMgtCtrl.getInstance().getCachedUserInfo();
        mUrl = LocalInfo.getInstance().getServerUrl(false) + CUSTOMER_SERVICE_PATH + "?C_LOCAL=" + Utils.getLocale();
        // Without cached user info the page opens with the locale only and no areaId parameter.
        if (userInfo != null) {
            mUrl += "&areaId=" + userInfo.getAreaId();
        }

        addTitleBack();
        initWebContent();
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
        loadUrl(mUrl, null);
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish(). The 0 means no animation for the screen that comes back,
        // while the closing screen uses fade_down. Back presses that end in finish get the
        // animation too.
        overridePendingTransition(0, R.anim.fade_down);
    }
}
