package com.videogo.pre.http.bean.message;

import com.google.gson.annotations.SerializedName;
import com.videogo.alarm.AlarmMessage;
import com.videogo.pre.http.bean.BaseRespV3;

/**
 * 获取单条消息详情响应实体
 */
public class AlarmMessageResp extends BaseRespV3 {
    /**
     * 消息详情
     */
    @SerializedName("alarm")
    public AlarmMessage alarm;
}
