/*
 * Callbacks for when Wi-Fi connects, when mobile data connects, and when the connection is lost.
 */
package com.oblatix.fileupdate.util;

public interface NetChangeInterface {
    public void wifiConnected();
    public void mobileNetConnected();
    public void connectLost();
}
