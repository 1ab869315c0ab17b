/*
 * Record of a push message arriving, sent under the event name app_push_recv; the constructor
 * copies each argument into its matching serialized field.
 */
package com.videogo.log;

import com.oblatix.ezvizlog.CommonEvent;
import com.google.gson.annotations.SerializedName;

public class PushReceiveEvent extends CommonEvent{
    @SerializedName("id")
    public String messageId;        // 消息ID

    @SerializedName("prototype")
    public int prototype;           // 连接方式

    @SerializedName("seriesNo")
    public String seriesNo;         // 设备序列号

    @SerializedName("alarmId")
    public String alarmId;          // 报警id

    @SerializedName("msgType")
    public int msgType;

    @SerializedName("subType")
    public int subType;

    @SerializedName("pushClientId")
    public String pushClientId;

    @SerializedName("delayTime")
    public long delayTime;          // 延迟时间

    public PushReceiveEvent(String pushMsgId
            ,int pushType
            ,String deviceSerial
            ,String alarmId
            ,int msgType
            ,int subType
            ,String pushClientId
            ,long delayTime

    ){
        super("app_push_recv");
        this.messageId = pushMsgId;
        // The pushType argument is stored in prototype, so it goes out under the JSON key
        // prototype; no pType key is written for received messages.
        this.prototype = pushType;
        this.seriesNo = deviceSerial;
        this.alarmId = alarmId;
        this.msgType = msgType;
        this.subType = subType;
        this.pushClientId = pushClientId;
        this.delayTime = delayTime;
    }
}
