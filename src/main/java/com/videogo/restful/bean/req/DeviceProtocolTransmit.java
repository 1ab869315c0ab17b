/*
 * Bundles a device serial, a transferXml payload and a cmd int, all read-only through getters.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/device/protocol/transmit request; DeviceProtocolTransmitReq turns them into form pairs.
 */
public class DeviceProtocolTransmit extends BaseInfo {

    private String deviceSerial;
    /**
     * transferXml is stored as given, with no XML parsing or escaping here.
     */
    private String transferXml;
    private int cmd;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getTransferXml() {
        return transferXml;
    }

    public int getCmd() {
        return cmd;
    }
}
