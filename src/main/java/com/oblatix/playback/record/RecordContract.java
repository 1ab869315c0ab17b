/*
 * Declares the contract between the record view, which starts and stops recording and shows its
 * results, and the presenter that loads a thumbnail from the recorded file.
 */
package com.oblatix.playback.record;

import android.content.Context;
import android.graphics.Bitmap;

import com.videogo.ui.BaseContract;

class RecordContract {
    interface View extends BaseContract.View<Presenter> {
        void startRecord();

        void stopRecord();

        void displayStartRecordSuccess(String filePath);

        void displayStartRecordFailed(int errorCode);

        void showRecordBitmap(Bitmap bitmap);

        void showRecordBitmapFail(String error);
    }

    interface Presenter extends BaseContract.Presenter {
        void showRecordBitmap(Context context, String filePath);
    }
}
