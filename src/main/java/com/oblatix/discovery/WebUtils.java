/*
 * Static helpers that open CommonWebActivity on server pages or terms pages, passing the URL and
 * optional post data as intent extras. The policy helper runs a network check on a pool thread and
 * returns to the main thread. There it either opens the notice page and finishes the calling
 * activity, or tells the listener to carry on.
 */
package com.oblatix.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatix.R;
import com.videogo.accountmgt.AccountMgtCtrl;
import com.videogo.constant.UrlManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.bean.user.UserInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.ThreadManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class WebUtils {
	public static final void openPaymentInformation(final Context context) {
		// The URL joins the server base, a page path, the current session id and the shared extra
		// parameters.
		String url = LocalInfo.getInstance().getServerUrl(false) + "/cloud/subscribe/card/change";
		String query = "?sessionId=" + VideoGoNetSDK.getSessionId();
		query += UrlManager.URL_EXTRA_PARAMS;
		if (!TextUtils.isEmpty(query)) {
			url += query;
		}
		WebUtils.openWebView(context, url, null);
	}

    public static final void openSearchHistoryBill(final Context context) {
        String url = LocalInfo.getInstance().getServerUrl(false) + "/cloud/subscribe/paymentInfo/query";
        String query = "?sessionId=" + VideoGoNetSDK.getSessionId();
        query += UrlManager.URL_EXTRA_PARAMS;
        if (!TextUtils.isEmpty(query)) {
            url += query;
        }
        WebUtils.openWebView(context, url, null);
    }
	
	/**
	 * 查询服务条款
	 * @param context
	 */
	public static final void openSearchService(Context context) {
		AccountMgtCtrl.getInstance();
		// Needs a cached user; the user's area id chooses between two terms pages.
		UserInfo userInfo = AccountMgtCtrl.getCachedUserInfo();
		String url;
        if (userInfo.getAreaId() == 114)
            url = "https://m.vendor-ru.example/p/legal/cloudplay-paid-subscription-terms";
        else{
            url = "https://m.vendor-global.example/p/legal/cloudplay-paid-subscription-terms";
        }
		WebUtils.openWebView(context, url, null);
	}

	/**
	 * Post data may be null; the extra is still put either way.
	 */
	public static final void openWebView(Context context, String url, String postData) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("com.homeldlc.EXTRA_URL", url);
		intent.putExtra("com.homeldlc.EXTRA_POST_DATA", postData);
		context.startActivity(intent);
	}

	public static final void openPolicyWebView(final Activity activity, final OpenPolicyWebViewListen listen) {
		Observable
				.defer(
						new Callable<Observable<Boolean>>() {
					@Override
					public Observable<Boolean> call() {
						// A failed check is turned into false, so the subscriber still runs and
						// takes the listener branch.
						try {
							return Observable.just(VideoGoNetSDK.getInstance().checkPolicy());
						} catch (VideoGoNetSDKException e) {
							e.printStackTrace();
							return Observable.just(false);
						}
					}
				}
				)
				.subscribeOn(Schedulers.from(ThreadManager.getDefaultPool().getExecutor()))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean result) {
						// On a positive check, opens the notice page with the title hidden and the
						// back-to-main-tab and back-key-finish options on, then closes the caller
						// and sets the global flag.
						if (result) {
							AccountMgtCtrl.getInstance();
							UserInfo userInfo = AccountMgtCtrl.getCachedUserInfo();
							String url = LocalInfo.getInstance().getServerUrl(false) + "/front_static/front/important_notice.html";
							if (userInfo != null) {
								// The area id is appended only when a cached user exists.
								url +=  "?areaId=" + userInfo.getAreaId();
							}
							WebUtils.openWebView(activity, url, null, false, true, true);
							activity.overridePendingTransition(R.anim.fade_up, R.anim.alpha_fake_fade);
							activity.finish();
							GlobalVariable.IS_OPEN_POLICY_WEBVIEW.set(true);
						} else {
							if (listen != null) {
								listen.onLoginSuccess();
							}
						}
					}
				});

	}
	public static final void openWebView(Context context, String url, String postData, boolean bShowTitle,
			boolean isBackMTabView, boolean isTopView) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("com.homeldlc.EXTRA_URL", url);
		intent.putExtra("com.homeldlc.EXTRA_POST_DATA", postData);
		intent.putExtra("com.homeldlcEXTRA_WEBVIEW_IS_SHOW_TITLE", bShowTitle);
		intent.putExtra("is_back_maintab", isBackMTabView);
		intent.putExtra("com.homeldlcEXTRA_IS_BACK_KEY_TO_FINISH", isTopView);
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the activity in the task and
		// removes the activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public interface OpenPolicyWebViewListen {
		void onLoginSuccess();
	}
}
