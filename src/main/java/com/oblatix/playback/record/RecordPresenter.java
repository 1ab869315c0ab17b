/*
 * Loads a bitmap from a recorded video file in the background and hands it to the view, or hands
 * over an error message if loading fails.
 */
package com.oblatix.playback.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.oblatix.R;
import com.videogo.ui.BasePresenter;
import com.videogo.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.Callable;

public class RecordPresenter extends BasePresenter implements RecordContract.Presenter {

    private static final String TAG = RecordPresenter.class.getSimpleName();
    /**
     * Receives the result; it is set once in the constructor.
     */
    private RecordContract.View mView;

    RecordPresenter(RecordContract.View view) {
        mView = view;
    }

    @Override
    public void showRecordBitmap(final Context context, final String filePath) {
        // A null or empty path does nothing, so the view gets neither a bitmap nor an error.
        if (!TextUtils.isEmpty(filePath)) {

            // defer postpones the decode until subscription, so the blocking Glide submit().get()
            // call runs where subscribeAsync subscribes, not when this method is called.
            Observable<Bitmap> observable = Observable.defer(new Callable<ObservableSource<? extends Bitmap>>() {
                @Override
                public ObservableSource<? extends Bitmap> call() throws Exception {
                    File file = new File(filePath);
                    try {
                        return Observable.just(Glide
                                .with(context)
                                .asBitmap()
                                .load(file)
                                .submit()
                                .get());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A load failure becomes an error signal, which reaches onError below.
                        return Observable.error(e);
                    }
                }
            });

            subscribeAsync(observable, new Observer<Bitmap>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Bitmap bitmap) {
                    // A null bitmap is reported with the generic record-failure string.
                    if (bitmap != null) {
                        mView.showRecordBitmap(bitmap);
                    } else {
                        mView.showRecordBitmapFail(context.getString(R.string.remoteplayback_record_fail));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.debugLog(TAG + "  showRecordBitmap", e.getMessage());
                    // The exception's own message is shown directly, and that message may be null.
                    mView.showRecordBitmapFail(e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }
}
