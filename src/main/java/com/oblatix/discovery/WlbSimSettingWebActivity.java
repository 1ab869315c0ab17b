/*
 * Shows a web page given by the intent's URL and optional post data while watching a device given
 * by id. GetDeviceStatusTask queries the device by serial every five seconds until a query returns
 * without throwing. It then posts AddLineConnectModeEvent on the EventBus and closes the screen. A
 * page load error instead shows a dialog whose button closes the screen, and onDestroy stops the
 * polling.
 */
package com.oblatix.discovery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.oblatix.R;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.common.HikAsyncTask;
import com.videogo.eventbus.add.AddLineConnectModeEvent;
import com.videogo.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/web/WlbSimSettingWebActivity", extras = 5)
public class WlbSimSettingWebActivity extends WebActivity {
    private String mUrl;
    private String mPostData;
    private String mDeviceId;
    private GetDeviceStatusTask mDeviceStatusTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initTitleBar();
        setHistoryBack(false);
        initWebContent();

        // Polling starts together with the screen, whether or not the page has loaded yet.
        mDeviceStatusTask = new GetDeviceStatusTask();
        mDeviceStatusTask.execute();
    }

    private void initData() {
        mUrl = getIntent().getStringExtra("com.homeldlc.EXTRA_URL");
        mDeviceId = getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        LogUtil.debugLog("WlbSimSettingWebActivity", "mUrl = " + mUrl);
        mPostData = getIntent().getStringExtra("com.homeldlc.EXTRA_POST_DATA");
    }

    private void initTitleBar() {
        addTitleBack();
        addTitleMenuButton();
    }

    @Override
    protected void onWebViewInited(int index, HikWebView webView) {
        super.onWebViewInited(index, webView);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString());
        // Swaps in a client so that each page start resets the title to the loading text and each
        // load error raises the dialog.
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
            setTitle(R.string.loading);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.debugLog("onReceivedError", "onReceivedError");
            // isDestroyed needs API 17, hence the annotation; the check keeps a dialog from being
            // shown on an activity that is already destroyed.
            if (!isDestroyed()){
                showDialog();
            }
        }
    }

    private void showDialog(){
        new AlertDialog.Builder(this)
                .setMessage(R.string.w3_wifi_description)
                .setPositiveButton(R.string.dialog_known, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        // Setting the flag ends the loop at its next check, at most one five-second sleep later; a
        // query already running is not interrupted.
        if(mDeviceStatusTask != null){
            mDeviceStatusTask.stop();
        }
        super.onDestroy();
    }

    class GetDeviceStatusTask extends HikAsyncTask<Void, Void, Boolean> {

        /**
         * Written by stop on the UI thread and read by the background loop.
         */
        boolean stop = false;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Each pass sleeps 5000 ms first, so the first query runs about 5 s after start, and
            // any exception from the query leads to another try. Example: if queries throw at 5 s
            // and 10 s and return at 15 s, TRUE is returned then.
            while (!stop){
                try {
                    Thread.sleep(5000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Checked again after sleeping, so a screen closed during the wait makes no
                // further queries.
                if (stop) {
                    return Boolean.FALSE;
                }

                try {
                    CameraMgtCtrl.queryCameraBySerial(mDeviceId);
                    return Boolean.TRUE;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return Boolean.FALSE;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // FALSE comes only from a stop, so nothing is done in that case.
            if (aBoolean) {
                EventBus.getDefault().post(new AddLineConnectModeEvent());
                finish();
            }
        }

        public void stop(){
            stop = true;
        }
    }
}
