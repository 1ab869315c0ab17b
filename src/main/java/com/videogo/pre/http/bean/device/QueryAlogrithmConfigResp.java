/*
 * Response with loosely typed algorithm data held as plain Objects.
 */
package com.videogo.pre.http.bean.device;

import com.google.gson.annotations.SerializedName;
import com.videogo.pre.http.bean.BaseResp;

import java.util.List;

public class QueryAlogrithmConfigResp extends BaseResp {
    public int Channel;
    public List<Object> algorithmList;
    public Object algorithmConfig;
    /**
     * Gson reads the JSON key "Value" into this lowercase field.
     */
    @SerializedName("Value")
    public String value;

    public String Type;

    public String result;
}
