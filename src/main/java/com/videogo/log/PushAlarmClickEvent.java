/*
 * Record of a user tapping an alarm push notification, sent under the event name app_push_click
 * with the message, device, alarm and push-client identifiers given by the caller.
 */
package com.videogo.log;

import com.oblatix.ezvizlog.CommonEvent;
import com.google.gson.annotations.SerializedName;

public class PushAlarmClickEvent extends CommonEvent{

    @SerializedName("id")
    public String messageId;        // 消息ID

    @SerializedName("prototype")
    public int prototype;           // 连接方式

    @SerializedName("seriesNo")
    public String seriesNo;         // 设备序列号

    @SerializedName("alarmId")
    public String alarmId;          // 报警id

    @SerializedName("msgType")
    public int msgType;             // 消息类型

    @SerializedName("subType")
    public int subType;             // 消息子类型

    @SerializedName("pushClientId")
    public String pushClientId;     // 推送客户端id

    @SerializedName("pType")
    public int pushType;            // 消息类型

    public PushAlarmClickEvent(String pushMsgId
            ,String deviceSerial
            ,String alarmId
            ,int msgType
            ,int subType
            ,String pushClientId
    ){
        // prototype and pushType are fixed at 4 and 2 here rather than passed in, so every click
        // record carries the same values for them.
        super("app_push_click");
        this.messageId = pushMsgId;
        this.prototype = 4;
        this.seriesNo = deviceSerial;
        this.alarmId = alarmId;
        this.msgType = msgType;
        this.subType = subType;
        this.pushClientId = pushClientId;
        this.pushType = 2;
    }
}
