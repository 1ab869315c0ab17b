/*
 * Holds one public mutable string, content, which stays null until a caller assigns it.
 */
package com.videogo.eventbus;

public class ApDeviceWifiConfigSuccessEvent {
    public String content;
    public ApDeviceWifiConfigSuccessEvent() {
    }
}
