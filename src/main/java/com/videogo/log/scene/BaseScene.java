/*
 * Scene descriptors for the scene log; each constant carries its scene name and whether logs in
 * that scene get generated operate and trace ids, which LIFE_CYCLE does not.
 */
package com.videogo.log.scene;

public enum  BaseScene implements SceneInfo{

    LIFE_CYCLE("life_cycle",false);

    private String sceneName;
    private boolean concurrent;
    BaseScene(String sceneName,boolean concurrent){
        this.sceneName = sceneName;
        this.concurrent = concurrent;
    }

    @Override
    public final String getSceneName() {
        return this.sceneName;
    }

    @Override
    public final boolean isAutoGenerateId() {
        return this.concurrent;
    }
}
