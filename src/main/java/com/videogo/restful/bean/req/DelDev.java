/*
 * A device deletion request built on BaseDevInfo, with two int flags and its own featureCode. Its
 * overridden accessors shadow the inherited feature code, so getFeatureCode returns null until
 * setFeatureCode is called.
 */
package com.videogo.restful.bean.req;

public class DelDev extends BaseDevInfo {

    private String featureCode;
    /**
     * Both flags default to 0 unless set.
     */
    private int delCloudFlag;
    private int delCloudSubFlag;

    @Override
    public String getFeatureCode() {
        return featureCode;
    }

    @Override
    public void setFeatureCode(String featureCode) {
        this.featureCode = featureCode;
    }

    public int getDelCloudFlag() {
        return delCloudFlag;
    }

    public void setDelCloudFlag(int delCloudFlag) {
        this.delCloudFlag = delCloudFlag;
    }

    public int getDelCloudSubFlag() {
        return delCloudSubFlag;
    }

    public void setDelCloudSubFlag(int delCloudSubFlag) {
        this.delCloudSubFlag = delCloudSubFlag;
    }
}
