/*
 * Describes one shared file to announce to a device: the device serial, the file's id, int type,
 * name, creation time and length, and the sender type. Every field has a setter and a getter. The
 * createTime setter sits at the end of the class rather than beside its getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/message/sharedFile/notify request; UploadFilesToR1Req turns them into form pairs.
 */
public class UploadFilesToR1 extends BaseInfo {

    private String deviceSerial;
    private String fileId;
    private int fileType;
    private String fileName;
    private String createTime;
    /**
     * length is a long, so values above the int limit of about 2.1 billion fit without overflow.
     */
    private long length;
    /**
     * senderType is a String here, unlike the int type fields beside it.
     */
    private String senderType;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getSenderType() {
        return senderType;
    }

    public void setSenderType(String senderType) {
        this.senderType = senderType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
