/*
 * Serves utility requests from the hybrid layer. It parses a QR scan's activity result into the
 * callback's result and imgPath values, downloads an image through Glide into a local file, and
 * opens a URL in the app's web view. The download runs on ThreadManager's default pool and answers
 * on the main thread.
 */
package com.videogo.reactnative;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.oblatix.xrouter.XRouter;
import com.videogo.ezhybridnativesdk.nativemodules.callback.DownloadImageCallback;
import com.videogo.ezhybridnativesdk.nativemodules.callback.ScanQRCodeCallback;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.UtilModuleInterface;
import com.videogo.util.ThreadManager;
import com.videogo.xrouter.navigator.WebNavigator;

import java.io.File;

import org.json.JSONObject;

public class ImplUtilModule implements UtilModuleInterface {

    @Override
    public int scanQRCode(final Activity activity) {
        // No scanner is started from here.
        return -1;
    }

    @Override
    public void scanQRCodeResultHandler(Activity activity, int requestCode, int resultCode, Intent data, ScanQRCodeCallback callback) {
        // Default payload when the scan was not OK or returned no text; it parses, but both fields
        // read as empty strings, so the callback still gets success("", "").
        String result = "{\"code\":-1}";
        if (resultCode == Activity.RESULT_OK) {
            String jsonString = data.getStringExtra("result");
            if (!TextUtils.isEmpty(jsonString)) {
                result = jsonString;
            }
        }
        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                callback.success(jsonObject.optString("result"), jsonObject.optString("imgPath"));
            } catch (Exception e) {
                e.printStackTrace();
                callback.fail(-1, "fail");
            }
        }

    }

    @Override
    public void downloadImage(final String url, final Activity activity, final DownloadImageCallback callback) {
        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                try {
                    File file = Glide.with(activity).downloadOnly().load(url).submit().get();
                    if (file != null) {
                        path = file.getAbsolutePath() + ".jpg";
                        file.renameTo(new File(path));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String localImagePath = (TextUtils.isEmpty(path)) ? "" : ("file://" + path);
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(localImagePath);
                    }
                });
            }
        });
    }

    @Override
    public void openH5(String url) {
        if (!TextUtils.isEmpty(url)) {
            XRouter.getRouter().create(WebNavigator.class).toWebViewActivity(url);
        }
    }
}
