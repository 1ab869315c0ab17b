/*
 * Operation record for a scene, sent under the event name app_operation_info.
 * SceneOperationBuilder copies its values and takes the operate type and id mode from a SceneInfo.
 * SceneLogManager.logOperation then fills in the ids, the session id and the scene name before
 * sending it.
 */
package com.videogo.log.scene;

import com.oblatix.ezvizlog.CommonEvent;
import com.google.gson.annotations.SerializedName;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class SceneOperationLogInfo extends CommonEvent {

    @SerializedName("bid")
    public String businessId;

    @SerializedName("btype")
    public String businessType;

    @SerializedName("otype")
    public String operateType;

    @SerializedName("odesc")
    public String operateDesc;

    @SerializedName("oextra")
    public String operateExtra;

    @SerializedName("tid")
    public String traceId;

    @SerializedName("oid")
    public String operateId;

    @SerializedName("uid")
    public String userId;

    @SerializedName("ostatus")
    public String operateStatus;

    @SerializedName("did")
    public String deviceId;

    @SerializedName("dm")
    public String deviceType;

    @SerializedName("dv")
    public String deviceVersion;

    @SerializedName("ot")
    public long operateTime;

    /**
     * transient keeps the flag out of the Gson output; it only guides id assignment in
     * SceneLogManager.
     */
    public transient boolean autoGenerateId;

    /**
     * Protected, so records come from the builder or from SceneLogManager in this package; the
     * time and user id are taken when the record is built.
     */
    protected SceneOperationLogInfo() {
        super("app_operation_info");
        operateTime = System.currentTimeMillis();
        userId = LocalInfo.getInstance().getUserId();
    }

    public static SceneOperationBuilder builder() {
        return new SceneOperationBuilder();
    }

    @Override
    public String toString() {
        // This text goes to the debug and info logs only, not into the reported JSON.
        return "OperateionLog:operateId=" + operateId + "&traceId="
                + traceId + "&operateType=" + operateType +
                "&operateStatus=" + operateStatus + "&extra=" + operateExtra +
                "&desc=" + operateDesc;
    }

    public static class SceneOperationBuilder {
        private String operateId;
        /**
         * operateDesc and operateExtra are public, so callers set them directly before build.
         */
        public String operateDesc;
        public String operateExtra;
        public SceneInfo sceneInfo;
        private String traceId;
        private String operateStatus;

        public final SceneOperationBuilder setSceneInfo(SceneInfo sceneInfo) {
            this.sceneInfo = sceneInfo;
            return this;
        }

        /**
         * Each build makes a new record, so one builder can produce several records that share the
         * same values.
         */
        public final SceneOperationLogInfo build() {
            SceneOperationLogInfo log = new SceneOperationLogInfo();
            log.traceId = traceId;
            log.operateId = operateId;
            // Without sceneInfo, operateType is null and logOperation ignores the log.
            if (sceneInfo != null) {
                log.operateType = sceneInfo.getSceneName();
                log.autoGenerateId = sceneInfo.isAutoGenerateId();
            }
            log.operateStatus = operateStatus;
            log.operateExtra = operateExtra;
            log.operateDesc = operateDesc;
            LogUtil.infoLog("SceneOperationLogInfo", log.toString());
            return log;
        }
    }
}
