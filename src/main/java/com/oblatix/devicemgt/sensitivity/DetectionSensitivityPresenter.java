/*
 * Sends a new sensitivity for one device through the V3 Retrofit cateye API and reports the result
 * to the view. The view shows a waiting dialog before the request. onNext and onError each dismiss
 * the dialog before calling the matching success or failure callback. onSubscribe and onComplete
 * do nothing.
 */
package com.oblatix.devicemgt.sensitivity;

import android.content.Context;

import com.videogo.pre.http.api.CateyeApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DetectionSensitivityPresenter extends BasePresenter implements DetectionSensitivityContract.Presenter {


    private static final String TAG = DetectionSensitivityPresenter.class.getName();

    private final Context mContext;
    private boolean isCheckIpIng = false;
    private final DetectionSensitivityContract.View mView;

    public DetectionSensitivityPresenter(DetectionSensitivityContract.View view, Context mContext) {
        mView = view;
        this.mContext = mContext;
    }


    @Override
    public void setCatEyeSensitivity(String deviceId, int sensitivity) {
        // Shown before subscribing. Both onNext and onError dismiss it, so either outcome closes
        // it.
        mView.showWaitingDialog("");
        // the server only knows low (0) and high (1)
        Observable<BaseRespV3> observable = RetrofitFactory.createV3().create(CateyeApi.class).setSensitivity(deviceId, sensitivity < 3? 0 : 1);

        subscribeAsync(observable, new Observer<BaseRespV3>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onError(Throwable e) {
                // Dismissing the dialog first means the failure callback's toast and slider reset
                // happen with the dialog already closed.
                mView.dismissWaitingDialog();
                mView.OnSetCatEyeSensitivityFailed();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(BaseRespV3 response) {
                mView.dismissWaitingDialog();
                // The view gets the original 0..5 value, not the 0/1 that was sent, so the slider
                // keeps the released position. For example, 4 is sent as 1 but reported as 4.
                mView.OnSetCatEyeSensitivitySuccess(sensitivity);
            }
        });
    }
}
