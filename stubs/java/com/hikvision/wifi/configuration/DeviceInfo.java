/* Stand-in for the one-step Wi-Fi configuration SDK class of the same name (no vendor library is
 * available): a device that announced itself after joining the network. */
package com.hikvision.wifi.configuration;

public class DeviceInfo {

    /** How far the device got: on the Wi-Fi, or registered with the platform. */
    public enum State {
        WIFI, PLAT
    }

    private final String serialNo;
    private final State state;

    public DeviceInfo(String serialNo, State state) {
        this.serialNo = serialNo;
        this.state = state;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public State getState() {
        return state;
    }
}
