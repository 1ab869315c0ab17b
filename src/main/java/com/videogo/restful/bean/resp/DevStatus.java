/*
 * Snapshot of a device's state as six ints: defence, disk, online, privacy and upgrade status,
 * plus upgrade progress. Every field has a getter and setter and starts at 0, so a new object
 * cannot be told apart from one whose values were all reported as 0.
 */
package com.videogo.restful.bean.resp;

/**
 * Data that GetDevStatusResp reads from the server reply.
 */
public class DevStatus {

    private int defence;
    private int diskStatus;
    private int onlineStatus;
    private int privateStatus;
    private int upgradeStatus;
    /**
     * Progress is stored as given; nothing here clamps it to a range.
     */
    private int upgradeProgress;

    public int getDefence() {
        return defence;
    }

    public void setDefence(int defence) {
        this.defence = defence;
    }

    public int getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(int diskStatus) {
        this.diskStatus = diskStatus;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getPrivateStatus() {
        return privateStatus;
    }

    public void setPrivateStatus(int privateStatus) {
        this.privateStatus = privateStatus;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }
}
