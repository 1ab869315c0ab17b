/*
 * A request bean for setting a preset. It holds a channel number, sub serial, name and a file,
 * each tagged with its @HttpParam name, beside the inherited BaseInfo fields.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.annotation.HttpParam;
import com.videogo.restful.bean.BaseInfo;

import java.io.File;

public class PresetSet extends BaseInfo {

    public static final String URL = "/api/device/preset/set";

    @HttpParam(paramName = "channelNo")
    private int channelNo;

    @HttpParam(paramName = "subSerial")
    private String subSerial;

    @HttpParam(paramName = "name")
    private String name;

    /**
     * A File rather than text, under the parameter name Filedata; it stays null unless setFiledata
     * is called.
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
     * Assigned without "this." because the field and the parameter differ only in the case of the
     * first letter.
     */
    public void setFiledata(File filedata) {
        Filedata = filedata;
    }
}
