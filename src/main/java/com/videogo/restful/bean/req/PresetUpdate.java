/*
 * A request bean for updating a preset. It holds a channel number, sub serial, index, name and a
 * file, each tagged with its @HttpParam name, on top of the inherited BaseInfo fields.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

import java.io.File;

public class PresetUpdate extends BaseInfo {

    public static final String URL = "/api/device/preset/update";

    @HttpParam(paramName = "channelNo")
    private int channelNo;

    @HttpParam(paramName = "subSerial")
    private String subSerial;

    /**
     * The index is an int, so it defaults to 0 if never set.
     */
    @HttpParam(paramName = "index")
    private int index;

    @HttpParam(paramName = "name")
    private String name;

    /**
     * A File under the parameter name Filedata; it is null until setFiledata is called.
     */
    @HttpParam(paramName = "Filedata")
    private File Filedata;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFiledata() {
        return Filedata;
    }

    /**
     * The field name differs from the parameter only by case, so no "this." is needed.
     */
    public void setFiledata(File filedata) {
        Filedata = filedata;
    }
}
