/*
 * Carries the cloud files to delete as one String rather than a collection, set and read through
 * its accessor pair.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/cloud/files/delete request; DeleteCloudFilesReq turns them into form pairs.
 */
public class DeleteCloudFileInfo extends BaseInfo {

    private String cloudFiles;

    public String getCloudFiles() {
        return cloudFiles;
    }

    public void setCloudFiles(String cloudFiles) {
        this.cloudFiles = cloudFiles;
    }
}
