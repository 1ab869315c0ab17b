/*
 * Builds the parameters for the protocol-transmit endpoint: the shared public parameters first,
 * then the device serial, the transfer XML and the command taken from a DeviceProtocolTransmit.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.DeviceProtocolTransmit;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 设备协议透传
 */
public class DeviceProtocolTransmitReq extends BaseRequest {

    public static final String SUBSERIAL = "subSerial";

    public static final String TRANSFERXML = "transferXml";
    public static final String CMD = "cmd";
    /**
     * Keeps the last accepted request after buidParams returns, and is assigned only when reqInfo
     * has the matching type.
     */
    private DeviceProtocolTransmit deviceProtocolTransmit;

    public static final String URL = "/api/device/protocol/transmit";

    @Override
    public List<NameValuePair> buidParams(BaseInfo reqInfo) {
        // Called before the type check, so nvps receives the public parameters even when the
        // method then returns null.
        addPublicParams(reqInfo);
        if (reqInfo instanceof DeviceProtocolTransmit) {
            deviceProtocolTransmit = (DeviceProtocolTransmit) reqInfo;
            nvps.add(new NameValuePair(SUBSERIAL, deviceProtocolTransmit.getDeviceSerial()));
            nvps.add(new NameValuePair(TRANSFERXML, deviceProtocolTransmit.getTransferXml()));
            // String.valueOf renders the command as text, for example 3 becomes "3".
            nvps.add(new NameValuePair(CMD, String.valueOf(deviceProtocolTransmit.getCmd())));
            return nvps;
        }
        return null;
    }
}
