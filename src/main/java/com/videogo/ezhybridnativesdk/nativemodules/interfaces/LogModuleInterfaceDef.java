/*
 * Fallback LogModuleInterface used until EZReactContextManager supplies one; each method ignores
 * its arguments.
 */
package com.videogo.ezhybridnativesdk.nativemodules.interfaces;

import com.videogo.ezhybridnativesdk.nativemodules.baseclass.ModuleInterfaceDef;

public class LogModuleInterfaceDef extends ModuleInterfaceDef implements LogModuleInterface {
    @Override
    public void xlogAction(int type, String message) {
        // Every method only calls the inherited defLog, so no log data is recorded.
        defLog();
    }

    @Override
    public void dclogAction(int eventid) {
        defLog();
    }

    @Override
    public void dclogJSON(String message) {
        defLog();
    }

    @Override
    public void sceneErrorLog(String type, String eventName, int liveTime, String result) {
        defLog();
    }
}
