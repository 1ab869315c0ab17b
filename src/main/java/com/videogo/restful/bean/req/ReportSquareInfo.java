/*
 * Describes a report against a square item: the item's int id, the report text and the reporter's
 * contact. All three are read-only here.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/report/save request; ReportSquareReq turns them into form pairs.
 */
public class ReportSquareInfo extends BaseInfo {

    private int squareId;
    private String content;
    private String reporterContact;

    public int getSquareId() {
        return squareId;
    }

    public String getContent() {
        return content;
    }

    public String getReporterContact() {
        return reporterContact;
    }
}
