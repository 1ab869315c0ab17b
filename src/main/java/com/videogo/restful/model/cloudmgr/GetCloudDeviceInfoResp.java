/*
 * Parses the response for one device channel's cloud storage service into a single
 * CloudDeviceInfo. paser returns null when paserCode rejects the string and also when the
 * cloudDevice object is missing or not an object, so null alone does not say which case occurred.
 * Fields are copied with the same keys and opt getters that GetAllCloudDeviceInfoResp uses for
 * each list element, so absent values fall back to defaults.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.model.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询设备通道的云存储服务信息
 */
public class GetCloudDeviceInfoResp extends BaseResponse {

    public static final String ID = "id";
    public static final String SERIAL = "serial";
    public static final String CHANNELNO = "channelNo";
    public static final String OWNERID = "ownerId";
    public static final String TOTALSIZE = "totalSize";
    public static final String USEDSIZE = "usedSize";
    public static final String LOCKEDSIZE = "lockedSize";
    public static final String TOTALDAYS = "totalDays";
    public static final String COVERTYPE = "coverType";
    public static final String ENABLE = "enable";
    public static final String CREATETIME = "createTime";
    public static final String UPDATETIME = "updateTime";
    public static final String EXPIRETIME = "expireTime";
    public static final String CLOUDTYPE = "cloudType";
    public static final String SERVICETYPE = "serviceType";
    public static final String RECORDPLAN = "recordPlan";
    public static final String RECORDPLANDISPLAY = "recordPlanDisplay";
    public static final String STATUS = "status";
    public static final String VALIDDATE = "validDate";
    public static final String FIRSTFILEDATE = "firstFileDate";
    public static final String UUID = "uuid";
    public static final String EXPIREDATE = "expireDate";

    public static final String CURRENTTIME = "currentTime";
    /*免费云*/
    public static final String FREECLOUD = "freeCloud";
    /*试用云*/
    public static final String TRYCLOUD = "tryCloud";
    /**
     * Key of the nested object holding the device; the list response reads cloudDevices instead.
     */
    public static String CLOUDDEVICE = "cloudDevice";

    public GetCloudDeviceInfoResp(){
        // Assigns the inherited mobileStatKey for this response type; parsing needs no other
        // setup.
        mobileStatKey = 0x11FB;
    }

    @Override
    public Object paser(String str) throws VideoGoNetSDKException, JSONException {

        CloudDeviceInfo cloudDeviceInfo = null;

        if(paserCode(str)) {

            JSONObject json = new JSONObject(str);

            // optJSONObject yields null when the key is missing or holds a non-object, and then no
            // CloudDeviceInfo is created.
            JSONObject cloudDeviceInfoJson = json.optJSONObject(CLOUDDEVICE);

            if(cloudDeviceInfoJson != null) {

                cloudDeviceInfo = new CloudDeviceInfo();

                // Integer and long keys missing from the object become 0 and missing strings
                // become empty; usedSize and lockedSize come from optDouble and become NaN when
                // absent.
                cloudDeviceInfo.setId(cloudDeviceInfoJson.optLong(ID));
                cloudDeviceInfo.setSerial(cloudDeviceInfoJson.optString(SERIAL));
                cloudDeviceInfo.setChannelNo(cloudDeviceInfoJson.optInt(CHANNELNO));
                cloudDeviceInfo.setOwnerId(cloudDeviceInfoJson.optString(OWNERID));
                cloudDeviceInfo.setTotalSize(cloudDeviceInfoJson.optLong(TOTALSIZE));
                cloudDeviceInfo.setUsedSize(cloudDeviceInfoJson.optDouble(USEDSIZE));
                cloudDeviceInfo.setLockedSize(cloudDeviceInfoJson.optDouble(LOCKEDSIZE));
                cloudDeviceInfo.setTotalDays(cloudDeviceInfoJson.optInt(TOTALDAYS));
                cloudDeviceInfo.setCoverType(cloudDeviceInfoJson.optInt(COVERTYPE));
                cloudDeviceInfo.setEnable(cloudDeviceInfoJson.optInt(ENABLE));
                cloudDeviceInfo.setCreateTime(cloudDeviceInfoJson.optString(CREATETIME));
                cloudDeviceInfo.setUpdateTime(cloudDeviceInfoJson.optString(UPDATETIME));
                cloudDeviceInfo.setExpireTime(cloudDeviceInfoJson.optString(EXPIRETIME));
                cloudDeviceInfo.setExpireDate(cloudDeviceInfoJson.optString(EXPIREDATE));
                cloudDeviceInfo.setCloudType(cloudDeviceInfoJson.optInt(CLOUDTYPE));
                cloudDeviceInfo.setServiceType(cloudDeviceInfoJson.optString(SERVICETYPE));
                cloudDeviceInfo.setRecordPlan(cloudDeviceInfoJson.optString(RECORDPLAN));
                cloudDeviceInfo.setRecordPlanDisplay(cloudDeviceInfoJson.optString(RECORDPLANDISPLAY));
                cloudDeviceInfo.setStatus(cloudDeviceInfoJson.optInt(STATUS));
                cloudDeviceInfo.setValidDate(cloudDeviceInfoJson.optInt(VALIDDATE));
                cloudDeviceInfo.setFirstFileDate(cloudDeviceInfoJson.optString(FIRSTFILEDATE));
                cloudDeviceInfo.setUuid(cloudDeviceInfoJson.optString(UUID));
                // currentTime is kept as a long, while the other time fields named here stay as
                // the server's strings.
                cloudDeviceInfo.setCurrentTime(cloudDeviceInfoJson.optLong(CURRENTTIME));
                cloudDeviceInfo.setFreeCloud(cloudDeviceInfoJson.optInt(FREECLOUD));
                cloudDeviceInfo.setTryCloud(cloudDeviceInfoJson.optInt(TRYCLOUD));

            }
        }

        // A non-null result has every field set, missing ones to their opt defaults.
        return cloudDeviceInfo;
    }
}
