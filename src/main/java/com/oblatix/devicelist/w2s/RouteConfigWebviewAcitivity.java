/*
 * Shows a router's own configuration pages in a web view. The address is built from a base address
 * passed in the intent plus a page path chosen by the caller's target page. On the home target,
 * two checks also run until the device turns up: a version request that leads to repeated status
 * requests against the router's JSON endpoints, and a background query by serial number every 4 s.
 * Either check ending with success sets RESULT_OK and closes the screen. After each page load, the
 * router cookie is copied into the shared LocalInfo instance, and it is emptied again on destroy.
 */
package com.oblatix.devicelist.w2s;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;

import com.oblatix.R;
import com.oblatix.discovery.HikWebView;
import com.oblatix.discovery.WebActivity;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.RouterApi;
import com.videogo.pre.http.bean.RouterResponse;
import com.videogo.pre.http.bean.RouterVersonResponse;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.DeviceConfigPrama;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.parceler.Parcels;

/**
 * 连接智能路由器wifi网络webah
 */

public class RouteConfigWebviewAcitivity extends WebActivity {
    /**
     * The fully qualified class name, used as the log tag in every log call here.
     */
    public final static String TAG = RouteConfigWebviewAcitivity.class.getName();

    /**
     * The full page address: it starts out equal to the base address, and initData then appends a
     * page path for the known targets.
     */
    private String mUrl;
    /**
     * The address without a page path, from which the JSON request URLs are built.
     */
    private String mBaseUrl;
    private String mSerialNo;
    private DeviceConfigPrama mConfigPrama;
    private Button mCloseButton;
    /**
     * The target page read from the intent; it picks the page path and decides whether back
     * presses ask for confirmation.
     */
    private int mFromPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs first so that mUrl and mFromPage are set before the title bar and the web
        // content are built.
        initData();
        initTitleBar();
        initWebContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initData() {
        // The config parameters arrive wrapped with Parceler, and only the device id is read from
        // them here.
        mConfigPrama = Parcels.unwrap(getIntent().getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        mSerialNo = mConfigPrama.getDeviceId();

        // A null or empty serial closes the screen at once, leaving mUrl null and starting no
        // checks.
        if(TextUtils.isEmpty(mSerialNo)){
            finish();
        }else {
            // get url
            mUrl = getIntent().getStringExtra("com.homeldlc.EXTRA_URL");
            mBaseUrl = mUrl;
            // Without the extra, the screen behaves as the home target.
            mFromPage = getIntent().getIntExtra(RouterConfigWifiActivity.TAGET_PAGE,RouterConfigWifiActivity.TAGET_PAGE_HOME);
            if(mFromPage == RouterConfigWifiActivity.TAGET_PAGE_HOME){

                // Both checks start here and run side by side. Whichever first sees the device
                // online sets RESULT_OK and finishes. The version and status requests use the base
                // address saved before the page path is appended.
                getW2sDeviceVersion();
                new CheckOblatixServer().execute(mSerialNo);
                // A base address B becomes B + "/mobile/guide-repeater.html"; a target matching
                // none of these branches leaves mUrl as the bare base address.
                mUrl += "/mobile/guide-repeater.html";
            }else if(mFromPage == RouterConfigWifiActivity.TAGET_PAGE_CONNET_IPC){
                mUrl += "/mobile/setting-vidicons.html";
            }else if(mFromPage == RouterConfigWifiActivity.TAGET_PAGE_LAN_SUPER_CONFIG){
                mUrl += "/mobile/setting-advance.html";
            }
        }
    }

    private void initTitleBar() {
        addTitleMenuButton();
        setHistoryBack(true);
        // The close button asks for confirmation before finishing and stays hidden until the web
        // view has history.
        mCloseButton = addLeftButton(R.drawable.close_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(RouteConfigWebviewAcitivity.this).setMessage(R.string.w2s_config_quit_tip)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setNegativeButton(R.string.cancel, null).create().show();
            }
        });

        // Delegates to onBackPressed, the same path the hardware back key takes.
        addLeftButton(R.drawable.common_title_back_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hidden at first; onWebPageChanged shows it once there is a page to go back to.
        mCloseButton.setVisibility(View.GONE);
    }

    /**
     * Shows the close button only while the web view has history, so the first page offers just
     * the back button.
     */
    @Override
    public void onWebPageChanged(boolean hasHistory) {
        super.onWebPageChanged(hasHistory);
        if (hasHistory) {
            mCloseButton.setVisibility(View.VISIBLE);
        } else {
            mCloseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returning true claims the back press: on the home target a quit confirmation appears, and
     * the screen closes only if the user confirms. On other targets, false leaves the press to the
     * base class.
     */
    @Override
    public boolean onSubBackPressed() {
        boolean bInterupt = false;
        if(mFromPage == RouterConfigWifiActivity.TAGET_PAGE_HOME) {
            new AlertDialog.Builder(RouteConfigWebviewAcitivity.this).setMessage(R.string.w2s_config_quit_tip)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton(R.string.cancel, null).create().show();
            bInterupt = true;
        }
        return bInterupt;
    }

    /**
     * The custom client is attached before loadUrl so that the first page load already reaches
     * onPageFinished below.
     */
    @Override
    public void onWebViewInited(int flag, HikWebView webView) {
        super.onWebViewInited(flag, webView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(mUrl);
    }

    /**
     * A web client that titles the screen with each loaded page's title and records the router
     * cookie.
     */
    class MyWebViewClient extends CustomWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            setTitle(view.getTitle());

            CookieManager cookieManager = CookieManager.getInstance();
            // getCookie gives null when no cookie is set for the URL, and that null is stored as
            // is; only the fact that a cookie exists is logged, never its value.
            String cookieString = cookieManager.getCookie(url);
            LocalInfo.getInstance().routerCookie = cookieString;
            if (cookieString != null) {
                LogUtil.debugLog(TAG, "CookieStr: set");
            }
        }
    }


    /**
     * Fetches version info from base + "/get_basic_info.json". A reply without a software version
     * is retried after 2 s, a failed request after 1 s, and the retries stop once the activity is
     * finishing. A non-empty version hands off to checkRouterConnected, which then polls on its
     * own.
     */
    private void getW2sDeviceVersion(){
        String versionUrl = mBaseUrl+"/get_basic_info.json";
        RetrofitFactory.createNormal().create(RouterApi.class).getW2sVersion(versionUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterVersonResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RouterVersonResponse verson) {
                        if(!isFinishing()){
                            if(verson == null || verson.getResult()== null || TextUtils.isEmpty(verson.getResult().getSw_ver())){
                                LogUtil.debugLog(TAG,"version result: 请求失败 ，等待继续重新获取");
                                // The retry is posted to the web view, so it runs on the main
                                // thread after the delay.
                                getWebView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getW2sDeviceVersion();
                                    }
                                },2000);
                            }else {
                                LogUtil.debugLog(TAG,"version result:" + verson.getResult().getSw_ver());
                                checkRouterConnected(verson.getResult().getSw_ver());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!isFinishing()){
                            getWebView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getW2sDeviceVersion();
                                }
                            },1000);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Polls the router status until it reports a connection to the Oblatix server.
     * @param version
     */
    private void checkRouterConnected(String version){
        // Every "V" and "." is stripped, so "V1.2.3" becomes "123", and this value is carried into
        // each retry.
        version = version.replace("V","");
        version = version.replace(".","");
        String statusUrl = mBaseUrl+"/get_device_status.json";
        // A final copy that the retry runnables can capture.
        final String version_real = version;
        RetrofitFactory.createNormal().create(RouterApi.class).getStatus(statusUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<RouterResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RouterResponse response) {
                        // A reported Oblatix connection ends the screen with RESULT_OK. Otherwise,
                        // and on errors, the status is polled again every 3 s while the activity
                        // is not finishing.
                        if(response.getResult() != null && response.getResult().getOblatix_connection_status()){
                                RouteConfigWebviewAcitivity.this.setResult(Activity.RESULT_OK);
                                finish();
                        }else if(!isFinishing()){
                            getWebView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkRouterConnected(version_real);
                                }
                            },3000);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                       if(!isFinishing()){
                           getWebView().postDelayed(new Runnable() {
                               @Override
                               public void run() {
                                   checkRouterConnected(version_real);
                               }
                           },3000);
                       }
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.infoLog(TAG, "setCheckNeedReview onCompleted");
                    }
                });
    }


    /**
     * Queries the device by serial in the background until it is found or the activity starts
     * finishing.
     */
    class CheckOblatixServer extends HikAsyncTask<String, Void, Boolean>{

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... deviceId) {
            // Each pass tries the query once: success returns true at once, while the two caught
            // exception types are printed and followed by a 4 s pause. Any other exception type is
            // not caught here. Once the activity is finishing, the loop ends with false.
            while (!isFinishing()){
                try{
                    CameraMgtCtrl.queryCameraBySerial(deviceId[0]);
                    return true;
                }catch (ExtraException e){
                    e.printStackTrace();
                }catch (VideoGoNetSDKException e){
                    e.printStackTrace();
                }
                try {
                    // An interrupt only cuts the pause short, and the loop goes on to the next
                    // query.
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean findDevice) {
            super.onPostExecute(findDevice);
            // False comes only from the loop ending because the activity is finishing, so there is
            // nothing left to do.
            if(findDevice){
                RouteConfigWebviewAcitivity.this.setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Empties the shared router cookie (to "", not null) so that later code does not read this
     * screen's session value.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalInfo.getInstance().routerCookie = "";
    }

}
