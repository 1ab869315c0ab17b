/*
 * Error record for a scene, sent under the event name app_error_info. Callers build it through
 * SceneErrorBuilder, which copies the builder's values and takes the operate type and id mode from
 * a SceneInfo. They then hand it to SceneLogManager.logError, which fills in missing ids, the
 * category, the client IP, the network type and the session id.
 */
package com.videogo.log.scene;

import android.text.TextUtils;

import com.oblatix.ezvizlog.CommonEvent;
import com.google.gson.annotations.SerializedName;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class SceneErrorLogInfo extends CommonEvent {

    @SerializedName("bid")
    public String businessId;

    @SerializedName("tid")
    public String traceId;

    @SerializedName("ecat")
    public String errorCategory;

    @SerializedName("oid")
    public String operateId;

    @SerializedName("uid")
    public String userId;

    @SerializedName("edesc")
    public String errorDesc;

    @SerializedName("did")
    public String deviceId;

    @SerializedName("ip")
    public String clientIp;

    @SerializedName("dm")
    public String deviceType;

    @SerializedName("dv")
    public String deviceVersion;

    @SerializedName("ecode")
    public String errorCode;

    @SerializedName("otype")
    public String operateType;

    @SerializedName("nettype")
    public int networkType;

    @SerializedName("ot")
    public long operateTime;

    /**
     * transient keeps the flag out of the Gson output; it only tells SceneLogManager whether to
     * fill in missing ids.
     */
    public transient boolean autoGenerateId;

    /**
     * operateTime and userId are taken at construction, so the time is when the record is built,
     * not when it is sent.
     */
    protected SceneErrorLogInfo() {
        super("app_error_info");
        operateTime = System.currentTimeMillis();
        userId = LocalInfo.getInstance().getUserId();
    }

    public static SceneErrorBuilder builder() {
        return new SceneErrorBuilder();
    }

    @Override
    public String toString() {
        // This text is for logs only; the JSON that is sent uses the SerializedName keys.
        return "ErrorLog:errorCategory=" + errorCategory + "&operateId=" + operateId + "&traceId="
                + traceId + "&operateType=" + operateType + "&errorCode="
                + errorCode + "&errorDesc=" + errorDesc;
    }

    /**
     * errorDesc is a public field; sceneInfo is public and has a setter too.
     */
    public static class SceneErrorBuilder {
        private String operateId;
        private String traceId;
        private String deviceId;
        public SceneInfo sceneInfo;
        public String errorDesc;
        private String errorCode;

        public final SceneErrorBuilder setSceneInfo(SceneInfo sceneInfo) {
            this.sceneInfo = sceneInfo;
            return this;
        }

        /**
         * The int code is stored as its decimal string, so 1001 becomes "1001" to match the String
         * errorCode field.
         */
        public final SceneErrorBuilder setErrorCode(int errorCode) {
            this.errorCode = String.valueOf(errorCode);
            return this;
        }

        public final SceneErrorLogInfo build() {
            SceneErrorLogInfo log = new SceneErrorLogInfo();
            // An empty or null builder deviceId leaves the record's deviceId untouched.
            if(!TextUtils.isEmpty(deviceId)){
                log.deviceId = deviceId;
            }
            log.operateId = operateId;
            log.traceId = traceId;
            log.errorCode = errorCode;
            log.errorDesc = errorDesc;
            // Without sceneInfo, operateType stays null and SceneLogManager.logError drops the
            // record silently.
            if (sceneInfo != null) {
                log.operateType = sceneInfo.getSceneName();
                log.autoGenerateId = sceneInfo.isAutoGenerateId();
            }
            LogUtil.infoLog("SceneErrorLogInfo",log.toString());
            return log;
        }
    }
}
