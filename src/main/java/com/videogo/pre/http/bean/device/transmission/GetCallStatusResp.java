package com.videogo.pre.http.bean.device.transmission;

/**
 * 呼叫状态响应实体
 */
public class GetCallStatusResp {
    /**
     * 门口机当前的呼叫状态
     */
    public int callStatus;

    /**
     * 状态码
     */
    public int rc;
}
