/*
 * Thirteen request values, eleven ints and two Strings, each returned unchanged by its matching
 * getter.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/ads/ request; GetAdInfoReq turns them into form pairs.
 */
public class AdvertisementRequestInfo extends BaseInfo {

    /**
     * The int fields read as 0 when unset, following Java defaults.
     */
    private int adType;
    private int pt;
    private int w;
    private int h;
    private int sw;
    private int sh;
    private int tp;
    private int brd;
    private int sn;
    private int nop;
    private int tm;
    /**
     * The two String fields may be null, and the getters return them exactly as stored.
     */
    private String myFeatureCode;
    private String andid;

    public int getAdType() {
        return adType;
    }

    public int getPt() {
        return pt;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getSw() {
        return sw;
    }

    public int getSh() {
        return sh;
    }

    public int getTp() {
        return tp;
    }

    public int getBrd() {
        return brd;
    }

    public int getSn() {
        return sn;
    }

    public int getNop() {
        return nop;
    }

    public int getTm() {
        return tm;
    }

    public String getMyFeatureCode() {
        return myFeatureCode;
    }

    public String getAndid() {
        return andid;
    }
}
