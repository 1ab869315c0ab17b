/*
 * Describes one banner of the square page: its id, type, referenced id, image and link URLs for
 * the app and the web, and an update time. It also carries the fields of a video entry: name,
 * description, cover image, video address and playback address. All these are filled from
 * serialized keys, while squareVideoInfo has to be attached through its setter.
 */
package com.videogo.restful.bean.resp.square;

import com.videogo.restful.annotation.Serializable;

/**
 * @details 广场Banner
 */
public class HotBannerItem {
    //banner ID
    @Serializable(serializedName = "id")
    private String id;
    //banner类型
    @Serializable(serializedName = "type")
    private int type;
    /**
     * Kept as an int, unlike id, which is a String, so the two are read from the response in
     * different forms.
     */
    @Serializable(serializedName = "refId")
    private int refId;
    //banner图片URL
    @Serializable(serializedName = "bannerImgUrl")
    private String bannerImgUrl;
    //banner Web图片URL
    @Serializable(serializedName = "bannerImgUrlWeb1")
    private String bannerImgUrlWeb1;
    //banner Web图片URL
    @Serializable(serializedName = "bannerImgUrlWeb2")
    private String bannerImgUrlWeb2;
    //banner 链接
    @Serializable(serializedName = "bannerLinkUrl")
    private String bannerLinkUrl;
    //banner 链接
    @Serializable(serializedName = "bannerLinkUrlWeb")
    private String bannerLinkUrlWeb;
    /**
     * Stored as the raw string from the response; nothing here parses it.
     */
    @Serializable(serializedName = "utime")
    private String utime;
    /**
     * Has no serialized key, so deserialization leaves it null until setSquareVideoInfo is called.
     */
    private SquareVideoInfo squareVideoInfo;

    /**
     * Returns null unless a caller has attached a video with setSquareVideoInfo.
     */
    public SquareVideoInfo getSquareVideoInfo() {
        return squareVideoInfo;
    }

    public void setSquareVideoInfo(SquareVideoInfo squareVideoInfo) {
        this.squareVideoInfo = squareVideoInfo;
    }

    //视频名称
    @Serializable(serializedName = "videoName")
    private String videoName;

    //视频描述
    @Serializable(serializedName = "description")
    private String description;

    //视频封面图
    @Serializable(serializedName = "imgUrlSub")
    private String imgUrlSub;

    //视频地址
    @Serializable(serializedName = "video")
    private String video;

    //视频回放地址
    @Serializable(serializedName = "videoPlayUrl")
    private String videoPlayUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRefId() {
        return refId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public String getBannerLinkUrl() {
        return bannerLinkUrl;
    }

    public void setBannerLinkUrl(String bannerLinkUrl) {
        this.bannerLinkUrl = bannerLinkUrl;
    }

    public String getUtime() {
        return utime;
    }

    public void setUtime(String utime) {
        this.utime = utime;
    }

    public String getBannerImgUrlWeb1() {
        return bannerImgUrlWeb1;
    }

    public void setBannerImgUrlWeb1(String bannerImgUrlWeb1) {
        this.bannerImgUrlWeb1 = bannerImgUrlWeb1;
    }

    public String getBannerImgUrlWeb2() {
        return bannerImgUrlWeb2;
    }

    public void setBannerImgUrlWeb2(String bannerImgUrlWeb2) {
        this.bannerImgUrlWeb2 = bannerImgUrlWeb2;
    }

    public String getBannerLinkUrlWeb() {
        return bannerLinkUrlWeb;
    }

    public void setBannerLinkUrlWeb(String bannerLinkUrlWeb) {
        this.bannerLinkUrlWeb = bannerLinkUrlWeb;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrlSub() {
        return imgUrlSub;
    }

    public void setImgUrlSub(String imgUrlSub) {
        this.imgUrlSub = imgUrlSub;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Returns the stored string as is; unlike FriendInfo's avatar, no server prefix is added here.
     */
    public String getVideoPlayUrl() {
        return videoPlayUrl;
    }

    public void setVideoPlayUrl(String videoPlayUrl) {
        this.videoPlayUrl = videoPlayUrl;
    }
}
