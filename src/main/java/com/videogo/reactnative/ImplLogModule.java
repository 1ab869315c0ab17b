/*
 * Passes logging from the hybrid layer to the app: action events and raw JSON go to OblatixLog,
 * and text messages go to LogUtil under the tag RN at a level chosen by number.
 */
package com.videogo.reactnative;

import com.oblatix.ezvizlog.OblatixLog;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.LogModuleInterface;
import com.videogo.log.control.AppActionEvent;
import com.videogo.util.LogUtil;

public class ImplLogModule implements LogModuleInterface {
    @Override
    public void dclogAction(int event) {
        OblatixLog.log(new AppActionEvent(event));
    }

    @Override
    public void dclogJSON(String json) {
        OblatixLog.log(new String[]{json});
    }

    @Override
    public void xlogAction(int level, String log) {
        // 1 logs as debug, 2 as info and 3 as warn; any other value, e.g. 0 or 5, logs as an
        // error.
        switch (level) {
            case 1:
                LogUtil.debugLog("RN", log);
                break;
            case 2:
                LogUtil.infoLog("RN", log);
                break;
            case 3:
                LogUtil.warnLog("RN", log);
                break;
            default:
                LogUtil.errorLog("RN", log);
                break;
        }
    }

    @Override
    public void sceneErrorLog(String scene, String reason, int bizSwitch, String params) {
    }
}
