/*
 * Base for request builders that turn a BaseInfo into the name-value pairs sent to the server.
 * Subclasses implement buidParams. The ones here call addPublicParams first, so the six common
 * session and client fields lead the list, and then append their own pairs to the shared nvps
 * list.
 */
package com.videogo.restful.model;

import com.videogo.restful.NameValuePair;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRequest {
    /**
     * session标识
     */
    public final static String SESSIONID = "sessionId";
    /**
     * 客户端类型
     */
    private final static String CLIENTTYPE = "clientType";
    /**
     * 系统版本
     */
    private final static String OSVERSION = "osVersion";
    /**
     * 客户端版本
     */
    private final static String CLIENTVERSION = "clientVersion";
    /**
     * 网络类型
     */
    private final static String NETTYPE = "netType";
    /**
     * 客户端编号
     */
    private final static String CLIENTNO = "clientNo";

    /**
     * nvps is filled in place and never cleared, so a second buidParams call on the same instance
     * appends the common fields and the request fields again.
     */
    public List<NameValuePair> nvps = new ArrayList<NameValuePair>();

    public BaseRequest() {
    }

    /**
     * Subclasses return nvps, or null when the BaseInfo is not the subtype they expect.
     */
    public abstract List<NameValuePair> buidParams(BaseInfo baseInfo);

    /**
     * 添加公共参数
     */
    public void addPublicParams(BaseInfo baseInfo) {
        // session值不写入日志
        LogUtil.debugLog("BaseRequest", "SESSIONID:" + (baseInfo.getSessionId() == null ? "null" : "***"));
        // The real session value goes into the pairs in fixed order with the other five; each
        // getter's value is passed through unconverted.
        nvps.add(new NameValuePair(SESSIONID, baseInfo.getSessionId()));
        nvps.add(new NameValuePair(CLIENTTYPE, baseInfo.getClientType()));
        nvps.add(new NameValuePair(OSVERSION, baseInfo.getOsVersion()));
        nvps.add(new NameValuePair(CLIENTVERSION, baseInfo.getClientVersion()));
        nvps.add(new NameValuePair(NETTYPE, baseInfo.getNetType()));
        nvps.add(new NameValuePair(CLIENTNO, baseInfo.getClientNo()));
    }
}
