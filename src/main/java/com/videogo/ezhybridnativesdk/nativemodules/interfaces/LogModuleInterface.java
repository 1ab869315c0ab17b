/*
 * Contract for the log calls JavaScript forwards; sceneErrorLog has no matching bridge method in
 * LogModule.
 */
package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

public interface LogModuleInterface {
    /** xlog 转发 */
    void xlogAction(int type, String message);

    /** 单次dclog */
    void dclogAction(int eventid);

    /** dcLog json */
    void dclogJSON(String message);

    /** 场景日志 */
    void sceneErrorLog(String type, String eventName, int liveTime, String result);
}
