/*
 * Declares the capture screen contract: the view starts a snapshot and shows either the resulting
 * image or a failure message, and the presenter turns a saved file path into a bitmap.
 */
package com.oblatix.playback.capture;

import android.content.Context;
import android.graphics.Bitmap;

import com.videogo.ui.BaseContract;

class CaptureContract {

    interface View extends BaseContract.View<Presenter> {
        void startCapture();

        void displayCaptureSuccess(String filePath);

        void showCapturebitmap(Bitmap bitmap);

        void showCapturebitmapFail(String message);
    }

    interface Presenter extends BaseContract.Presenter{
        void showCaptureBitmap(Context context, String filePath);
    }
}
