/*
 * Holds a panorama's progress and its list of PicInfo; setLevelPics keeps the given list itself,
 * so later changes to that list show through getLevelPics.
 */
package com.videogo.restful.model.devicemgr;

import java.util.List;

/**
 * Data that PanoramicInfoResp reads from the server reply.
 */
public class PanoramicInfo {

    private int progress;
    private List<PicInfo> levelPics;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public List<PicInfo> getLevelPics() {
        return levelPics;
    }

    public void setLevelPics(List<PicInfo> levelPics) {
        this.levelPics = levelPics;
    }
}
