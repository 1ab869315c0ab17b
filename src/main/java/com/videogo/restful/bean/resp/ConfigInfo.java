package com.videogo.restful.bean.resp;

/**
 * Data that GetConfigListResp reads from the server reply.
 */
public class ConfigInfo {

    private String configKey;
    private String configValue;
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
