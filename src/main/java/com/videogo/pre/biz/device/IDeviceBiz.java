/*
 * Declares get and set calls for device video mode and battery mode as Observables, which
 * DeviceBiz implements through device transmissions.
 */
package com.videogo.pre.biz.device;

import io.reactivex.Observable;

public interface IDeviceBiz {

    Observable<Integer> getDeviceVideoMode(String deviceSerial);

    Observable<Boolean> setDeviceVideoMode(String deviceSerial, int mode);

    Observable<Integer> getDeviceBatteryMode(String deviceSerial, int channel);

    Observable<Boolean> setDeviceBatteryMode(String deviceSerial, int channel, int mode);
}
