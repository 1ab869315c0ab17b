/*
 * Fetches a device's chime info from the server for the chime type screen. loadChimeInfo shows a
 * waiting dialog and subscribes through the base presenter. On a result or an error it dismisses
 * the dialog before handing the view either the ChimeInfo or a failure.
 */
package com.videogo.add.device.doorbell;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.ChimeInfo;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ChimeTypeSelectPresenter extends BasePresenter implements ChimeTypeSelectContract.Presenter {

    private static final String CLASS_TAG = ChimeTypeSelectPresenter.class.getName();
    private final ChimeTypeSelectContract.View contractView;
    private final Context context;

    public ChimeTypeSelectPresenter(ChimeTypeSelectContract.View contractView, Context c) {
        this.contractView = contractView;
        this.context = c;
    }

    @Override
    public final void loadChimeInfo(String deviceId) {
        contractView.showWaitingDialog("");
        subscribeAsync(RetrofitFactory.createV3().create(DeviceApi.class)
                        .getDeviceChimeInfo(deviceId, 1), new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object value) {
                // The response is cast to ChimeInfo without a check, so the API has to emit that
                // type; the result is passed on as is.
                ChimeInfo chimeInfo = (ChimeInfo) value;
                contractView.dismissWaitingDialog();
                contractView.onChimeInfoLoaded(chimeInfo);
            }

            @Override
            public void onError(Throwable e) {
                contractView.dismissWaitingDialog();
                // Every error, whether a BaseException or not, ends in showLoadFailed.
                if (e instanceof BaseException) {
                    contractView.showLoadFailed();
                } else {
                    contractView.showLoadFailed();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
