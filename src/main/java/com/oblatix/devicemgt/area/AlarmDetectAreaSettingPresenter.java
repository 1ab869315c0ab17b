/*
 * Turns one save request into a background call. A flag blocks overlapping saves. The area is
 * encoded for the device's model, packed into request parameters and posted to the server, and the
 * response is reduced to true or false. The observer always clears the flag and dismisses the
 * waiting dialog, then reports success or failure to the view.
 */
package com.oblatix.devicemgt.area;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.AlarmMotionDetectAreaInfo;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.ui.BasePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.Callable;

/**
 * Presenter of {@link AlarmDetectAreaSettingActivity}: encodes the grid the way the device model
 * reads it and posts it to the server, beside /api/device/queryMotionDetectArea that reads it.
 */
public class AlarmDetectAreaSettingPresenter extends BasePresenter implements AlarmDetectAreaSettingContract.Presenter {

    static final String CONFIG_MOTION_DETECT_AREA = "/api/device/configMotionDetectArea";

    private final AlarmDetectAreaSettingContract.View view;
    /**
     * True from the start of a save until onNext or onError runs; taps in between return at once
     * with no feedback.
     */
    private boolean saving = false;

    public AlarmDetectAreaSettingPresenter(AlarmDetectAreaSettingContract.View view) {
        this.view = view;
    }

    /**
     * The request's parameters, next to the session parameters of every request.
     */
    static class MotionDetectAreaConfig extends BaseInfo {
        /**
         * The paramName values are the parameter keys sent to the server.
         */
        @HttpParam(paramName = "subSerial")
        private String subSerial;
        @HttpParam(paramName = "channelNo")
        private int channelNo;
        @HttpParam(paramName = "width")
        private int width;
        @HttpParam(paramName = "height")
        private int height;
        @HttpParam(paramName = "area")
        private String area;

        /**
         * The values are copied when the object is built, so it must be made after
         * encodeAreaToData; built earlier, it would carry the old data.
         */
        MotionDetectAreaConfig(String subSerial, int channelNo, AlarmMotionDetectAreaInfo info) {
            this.subSerial = subSerial;
            this.channelNo = channelNo;
            this.width = info.getWidth();
            this.height = info.getHeight();
            this.area = info.getData();
        }
    }

    @Override
    public void saveAlarmArea(final String deviceSerial, final String deviceId, final int channelNo,
                              final AlarmMotionDetectAreaInfo areaInfo) {
        if (saving) {
            return;
        }
        saving = true;
        // Shown before the background work starts and dismissed in both onNext and onError.
        view.showWaitingDialog(null);
        subscribeAsync(Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
                // An unknown serial gives a null model, which is still passed to the encoder.
                DeviceModel model = device != null ? device.getDeviceModel() : null;
                // Changes the caller's areaInfo object in place.
                areaInfo.encodeAreaToData(model);
                // A device reached through another (deviceId) is addressed by its own serial.
                String subSerial = deviceSerial != null ? deviceSerial : deviceId;
                Boolean result = (Boolean) RestfulUtils.post2(new MotionDetectAreaConfig(subSerial, channelNo, areaInfo),
                        CONFIG_MOTION_DETECT_AREA, new BooleanResponse(), false);
                // A null response counts as failure, and the Boolean is unboxed only after the
                // null check.
                return result != null && result;
            }
        }), new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Boolean success) {
                // Cleared before the view callbacks run, so the view can start a new save from
                // inside them.
                saving = false;
                view.dismissWaitingDialog();
                if (success) {
                    view.saveAlarmAreaSuccess();
                } else {
                    view.saveAlarmAreaFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any exception, from the network or the encoder, ends up as the same
                // saveAlarmAreaFail with no detail.
                saving = false;
                view.dismissWaitingDialog();
                view.saveAlarmAreaFail();
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
