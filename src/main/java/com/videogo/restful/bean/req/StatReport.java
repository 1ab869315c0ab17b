/*
 * Wraps one data string for a statistics report, which the setter stores and the getter returns
 * unchanged.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/gather/report request; StatReportReq turns them into form pairs.
 */
public class StatReport extends BaseInfo {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
