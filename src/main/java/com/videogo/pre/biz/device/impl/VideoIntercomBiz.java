/*
 * Implements the video intercom calls by serializing a request bean to JSON, sending it with
 * DeviceApi.transmit, and parsing the reply's data text into the matching response bean. Each
 * method then checks the response's rc field: 1 emits a result and completes, and any other value
 * fails the stream with a VideoIntercomException carrying that rc. Answer, refuse and hangup share
 * one private helper that differs only in the command id. Most calls use a DeviceApi built once
 * per instance, while the bell voice calls build a new one on each call.
 */
package com.videogo.pre.biz.device.impl;

import com.videogo.exception.VideoIntercomException;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.pre.http.api.DeviceApi;
import com.videogo.pre.http.bean.device.GetBeelVoiceReq;
import com.videogo.pre.http.bean.device.GetBeelVoiceResp;
import com.videogo.pre.http.bean.device.SetBeelVoiceReq;
import com.videogo.pre.http.bean.device.SetBeelVoiceResp;
import com.videogo.pre.http.bean.device.TransmissionResp;
import com.videogo.pre.http.bean.device.transmission.CallReq;
import com.videogo.pre.http.bean.device.transmission.CallResp;
import com.videogo.pre.http.bean.device.transmission.GetCallStatusReq;
import com.videogo.pre.http.bean.device.transmission.GetCallStatusResp;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoReq;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.videogo.pre.http.bean.device.transmission.UnlockReq;
import com.videogo.pre.http.bean.device.transmission.UnlockResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Function;

class VideoIntercomBiz implements IVideoIntercomBiz {

    /**
     * Built when the object is constructed and reused by unlock, the call commands, getCallStatus
     * and getCallerInfo; the bell voice methods do not use it.
     */
    private DeviceApi mDeviceApi = RetrofitFactory.create().create(DeviceApi.class);

    /**
     * 开锁
     */
    @Override
    public Observable<Boolean> unlock(int id, String deviceSerial, int channel) {
        // Only srcId and channel are filled in before the request is serialized to JSON.
        UnlockReq unlockReq = new UnlockReq();
        unlockReq.srcId = id;
        unlockReq.channel = channel;
        return mDeviceApi.transmit(deviceSerial, JsonUtils.toJson(unlockReq))
                .map(new Function<TransmissionResp, UnlockResp>() {
                    @Override
                    public UnlockResp apply(TransmissionResp transmissionResp) {
                        // Exceptions thrown while parsing inside map reach the subscriber as
                        // onError, not as a VideoIntercomException.
                        return JsonUtils.fromJson(transmissionResp.data, UnlockResp.class);
                    }
                })
                .flatMap(new Function<UnlockResp, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(final UnlockResp unlockResp) {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) {
                                if (unlockResp.rc == 1) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                } else {
                                    // Example: a reply with rc 3 ends the stream with
                                    // VideoIntercomException(3) and emits no value.
                                    emitter.onError(new VideoIntercomException(unlockResp.rc));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Shared by answer, refuse and hangup, and sends a CallReq holding only cmdId. The
     * Function.apply methods inside it are separate methods of the anonymous classes, not
     * recursive calls to this helper.
     */
    private Observable<Boolean> apply(int cmd, String deviceSerial) {
        CallReq callReq = new CallReq();
        callReq.cmdId = cmd;
        return mDeviceApi.transmit(deviceSerial, JsonUtils.toJson(callReq))
                .map(new Function<TransmissionResp, CallResp>() {
                    @Override
                    public CallResp apply(TransmissionResp transmissionResp) {
                        return JsonUtils.fromJson(transmissionResp.data, CallResp.class);
                    }
                })
                .flatMap(new Function<CallResp, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(final CallResp applyResp) {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) {
                                // Only rc 1 counts as success; the Boolean emitted is always true,
                                // because failures arrive as errors.
                                if (applyResp.rc == 1) {
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new VideoIntercomException(applyResp.rc));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 应答<p>
     */
    @Override
    public Observable<Boolean> answer(String deviceSerial) {
        // Sends command id 2 through the shared helper.
        return apply(2, deviceSerial);
    }

    /**
     * 拒接<p>
     */
    @Override
    public Observable<Boolean> refuse(String deviceSerial) {
        // Sends command id 3 through the shared helper.
        return apply(3, deviceSerial);
    }

    @Override
    public Observable<Boolean> hangup(String deviceSerial) {
        // Sends command id 5 through the shared helper.
        return apply(5, deviceSerial);
    }

    /**
     * 查询呼叫状态
     */
    @Override
    public Observable<Integer> getCallStatus(String deviceSerial) {
        // Sends a GetCallStatusReq with no fields set.
        GetCallStatusReq getCallStatusReq = new GetCallStatusReq();
        return mDeviceApi.transmit(deviceSerial, JsonUtils.toJson(getCallStatusReq))
                .map(new Function<TransmissionResp, GetCallStatusResp>() {
                    @Override
                    public GetCallStatusResp apply(TransmissionResp transmissionResp) {
                        return JsonUtils.fromJson(transmissionResp.data, GetCallStatusResp.class);
                    }
                })
                .flatMap(new Function<GetCallStatusResp, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(final GetCallStatusResp getCallStatusResp) {
                        return Observable.create(new ObservableOnSubscribe<Integer>() {
                            @Override
                            public void subscribe(ObservableEmitter<Integer> emitter) {
                                if (getCallStatusResp.rc == 1) {
                                    // When rc is 1, only the callStatus value is emitted, not the
                                    // whole response.
                                    emitter.onNext(getCallStatusResp.callStatus);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new VideoIntercomException(getCallStatusResp.rc));
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 获取呼叫者信息<p>
     */
    @Override
    public Observable<GetCallerInfoResp> getCallerInfo(String deviceSerial) {
        // Emits the whole parsed response, so callers read the caller fields from it only after rc
        // 1 has been checked.
        GetCallerInfoReq getCallerInfoReq = new GetCallerInfoReq();
        return mDeviceApi.transmit(deviceSerial, JsonUtils.toJson(getCallerInfoReq))
                .map(new Function<TransmissionResp, GetCallerInfoResp>() {
                    @Override
                    public GetCallerInfoResp apply(TransmissionResp transmissionResp) {
                        return JsonUtils.fromJson(transmissionResp.data, GetCallerInfoResp.class);
                    }
                })
                .flatMap(new Function<GetCallerInfoResp, Observable<GetCallerInfoResp>>() {
                    @Override
                    public Observable<GetCallerInfoResp> apply(final GetCallerInfoResp getCallerInfoResp) {
                        return Observable.create(new ObservableOnSubscribe<GetCallerInfoResp>() {
                            @Override
                            public void subscribe(ObservableEmitter<GetCallerInfoResp> emitter) {
                                if (getCallerInfoResp.rc == 1) {
                                    emitter.onNext(getCallerInfoResp);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new VideoIntercomException(getCallerInfoResp.rc));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<GetBeelVoiceResp> getBeelVoice(String deviceSerial) {
        // Builds its own DeviceApi on each call instead of using mDeviceApi.
        DeviceApi api = RetrofitFactory.create().create(DeviceApi.class);
        GetBeelVoiceReq req = new GetBeelVoiceReq();
        return api.transmit(deviceSerial, JsonUtils.toJson(req))
                .map(new Function<TransmissionResp, GetBeelVoiceResp>() {
                    @Override
                    public GetBeelVoiceResp apply(TransmissionResp transmissionResp) {
                        return JsonUtils.fromJson(transmissionResp.data, GetBeelVoiceResp.class);
                    }
                })
                .flatMap(new Function<GetBeelVoiceResp, Observable<GetBeelVoiceResp>>() {
                    @Override
                    public Observable<GetBeelVoiceResp> apply(final GetBeelVoiceResp getBeelVoiceResp) {
                        return Observable.create(new ObservableOnSubscribe<GetBeelVoiceResp>() {
                            @Override
                            public void subscribe(ObservableEmitter<GetBeelVoiceResp> emitter) {
                                // When rc is 1, the whole response is passed on, so callers read
                                // the voice settings from it.
                                if (getBeelVoiceResp.rc == 1) {
                                    emitter.onNext(getBeelVoiceResp);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new VideoIntercomException(getBeelVoiceResp.rc));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public Observable<Boolean> setBeelVoice(String deviceSerial, int type, int value) {
        // Like getBeelVoice, this builds a fresh DeviceApi on each call.
        DeviceApi api = RetrofitFactory.create().create(DeviceApi.class);
        SetBeelVoiceReq req = new SetBeelVoiceReq();
        // type and value are copied into the request unchanged; this method applies no range
        // check.
        req.type = type;
        req.value = value;
        return api.transmit(deviceSerial, JsonUtils.toJson(req))
                .map(new Function<TransmissionResp, SetBeelVoiceResp>() {
                    @Override
                    public SetBeelVoiceResp apply(TransmissionResp transmissionResp) {
                        return JsonUtils.fromJson(transmissionResp.data, SetBeelVoiceResp.class);
                    }
                })
                .flatMap(new Function<SetBeelVoiceResp, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(final SetBeelVoiceResp setBeelVoiceResp) {
                        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                            @Override
                            public void subscribe(ObservableEmitter<Boolean> emitter) {
                                if (setBeelVoiceResp.rc == 1) {
                                    // When rc is 1, only true is emitted; the response bean itself
                                    // is not passed on.
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(new VideoIntercomException(setBeelVoiceResp.rc));
                                }
                            }
                        });
                    }
                });
    }

}
