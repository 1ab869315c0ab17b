/*
 * Asks for one page that starts at the given index, with the page size fixed.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class PageRequestInfo extends BaseInfo {

    @HttpParam(paramName = "pageStart")
    private int pageStart;

    @HttpParam(paramName = "pageSize")
    private int pageSize;

    final VideoGoNetSDK sdk;
    final int pageStartValue;
    final int pageSizeValue;

    public PageRequestInfo(VideoGoNetSDK sdk, int start) {
        this.pageStartValue = start;
        this.pageStart = this.pageStartValue;
        // Callers choose only the start. For example, start 200 gives pageStart 200 and pageSize
        // 100.
        this.pageSizeValue = 100;
        this.pageSize = this.pageSizeValue;
        this.sdk = sdk;
    }

}
