/*
 * Describes a cloud storage user: id, name, enable flag, cover type, and created, updated and
 * expiry times kept as strings, plus total days and total and used sizes kept as longs. Every
 * field has a setter and none has a getter.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that LoginResp reads from the server reply.
 */
public class HikCloudUser {

    private int coverType;
    private String createTime;
    private String expireTime;
    private long totalDays;
    /**
     * Sizes are longs, so values above the int range fit. usedSize and totalSize are stored as
     * given, and nothing checks that the used size is within the total.
     */
    private long totalSize;
    private String updateTime;
    private long usedSize;
    private int userEnable;
    private String userId;
    private String userName;

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setTotalDays(long totalDays) {
        this.totalDays = totalDays;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsedSize(long usedSize) {
        this.usedSize = usedSize;
    }

    public void setUserEnable(int userEnable) {
        this.userEnable = userEnable;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
