package com.oblatix.discovery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.videogo.util.LogUtil;
import com.videogo.widget.WebViewEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页与native之间的桥接 <br>
 * 网页通过自定义Scheme的url调用native，参数通过addJavascriptInterface回传 <br>
 * native通过javascript:调用网页的YsAppBridge对象 <br>
 */
public class WebViewJSBridge {

    /**
     * This is also the name page script uses for this object: the constructor registers the bridge
     * under TAG and getRequestParam calls window.<TAG>.evaluate, so the two must match.
     */
    private static final String TAG = WebViewJSBridge.class.getSimpleName();

    /**
     * These are the values for the code field of replies; NO_HANDLE is sent automatically when no
     * handler accepts a call.
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_NO_HANDLE = 1;
    public static final int RESULT_CODE_CANCEL = 2;
    public static final int RESULT_CODE_FAIL = 3;

    private static final String SCHEME = "shipin7";
    private static final String HOST = "jsbridge";
    private static final String OBJECT = "YsAppBridge";
    private static final String METHOD_REQUEST_PARAM = "requestParam";

    private List<JsHandler> mJsHandlers;
    private WebView mWebView;
    /**
     * Holds calls waiting for their parameters, keyed by the request id given in
     * shouldOverrideUrlLoading and removed in evaluate.
     */
    private SparseArray<RequestBean> mRequests;

    /**
     * Bound to the main looper, so handlers run on the UI thread even though evaluate is called on
     * the web view's bridge thread.
     */
    private Handler mHandler;
    private Context mContext;


    @SuppressLint("SetJavaScriptEnabled")
    public WebViewJSBridge(WebViewEx webView) {
        mWebView = webView;
        mContext = webView.getContext();
        mHandler = new Handler(mContext.getMainLooper());
        mJsHandlers = new ArrayList<JsHandler>();
        mRequests = new SparseArray<RequestBean>();
        mWebView.getSettings().setJavaScriptEnabled(true);
        BridgeWebViewClient webViewClient = new BridgeWebViewClient(webView);

        setWebViewClient(webViewClient);

        mWebView.addJavascriptInterface(this, TAG);
    }

    public void setWebViewClient(BridgeWebViewClient webViewClient) {
        mWebView.setWebViewClient(webViewClient);
    }

    public void addJsHandler(JsHandler jsHandler) {
        mJsHandlers.add(jsHandler);
    }

    public void removeJsHandler(JsHandler jsHandler) {
        mJsHandlers.remove(jsHandler);
    }

    public WebView getWebView() {
        return mWebView;
    }

    // 调用js 提供好的方法
    public void callHandle(String function) {
        callHandle(function, null);//默认填充消息
    }

    /**
     * function is inserted unescaped and must already be a valid member expression; only param is
     * quoted. Example: ("show", "it's") loads javascript:YsAppBridge.show('it\'s').
     */
    public void callHandle(String function, String param) {
    	LogUtil.infoLog(TAG, "callHandle>function:" + function);
        if (TextUtils.isEmpty(param)) {
            param = "";
        } else {
            // 转义反斜杠、引号等特殊字符，保证作为js单引号字符串原样传入
            param = "'" + escapeJsString(param) + "'";//填充消息
        }

        mWebView.loadUrl("javascript:" + OBJECT + "." + function + "(" + param + ")");
    }

    /**
     * Escapes backslashes, quotes, line breaks and the two Unicode line separators that would end
     * a single-quoted JS literal, and writes % as \x25, which script reads back as %. Example:
     * a\b'c becomes a\\b\'c.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '%': sb.append("\\x25"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    /**
     * The page reads YsAppBridge.requestParam[paramId] and passes it back with requestId. For
     * example, id 3 and paramId p1 load
     * javascript:window.WebViewJSBridge.evaluate(3,YsAppBridge.requestParam['p1']).
     */
    private void getRequestParam(int requestId, String paramId) {
        mWebView.loadUrl("javascript:window." + TAG + ".evaluate(" + requestId + "," + OBJECT + "." +
                METHOD_REQUEST_PARAM + "['" + escapeJsString(paramId) + "'])");
    }

    /**
     * 返回给js提交的callback
     * @param callbackId
     */
    public void callResponseCallback(String callbackId, int code) {
        callResponseCallback(callbackId, code, null);
    }

    public void callResponseCallback(String callbackId, int code, String msg) {
        callResponseCallback(callbackId, code, msg, null);
    }

    /**
     * org.json's put drops keys with null values, so a code of 1 with nothing else sends
     * {"code":1}.
     */
    public void callResponseCallback(String callbackId, int code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callResponseCallback(callbackId, result.toString());
    }

    public void callResponseCallback(String callbackId, String param) {
        if (!TextUtils.isEmpty(callbackId)) {
            callHandle("responseCallback['" + escapeJsString(callbackId) + "']", param);
        }
    }

    public void callResponseCallback(String callbackId) {
        if (!TextUtils.isEmpty(callbackId)) {
            callHandle("responseCallback['" + escapeJsString(callbackId) + "']");
        }
    }

    private void postHandle(final String function, final String param, final String callbackId) {
        // When no handler is registered, the call is dropped without a reply.
        if (mJsHandlers.size() > 0) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Parameters that cannot be parsed reach handlers as null instead of
                    // cancelling the call.
                    JSONObject params = null;
                    try {
                        if (!TextUtils.isEmpty(param)) {
                            params = new JSONObject(param);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The last-added handler goes first; the first one that returns true owns the
                    // reply.
                    for (int i = mJsHandlers.size() - 1; i >= 0; i--) {
                        if (mJsHandlers.get(i).handle(WebViewJSBridge.this, function, params, callbackId)) {
                            return;
                        }
                    }
                    callResponseCallback(callbackId, RESULT_CODE_NO_HANDLE);
                }
            });
        }
    }

    /**
     * @param requestId 用于区分请求，当页面call方法后，可能连续的多次提交请求过来
     * @param data
     */
    @JavascriptInterface
    public void evaluate(int requestId, String data) {
    	LogUtil.infoLog(TAG, "evaluate>data:" + data);
        // The entry is deleted before dispatch, so each id is answered once and unknown ids are
        // ignored.
        RequestBean requestBean = mRequests.get(requestId);
        if (requestBean != null) {
            mRequests.delete(requestId);
            postHandle(requestBean.function, data, requestBean.callbackId);
        }
    }

    static class RequestBean {
        String function;
        String paramId;
        String callbackId;

        private RequestBean() {
        }
    }

    public class BridgeWebViewClient extends WebViewEx.WebViewClientEx {
        private int mRequestId = 0;

        public BridgeWebViewClient(WebViewEx webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	LogUtil.infoLog(TAG, "shouldOverrideUrlLoading>url:" + url);
        	if (!TextUtils.isEmpty(url)) {
        	    Uri uri = Uri.parse(url);
                // Matching URLs are always consumed by returning true, so the web view never
                // navigates to them, even when no function name can be read.
                if (SCHEME.equals(uri.getScheme()) && HOST.equals(uri.getHost())) {
                    String function = getFunction(uri);
                    if (!TextUtils.isEmpty(function)) {
                        String paramId = uri.getQueryParameter("paramId");
                        String callbackId = uri.getQueryParameter("callbackId");

                        // Without a paramId the call is dispatched at once with null params; with
                        // one, it waits for evaluate. The id is pre-incremented, so the first
                        // request gets 1.
                        if (!TextUtils.isEmpty(paramId)) {
                            RequestBean requestBean = new RequestBean();
                            requestBean.function = function;
                            requestBean.paramId = paramId;
                            requestBean.callbackId = callbackId;
                            mRequests.append(++mRequestId, requestBean);
                            getRequestParam(mRequestId, paramId);
                        } else {
                            postHandle(function, null, callbackId);
                        }
                    }
                    return true;
                }
            }
        	return super.shouldOverrideUrlLoading(view, url);
        }


        private String getFunction(Uri uri) {
            String function = uri.getPath();
            if (!TextUtils.isEmpty(function)) {
                if (function.startsWith("/")) {
                    function = function.substring(1);
                }
            } else {
                function = null;
            }
            return function;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After each page load, the newly loaded page's YsAppBridge receives setSupport and
            // then init.
            callHandle("setSupport");
            callHandle("init");
        }

    }

    public interface JsHandler {
        boolean handle(WebViewJSBridge bridge, String function, JSONObject param, String callbackId);
    }
}
