/*
 * Gray-release configuration response: BaseRespV3 plus a raw JSON object keyed by type number,
 * which is read through getGrayTypeEnable.
 */
package com.videogo.pre.http.bean.user;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.videogo.pre.http.bean.BaseRespV3;

/**
 * 获取灰度类型列表
 */
public class ConfigurationsGrayInfoRespV3 extends BaseRespV3 {
    /**
     * 灰度配置数据
     */
    public JsonObject grayConfigInfos;

    /**
     * Looks up grayConfigInfos by the type turned into a string key, so type 3 reads key "3", and
     * returns that entry's switchStatus as an int. A missing map, key or switchStatus, or a value
     * getAsInt cannot read, leaves the result at 0.
     */
    public int getGrayTypeEnable(int type) {
        int res = 0;
        if (grayConfigInfos != null) {
            JsonElement element = grayConfigInfos.get(String.valueOf(type));
            if (element != null) {
                JsonObject object = element.getAsJsonObject();
                if (object != null) {
                    JsonElement switchStatus = object.get("switchStatus");
                    if (switchStatus != null) {
                        try {
                            res = switchStatus.getAsInt();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return res;
    }
}
