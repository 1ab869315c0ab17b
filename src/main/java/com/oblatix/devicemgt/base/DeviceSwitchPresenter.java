/*
 * Runs one switch change in the background and echoes its four arguments to the view. The change
 * succeeds when setSwitchStatus returns normally and fails when it throws. There is no guard
 * against overlapping calls, so each call reports on its own.
 */
package com.oblatix.devicemgt.base;

import android.content.Context;

import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

/**
 * Sets a device switch on the server off the main thread; the device's cached switch state is
 * updated on success.
 */
public class DeviceSwitchPresenter extends BasePresenter implements DeviceSwitchContract.Presenter {

    private final DeviceSwitchContract.View view;
    private final Context context;

    public DeviceSwitchPresenter(DeviceSwitchContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void deviceSwitchEnable(final String deviceSerial, final int channelNo, final int enable, final int command) {
        subscribeAsync(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Argument order here is serial, enable, command, channel, which differs from this
                // method's own order.
                DeviceInfoCtrl.setSwitchStatus(deviceSerial, enable, command, channelNo);
                // The result is always true, so failures can arrive only as exceptions.
                return true;
            }
        }), new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean result) {
                view.deviceSwitchEnableSuccess(deviceSerial, channelNo, enable, command);
            }

            @Override
            public void onError(Throwable e) {
                // An IOException with message "timeout" becomes a
                // VideoGoNetSDKException("timeout", 99999), so the view always receives the SDK
                // exception type.
                VideoGoNetSDKException exception = e instanceof VideoGoNetSDKException
                        ? (VideoGoNetSDKException) e
                        : new VideoGoNetSDKException(e.getMessage(), 99999);
                view.deviceSwitchEnableFail(exception, deviceSerial, channelNo, enable, command);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
