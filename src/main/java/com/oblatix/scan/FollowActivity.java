/*
 * Shows an account follow page in a web view and turns its outcome into an activity result. The
 * target URL comes from an intent extra, and when its host matches the app's configured server
 * host, the current session ID and an app flag are appended before loading. The page reports its
 * outcome by navigating to a custom-scheme URL. MyWebViewClient reads that URL's success
 * parameter, shows a toast, sets the follow_success extra and closes the screen. The page's video
 * starts on resume and pauses on pause through JavaScript calls, and a waiting view covers the
 * page while it loads, except during a reload.
 */
package com.oblatix.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.oblatix.R;
import com.oblatix.discovery.HikWebView;
import com.oblatix.discovery.WebActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.widget.WaitingView;

/**
 * 账号关注
 * 
 */
public class FollowActivity extends WebActivity {
	
	/**
	 * Boolean extra in the returned intent: true when the page reported success 1, false
	 * otherwise.
	 */
	public static final String FOLLOW_SUCCESS = "follow_success" ;
	
	private static final String TAG = "FollowActivity";
	
	private String mUrl;
	
	private MyWebViewClient mWebViewClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initTitleBar();
		initWebContent();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Calls a playVideo function that the loaded page is expected to define; onPause calls its
		// pauseVideo counterpart.
		getWebView().loadUrl("javascript:playVideo()");
	}
	
	private void initData() {
		mUrl = getIntent().getStringExtra("com.homeldlc.EXTRA_URL");
	}
	
	private void initTitleBar() {
		addTitleBack();
		addTitleMenuButton();
	}
	
	@Override
	public void onWebViewInited(int title, HikWebView webView) {
		mWebViewClient = new MyWebViewClient();
		webView.setWebViewClient(mWebViewClient);
		String url;

		// Only URLs on the configured server get the session appended; URLs on any other host are
		// loaded as given, so the session ID is not sent to them.
		if (!isServerUrl(mUrl)) {
			webView.loadUrl(mUrl);
			return;
		}

		VideoGoNetSDK sdk = VideoGoNetSDK.getInstance();
		url = "&sessionId=" + sdk.getSessionId() + "&app=1";

		webView.loadUrl(mUrl + url);
	}

	private boolean isServerUrl(String target) {
		if (target == null) {
			return false;
		}
		String serverAddress = LocalInfo.getInstance().getServerUrl(false);
		if (serverAddress == null) {
			return false;
		}
		// Hosts are compared case-insensitively while scheme, port and path are ignored; a URL
		// that yields no host is not treated as the server.
		String targetHost = Uri.parse(target).getHost();
		String serverHost = Uri.parse(serverAddress).getHost();
		return targetHost != null && serverHost != null && targetHost.equalsIgnoreCase(serverHost);
	}
	
	class MyWebViewClient extends CustomWebViewClient {
		
		private WaitingView mWaitingView;
		
		private boolean mReload;
		
		public MyWebViewClient() {
			mWaitingView = new WaitingView(FollowActivity.this);
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("shipin7://")) {
				UrlQuerySanitizer urlQuery = new UrlQuerySanitizer(url);
				String key = "success" ;
				String value = urlQuery.getValue(key);
				Intent data = new Intent() ;
				// Only the value "1" counts as success; a missing value or any other value takes
				// the failure branch.
				if (TextUtils.equals(value, "1")) {
					showToast(R.string.follow_success);
					data.putExtra(FOLLOW_SUCCESS, true) ;
					// Both branches use RESULT_CANCELED, so the caller has to read FOLLOW_SUCCESS
					// to learn the outcome.
					setResult(RESULT_CANCELED, data);
					finish() ;
				} else {
					showToast(R.string.follow_failed);
					data.putExtra(FOLLOW_SUCCESS, false);
					setResult(RESULT_CANCELED,data);
					finish() ;
				}
				// Returning true stops the web view from loading the custom-scheme URL itself.
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public void onPageStartedCompat(WebView view, String url, Bitmap bitmap) {
			super.onPageStartedCompat(view, url, bitmap);
			// mReload is set by reload(), so a reload does not show the waiting view again.
			if (!mReload) {
				// A waiting view still attached from an earlier page is dismissed first, so it is
				// never added twice.
				if (mWaitingView.getParent() != null) {
					mWaitingView.dismiss();
				}
				Context context = mWaitingView.getContext();
				Activity activity = (Activity) context;
				// A finishing activity, for example after the result URL was handled, gets no new
				// view.
				if (!activity.isFinishing()) {
					activity.addContentView(mWaitingView, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mWaitingView.dismiss();
			// Clears the reload flag so the next normal load shows the waiting view again.
			mReload = false;
			if (url.startsWith(LocalInfo.getInstance().getServerUrl(false) + "/h5/qrcode/intro?")) {
				// On the QR intro page, the body HTML is handed to readBody through the
				// window.android object.
				view.loadUrl("javascript:window.android.readBody(document.body.innerHTML)");
			}
		}
	}
	
	@Override
	public void reload() {
		super.reload();
		// mWebViewClient is created in onWebViewInited, so this relies on that method having run
		// before any reload.
		mWebViewClient.mReload = true;
	}
	
	@JavascriptInterface
	public void readBody(String content) {
		// Only logs the page body for debugging.
		LogUtil.debugLog(TAG, "readBody body = " + content);
	}
	
	@Override
	public void onPause() {
		// Stops the page's video before the activity pauses; onResume restarts it with playVideo.
		getWebView().loadUrl("javascript:pauseVideo()");
		super.onPause();
	}
	
}
