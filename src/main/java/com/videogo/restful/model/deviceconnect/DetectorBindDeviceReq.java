/*
 * Builds the parameters for the request sent to /api/deviceConnect/ipcBind. It adds the public
 * parameters first, then the device serial, peripheral serial, IPC serial and the operation value.
 * The gate is an instanceof BaseDetectorInfo check, and a BaseInfo that fails it makes buidParams
 * return null.
 */
package com.videogo.restful.model.deviceconnect;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.BaseDetectorInfo;
import com.videogo.restful.bean.req.DetectorBindDevice;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class DetectorBindDeviceReq extends BaseRequest
{
    public static final String URL = "/api/deviceConnect/ipcBind";

    public static final String DEVICESERIAL = "deviceSerial";

    public static final String PERIPHERALRIAL = "peripheralSerial";

    public static final String IPCSERIAL = "ipcSerial";

    public static final String OPERATION = "operation";

    /**
     * Keeps the most recent request bean passed to buidParams.
     */
    private DetectorBindDevice detectorBindDevice;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo)
    {

        addPublicParams(baseInfo);
        if (baseInfo instanceof BaseDetectorInfo)
        {
            detectorBindDevice = (DetectorBindDevice) baseInfo;
            nvps.add(new NameValuePair(DEVICESERIAL, detectorBindDevice.getDeviceSerial()));
            nvps.add(new NameValuePair(PERIPHERALRIAL, detectorBindDevice.getPeripheralSerial()));
            nvps.add(new NameValuePair(IPCSERIAL, detectorBindDevice.getIpcSerial()));
            // operation is sent as its String.valueOf text, while the three serials are passed
            // exactly as their getters return them.
            nvps.add(new NameValuePair(OPERATION, String.valueOf(detectorBindDevice.getOperation())));
        }
        else
        {
            return null;
        }

        return nvps;
    }

}
