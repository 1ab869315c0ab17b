/*
 * Shows the requesting app's name and logo and, on confirmation, obtains an authorization code and
 * returns it to that app. onCreate and onNewIntent pass the intent URI to dispatchUri, which
 * parses an OAuthReq and fetches app info on a worker thread. That info enables the button and, if
 * the app is already authorized, triggers Authorized automatically after a pause. Authorized
 * requests the grant, checks the state, launches the caller's entry activity with a result URI and
 * finishes. Worker threads report failures through sendError, which toasts on the UI thread using
 * optional static resource overrides.
 */
package com.oblatix.opensdk.oauth;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblatix.opensdk.R;

/**
 * 萤石云第三方授权界面
 */

public class OblatixOpenSDKOAuthActivity extends Activity {
    private static final String TAG = "OblatixOpenSDKOAuth";
    /**
     * Request parsed by dispatchUri and reused by Authorized; it stays null until a thirdAuth URI
     * has been parsed.
     */
    OAuthReq oauthReq;
    private Uri mUri;
    private String mSessionId;
    private String mApiDomain;
    private TextView mTextView;
    private ImageView mImageView;
    private ImageView mBackImg;
    private Button mBtn;
    /**
     * Written by the worker in dispatchUri; Authorized reads its areaDomain and authDomain to
     * build the result URI.
     */
    private AppInfo appInfo;
    /**
     * -1 means no override is set, so sendError falls back to the passed message; these are
     * static, so a value set once applies to every later instance.
     */
    private static int mHttpErrorResId = -1;
    private static int mGeneralErrorResId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oblatix_opensdk_auth);
        // The extras come from launchOblatixOpenSDKOAuthActivity, and dispatchUri's worker needs
        // them, so they are read before it starts.
        mApiDomain = getIntent().getStringExtra("apiDomain");
        mSessionId = getIntent().getStringExtra("sessionId");
        Uri uri = getIntent().getData();
        if (null != uri) {
            // dispatchUri runs before the views are looked up; its view work is posted through
            // runOnUiThread from a worker, so it executes only after onCreate returns and the view
            // fields are set.
            dispatchUri(uri);
        }

        mBtn = (Button) findViewById(R.id.oblatix_opensdk_auth_btn);
        mTextView = (TextView) findViewById(R.id.oblatix_opensdk_auth_appname);
        mImageView = (ImageView) findViewById(R.id.oblatix_opensdk_auth_appicon);
        mBackImg = (ImageView) findViewById(R.id.btn_back);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Authorized();
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A URI delivered to an existing instance replaces oauthReq and fetches the app info
        // again.
        Uri uri = intent.getData();
        if (null != uri) {
            dispatchUri(uri);
        }
    }

    private void dispatchUri(Uri uri) {
        Log.d(TAG, "dispatchUri  uri= " + uri.toString());
        try {
            // Only the thirdAuth authority is accepted here; the scheme is not checked, but it is
            // saved for building the return URI.
            if ("thirdAuth".equalsIgnoreCase(uri.getAuthority())) {
                oauthReq = new OAuthReq();
                oauthReq.bundleId = uri.getQueryParameter("bundleId");
                oauthReq.appKey = uri.getQueryParameter("appKey");
                oauthReq.scope = uri.getQueryParameter("scope");
                oauthReq.state = uri.getQueryParameter("state");
                oauthReq.oAuthdomain = uri.getQueryParameter("authDomain");
                oauthReq.scheme = uri.getScheme();
            } else {
                //参数错误
                sendError("uri is error", EZOpenSDKOAuthManager.GENERAL_ERROR);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            //参数错误
            sendError("uri is error", EZOpenSDKOAuthManager.GENERAL_ERROR);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // A thrown exception goes to the catch below, while a null result leaves the
                    // screen as it is and shows no error.
                    appInfo = EZOpenSDKOAuthApi.postAppInfo(oauthReq, mSessionId, mApiDomain);
                    if (null != appInfo) {
                        // The server's authDomain replaces the one from the URI and is later
                        // copied into the result URI.
                        oauthReq.oAuthdomain = appInfo.authDomain;
                        if (appInfo.isAuthorized) {
                            try {
                                // For an app that is already authorized, the worker waits 1.5
                                // seconds before the UI update, which then calls Authorized
                                // without a button press.
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mBtn.setEnabled(true);
                                mTextView.setText(appInfo.appName);
                                if (appInfo.isAuthorized) {
                                    Authorized();
                                }
                            }
                        });
                        // The logo loads on its own thread so a slow image does not delay enabling
                        // the button; a null bitmap leaves the image unchanged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final Bitmap bitmap = EZOpenSDKOAuthApi.downloadImg(appInfo.logoUrl);
                                if (null != bitmap) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mImageView.setImageBitmap(bitmap);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    int code = EZOpenSDKOAuthManager.HTTP_ERROR;
                    try {
                        // A numeric exception message becomes the error code: "105" gives 105,
                        // which sendError shows as "The request failed:105", while any other
                        // message keeps HTTP_ERROR.
                        code = Integer.parseInt(e.getMessage());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    sendError("The request failed", code);
                }
            }
        }).start();
    }

    /**
     * 授权
     */
    private void Authorized() {
        // Without a parsed request there is nothing to grant, and this is reported as
        // GENERAL_ERROR.
        if (null != oauthReq) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OAuthGrant oAuthGrant = EZOpenSDKOAuthApi.postOAuthGrant(oauthReq, mSessionId);
                        if (null != oAuthGrant) {
                            // When the caller sent a state, the grant must echo it
                            // (case-insensitive); otherwise the result is dropped and the screen
                            // stays open. An empty request state skips this check.
                            if (!TextUtils.isEmpty(oauthReq.state) && !oauthReq.state.equalsIgnoreCase(oAuthGrant.state)) {
                                //state不一致，不返回授权结果
                                return;
                            }
                            Log.d(TAG, "bundleId  = " + oauthReq.bundleId);
                            Intent intent = new Intent();
                            Uri.Builder uri = new Uri.Builder();
                            uri.scheme(oauthReq.scheme + oauthReq.appKey);
                            uri.authority("authReturn");
                            uri.appendQueryParameter("authCode", oAuthGrant.authCode);
                            uri.appendQueryParameter("state", oAuthGrant.state);

                            uri.appendQueryParameter("areaDomain", appInfo.areaDomain);
                            uri.appendQueryParameter("authDomain", appInfo.authDomain);
                            uri.appendQueryParameter("scope", oAuthGrant.scope);
                            intent.setData(uri.build());

                            // The result is addressed explicitly to a class inside the caller's
                            // package, whose name is bundleId with a fixed entry-activity suffix
                            // appended.
                            ComponentName component = new ComponentName(oauthReq.bundleId, oauthReq.bundleId + ".ezvizapi.OblatixEntryActivity");
                            intent.setComponent(component);
                            PackageManager packageManager = getPackageManager();
                            // The intent is started only if it resolves, and the activity finishes
                            // in both cases.
                            boolean hasActivity = !packageManager.queryIntentActivities(intent, 0).isEmpty();
                            if (hasActivity) {
                                startActivity(intent);
                            }
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        int code = EZOpenSDKOAuthManager.HTTP_ERROR;
                        try {
                            code = Integer.parseInt(e.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        sendError("The request failed", code);
                    }
                }
            }).start();
        } else {
            sendError("params is error", EZOpenSDKOAuthManager.GENERAL_ERROR);
        }
    }

    /**
     * Always posted to the UI thread because most callers are worker threads and a Toast must be
     * shown from a looper thread.
     */
    protected void sendError(final String msg, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // HTTP_ERROR shows the override text or the bare message; GENERAL_ERROR shows the
                // override or "message:101"; any other code shows "message:code", or just the code
                // when the message is empty. With no override and an empty message, the first two
                // cases show nothing.
                if (errorCode == EZOpenSDKOAuthManager.HTTP_ERROR) {
                    if (mHttpErrorResId != -1) {
                        showToast(OblatixOpenSDKOAuthActivity.this, getText(mHttpErrorResId), Toast.LENGTH_LONG);
                    } else if (!TextUtils.isEmpty(msg)) {
                        showToast(OblatixOpenSDKOAuthActivity.this, msg, Toast.LENGTH_LONG);
                    }
                } else if (errorCode == EZOpenSDKOAuthManager.GENERAL_ERROR) {
                    if (mGeneralErrorResId != -1) {
                        showToast(OblatixOpenSDKOAuthActivity.this, getText(mGeneralErrorResId), Toast.LENGTH_LONG);
                    } else if (!TextUtils.isEmpty(msg)) {
                        showToast(OblatixOpenSDKOAuthActivity.this, TextUtils.isEmpty(msg) ? String.valueOf(errorCode) : (msg + ":" + errorCode), Toast.LENGTH_LONG);
                    }
                } else {
                    showToast(OblatixOpenSDKOAuthActivity.this, TextUtils.isEmpty(msg) ? String.valueOf(errorCode) : (msg + ":" + errorCode), Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * 设置网络异常提示
     *
     * @param resId 提示文字的资源id
     */
    public static void setHTTP_ERROR_ResId(int resId) {
        // Takes a string resource id; passing -1 restores the fallback to the passed message.
        mHttpErrorResId = resId;
    }

    /**
     * 设置参数异常提示
     *
     * @param resId 提示文字的资源id
     */
    public static void setGENERAL_ERROR_ResId(int resId) {
        mGeneralErrorResId = resId;
    }

    /**
     * Toast提示
     *
     * @param context  上下文
     * @param msg      提示消息
     ***/
    public static void showToast(Context context, CharSequence msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Toast提示
     *
     * @param context    上下文
     * @param msg        提示消息
     * @param toastStyle   显示提示时长
     */
    public static void showToast(Context context, CharSequence msg, int toastStyle) {
        // A null context or empty text is ignored; the toast is centered, and any exception from
        // showing it is only logged.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            Toast toast = Toast.makeText(context, msg, toastStyle);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
