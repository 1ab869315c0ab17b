/*
 * Holds a list of ad URLs and four further values that the parser sets: two raw strings, one
 * string list and one map from string keys to string lists. Every field has only a setter.
 */
package com.videogo.restful.bean.resp;

import java.util.List;
import java.util.Map;

/**
 * Data that GetAdInfoResp reads from the server reply.
 */
public class AdvertisementInfo {

    private List<String> adUrl;
    private String ecRaw;
    private List<String> ec;
    private String esRaw;
    private Map<String,List<String>> es;

    public void setAdUrl(List<String> adUrl) {
        this.adUrl = adUrl;
    }

    public void setEcRaw(String ecRaw) {
        this.ecRaw = ecRaw;
    }

    public void setEc(List<String> ec) {
        this.ec = ec;
    }

    public void setEsRaw(String esRaw) {
        this.esRaw = esRaw;
    }

    public void setEs(Map<String,List<String>> es) {
        this.es = es;
    }
}
