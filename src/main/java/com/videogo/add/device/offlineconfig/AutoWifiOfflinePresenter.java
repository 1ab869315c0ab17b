/*
 * Checks whether a device, identified by serial number, is online after offline network
 * configuration and reports the answer to the view. checkDeviceOnline defers a camera refresh and
 * a DeviceInfoEx lookup until subscription, then hands that observable to the inherited
 * subscribeAsync. An observer maps the single result, or any error, onto onDeviceOnline or
 * onDeviceOffline. The view and context from the constructor are the only state, and nothing is
 * kept between calls.
 */
package com.videogo.add.device.offlineconfig;

import android.content.Context;

import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

/**
 * @description 绑定设备 - 离线设备配网
 */
public class AutoWifiOfflinePresenter extends BasePresenter
        implements AutoWifiOfflineContract.Presenter {

    private static final String TAG = AutoWifiOfflinePresenter.class.getName();
    private final AutoWifiOfflineContract.View view;
    private final Context context;

    public AutoWifiOfflinePresenter(AutoWifiOfflineContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    /**
     * Refreshes the device by serial and tells the view it is online only when it reports online;
     * any failure or missing device reports it offline.
     */
    @Override
    public final void checkDeviceOnline(final String serialNo) {
        // Observable.defer runs the refresh and lookup only when subscribeAsync subscribes, so
        // every call repeats both steps.
        subscribeAsync(Observable.defer(new Callable<Observable<DeviceInfoEx>>() {
            @Override
            public Observable<DeviceInfoEx> call() throws Exception {
                DeviceInfoEx deviceInfoEx = null;
                try {
                    // The refresh comes before getDeviceInfoEx so the lookup reads the device
                    // record as it stands after refreshing this serial.
                    CameraMgtCtrl.refreshCameraBySerial(serialNo);
                    deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(serialNo);
                } catch (Exception e) {
                    e.printStackTrace();

                    // Errors go to onError rather than being thrown, so the view always hears
                    // whether the device is online.
                    return Observable.error(e);
                }

                // A serial with no DeviceInfoEx after the refresh becomes an error, which the
                // observer reports as offline.
                if (null == deviceInfoEx) {

                    return Observable.error(new NullPointerException("deviceInfoEx is null"));
                }

                return Observable.just(deviceInfoEx);
            }
        }), new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                DeviceInfoEx deviceInfo = (DeviceInfoEx) o;
                // Only a device whose isOnline() is true counts as online; any other emitted
                // device is reported offline.
                if (deviceInfo != null && deviceInfo.isOnline()) {
                    view.onDeviceOnline();
                } else {
                    view.onDeviceOffline();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Covers both an exception from the refresh or lookup and the null-device error
                // raised above.
                view.onDeviceOffline();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
