/*
 * Holds one indexCode String through its setter and getter, with no format check.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /checkcodeServlet request; GetImageCodeReq turns them into form pairs.
 */
public class GetImageCode extends BaseInfo {

    private String indexCode;

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }
}
