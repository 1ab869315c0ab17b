package com.videogo.ezhybridnativesdk.nativemodules.update;

import java.util.List;

/**
 * Reply of the bundle update check: meta.code 200 on success, maxage = seconds the answer stays valid, data = one
 * BidInfo per bundle id.
 */
public class RnCheckResp {
    public Meta meta;
    public long maxage;
    public List<BidInfo> data;

    public static class Meta {
        public int code;
        public String message;
    }
}
