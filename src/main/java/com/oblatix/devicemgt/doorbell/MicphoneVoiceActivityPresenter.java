/*
 * Links the doorbell volume screen to IVideoIntercomBiz. Each call builds an Observable from the
 * biz object and wraps it in an Observer that forwards results to the view. Both are then handed
 * to BasePresenter.subscribeAsync. getBeelVoice marks the read with loadingMode calls.
 * setBeelVoice shows a waiting dialog, which the observer closes when the write completes or
 * fails.
 */
package com.oblatix.devicemgt.doorbell;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.pre.http.bean.device.GetBeelVoiceResp;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MicphoneVoiceActivityPresenter extends BasePresenter implements MicphoneVoiceActivityContract.Presenter {


    private MicphoneVoiceActivityContract.View mView;
    private IVideoIntercomBiz iVideoIntercomBiz;

    public MicphoneVoiceActivityPresenter(MicphoneVoiceActivityContract.View view) {
        this.mView = view;
        iVideoIntercomBiz = BizFactory.create(IVideoIntercomBiz.class);
    }

    /**
     * 获取拾音 扬声音量
     *
     * @param serial 设备序列号
     */
    @Override
    public void getBeelVoice(String serial) {
        // Mode 0 starts the loading state; onNext ends it with mode 1 before passing the response
        // on.
        mView.loadingMode(0);
        Observable<GetBeelVoiceResp> observable = iVideoIntercomBiz.getBeelVoice(serial);
        Observer observer = new Observer<GetBeelVoiceResp>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GetBeelVoiceResp resp) {
                mView.loadingMode(1);
                mView.getBeelVoiceSuccess(resp);
            }

            @Override
            public void onError(Throwable e) {
                mView.loadingMode(2);
            }

            @Override
            public void onComplete() {

            }
        };
        subscribeAsync(observable,observer);
    }

    /**
     * 设置麦克 扬声音量
     *
     * @param serial 设备序列号
     * @param set    0 扬声音量 1麦克音量
     * @param auout  音量
     */
    @Override
    public void setBeelVoice(final String serial, final int set, final int auout) {
        Observable<Boolean> observable = iVideoIntercomBiz.setBeelVoice(serial, set, auout);
        mView.showWaitingDialog("");
        Observer observer = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean result) {
                // The requested level auout is reported rather than the Boolean result, so the
                // view takes the value it sent as the new confirmed level.
                mView.setBeelVoiceSuccess(auout);
            }

            @Override
            public void onError(Throwable e) {
                // The error is cast to VideoGoNetSDKException to read the code handed to
                // setBeelVoiceFail before the dialog is closed.
                VideoGoNetSDKException ex = (VideoGoNetSDKException) e;
                int ec = ex.getErrorCode();
                mView.setBeelVoiceFail(ec);
                mView.dismissWaitingDialog();
            }

            @Override
            public void onComplete() {
                // The dialog is closed here on success and in onError on failure.
                mView.dismissWaitingDialog();
            }
        };
        subscribeAsync(observable,observer);
    }
}
