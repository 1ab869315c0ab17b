package com.videogo.restful;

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

    public String appKey;
    public String appSecret;
    public String sessionId;
    public String token;
    public String userName;
}
