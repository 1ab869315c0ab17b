/*
 * Mutable pair of an int infoType and a String infoDetail.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/other/data/report request; DataReportReq turns them into form pairs.
 */
public class DataReport extends BaseInfo {

    /**
     * infoType reads 0 until it is set, and infoDetail gets no length or format check here.
     */
    private int infoType;
    private String infoDetail;

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getInfoDetail() {
        return infoDetail;
    }

    public void setInfoDetail(String infoDetail) {
        this.infoDetail = infoDetail;
    }
}
