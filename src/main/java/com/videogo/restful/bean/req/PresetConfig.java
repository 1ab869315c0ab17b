/*
 * A request bean for configuring a camera preset at the preset config path. Its four fields carry
 * the @HttpParam names configPreset, channelNo, subSerial and index, alongside the inherited
 * BaseInfo fields, which use the same annotation.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

public class PresetConfig extends BaseInfo {

    public static final String URL = "/api/device/preset/config";

    @HttpParam(paramName = "configPreset")
    private String configPreset;

    /**
     * Both int fields default to 0 if no setter is called, and 0 is then the value read.
     */
    @HttpParam(paramName = "channelNo")
    private int channelNo;

    @HttpParam(paramName = "subSerial")
    private String subSerial;

    @HttpParam(paramName = "index")
    private int index;

    public String getConfigPreset() {
        return configPreset;
    }

    public void setConfigPreset(String configPreset) {
        this.configPreset = configPreset;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
