/*
 * Describes a reply to a left message: the content type, the target device serial, a duration, the
 * id of the message being answered, and the sender's name and type. Setters and getters are plain
 * field access, so the fields can be filled in any order.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Request fields of SaveLeaveReply.
 */
public class SaveLeaveReply extends BaseInfo {

    private int contentType;
    private String deviceSerial;
    /**
     * The duration is a plain int with no unit defined in this class and no range check.
     */
    private int duration;
    private String messageId;
    private String senderName;
    private int senderType;

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderType(int senderType) {
        this.senderType = senderType;
    }

    public int getContentType() {
        return contentType;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getDuration() {
        return duration;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getSenderType() {
        return senderType;
    }
}
