/*
 * Hosts one web page in the WebActivity base, configured from Intent extras for the URL, optional
 * POST data and title-bar visibility. onCreate reads the extras first, then builds the title bar
 * and content. The page is loaded only once onWebViewInited hands over the HikWebView, after a
 * client is installed that shows a loading title on each page start. Other extras change what the
 * back key and finish do.
 */
package com.oblatix.discovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.videogo.add.ActivityUtil;

/**
 * 常用web功能的Activity
 * <li>网页加载</li>
 * <li>title设置</li>
 * <li>返回键，退出键等按钮的实现</li>
 */

@Route(path = "/web/CommonWebActivity", extras = 5)
public class CommonWebActivity extends WebActivity {
    private String mUrl;

    private boolean mIsBackKey = false;
    private String mPostData;
    private boolean mIsShowTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initTitleBar();
        initWebContent();
    }

    //初始化参数
    private void initData() {

        // Missing extras yield null; the URL key matches the one CommonJsHandler's openPage
        // writes.
        mUrl = getIntent().getStringExtra("com.homeldlc.EXTRA_URL");
        mPostData = getIntent().getStringExtra("com.homeldlc.EXTRA_POST_DATA");
        // Without this extra the title bar is shown.
        mIsShowTitle = getIntent().getBooleanExtra("com.homeldlcEXTRA_WEBVIEW_IS_SHOW_TITLE", true);
    }

    //标题栏初始化
    private void initTitleBar() {
        addTitleBack();

        addTitleMenuButton();

        setTitleVisibility(mIsShowTitle);
    }


    @Override
    protected void onWebViewInited(int accessMode, HikWebView webView) {
        super.onWebViewInited(accessMode, webView);
        // 设置WebView在当前Activity打开路径
        webView.setWebViewClient(new MyWebViewClient());

        loadUrl(mUrl, mPostData);
    }

    class MyWebViewClient extends CustomWebViewClient {

        private MyWebViewClient() {
            super();
        }

        @Override
        public void onPageStartedCompat(WebView view, String url, Bitmap favicon) {
            super.onPageStartedCompat(view, url, favicon);

            // Every page start resets the title to the loading text.
            setTitle(R.string.loading);

        }

    }

    /**
     * 按键事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        // Marks mIsBackKey first so that finish below really closes this Activity instead of
        // opening the main tab.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && getIntent().getBooleanExtra("com.homeldlcEXTRA_IS_BACK_KEY_TO_FINISH", false)) {
            mIsBackKey = true;
            finish();
        } else {
            consumed = super.onKeyDown(keyCode, event);

        }
        return consumed;
    }

    @Override
    public void finish() {
        // With "is_back_maintab" set, any finish not triggered by that back-key path opens the
        // main tab and leaves this Activity running.
        if (!mIsBackKey && getIntent().getBooleanExtra("is_back_maintab", false)) {
            ActivityUtil.openMainTab();
        } else {
            super.finish();
        }

    }
}
