/*
 * Builds the name/value parameter list for a cloud recording query over several days. buidParams
 * first adds the shared public parameters. Only when the bean is a CloudPartInfo does it append
 * serial, channel, search date, fixed limits of 3 days and 30 entries per day, and isSchedule set
 * to true. Any other BaseInfo gets null back, although the public parameters were already added to
 * nvps.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

public class GetCloudAllInfoReq extends BaseRequest {

    /**
     * Holds the last CloudPartInfo passed to buidParams, and is assigned only when the type check
     * passes.
     */
    private CloudPartInfo cloudPartInfo;
    /**
     * Sent as the days value on every request; callers cannot change it per call.
     */
    public static final int MAX_DAYS = 3;
    public static final int MAX_EVERY_DAY = 30;

    // 设备序列号
    private static final String DEVICE_SERIAL = "serial";
    // 设备通道号
    private static final String CHANNEL_NO = "channelNo";
    // 查询日期
    private static final String SEARCH_DATE = "searchDate";
    // 查询天数
    private static final String DAYS = "days";
    // 每天最大数量
    private static final String COUNT_PER_DAY = "countPerDay";
    // 是否附带计划数据
    private static final String IS_SCHEDULE = "isSchedule";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        // Runs before the type check, so nvps holds the public parameters even when null is
        // returned.
        addPublicParams(baseInfo);
        if (baseInfo instanceof CloudPartInfo) {
            cloudPartInfo = (CloudPartInfo) baseInfo;
            nvps.add(new NameValuePair(DEVICE_SERIAL, cloudPartInfo.getDeviceSerial()));
            // Appending to an empty string turns the int into text; for example, channel 1 becomes
            // "1".
            nvps.add(new NameValuePair(CHANNEL_NO, "" + cloudPartInfo.getChannelNo()));
            nvps.add(new NameValuePair(SEARCH_DATE, cloudPartInfo.getSearchDate()));
            nvps.add(new NameValuePair(DAYS, "" + MAX_DAYS));
            nvps.add(new NameValuePair(COUNT_PER_DAY, "" + MAX_EVERY_DAY));
            nvps.add(new NameValuePair(IS_SCHEDULE, "true"));
            return nvps;
        }
        return null;
    }

}
