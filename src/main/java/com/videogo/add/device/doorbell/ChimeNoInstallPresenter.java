/*
 * Sends a chime type and ring duration for a device to the server and reports the outcome to its
 * view. setChimeInfo shows a waiting dialog and subscribes to the request through the base
 * presenter. On a result or an error it dismisses the dialog before calling the view.
 */
package com.videogo.add.device.doorbell;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ChimeNoInstallPresenter extends BasePresenter implements ChimeNoInstallContract.Presenter {

    private static final String CLASS_TAG = ChimeNoInstallContract.class.getName();
    private final ChimeNoInstallContract.View contractView;
    private final Context context;

    public ChimeNoInstallPresenter(ChimeNoInstallContract.View contractView, Context c) {
        this.contractView = contractView;
        this.context = c;
    }

    @Override
    public final void setChimeInfo(String deviceId, int chimeType, final int during) {
        contractView.showWaitingDialog("");
        // The second argument is always 1 here. The duration passed to setChimeInfo is the one
        // echoed back to the view on success; nothing is read from the response.
        subscribeAsync(RetrofitFactory.createV3().create(DeviceApi.class)
                .setDeviceChimeInfo(deviceId, 1, chimeType, during), new Observer() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object resp) {
                contractView.dismissWaitingDialog();
                contractView.onChimeSet(during);
            }

            @Override
            public void onError(Throwable e) {
                contractView.dismissWaitingDialog();
                // Only BaseException errors reach showSetFailed; any other error just closes the
                // dialog and leaves the view as it was.
                if (e instanceof BaseException) {
                    contractView.showSetFailed();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
