/*
 * Loads a captured image file into a bitmap and reports it to the capture view. The Glide request
 * is wrapped in Observable.defer, so the blocking get() runs only when subscribeAsync subscribes.
 * A loaded bitmap goes to showCapturebitmap, while a null bitmap or a thrown error becomes a
 * failure message.
 */
package com.oblatix.playback.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.oblatix.R;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.Callable;

public class CapturePresenter extends BasePresenter implements CaptureContract.Presenter {

    private static final String TAG = CapturePresenter.class.getSimpleName();
    private CaptureContract.View mView;
    private Context mContext;

    CapturePresenter(Context context, CaptureContract.View view) {
        mContext = context;
        mView = view;
    }

    @Override
    public void showCaptureBitmap(final Context context, final String filePath) {
        // A null or empty path produces no callback at all.
        if (!TextUtils.isEmpty(filePath)) {
            Observable<Bitmap> observable = Observable.defer(new Callable<ObservableSource<? extends Bitmap>>() {
                @Override
                public ObservableSource<? extends Bitmap> call() throws Exception {
                    File file = new File(filePath);
                    Bitmap bitmap;
                    try {
                        // submit().get() blocks until Glide finishes decoding; any failure,
                        // including a missing file, is emitted as an error instead of being
                        // thrown.
                        bitmap = (Bitmap) Glide.with(context).asBitmap().load(file).submit().get();
                        return Observable.just(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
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
                    if (bitmap != null) {
                        mView.showCapturebitmap(bitmap);
                    } else {
                        // The failure text is resolved through the context stored at construction,
                        // not the one passed to this call.
                        mView.showCapturebitmapFail(mContext.getString(R.string.remoteplayback_capture_fail));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    // The exception's own message is shown, and it can be null.
                    mView.showCapturebitmapFail(e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });

        }
    }
}
