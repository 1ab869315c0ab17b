package com.videogo.ezhybridnativesdk.nativemodules.update;

/**
 * The bundle.json of one bundle folder. status 1 = loaded successfully at least once, 0 = not yet; errCount counts
 * loads that did not report success; from tells where it lies: 0 factory (assets), 1 release, 2 test.
 */
public class BundleInfo {
    public String bid;
    public String name;
    public String version;
    public String fileName;
    public String entryName;
    public int status;
    public int errCount;
    public int from;

    @Override
    public String toString() {
        return "BundleInfo{bid=" + bid + ", name=" + name + ", version=" + version + ", fileName=" + fileName
                + ", entryName=" + entryName + ", status=" + status + ", errCount=" + errCount + ", from=" + from + "}";
    }
}
