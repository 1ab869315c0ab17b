/*
 * Holds the single value sent with a notice query; the constructor sets it and the class has no
 * setter, so an instance keeps the value it was built with.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/notices/get request; GetNoticeInfoReq turns them into form pairs.
 */
public class GetNoticeInfo extends BaseInfo {

    private String clientRatio;

    /**
     * @param clientRatio 客户端屏幕比例（宽:高）
     */
    public GetNoticeInfo(String clientRatio) {
        this.clientRatio = clientRatio;
    }

    public String getClientRatio() {
        return clientRatio;
    }
}
