/*
 * Keeps one SceneLogManager per scene name in a process-wide map, creating a manager on first
 * request and dropping it on removal.
 */
package com.videogo.log.scene;

import android.support.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OblatixSceneLog {

    private Map<String, SceneLogManager> managers = new ConcurrentHashMap<>();

    private static volatile OblatixSceneLog instance;

    private OblatixSceneLog() {
    }

    /**
     * A new manager gets a fresh sessionId and an empty operation list, so after removeManager the
     * next call for the same name starts a new session.
     */
    public static SceneLogManager getOrCreateManager(@NonNull String sceneName) {
        SceneLogManager logManager = getInstance().managers.get(sceneName);
        if (logManager == null) {
            logManager = new SceneLogManager();
            logManager.sceneName = sceneName;
            getInstance().managers.put(sceneName, logManager);
        }
        return logManager;
    }

    public static void removeManager(@NonNull String sceneName) {
        SceneLogManager logManager = getInstance().managers.get(sceneName);
        if (logManager != null) {
            getInstance().managers.remove(sceneName);
        }
    }

    /**
     * Double-checked creation: the volatile field lets readers see a fully built instance without
     * taking the lock.
     */
    private static OblatixSceneLog getInstance() {
        if (instance == null) {
            synchronized (OblatixSceneLog.class) {
                if (instance == null) {
                    instance = new OblatixSceneLog();
                }
            }
        }
        return instance;
    }
}
