/*
 * Manages one device's cellular settings. It sends switch, APN, SIM PIN and traffic-reminder
 * changes to the device configuration API, keeps the DeviceManager cache of the device's status in
 * step, and reports results to an OperatorSettingContract.View and the owning BaseActivity. Each
 * action builds an RxJava chain on a DeviceApi from RetrofitFactory.createV3(), passes it to
 * subscribeAsync and handles the outcome in an Observer. Writes call devconfigOption with a config
 * key and a JSON body, reads call getDevconfig with the same key, and each parsed read replaces
 * the matching status object in the cache. Turning the cellular network on also re-reads the APN
 * and traffic settings.
 */
package com.oblatix.devicemgt.operatorsetting;

import android.text.TextUtils;

import com.oblatix.R;
import com.oblatix.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.BaseRespV3;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.restful.model.devicemgr.DeviceStatus4GInfo;
import com.videogo.restful.model.devicemgr.DeviceStatusAPNInfo;
import com.videogo.restful.model.devicemgr.DeviceStatusPINInfo;
import com.videogo.restful.model.devicemgr.DeviceStatusSimTraffic;
import com.videogo.ui.BaseActivity;
import com.videogo.ui.BasePresenter;
import com.videogo.util.JsonUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class OperatorSettingPresenter extends BasePresenter implements OperatorSettingContract.Presenter {
    private static final String TAG = "OperatorSettingPresenter";
    private BaseActivity mActivity;
    private OperatorSettingContract.View mView;
    /**
     * Failure of the latest PIN_Info write, kept so the nested recovery steps in simPINLockEnable
     * can re-emit that same error after their own read-backs fail or disagree. It is reset at the
     * start of each call, so overlapping calls share and overwrite one value.
     */
    Throwable throwableConfig = null;
    /**
     * Passed to simPINLockEnableFail to tell the view whether the failure was a PIN mismatch
     * rather than some other error. Like throwableConfig, it is reset per call and shared across
     * calls.
     */
    private boolean isPinError = false;

    public OperatorSettingPresenter(BaseActivity activity, OperatorSettingContract.View mOperatorSettingView) {
        mActivity = activity;
        mView = mOperatorSettingView;
    }

    @Override
    public void mobileCellularNetworkEnable(String serial, final int status) {
        // Switch type 35 makes deviceSwitchEnable also refresh the APN and traffic settings after
        // success.
        deviceSwitchEnable(serial, status, 35);
    }

    @Override
    public void dataRoamingEnable(String serial, int status) {
        // Switch type 34 only updates the view and shows a toast on success.
        deviceSwitchEnable(serial, status, 34);
    }

    /**
     * Writes the SIM PIN settings, then decides between success and failure by reading the device
     * back. A failed write either counts as a wrong PIN or, after 5 s, is checked against the
     * device's PIN_Info. If the read-back matches the requested state, the write counts as done.
     * On success with status 1 it also refreshes 4G_Info after another 5 s. This method opens no
     * waiting dialog itself, but both outcomes dismiss one.
     */
    @Override
    public void simPINLockEnable(final String deviceSerial, final DeviceStatusPINInfo pinInfo) {
        // Clears the state of any earlier call, so a later success or failure only reflects this
        // request.
        throwableConfig = null;
        isPinError = false;
        // The write uses 0 as the second argument, and reads in this class use 1. Every failure of
        // the write goes through the recovery function below instead of reaching the subscriber
        // directly.
        Observable<BaseRespV3> baseRespV3Observable = RetrofitFactory.createV3().create(DeviceApi.class).devconfigOption
                (deviceSerial, 0, "PIN_Info", JsonUtils.toJson(pinInfo))
                .onErrorResumeNext(new Function<Throwable, Observable<BaseRespV3>>() {
                    @Override
                    public Observable<BaseRespV3> apply(Throwable throwable) throws Exception {
                        // Saved before any branch runs, so every later error path can re-emit this
                        // original failure instead of its own.
                        throwableConfig = throwable;
                        if (throwable instanceof VideoGoNetSDKException) {
                            VideoGoNetSDKException guardException = (VideoGoNetSDKException) throwable;
                            Object objHttpError = guardException.getObject();
                            // Only a BaseRespV3 carried inside a VideoGoNetSDKException with a
                            // non-null meta.moreInfo holding DEVICE_EXCEPTION is inspected. Any
                            // other failure falls through to the delayed read-back.
                            if (objHttpError instanceof BaseRespV3 && ((BaseRespV3) objHttpError).meta != null &&
                                    ((BaseRespV3) objHttpError).meta.moreInfo != null && ((BaseRespV3) objHttpError).meta.moreInfo
                                    .containsKey("DEVICE_EXCEPTION")) {
                                String message = ((BaseRespV3) objHttpError).meta.moreInfo.get("DEVICE_EXCEPTION");
                                // When DEVICE_EXCEPTION is "2", the attempt is charged against
                                // pinInfo's remaining unlock count, floored at zero. For example,
                                // 2 becomes 1, and 0 stays 0.
                                if ("2".equalsIgnoreCase(message)) {
                                    if (pinInfo.getLeftunlock() <= 0) {
                                        pinInfo.setLeftunlock(0);
                                    } else {
                                        pinInfo.setLeftunlock(pinInfo.getLeftunlock() - 1);
                                    }
                                    isPinError = true;
                                    // The cached PIN info gets the new count so other screens see
                                    // it without another read.
                                    DeviceManager.getInstance().getDeviceInfoEx(deviceSerial).statusInfo.getDeviceStatusPINInfo().setLeftunlock(pinInfo
                                            .getLeftunlock());
                                    // Fails at once with the original error and skips the
                                    // read-back.
                                    return Observable.error(throwableConfig);
                                }
                            }
                        }
                        // Wrapping the read in Observable.just and delaying that emission by 5000
                        // ms means the inner getDevconfig is only subscribed by the flatMap below.
                        // The read therefore starts five seconds after the write failed.
                        return Observable.just(RetrofitFactory.createV3().create(DeviceApi.class)
                                .getDevconfig(deviceSerial, 1, "PIN_Info")
                                .flatMap(new Function<BaseRespV3, Observable<BaseRespV3>>() {
                                    @Override
                                    public Observable<BaseRespV3> apply(BaseRespV3 baseRespV3) throws Exception {
                                        if (baseRespV3 != null && !TextUtils.isEmpty(baseRespV3.valueInfo)) {
                                            DeviceStatusPINInfo deviceStatusPINInfo = JsonUtils.fromJson(baseRespV3.valueInfo,
                                                    DeviceStatusPINInfo.class);
                                            if (null != deviceStatusPINInfo) {
                                                // If the read-back shows the requested status and
                                                // enable with a count of 3, the device applied the
                                                // change despite the error. Its response is emitted
                                                // as a success.
                                                if (deviceStatusPINInfo.getStatus() == pinInfo.getStatus()
                                                        && deviceStatusPINInfo.getEnable() == pinInfo.getEnable()
                                                        && deviceStatusPINInfo.getLeftunlock() == 3) {
                                                    //设备操作正常
                                                    return Observable.just(baseRespV3);
                                                } else if (deviceStatusPINInfo.getLeftunlock() != 3 && deviceStatusPINInfo
                                                        .getLeftunlock()
                                                        != pinInfo
                                                        .getLeftunlock()) {
                                                    // A count that is neither 3 nor the count the caller
                                                    // sent means the device consumed an attempt. For
                                                    // example, sending 2 and reading 1 marks a PIN
                                                    // error, while reading 2 does not.
                                                    isPinError = true;
                                                }
                                                // Whatever the outcome, a parsed read-back that did
                                                // not match the request replaces the cached PIN
                                                // info.
                                                DeviceManager.getInstance().getDeviceInfoEx(deviceSerial).statusInfo.setDeviceStatusPINInfo
                                                        (deviceStatusPINInfo);
                                            }
                                        }
                                        // Reached for a mismatch, an empty body or an unparsable
                                        // body, and it always reports the original write failure.
                                        return Observable.error(throwableConfig);
                                    }
                                })
                                .onErrorResumeNext(new Function<Throwable, Observable<? extends BaseRespV3>>() {
                                    @Override
                                    public Observable<? extends BaseRespV3> apply(Throwable throwable) throws Exception {
                                        // A failed read, including the error raised just above, is
                                        // also turned into the original write failure.
                                        return Observable.error(throwableConfig);
                                    }
                                })
                        ).delay(5000, TimeUnit.MILLISECONDS)
                                .flatMap(new Function<Observable<BaseRespV3>, Observable<BaseRespV3>>() {
                                    @Override
                                    public Observable<BaseRespV3> apply(Observable<BaseRespV3> baseRespV3Observable) throws
                                            Exception {
                                        // Subscribes to the read-back chain that was held back by
                                        // the delay.
                                        return baseRespV3Observable;
                                    }
                                });
                    }
                });
        // Second stage, run only when the write succeeded or the read-back confirmed it.
        Observable<BaseRespV3> finalBaseRespV3Observable = baseRespV3Observable.flatMap(new Function<BaseRespV3,
                Observable<BaseRespV3>>() {
            @Override
            public Observable<BaseRespV3> apply(final BaseRespV3 baseRespV3) throws Exception {
                // When the requested status is 1, the 4G settings are re-read after a 5000 ms
                // delay, using the same just/delay/flatMap deferral as above. Other statuses pass
                // the response straight through.
                if (pinInfo.getStatus() == 1) {
                    return Observable.just(RetrofitFactory.createV3().create(DeviceApi.class).getDevconfig(deviceSerial, 1,
                            "4G_Info").flatMap(new Function<BaseRespV3, Observable<?>>() {
                        @Override
                        public Observable<BaseRespV3> apply(BaseRespV3 configResp) throws Exception {
                            if (configResp != null && !TextUtils.isEmpty(configResp.valueInfo)) {
                                DeviceStatus4GInfo deviceStatus4GInfo = JsonUtils.fromJson(configResp.valueInfo,
                                        DeviceStatus4GInfo.class);
                                if (null != deviceStatus4GInfo) {
                                    DeviceManager.getInstance().getDeviceInfoEx(deviceSerial).statusInfo
                                            .setDeviceStatus4GInfo(deviceStatus4GInfo);
                                }
                            }
                            // The 4G read only refreshes the cache. The emitted value stays the
                            // PIN response.
                            return Observable.just(baseRespV3);
                        }
                    }).onErrorResumeNext(new Function<Throwable, Observable<BaseRespV3>>() {
                        @Override
                        public Observable<BaseRespV3> apply(Throwable throwable) throws Exception {
                            // A failed 4G read does not turn the PIN change into a failure.
                            return Observable.just(baseRespV3);
                        }
                    })).delay(5000, TimeUnit.MILLISECONDS)
                            .flatMap(new Function<Observable, Observable<BaseRespV3>>() {
                                @Override
                                public Observable<BaseRespV3> apply(Observable observable) throws Exception {
                                    // Subscribes to the deferred 4G read chain.
                                    return observable;
                                }
                            });
                }
                return Observable.just(baseRespV3);
            }
        });
        // Only a chain that emits a value counts as success. Every failure path above ends in
        // throwableConfig or the direct DEVICE_EXCEPTION error.
        subscribeAsync(finalBaseRespV3Observable, new Observer<BaseRespV3>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseRespV3 baseRespV3) {
                // After success, the cache holds the caller's object with the count back at 3 and
                // status set to 0, not the requested status.
                pinInfo.setLeftunlock(3);
                pinInfo.setStatus(0);
                DeviceManager.getInstance().getDeviceInfoEx(deviceSerial).statusInfo.setDeviceStatusPINInfo(pinInfo);

                mView.dismissWaitingDialog();
                mView.simPINLockEnableSuccess();
            }

            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                // isPinError tells the view whether a PIN attempt was used up, as set in the
                // recovery branches.
                mView.simPINLockEnableFail(throwable, isPinError);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Writes the APN settings and, on success, caches them and closes the activity. It shows a
     * waiting dialog with the saving text first, and both outcomes dismiss that dialog.
     */
    @Override
    public void setApnInfo(final String deviceSerial, final DeviceStatusAPNInfo apnInfo) {
        mView.showWaitingDialog(mActivity.getResources().getString(R.string.saving));
        subscribeAsync(RetrofitFactory.createV3().create(DeviceApi.class).devconfigOption(deviceSerial, 0, "APN_Info",
                JsonUtils.toJson(apnInfo)), new Observer<BaseRespV3>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseRespV3 baseRespV3) {
                // The cache takes the caller's object as sent, because no read-back follows the
                // write.
                DeviceManager.getInstance().getDeviceInfoEx(deviceSerial).statusInfo.setDeviceStatusAPNInfo(apnInfo);
                Utils.showToast(mActivity, R.string.set_bright_succ);
                mView.dismissWaitingDialog();
                // Finishing the activity is the last step, after the cache update and toast, so
                // the screen closes only on a successful save.
                mActivity.finish();
            }

            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                // Only VideoGoNetSDKException failures get feedback. Any other error just closes
                // the dialog.
                if (throwable instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException guardException = (VideoGoNetSDKException) throwable;
                    int resultCode = guardException.getErrorCode();
                    String resultDesc = guardException.getResultDes();
                    // Codes 99997 and 106002 go to the shared ActivityUtils handlers. Any other
                    // code shows a toast with the code attached.
                    switch (guardException.getErrorCode()) {
                        case 99997:
                            ActivityUtils.handleSessionException(mActivity);
                            break;
                        case 106002:
                            ActivityUtils.handleHardwareError(mActivity, null);
                            break;
                        default:
                            mActivity.showToast(R.string.operational_fail, resultCode);
                            break;
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Writes the traffic-reminder settings. On success it caches the object and reports its remind
     * value to the view.
     */
    @Override
    public void flowRemindEnable(final String deviceSerial, final DeviceStatusSimTraffic simTraffic) {
        // The dialog is shown with an empty message, unlike the APN save.
        mView.showWaitingDialog("");
        subscribeAsync(RetrofitFactory.createV3().create(DeviceApi.class).devconfigOption(deviceSerial, 0, "Traffic_Setting",
                JsonUtils.toJson(simTraffic)), new Observer<BaseRespV3>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRespV3 baseRespV3) {
                mActivity.showToast(R.string.alarm_time_submit_success);
                DeviceManager.getInstance().getDeviceInfoEx(deviceSerial).statusInfo.setDeviceStatusSimTraffic(simTraffic);
                mView.dismissWaitingDialog();
                // The view gets the remind value that was sent, which matches what was just
                // cached.
                mView.folwRemindEnable(simTraffic.getRemind());
            }

            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                // Same routing as setApnInfo, but the default case uses the set_failed message.
                if (throwable instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException guardException = (VideoGoNetSDKException) throwable;
                    int resultCode = guardException.getErrorCode();
                    String resultDesc = guardException.getResultDes();
                    switch (guardException.getErrorCode()) {
                        case 99997:
                            ActivityUtils.handleSessionException(mActivity);
                            break;
                        case 106002:
                            ActivityUtils.handleHardwareError(mActivity, null);
                            break;
                        default:
                            mActivity.showToast(R.string.set_failed, resultCode);
                            break;
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // type: 35 = mobile cellular network, 34 = data roaming
    private void deviceSwitchEnable(final String serial, final int status, final int type) {
        // Sends one on/off switch with type 35 or 34 and status 1 for on or 0 for off. The status
        // picks both the success toast and the error toast.
        mView.showWaitingDialog("");
        subscribeAsync(RetrofitFactory.createV3().create(DeviceApi.class).deviceSwitch(serial, 1, status,
                type), new Observer<BaseRespV3>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRespV3 baseRespV3) {
                mView.dismissWaitingDialog();
                // Only types 35 and 34 get a view callback. Any other type just dismisses the
                // dialog.
                if (type == 35) {
                    mView.mobileCellularNetworkEnableSuccess(status);
                    Utils.showToast(mActivity, status == 1 ? R.string.mobile_cellular_network_on : R.string
                            .mobile_cellular_network_off);
                    // After the cellular network changes, both reads run in parallel without
                    // waiting, and each refreshes its own part of the cache.
                    getAPNInfo(serial);
                    getSimTrafficInfo(serial);
                } else if (type == 34) {
                    mView.dataRoamingEnableSuccess(status);
                    Utils.showToast(mActivity, status == 1 ? R.string.data_roaming_on : R.string
                            .data_roaming_off);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mView.dismissWaitingDialog();
                // Non-SDK failures only dismiss the dialog.
                if (throwable instanceof VideoGoNetSDKException) {
                    VideoGoNetSDKException guardException = (VideoGoNetSDKException) throwable;
                    int resultCode = guardException.getErrorCode();
                    String resultDesc = guardException.getResultDes();
                    switch (guardException.getErrorCode()) {
                        // Code 99991 gets its own message, chosen by whether the switch was being
                        // turned off (status 0) or on.
                        case 99991:
                            if (status == 0) {
                                mActivity.showToast(R.string.disable_fause_network, resultCode);
                            } else {
                                mActivity.showToast(R.string.enable_fause_network, resultCode);
                            }
                            break;
                        case 106002:
                            ActivityUtils.handleHardwareError(mActivity, null);
                            break;
                        case 99997:
                            ActivityUtils.handleSessionException(mActivity);
                            break;
                        // Codes not listed above show the generic exception message for turning
                        // off or on, with the code attached.
                        default:
                            if (status == 0) {
                                mActivity.showToast(R.string.disable_fause_exception, resultCode);
                            } else {
                                mActivity.showToast(R.string.enable_fause_exception, resultCode);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reads APN_Info and replaces the cached APN settings when the body parses. The observer
     * ignores the value, and errors are only printed.
     */
    private void getAPNInfo(String deviceSerial) {
        LogUtil.debugLog(TAG, "getAPNInfo: ");
        subscribeAsync(RetrofitFactory.createV3().create(DeviceApi.class).getDevconfig(deviceSerial, 1, "APN_Info")
                .flatMap(new Function<BaseRespV3, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(BaseRespV3 baseRespV3) throws Exception {
                        if (baseRespV3 != null && !TextUtils.isEmpty(baseRespV3.valueInfo)) {
                            LogUtil.debugLog(TAG, "apply: " + baseRespV3.valueInfo);
                            DeviceStatusAPNInfo deviceStatusAPNInfo = JsonUtils.fromJson(baseRespV3.valueInfo,
                                    DeviceStatusAPNInfo.class);
                            if (null != deviceStatusAPNInfo) {
                                DeviceManager.getInstance().getDeviceInfoEx(deviceSerial).statusInfo
                                        .setDeviceStatusAPNInfo(deviceStatusAPNInfo);
                            }
                        }
                        // The response passes through unchanged, including an empty one, so a
                        // missing body leaves the cache as it was without raising an error.
                        return Observable.just(baseRespV3);
                    }
                }), new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                // A failed background refresh is not shown to the user.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Reads Traffic_Setting, caches the parsed value and then pushes the cached remind flag to the
     * view. A body that is empty or unparsable therefore reports whatever was cached before.
     */
    public void getSimTrafficInfo(final String deviceSerial) {
        LogUtil.debugLog(TAG, "getSimTrafficInfo: ");
        subscribeAsync(RetrofitFactory.createV3().create(DeviceApi.class).getDevconfig(deviceSerial, 1,
                "Traffic_Setting").flatMap(new Function<BaseRespV3, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(BaseRespV3 baseRespV3) throws Exception {
                LogUtil.debugLog(TAG, "apply: " + baseRespV3.valueInfo);
                if (baseRespV3 != null && !TextUtils.isEmpty(baseRespV3.valueInfo)) {
                    DeviceStatusSimTraffic deviceStatusSimTraffic = JsonUtils.fromJson(baseRespV3.valueInfo,
                            DeviceStatusSimTraffic.class);
                    if (null != deviceStatusSimTraffic) {
                        DeviceManager.getInstance().getDeviceInfoEx(deviceSerial).statusInfo
                                .setDeviceStatusSimTraffic(deviceStatusSimTraffic);
                    }
                }
                // Emits the raw response. The observer reads the cache, not this value.
                return Observable.just(baseRespV3);
            }
        }), new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                LogUtil.debugLog(TAG, "onNext: " + o.toString());
                // The cache, filled by the flatMap above, is read here because onNext runs after
                // it for the same response.
                DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
                mView.folwRemindEnable(deviceInfo.statusInfo.getDeviceStatusSimTraffic().getRemind());
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
