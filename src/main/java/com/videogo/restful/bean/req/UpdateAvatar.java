/*
 * Holds an avatar upload as a file name plus a data string. The data is stored exactly as given,
 * so any conversion of the image to text is up to the caller of setData.
 */
package com.videogo.restful.bean.req;

import com.videogo.restful.bean.BaseInfo;

/**
 * Fields of the /api/user/avatar/upload request; UpdateAvatarReq turns them into form pairs.
 */
public class UpdateAvatar extends BaseInfo {

    private String fileName;
    private String data;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
