/*
 * Tracks one scene's session. It stamps every operation and error record with the session id,
 * assigns operate and trace ids when the record's scene asks for generated ids, keeps the
 * operations in order and sends each record through OblatixLog. logOperation remembers the latest
 * operate and trace id for each operate type, and logError reads them back so an error carries the
 * ids of its operation. logError then logs a matching fail operation and finishes the error on a
 * single report thread.
 */
package com.videogo.log.scene;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.oblatix.ezvizlog.OblatixLog;
import com.videogo.main.AppManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SceneLogManager {

    /**
     * Set by OblatixSceneLog right after construction; used as businessType and errorCategory.
     */
    String sceneName = "";

    private List<SceneOperationLogInfo> operationLogs;

    private Map<String, String> operateIds;

    private Map<String, String> traceIds;

    public String sessionId;

    /**
     * The operations logged in this scene so far, oldest first, as "type:status" separated by
     * commas; sent along with the scene's summary report.
     */
    public String sceneMessage = "";

    private ThreadManager.ThreadPoolProxy reportPool;

    public SceneLogManager() {
        operationLogs = new CopyOnWriteArrayList<>();
        operateIds = new ArrayMap<>();
        traceIds = new ArrayMap<>();
        sessionId = generateId();
        reportPool = ThreadManager.getSinglePool("LOG_REPORT_SERVICE");
    }

    public final void logOperation(final SceneOperationLogInfo log) {
        if (log != null && log.operateType != null) {
            LogUtil.debugLog("SCENE_LOG_TAG", log.toString());
            // With generated ids and no caller id, the first record of a type opens a new operate
            // id, a START or COMMAND record opens another, and a record with any other status
            // reuses the stored one. For example, START gets id A, a later record of the same type
            // with another status also gets A, and the next START gets B.
            if (log.autoGenerateId && log.operateId == null) {
                if (operateIds.get(log.operateType) == null) {
                    log.operateId = generateId();
                    operateIds.put(log.operateType, log.operateId);
                } else if (TextUtils.equals(log.operateStatus, SceneOperate.START.operate) ||
                        TextUtils.equals(log.operateStatus, SceneOperate.COMMAND.operate)) {
                    log.operateId = generateId();
                    operateIds.put(log.operateType, log.operateId);
                } else {
                    log.operateId = operateIds.get(log.operateType);
                }
            } else {
                // Otherwise the caller's id, even a null one, becomes the stored id for this type.
                operateIds.put(log.operateType, log.operateId);
            }

            // Trace ids are not reused here: each auto record without one gets a fresh id, which
            // later errors of the same type pick up.
            if (log.autoGenerateId && log.traceId == null) {
                log.traceId = generateId();
                traceIds.put(log.operateType, log.traceId);
            } else {
                traceIds.put(log.operateType, log.traceId);
            }
            log.businessId = sessionId;
            log.businessType = sceneName;
            operationLogs.add(log);
            // The message is rebuilt from the whole list on every call, so it lists all operations
            // since this manager was created.
            sceneMessage = buildSceneMessage();
            OblatixLog.log(log);
        }
    }

    public final void logError(final SceneErrorLogInfo errorLog) {
        if (errorLog != null && errorLog.operateType != null) {
            // Missing ids are taken from the last operation of the same type, or else freshly
            // generated; the fail operation logged below then stores them as the latest for that
            // type.
            if (errorLog.autoGenerateId && errorLog.operateId == null) {
                if (operateIds.get(errorLog.operateType) != null) {
                    errorLog.operateId = operateIds.get(errorLog.operateType);
                } else {
                    errorLog.operateId = generateId();
                }
            }
            if (errorLog.autoGenerateId && errorLog.traceId == null) {
                if (traceIds.get(errorLog.operateType) != null) {
                    errorLog.traceId = traceIds.get(errorLog.operateType);
                } else {
                    errorLog.traceId = generateId();
                }
            }
            LogUtil.debugLog("SCENE_LOG_TAG", errorLog.toString());
            // This operation keeps autoGenerateId false, so logOperation stores the error's ids
            // unchanged and adds a FAIL entry to sceneMessage.
            SceneOperationLogInfo operationLog = new SceneOperationLogInfo();
            operationLog.operateId = errorLog.operateId;
            operationLog.traceId = errorLog.traceId;
            operationLog.operateStatus = SceneOperate.FAIL.operate;
            operationLog.operateType = errorLog.operateType;
            operationLog.deviceId = errorLog.deviceId;
            operationLog.deviceType = errorLog.deviceType;
            operationLog.deviceVersion = errorLog.deviceVersion;
            logOperation(operationLog);
            // Client IP, network state, category and session id are filled in on the single
            // LOG_REPORT_SERVICE thread, so the caller does not wait for them and the error is
            // sent after this method returns.
            reportPool.execute(new Runnable() {
                @Override
                public void run() {
                    errorLog.clientIp = AppManager.getInstance().getNetIP();
                    errorLog.errorCategory = sceneName;
                    int networkType = Utils.getNetworkType();
                    if (Utils.isNetworkAvailable(LocalInfo.getInstance().context)) {
                        // Network type codes 13, 12, 11 and 10 map to 1 to 4; any other code
                        // leaves networkType at 0, and having no network gives 5.
                        if (networkType == 13) {
                            errorLog.networkType = 1;
                        } else if (networkType == 12) {
                            errorLog.networkType = 2;
                        } else if (networkType == 11) {
                            errorLog.networkType = 3;
                        } else if (networkType == 10) {
                            errorLog.networkType = 4;
                        }
                    } else {
                        errorLog.networkType = 5;
                    }
                    errorLog.businessId = sessionId;
                    OblatixLog.log(errorLog);
                }
            });
        }
    }

    private String buildSceneMessage() {
        StringBuilder builder = new StringBuilder();
        // For example, operations of type a with status s1 and then s2 give "a:s1,a:s2"; a null
        // status leaves the type on its own.
        for (SceneOperationLogInfo log : operationLogs) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(log.operateType);
            if (log.operateStatus != null) {
                builder.append(':').append(log.operateStatus);
            }
        }
        return builder.toString();
    }

    /**
     * A random UUID without its hyphens gives a 32-character hex string.
     */
    private static String generateId() {
        String uuid = UUID.randomUUID().toString();
        if (uuid != null) {
            uuid = uuid.replace("-", "");
            if (uuid.length() > 32) {
                uuid = uuid.substring(0, 32);
            }
        }
        return uuid;
    }
}
