/*
 * One configuration entry: a string key, a string value and an integer client type. Each is mapped
 * to a JSON key equal to its field name and read through a getter.
 */
package com.videogo.restful.bean.resp;

import com.videogo.restful.annotation.Serializable;

/**
 * Filled by ReflectionUtils.fromJson (JSON keys = field names) in GetConfigListResp.
 */
@Serializable
public class ConfigInfo {

    @Serializable(serializedName = "configKey")
    private String configKey;
    @Serializable(serializedName = "configValue")
    private String configValue;
    /**
     * Stays 0 when nothing sets it.
     */
    @Serializable(serializedName = "clientType")
    private int clientType;

    public String getConfigKey() {
        return configKey;
    }

    public String getConfigValue() {
        return configValue;
    }

    public int getClientType() {
        return clientType;
    }
}
