/*
 * Bundles five boolean flags that describe an ad update; all five are false unless the
 * three-argument constructor runs.
 */
package com.videogo.eventbus;

/**
 * 广告数据更新通知
 */
public class NoticeAdsUpdateEvent {

    public boolean initialized;

    public boolean homeAds;

    public boolean tabAds;

    public boolean needRefresh ;

    public boolean mallAds;

    public NoticeAdsUpdateEvent(){

    }
    /**
     * Sets initialized to true, so a receiver can tell this event from a default-built one;
     * needRefresh is false either way.
     */
    public NoticeAdsUpdateEvent(boolean homeAds,boolean tabAds,boolean mallAds){
        this.initialized =true;
        this.homeAds =homeAds;
        this.tabAds = tabAds;
        this.needRefresh = false;
        this.mallAds =mallAds;
    }
}
