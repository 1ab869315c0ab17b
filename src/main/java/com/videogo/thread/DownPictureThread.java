/*
 * Downloads an image over HTTP, decodes it and saves it as a JPEG under the app file path plus a
 * subfolder. The static helpers build the same path to check for or delete a saved file. Run
 * reports 52 after a save and 53 on any failure. Each report goes to a handler only when one is
 * set, and as a broadcast only when action is non-empty.
 */
package com.videogo.thread;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.videogo.util.LocalInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @ClassName DownPictureThread
 * @Description 下载图片线程，图片以 JPEG 格式保存
 */
public class DownPictureThread extends Thread {

    private String url;

    private String fileName;

    private Handler handler;

    private String saveDir;

    private String action;

    public DownPictureThread(String url, String fileName, String saveDir) {
        this.url = url;
        this.fileName = fileName;
        this.handler = null;
        // Paths are joined by plain concatenation, so separators must come with the parts: base
        // "/data/app/" plus "pics/" gives "/data/app/pics/", and the file name is appended right
        // after that.
        this.saveDir = LocalInfo.getInstance().getFilePath() + saveDir;
        this.action = null;
    }

    public void run() {
        super.run();

        try {
            URL pictureUrl = new URL(this.url);
            HttpURLConnection urlConn = (HttpURLConnection) pictureUrl.openConnection();
            // Only the connect timeout is set, so reading the body has no timeout set here.
            urlConn.setConnectTimeout(5000);
            urlConn.setRequestMethod("GET");
            int code = urlConn.getResponseCode();
            InputStream inputStream = null;

            // Any status other than 200 leaves the stream null, which is reported as a failure
            // below.
            if (code == 200) {
                inputStream = urlConn.getInputStream();
            }

            if (inputStream != null) {

                Bitmap bitmap = null;

                // decodeStream returns null when the bytes are not a decodable image, and that
                // case also counts as a failure.
                bitmap = BitmapFactory.decodeStream(inputStream);

                if (bitmap != null) {
                    //创建保存图片的文件夹
                    File fileDir = new File(this.saveDir);
                    if (!fileDir.exists()) {
                        // mkdir creates only the last folder; if a parent is missing, the
                        // FileOutputStream below throws and the catch reports a failure.
                        fileDir.mkdir();
                    }

                    File file = new File(this.saveDir + this.fileName);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    // Whatever format was downloaded is re-encoded as JPEG at quality 80.
                    bitmap.compress(CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();

                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 52;
                        handler.sendMessage(msg);
                    }

                    // The action string serves as both the intent action and the extra key, with
                    // 52 or 53 as the value.
                    if (!TextUtils.isEmpty(action)) {
                        Intent netIntent = new Intent();
                        netIntent.setAction(action);
                        netIntent.putExtra(action, 52);
                        LocalInfo.getInstance().context.sendBroadcast(netIntent);
                    }
                } else {
                    notifyFailure();
                }
            } else {
                notifyFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure();
        }
    }

    private void notifyFailure() {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 53;
            handler.sendMessage(msg);
        }
        if (!TextUtils.isEmpty(action)) {
            Intent netIntent = new Intent();
            netIntent.setAction(action);
            netIntent.putExtra(action, 53);
            LocalInfo.getInstance().context.sendBroadcast(netIntent);
        }
    }

    /**
     * Uses the same path rule as the constructor; a null or empty name returns false without
     * touching the file system.
     */
    public static boolean isPictureExists(String fileName, String saveDir) {
        if (null == fileName || fileName.equals("")) {
            return false;
        }

        saveDir = LocalInfo.getInstance().getFilePath() + saveDir;

        File file = new File(saveDir + fileName);
        if (file.exists()) {
            return true;
        }

        return false;
    }

    /**
     * A missing file is ignored, and the result of delete is not reported.
     */
    public static void deletePicture(String fileName, String saveDir) {
        if (null == fileName || fileName.equals("")) {
            return;
        }

        saveDir = LocalInfo.getInstance().getFilePath() + saveDir;

        File file = new File(saveDir + fileName);
        if (file.exists()) {
            file.delete();
        }
    }
}
