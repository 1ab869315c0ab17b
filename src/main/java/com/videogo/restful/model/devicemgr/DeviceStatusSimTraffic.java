/*
 * Holds the SIM traffic settings that DeviceStatus.getDeviceStatusSimTraffic builds from its
 * Traffic_Setting text through ReflectionUtils.fromJson. Each field is bound to the JSON key named
 * in its annotation, and the getters and setters keep those snake_case names.
 */
package com.videogo.restful.model.devicemgr;

import com.videogo.restful.annotation.Serializable;

/**
 * @Title: DeviceStatusSimTraffic
 * @Package: com.videogo.restful.model.devicemgr
 * @Description: 设备SIM卡流量信息
 */
@Serializable
public class DeviceStatusSimTraffic {

    /**
     * 是否开启流量提醒功能
     */
    @Serializable(serializedName = "remind")
    private int remind;
    /**
     * 流量提醒数值
     */
    @Serializable(serializedName = "data_reminder")
    private int data_reminder;
    /**
     * 流量单位
     */
    @Serializable(serializedName = "data_unit")
    private String data_unit;
    /**
     * 流量统计开始日期 进行流量统计的起始日期
     */
    @Serializable(serializedName = "start_date_for_data_usage_stats")
    private int start_date_for_data_usage_stats;


    /**
     * On a fresh instance each int field starts at 0 and data_unit at null, so a getter read
     * before any mapping returns those defaults.
     */
    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getData_reminder() {
        return data_reminder;
    }

    public void setData_reminder(int data_reminder) {
        this.data_reminder = data_reminder;
    }

    public String getData_unit() {
        return data_unit;
    }

    public void setData_unit(String data_unit) {
        this.data_unit = data_unit;
    }

    public int getStart_date_for_data_usage_stats() {
        return start_date_for_data_usage_stats;
    }

    public void setStart_date_for_data_usage_stats(int start_date_for_data_usage_stats) {
        this.start_date_for_data_usage_stats = start_date_for_data_usage_stats;
    }

    @Override
    public String toString() {
        // Lists all four fields and puts data_unit in quotes, so a null unit prints as 'null'. For
        // example: DeviceStatusSimTraffic{remind=1, data_reminder=500, data_unit='MB',
        // start_date_for_data_usage_stats=1}.
        return "DeviceStatusSimTraffic{" +
                "remind=" + remind +
                ", data_reminder=" + data_reminder +
                ", data_unit='" + data_unit + '\'' +
                ", start_date_for_data_usage_stats=" + start_date_for_data_usage_stats +
                '}';
    }
}
