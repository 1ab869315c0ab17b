/*
 * Builds the parameters for renaming a detector: the public parameters come first, then
 * deviceSerial, channelSerial and name taken from an UpdateDetectorName.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.UpdateDetectorName;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * UpdateDetectorNameReq
 * <p>更新检测器名称Req</p>
 */
public class UpdateDetectorNameReq extends BaseRequest {

    /**
     * 设备序列号
     */
    public static final String DEVICESERIAL = "deviceSerial";
    /**
     * 通道序列号
     */
    public static final String CHANNELSERIAL = "channelSerial";
    /**
     * 要更新的名称
     */
    public static final String NAME = "name";

    public static final String URL = "/api/device/detector/update";

    private UpdateDetectorName updateDetectorName = null;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other BaseInfo type returns null, though the public parameters were already added.
        if(info instanceof UpdateDetectorName){
            // The cast info is kept in the updateDetectorName field and is replaced on each call.
            updateDetectorName = (UpdateDetectorName)info;
            // All three values are strings passed as returned, with no conversion; the serial key
            // here is deviceSerial, not deviceSerialNo.
            nvps.add(new NameValuePair(DEVICESERIAL, updateDetectorName.getDeviceSerial()));
            nvps.add(new NameValuePair(CHANNELSERIAL, updateDetectorName.getChannelSerial()));
            nvps.add(new NameValuePair(NAME, updateDetectorName.getName()));
        }
        else{
            return null;
        }
        return nvps;
    }
}
