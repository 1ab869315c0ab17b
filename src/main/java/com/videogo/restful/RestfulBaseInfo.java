package com.videogo.restful;

/**
 * Public request fields sent with every legacy and Retrofit call, under these same names. Filled by
 * RestfulUtils.init; netType is updated by NetworkStateReceiver on each connection change.
 */
public class RestfulBaseInfo {

    /**
     * Eagerly created single shared instance; its public fields are mutable from anywhere without
     * synchronization.
     */
    private static RestfulBaseInfo s_RestfulBaseInfo = new RestfulBaseInfo();
    private RestfulBaseInfo(){}
    public static RestfulBaseInfo getInstance() {
        return s_RestfulBaseInfo;
    }

    public String clientType;
    public String osVersion;
    public String clientVersion;
    public String netType;
    public String clientNo;
}
