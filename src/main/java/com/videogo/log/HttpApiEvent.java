/*
 * Holds one HTTP API call record that LogCall fills in and passes to OblatixLog. The
 * SerializedName keys give the short JSON names, and every record goes out under the event name
 * app_http_api.
 */
package com.videogo.log;

import com.oblatix.ezvizlog.BaseEvent;
import com.google.gson.annotations.SerializedName;

/**
 * HTTP 事件
 *
 */
public class HttpApiEvent extends BaseEvent {

    @SerializedName("url")     // url地址
    public String requestUrl;

    @SerializedName("m")       // 请求方法
    public String method;

    @SerializedName("ct")      // 耗时(毫秒)
    public int costTime;

    @SerializedName("rc")      // http响应 code，包含-2、-1、>=0 的数  // -2=json解析错误 -1=网络错误
    public int responseCode;

    @SerializedName("brc")     // 业务回报的错误码
    public int bizResultCode;

    @SerializedName("client")  // 客户端类型
    public int clientType = 337;

    private HttpApiEvent() {
        super("app_http_api");
    }

    /**
     * This is the only public constructor; chaining to the private one makes sure the event name
     * is always set.
     */
    public HttpApiEvent(String requestUrl, String method) {
        this();
        this.requestUrl = requestUrl;
        this.method = method;
    }
}
