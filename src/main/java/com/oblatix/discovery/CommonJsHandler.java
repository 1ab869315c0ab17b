/*
 * Dispatches JavaScript bridge calls from a web page to native actions by matching the function
 * name against fixed string keys, then replies through the bridge's response callback for the
 * given callbackId. Page actions such as the title menu, opening, copying and closing act on the
 * WebView's Context, which is cast to IWebControl or Activity where needed. getLocation and
 * getNetWork reply with a JSON payload, and policySet starts a background network request. handle
 * returns true for a recognized name and false otherwise, and only getLocation may reply later,
 * from a location listener.
 */
package com.oblatix.discovery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.ClipboardManager;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.map.HikLocation;
import com.videogo.map.HikLocationClient;
import com.videogo.map.HikLocationListener;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.ThreadManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用的JS处理
 * <li>{@link #FUNC_PAGE_VIEW}</li>
 * <li>{@link #FUNC_OPEN_PAGE}</li>
 * <li>{@link #FUNC_OPEN_IN_BROWSER}</li>
 * <li>{@link #FUNC_COPY_LINK}</li>
 * <li>{@link #FUNC_CLOSE_PAGE}</li>
 * <li>{@link #FUNC_GET_LOCATION}</li>
 * <li>{@link #FUNC_GET_NETWORK}</li>
 */
public class CommonJsHandler implements WebViewJSBridge.JsHandler {
    private static final String TAG = CommonJsHandler.class.getSimpleName();

    public static final String FUNC_SHARE = "share";              //分享
    public static final String FUNC_SHARE_TO = "shareTo";       //分享到指定渠道
    public static final String FUNC_PAY = "pay";                  //支付
    public static final String FUNC_LOGIN = "relogin";            //重新登录
    public static final String FUNC_POLICY_SET = "policySet";     //隐私政策设置

    public static final String FUNC_PAGE_VIEW = "setPageView";              //设置页面标题栏
    public static final String FUNC_OPEN_PAGE = "openPage";                 //打开新界面
    public static final String FUNC_OPEN_IN_BROWSER = "openInBrowser";      //在外部打开页面
    public static final String FUNC_COPY_LINK = "copyLink";                 //复制链接
    public static final String FUNC_CLOSE_PAGE = "closePage";               //关闭当前页面
    public static final String FUNC_GET_LOCATION = "getLocation";            //获取位置
    public static final String FUNC_GET_NETWORK = "getNetWork";             //获取网络类型
    public static final String FUNC_OPEN_VIDEO = "openVideo";               //打开视频

    //根据标识等处理相关回调
    @Override
    public boolean handle(final WebViewJSBridge jsBridge, String function,
                          JSONObject msgJson, final String callbackId) {
        // The Context comes from the WebView, so the IWebControl and Activity casts below depend
        // on what the WebView was created with.
        Context context = jsBridge.getWebView().getContext();

        if (FUNC_PAGE_VIEW.equals(function)) {
            // With no message or a Context that is not an IWebControl, the title bar is left
            // unchanged, but the call still answers 0 below.
            if (msgJson != null
                    && context instanceof IWebControl) {
                IWebControl webContorl = (IWebControl) context;

                // optJSONArray returns null both when "menu" is missing and when it is not an
                // array, so either case hides the menu.
                JSONArray menuJsonArray = msgJson.optJSONArray("menu");
                if (menuJsonArray == null) {
                    // 隐藏右上更多按钮
                    webContorl.hideTitleMenu();
                } else {
                    List<IWebControl.TitleMenuItem> menuItemList = new ArrayList<>();

                    // Each array entry becomes one TitleMenuItem in the same order; "bind" is
                    // stored as the item's callbackId, and missing string fields become "" through
                    // optString.
                    for (int i = 0; i < menuJsonArray.length(); i++) {
                        IWebControl.TitleMenuItem menuItem = new IWebControl.TitleMenuItem();
                        JSONObject menuItemObject = menuJsonArray.optJSONObject(i);
                        menuItem.setType(menuItemObject.optString("type"));
                        menuItem.callbackId = menuItemObject.optString("bind");
                        menuItem.icon = menuItemObject.optString("icon");
                        menuItem.text = menuItemObject.optString("text");
                        menuItem.hide = menuItemObject.optBoolean("isHide");

                        menuItemList.add(menuItem);
                    }
                    webContorl.createTitleMenu(menuItemList);
                }
                // 是否执行history.backForward，0代表不执行，1代表执行
                int historyBackInt = msgJson.optInt("historyBack", 0);
                // Only exactly 1 turns history-back on; a missing key defaults to 0, and any other
                // value, e.g. 2, also gives false.
                webContorl.setHistoryBack(historyBackInt == 1);
            }
            // Replies with code 0 even when nothing was applied.
            jsBridge.callResponseCallback(callbackId, 0);
        } else if (FUNC_OPEN_PAGE.equals(function)) {
            if (msgJson != null) {
                // optString yields "" when "url" is absent, and that empty string is then loaded
                // or passed on as is.
                String url = msgJson.optString("url");
                // 0:webview内打开 其他:新页面打开
                int type = msgJson.optInt("type");
                // optInt defaults to 0, so a message without "type" loads the URL inside the
                // current WebView.
                if (type == 0) {
                    jsBridge.getWebView().loadUrl(url);
                } else {
                    Intent intent = new Intent(context, CommonWebActivity.class);
                    // The extra key matches the one CommonWebActivity.initData reads its URL from.
                    intent.putExtra("com.homeldlc.EXTRA_URL", url);
                    context.startActivity(intent);
                }
            }
            jsBridge.callResponseCallback(callbackId, 0);
        } else if (FUNC_OPEN_IN_BROWSER.equals(function)) {
            if (msgJson != null) {
                String url = msgJson.optString("url");
                // 在外部浏览器中开链接
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
            jsBridge.callResponseCallback(callbackId, 0);
        } else if (FUNC_COPY_LINK.equals(function)) {
            if (msgJson != null) {
                String url = msgJson.optString("url");
                // This is the text-only android.text clipboard API; setText replaces the clipboard
                // with the plain URL string.
                ClipboardManager clipboardManager = (ClipboardManager)
                        context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(url);
            }
            jsBridge.callResponseCallback(callbackId, 0);
        } else if (FUNC_CLOSE_PAGE.equals(function)) {
            // A Context that is not an Activity is left open, yet the call still answers 0.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            jsBridge.callResponseCallback(callbackId, 0);
        } else if (FUNC_GET_LOCATION.equals(function)) {
            // A location cached in the LocalInfo singleton answers at once; only without one is a
            // fresh fix requested.
            Location location = LocalInfo.getInstance().location;
            if (location == null) {
                // 如果本地没有缓存位置，就需要单独定位一次
                if (context instanceof Activity) {
                    HikLocationClient hikLocationClient = new HikLocationClient(context);
                    // The listener is set before requestSingleLocation so the result has somewhere
                    // to go; the reply is then sent from the callback, not from handle.
                    hikLocationClient.locationListener = new HikLocationListener() {

                        @Override
                        public void onReceiveLocation(HikLocation hikLocation) {
                            // locType 0 counts as success; a null result or any other locType
                            // replies with code 2 and no payload.
                            if (hikLocation != null && hikLocation.locType == 0) {
                                // HikLocation is passed where setLocation takes a Location, so its
                                // longitude and latitude are read the same way as the cached one.
                                setLocation(jsBridge, callbackId, hikLocation);
                            } else {
                                //{定位失败错误码})
                                jsBridge.callResponseCallback(callbackId, 2, null);
                            }
                        }
                    };
                    hikLocationClient.requestSingleLocation((Activity) context);
                }
            } else {
                setLocation(jsBridge, callbackId, location);
            }
        } else if (FUNC_GET_NETWORK.equals(function)) {
            // {网络状态：“mobile”或“wifi”或“other”或“no”})
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network means no connection, which keeps the default "no".
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

            String network = "no";
            if (activeInfo != null) {
                int type = activeInfo.getType();
                // Only Wi-Fi and mobile types get their own names; every other connection type
                // reports "other".
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        network = "wifi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        network = "mobile";
                        break;
                    default:
                        network = "other";
                        break;
                }
            }

            JSONObject responseJson = new JSONObject();
            // If put fails, the reply still goes out, carrying an empty object.
            try {
                responseJson.put("type", network);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The four-argument form attaches the payload, e.g. {"type":"wifi"}.
            jsBridge.callResponseCallback(callbackId, 0, null, responseJson);
        } else if (FUNC_POLICY_SET.equals(function)) {
            // defer runs the POST only on subscription, on the default pool thread; a false result
            // becomes a VideoGoNetSDKException error, and retry(1) resubscribes once, so the
            // request is sent at most twice.
            Observable.defer(new Callable<Observable<Boolean>>() {
                @Override
                public Observable<Boolean> call() {
                    try {
                        if (RestfulUtils.post2(VideoGoNetSDK.getInstance().new UploadPrivacyPolicyReq(),
                                "/api/policy/set", new BooleanResponse(), false)) {
                            return Observable.just(true);
                        }
                        return Observable.error(new VideoGoNetSDKException());
                    } catch (Exception e) {
                        return Observable.error(e);
                    }
                }
            }).retry(1)
                    .subscribeOn(Schedulers.from(ThreadManager.getDefaultPool().getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        // All observer callbacks are empty, so the outcome of the request is
                        // discarded.
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            // The flag is cleared and 0 is answered right away, without waiting for the request.
            GlobalVariable.IS_OPEN_POLICY_WEBVIEW.set(false);
            jsBridge.callResponseCallback(callbackId, 0);
        } else {
            // Only unmatched names return false; every matched branch falls through to return
            // true.
            return false;
        }

        return true;
    }

    /**
     * Replies with code 0 and a payload such as {"lon":120.1,"lat":30.2}, taken in degrees from
     * the Location; both the cached and the freshly located paths end here.
     */
    private void setLocation(WebViewJSBridge jsBridge, String callbackId,
                             Location location) {
        JSONObject responseJson = new JSONObject();
        try {
            responseJson.put("lon", location.getLongitude());
            responseJson.put("lat", location.getLatitude());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsBridge.callResponseCallback(callbackId, 0, null, responseJson);
    }

}
