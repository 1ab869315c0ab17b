/*
 * Web screen that loads a URL, optionally with post data, with both values taken from the
 * launching intent. onCreate reads the extras and sets up the title bar. The page itself loads
 * when the base class reports the web view ready through onWebViewInited, which first installs
 * MyWebViewClient. That client sets a loading title when a page starts. On a load error it hides
 * the web view and shows a dialog whose button closes the screen.
 */
package com.oblatix.devicemgt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.oblatix.R;
import com.oblatix.discovery.HikWebView;
import com.oblatix.discovery.WebActivity;
import com.videogo.util.LogUtil;

public class W3WebActivity extends WebActivity{
	private String mUrl;
	private String mPostData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
		initTitleBar();
		setHistoryBack(false);
		initWebContent();
	}
	
	private void initData() {
		mUrl = getIntent().getStringExtra("com.homeldlc.EXTRA_URL");
		LogUtil.debugLog("W3WebActivity", "mUrl = " + mUrl);
		mPostData = getIntent().getStringExtra("com.homeldlc.EXTRA_POST_DATA");
	}
	
	private void initTitleBar() {
		addTitleBack();
		addTitleMenuButton();
	}
	
	@Override
	public void onWebViewInited(int index, HikWebView web) {
		super.onWebViewInited(index, web);
		// The client is set before loadUrl so the first page's start and any error go through it.
		web.setWebViewClient(new MyWebViewClient());
		loadUrl(mUrl, mPostData);
	}

	private void showDialog(){
		new AlertDialog.Builder(this).setMessage(R.string.w3_wifi_description)
				.setPositiveButton(R.string.dialog_known, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	class MyWebViewClient extends CustomWebViewClient {
		@Override
		public void onPageStartedCompat(WebView view, String url, Bitmap favicon) {
			super.onPageStartedCompat(view, url, favicon);
			setTitle(R.string.loading);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtil.debugLog("onReceivedError", "onReceivedError");
			// An activity already destroyed cannot show a dialog, so a late error is only logged.
			if(!isDestroyed()) {
				view.setVisibility(View.INVISIBLE);
				showDialog();
			}

		}
	}
}
