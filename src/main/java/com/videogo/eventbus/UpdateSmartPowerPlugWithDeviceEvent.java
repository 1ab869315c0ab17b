/*
 * Pairs a device serial with an int plug state; the constructor takes the serial first, and the
 * empty constructor leaves the serial null and the state 0.
 */
package com.videogo.eventbus;

public class UpdateSmartPowerPlugWithDeviceEvent {

    public int plugState;
    public String deviceSerial;


    public UpdateSmartPowerPlugWithDeviceEvent(){}

    public UpdateSmartPowerPlugWithDeviceEvent(String deviceSerial,int plugState){
        this.deviceSerial = deviceSerial;
        this.plugState = plugState;
    }


}
