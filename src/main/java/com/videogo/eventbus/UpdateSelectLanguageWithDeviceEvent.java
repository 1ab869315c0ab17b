/*
 * Pairs a language code with a device id; the no-argument constructor leaves both null, and the
 * two-argument one stores them as given.
 */
package com.videogo.eventbus;

public class UpdateSelectLanguageWithDeviceEvent {

    /**
     * 当前选择的语言
     */
    public String languageCode;

    public String deviceId;

    public UpdateSelectLanguageWithDeviceEvent(){}

    public UpdateSelectLanguageWithDeviceEvent(String languageCode,String deviceId){
        this.languageCode = languageCode;
        this.deviceId = deviceId;
    }
}
