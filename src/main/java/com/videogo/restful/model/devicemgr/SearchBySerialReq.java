/*
 * Builds the form parameters for looking up a device by serial number: the public parameters come
 * first, then the SearchInfo serial under the key deviceSerialNo.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.SearchInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class SearchBySerialReq extends BaseRequest {

    /**
     * 设备序列号
     */
    public static final String DEVICESERIAL = "deviceSerialNo";

    public static final String URL = "/api/device/search";

    private SearchInfo searchInfo = null;

    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        addPublicParams(info);
        // Any other BaseInfo type yields null, even though addPublicParams has already run for it.
        if (info instanceof SearchInfo) {
            searchInfo = (SearchInfo) info;
            // The serial is passed as returned, with no conversion.
            nvps.add(new NameValuePair(DEVICESERIAL, searchInfo.getDeviceSerial()));
        }
        else {
            return null;
        }
        return nvps;
    }
}
