/*
 * Wraps one inflated web view and a progress bar. Its own web view and chrome clients show the bar
 * when a page starts, widen it with progress, hide it when the page finishes, and stop loading for
 * three specific error codes. The host's lifecycle calls are forwarded to the web view. The nested
 * clients are inner classes of a layout instance, which is how WebActivity's custom clients attach
 * to the selected layout.
 */
package com.oblatix.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.oblatix.R;

public class WebLayout extends FrameLayout {

	private HikWebView mWebView;
	private View mProgressBar;

	public WebLayout(Context context) {
		this(context, null);
	}

	public WebLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WebLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The layout is inflated without attaching and then added, so the child views exist before
		// findViews looks them up.
		addView(LayoutInflater.from(context).inflate(R.layout.fragment_web, this, false));
		findViews();
		initViews();
	}

	private void findViews() {
		mWebView = (HikWebView) findViewById(R.id.webview);
		mProgressBar = findViewById(R.id.progress);
	}

	private void initViews() {
		// Default clients are installed at construction; WebActivity replaces them in
		// onWebViewInited.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
	}

	public HikWebView getWebView() {
		return mWebView;
	}

	public void setProgressBar(int newProgress) {
		LayoutParams layoutParams = (LayoutParams) mProgressBar.getLayoutParams();
		// Width scales with progress; multiplying before dividing keeps precision, so a 1080 px
		// view at 45 gives 486 px.
		layoutParams.width = mWebView.getWidth() * newProgress / 100;
		mProgressBar.requestLayout();
	}

	public void onResume() {
		mWebView.callOnResume();
	}

	public void onPause() {
		mWebView.callOnPause();
	}

	public void onDestroy() {
		mWebView.callOnDestroy();
	}

	public class WebChromeClient extends HikWebView.HikWebChromeClient {
		public WebChromeClient() {
			// the base client is an inner class of the web view
			WebLayout.this.mWebView.super();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			setProgressBar(newProgress);
		}
	}

	public class WebViewClient extends HikWebView.HikWebViewClient {
		public WebViewClient() {
			// the base client is an inner class of the web view
			WebLayout.this.mWebView.super();
		}

		@Override
		public void onPageStartedCompat(WebView view, String url, Bitmap facIcon) {
			super.onPageStartedCompat(view, url, facIcon);
			mProgressBar.setVisibility(VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgressBar.setVisibility(GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// For these three error codes loading is stopped after the base client has handled the
			// error.
			if (errorCode == -6 || errorCode == -8 || errorCode == -2) {
				mWebView.stopLoading();
			}
		}
	}
}
