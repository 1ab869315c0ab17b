/*
 * Declares the video intercom calls, each returning an Observable that, in VideoIntercomBiz, emits
 * one result on success and fails with VideoIntercomException otherwise.
 */
package com.videogo.pre.biz.device;

import com.videogo.pre.http.bean.device.GetBeelVoiceResp;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;

import io.reactivex.Observable;

public interface IVideoIntercomBiz {

    /**
     * id goes to the device as the srcId of the unlock request, together with the channel.
     */
    Observable<Boolean> unlock(int id, String deviceSerial, int channel);

    Observable<Boolean> answer(String deviceSerial);

    Observable<Boolean> refuse(String deviceSerial);

    Observable<Boolean> hangup(String deviceSerial);

    Observable<Integer> getCallStatus(String deviceSerial);

    /**
     * @return 呼叫者信息
     */
    Observable<GetCallerInfoResp> getCallerInfo(String deviceSerial);

    Observable<GetBeelVoiceResp> getBeelVoice(String deviceSerial);

    Observable<Boolean> setBeelVoice(String deviceSerial, int type, int value);
}
