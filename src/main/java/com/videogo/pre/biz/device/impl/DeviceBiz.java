/*
 * Implements the device settings calls by sending an XML body with a fixed order id through
 * DeviceApi.transmit and reading the reply text. Each method maps the TransmissionResp to a value,
 * then flatMaps that value into an Observable that emits it once and completes, or fails with
 * VideoIntercomException. The getters scan the reply for a Mode element and fall back to -10001
 * when none is found, and that value becomes the exception's code. The setters treat any reply
 * that arrives as success.
 */
package com.videogo.pre.biz.device.impl;

import com.videogo.exception.VideoIntercomException;
import com.videogo.pre.biz.device.IDeviceBiz;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.TransmissionResp;
import com.videogo.pre.http.core.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

class DeviceBiz implements IDeviceBiz {

    /** The device API of the server the app talks to now (built per call, as the address can change). */
    private static DeviceApi deviceApi() {
        return RetrofitFactory.create().create(DeviceApi.class);
    }

    @Override
    public Observable<Integer> getDeviceVideoMode(String deviceSerial) {
        int orderId = 0x4981;
        String body = "<Request><OperationCode></OperationCode></Request>";
        return deviceApi().transmit(deviceSerial, orderId, body)
                .map(new Function<TransmissionResp, Integer>() {
                    @Override
                    public Integer apply(TransmissionResp transmissionResp) {
                        // Mode 1 is tested first, so a reply holding both tags yields 1. Example:
                        // a reply containing <Mode>2</Mode> maps to 2; a reply with neither tag
                        // maps to -10001 and ends in VideoIntercomException(-10001). A null data
                        // field throws inside map, and RxJava delivers that throw as onError.
                        if (transmissionResp.data.indexOf("<Mode>1</Mode>") > 0) {
                            return 1;
                        } else if (transmissionResp.data.indexOf("<Mode>2</Mode>") > 0) {
                            return 2;
                        } else {
                            return -10001;
                        }
                    }
                })
                .flatMap(new Function<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(final Integer mode) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) {
                                if (mode == 1 || mode == 2) {
                                    emitter.onNext(mode);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new VideoIntercomException(mode));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<Boolean> setDeviceVideoMode(String deviceSerial, int mode) {
        int orderId = 0x4983;
        String body = "<Request><OperationCode></OperationCode><Mode>" + "+" + mode + "</Mode></Request>";
        return deviceApi().transmit(deviceSerial, orderId, body)
                .map(new Function<TransmissionResp, Boolean>() {
                    @Override
                    public Boolean apply(TransmissionResp transmissionResp) {
                        return true;
                    }
                }).flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(final Boolean result) {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) {
                                if (result) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new VideoIntercomException(0));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<Integer> getDeviceBatteryMode(String deviceSerial, int channel) {
        int orderId = 0x4985;
        String body = "<Request><OperationCode></OperationCode><Channel>" + channel + "</Channel>+</Request>";
        return deviceApi().transmit(deviceSerial, orderId, body)
                .map(new Function<TransmissionResp, Integer>() {
                    @Override
                    public Integer apply(TransmissionResp transmissionResp) {
                        // The search looks only for the value and the closing tag, so a Mode
                        // element with attributes, such as the Channel form the setter sends,
                        // still matches; 1 is tested before 2 and 3, and the first one found wins.
                        if (transmissionResp.data.indexOf(">1</Mode>") > 0) {
                            return 1;
                        } else if (transmissionResp.data.indexOf(">2</Mode>") > 0) {
                            return 2;
                        } else if (transmissionResp.data.indexOf(">3</Mode>") > 0) {
                            return 3;
                        } else {
                            return -10001;
                        }
                    }
                }).flatMap(new Function<Integer, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(final Integer mode) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) {
                                // Any value other than the -10001 fallback is emitted, which here
                                // means 1, 2 or 3.
                                if (mode != -10001) {
                                    emitter.onNext(mode);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new VideoIntercomException(mode));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<Boolean> setDeviceBatteryMode(String deviceSerial, int channel, int mode) {
        int orderId = 0x4987;
        // The channel travels as an attribute of Mode; for example, channel 1 and mode 2 give
        // <Mode Channel="1">2</Mode>.
        String body = "<Request><OperationCode></OperationCode><Mode Channel=\"" + channel + "\">" + mode + "</Mode></Request>";
        return deviceApi().transmit(deviceSerial, orderId, body)
                .map(new Function<TransmissionResp, Boolean>() {
                    @Override
                    public Boolean apply(TransmissionResp transmissionResp) {
                        // Any reply that arrives counts as success, so this emits true once
                        // transmit delivers a response.
                        return true;
                    }
                }).flatMap(new Function<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(final Boolean result) {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) {
                                if (result) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new VideoIntercomException(0));
                                }
                            }
                        });
                    }
                });
    }
}
