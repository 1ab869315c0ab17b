/*
 * Sends whistle settings to the server through the V3 device API and reports the result back to
 * the view. Each method creates a fresh DeviceApi, runs the request on the io scheduler and
 * delivers callbacks on the Android main thread, so the view's success and failure methods can
 * update the UI directly. Each response item triggers the success callback, and an error triggers
 * the failure callback with an error code and message.
 */
package com.oblatix.devicemgt;

import android.content.Context;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.bean.device.SetWhistleByChannelReq;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.ChannelWhistle;
import com.videogo.pre.model.device.DeviceWhistle;
import com.videogo.ui.BasePresenter;
import com.videogo.util.JsonUtils;
import com.videogo.util.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class WhistleSettingPresenter extends BasePresenter implements WhistleSettingContract.Presenter{

    private WhistleSettingContract.View view;
    private Context mContext;


    /**
     * The activity passes itself as both the context and the view, and the view receives every
     * result.
     */
    public WhistleSettingPresenter(Context context,WhistleSettingContract.View view){
        mContext = context;
        this.view = view;
    }
    @Override
    public void setWhistleStatus(DeviceWhistle deviceWhistle) {
        final DeviceApi deviceApi = RetrofitFactory.createV3()
                .create(DeviceApi.class);
        // Status, duration and volume are all sent from the object's current values, so the
        // request carries the whole setting and not only the edited duration.
        deviceApi.setDeviceWhistle(deviceWhistle.getDeviceSerial(), deviceWhistle.getStatus()
                ,deviceWhistle.getDuration(),deviceWhistle.getVolume())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRespV3 baseRespV3) {
                        // The success callback hands back the same object that was sent; the
                        // activity then returns it to its caller.
                        view.setWhistleStatusSuccess(deviceWhistle);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // The code falls back to 100000 unless the error is a
                        // VideoGoNetSDKException that carries its own code.
                        int errorCode = 100000;
                        if (e instanceof VideoGoNetSDKException) {
                            errorCode = ((VideoGoNetSDKException) e).getErrorCode();
                        }

                        view.setWhistleStatusFail(errorCode,e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override public void setChannelWhistle(String deviceSerial, List<ChannelWhistle> whistles)
    {
        // The whole channel list is logged as JSON before the request is built.
        LogUtil.debugLog("setChannelWhistle", JsonUtils.toJson(whistles));
        SetWhistleByChannelReq setWhistleByChannelReq = new SetWhistleByChannelReq();
        // This cast requires an ArrayList; the activity passes its ArrayList field, and any other
        // List implementation would throw ClassCastException here.
        setWhistleByChannelReq.channelWhistleList = (ArrayList<ChannelWhistle>) whistles;
        final DeviceApi deviceApi = RetrofitFactory.createV3().create(DeviceApi.class);
        // The serial goes in as a separate argument, and the channel list travels inside the
        // request wrapper.
        deviceApi.setChannelWhistle(deviceSerial, setWhistleByChannelReq)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRespV3>()
                {
                    @Override public void onSubscribe(Disposable d) { }

                    @Override public void onNext(BaseRespV3 baseRespV3)
                    {
                        view.setChannelWhistleSuccess();
                    }

                    @Override public void onError(Throwable e)
                    {
                        e.printStackTrace();
                        int errorCode = 100000;
                        if (e instanceof VideoGoNetSDKException)
                        {
                            errorCode = ((VideoGoNetSDKException) e).getErrorCode();
                        }
                        // The channel path reports errors with the same code fallback as
                        // setWhistleStatus, but through the channel failure callback.
                        view.setChannelWhistleFail(errorCode, e.getMessage());
                    }

                    @Override public void onComplete() { }
                });

    }
}
