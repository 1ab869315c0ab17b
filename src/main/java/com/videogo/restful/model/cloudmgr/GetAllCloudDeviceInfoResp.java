/*
 * Turns a cloud-service response string into a list of CloudDeviceInfo objects, one per element of
 * the cloudDevices array. paser first lets the inherited paserCode check the response, and the
 * body is parsed only when that returns true; otherwise the result is null. Each array element is
 * read with the opt getters of org.json, so absent fields fall back to defaults instead of
 * failing. The key constants match the ones GetCloudDeviceInfoResp uses for a single device.
 */
package com.videogo.restful.model.cloudmgr;

import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.bean.resp.CloudDeviceInfo;
import com.videogo.restful.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询用户拥有的所有可用云服务
 */
public class GetAllCloudDeviceInfoResp extends BaseResponse {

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
    public static final String FREECLOUD = "freeCloud";
    public static final String TRYCLOUD = "tryCloud";
    public static String CLOUDDEVICES = "cloudDevices";

    @Override
    public Object paser(String str) throws VideoGoNetSDKException, JSONException {
        // Stays null when paserCode returns false, so a rejected response gives null while an
        // accepted one gives a list, possibly empty.
        List<CloudDeviceInfo> cloudDeviceInfos = null;
        if (paserCode(str)) {

            JSONObject json = new JSONObject(str);

            // optJSONArray yields null when the key is missing or does not hold an array; an empty
            // list is then returned.
            JSONArray cloudDeviceInfoArray = json.optJSONArray(CLOUDDEVICES);

            cloudDeviceInfos = new ArrayList<CloudDeviceInfo>();

            // The null test is part of the loop condition, so a missing array gives zero
            // iterations instead of a NullPointerException.
            for(int i = 0; cloudDeviceInfoArray != null && i < cloudDeviceInfoArray.length(); i++) {

                // An element that is not a JSON object makes getJSONObject throw JSONException,
                // which ends the whole parse rather than skipping that entry.
                JSONObject cloudDeviceInfoJson = cloudDeviceInfoArray.getJSONObject(i);

                if(cloudDeviceInfoJson == null) continue;

                CloudDeviceInfo cloudDeviceInfo = new CloudDeviceInfo();
                // Missing integer and long keys become 0 and missing strings become empty.
                // usedSize and lockedSize use optDouble, which gives NaN when absent, so a device
                // lacking usedSize reports NaN, not 0.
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
                // currentTime is read as a long, while createTime, updateTime, expireTime and
                // expireDate stay as the server's strings.
                cloudDeviceInfo.setCurrentTime(cloudDeviceInfoJson.optLong(CURRENTTIME));
                cloudDeviceInfo.setFreeCloud(cloudDeviceInfoJson.optInt(FREECLOUD));
                cloudDeviceInfo.setTryCloud(cloudDeviceInfoJson.optInt(TRYCLOUD));

                cloudDeviceInfos.add(cloudDeviceInfo);
            }
        }
        // Returns null, an empty list, or one entry per object element in array order.
        return cloudDeviceInfos;
    }
}
