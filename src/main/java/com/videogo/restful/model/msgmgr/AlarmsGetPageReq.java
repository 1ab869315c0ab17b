/*
 * Builds the form parameters for a paged alarm query. addPublicParams adds the shared parameters
 * first. Then come device serial, time range, alarm type, check state and page window, all taken
 * from an AlarmsGetPage. Numeric getters are turned into text with String.valueOf, while serial
 * and times are passed as given.
 */
package com.videogo.restful.model.msgmgr;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AlarmsGetPage;
import com.videogo.restful.model.BaseRequest;

import java.util.List;

/**
 * 分页获取告警消息
 */
public class AlarmsGetPageReq extends BaseRequest {

    public static final String URL = "/api/message/alarms/getPage";

    /**
     * 设备序列号
     */
    public static final String DEVICESERIAL = "deviceSerial";

    /**
     * 查询的开始时间
     */
    public static final String ALARMSTART = "alarmStart";

    /**
     * 查询的结束时间
     */
    public static final String ALARMEND = "alarmEnd";

    /**
     * 告警类型
     */
    public static final String ALARMTYPE = "alarmType";

    /**
     * 告警检测状态
     */
    public static final String CHECKSTATE = "checkState";

    /**
     * 分页开始位置
     */
    public static final String PAGESTART = "pageStart";

    /**
     * 每页返回的数量
     */
    public static final String PAGESIZE = "pageSize";

    /**
     * Holds the input from the latest call that received an AlarmsGetPage. Other calls leave it
     * unchanged.
     */
    private AlarmsGetPage alarmGetPage;

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // Any other BaseInfo type gives null rather than a partial list, even though
        // addPublicParams has already run on nvps by this point.
        if (baseInfo instanceof AlarmsGetPage) {
            alarmGetPage = (AlarmsGetPage) baseInfo;
            nvps.add(new NameValuePair(DEVICESERIAL, alarmGetPage.getDeviceSerial()));
            nvps.add(new NameValuePair(ALARMSTART, alarmGetPage.getAlarmStart()));
            nvps.add(new NameValuePair(ALARMEND, alarmGetPage.getAlarmEnd()));
            nvps.add(new NameValuePair(ALARMTYPE, String.valueOf(alarmGetPage.getAlarmType())));
            nvps.add(new NameValuePair(CHECKSTATE, String.valueOf(alarmGetPage.getCheckState())));
            // If getPageStart returns 0 and getPageSize returns 20, the pairs are pageStart=0 and
            // pageSize=20.
            nvps.add(new NameValuePair(PAGESTART, String.valueOf(alarmGetPage.getPageStart())));
            nvps.add(new NameValuePair(PAGESIZE, String.valueOf(alarmGetPage.getPageSize())));
        } else {
            return null;
        }
        return nvps;
    }
}
