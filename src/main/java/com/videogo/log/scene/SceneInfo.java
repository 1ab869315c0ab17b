/*
 * The contract a scene descriptor meets: its name, which becomes the operate type, and whether ids
 * are generated for it.
 */
package com.videogo.log.scene;

public interface SceneInfo {
    boolean isAutoGenerateId();

    String getSceneName();
}
