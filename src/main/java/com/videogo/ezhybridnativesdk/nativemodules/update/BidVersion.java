package com.videogo.ezhybridnativesdk.nativemodules.update;

/**
 * A bundle id with the version held locally ("0" for none); the update check sends a list of these.
 */
public class BidVersion {
    public String bid;
    public String version;

    @Override
    public String toString() {
        return "BidVersion{bid=" + bid + ", version=" + version + "}";
    }
}
