package com.videogo.ezhybridnativesdk.nativemodules.utils;

import android.util.Log;

import com.videogo.ezhybridnativesdk.EZReactContextManager;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.LogModuleInterface;
import com.videogo.ezhybridnativesdk.nativemodules.interfaces.LogModuleInterfaceDef;

/**
 * Logging and version helpers of the bundle update. Logs go to the host app's LogModuleInterface once one is
 * registered, and to logcat before that.
 */
public class Utils {
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_ERROR = 4;

    private static LogModuleInterface hostLog() {
        LogModuleInterface log = EZReactContextManager.getLogModuleInterface();
        return log == null || log instanceof LogModuleInterfaceDef ? null : log;
    }

    public static void xlog(String tag, String msg) {
        LogModuleInterface log = hostLog();
        if (log != null) {
            log.xlogAction(LEVEL_DEBUG, tag + ": " + msg);
        } else {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** Sends a statistics event (as JSON). */
    public static void dclog(Object event) {
        String json = JsonUtils.toJson(event);
        LogModuleInterface log = hostLog();
        if (log != null) {
            log.dclogJSON(json);
        } else {
            Log.i("dclog", json);
        }
    }

    /** Logs a failed step of the bundle update at error level. */
    public static void rnHotUpdateErrorLog(String bid, String version, int eventId, String errMsg) {
        String msg = "rnHotUpdate bid:" + bid + " version:" + version + " event:" + eventId + " error:" + errMsg;
        LogModuleInterface log = hostLog();
        if (log != null) {
            log.xlogAction(LEVEL_ERROR, msg);
        } else {
            Log.e("rnHotUpdate", msg);
        }
    }

    /**
     * Compares dotted versions part by part, numerically where both parts are numbers: &gt;0 when v1 is newer,
     * &lt;0 when older, 0 when the same. Null or empty counts as "0"; missing parts count as 0.
     */
    public static int compareVersion(String v1, String v2) {
        String[] parts1 = (v1 == null || v1.trim().isEmpty() ? "0" : v1.trim()).split("\\.");
        String[] parts2 = (v2 == null || v2.trim().isEmpty() ? "0" : v2.trim()).split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            String p1 = i < parts1.length ? parts1[i] : "0";
            String p2 = i < parts2.length ? parts2[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(p1), Long.parseLong(p2));
            } catch (NumberFormatException e) {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
