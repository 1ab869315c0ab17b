/*
 * Holds the paging values for one share-news query: pageStart comes from the constructor and
 * pageSize keeps its initializer.
 */
package com.videogo.restful;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

/**
 * 分页拉取分享消息，每页 10 条：/device/share/news 的表单参数，由 RestfulUtils 按 @HttpParam 字段发送
 */
public class ShareNewsPageInfo extends BaseInfo {

    @HttpParam(paramName = "pageStart")
    private int pageStart;

    /**
     * No setter or constructor argument changes this, so every instance asks for 10 items.
     */
    @HttpParam(paramName = "pageSize")
    private int pageSize = 10;

    /**
     * @param sdk 发起请求的 VideoGoNetSDK 实例（调用处传入，不参与请求）
     */
    public ShareNewsPageInfo(VideoGoNetSDK sdk, int pageStart) {
        this.pageStart = pageStart;
    }
}
