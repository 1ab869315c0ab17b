/*
 * Reports a cloud file deletion: a result code, an error code, the ids that failed and a
 * description that can only be set.
 */
package com.videogo.restful.bean.resp;

import java.util.List;

/**
 * Data that DeleteCloudFilesResp reads from the server reply.
 */
public class DeleteCloudRespInfo {

    private int resultCode;
    private int errorCode;
    /**
     * Ids of the files that failed. It stays null when nothing sets it, so check for null before
     * iterating.
     */
    private List<String> failids;
    private String desc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<String> getFailids() {
        return failids;
    }

    public void setFailids(List<String> failids) {
        this.failids = failids;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
