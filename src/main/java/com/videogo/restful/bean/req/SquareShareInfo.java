/*
 * Describes one camera shared to the square: which camera (camera id, device serial, channel
 * number, validateCode), how it is presented (title, description, tag, cover URL, coordinates and
 * address), and when it runs (start time, share length, timerEnabled and nowFlag). Every field is
 * read-only here; unset strings are null, ints are 0 and nowFlag is false.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/square/share request; SquareShareReq turns them into form pairs.
 */
public class SquareShareInfo extends BaseInfo {

    private String cameraId;
    private String deviceSerial;
    private int channelNo;
    private String validateCode;
    private String title;
    private String description;
    private String tag;
    /**
     * channel and channelNo are separate int fields with separate getters; neither is derived from
     * the other.
     */
    private int channel;
    private int isOpenSound;
    private int timerEnabled;
    /**
     * The coordinates are kept as strings, so no numeric range is checked here.
     */
    private String longitude;
    private String latitude;
    private String address;
    private String startTime;
    private int shareLength;
    private String coverUrl;
    private boolean nowFlag;
    private int squareId;

    public String getCameraId() {
        return cameraId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public int getChannel() {
        return channel;
    }

    public int getIsOpenSound() {
        return isOpenSound;
    }

    public int getTimerEnabled() {
        return timerEnabled;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getShareLength() {
        return shareLength;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public boolean isNowFlag() {
        return nowFlag;
    }

    public int getSquareId() {
        return squareId;
    }
}
