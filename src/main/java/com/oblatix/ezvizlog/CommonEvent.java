/*
 * Builds an event whose header fields are filled late, by fillCommon from the core when the event
 * is logged, while the time is taken as soon as the event is built.
 */
package com.oblatix.ezvizlog;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

/**
 * An event that also carries the common header: client type, app and system versions, phone
 * model, the signed-in account and the app lifecycle id. The core fills the header when the event
 * is logged.
 */
public class CommonEvent extends BaseEvent {

    @SerializedName("clientType")
    public int clientType;

    @SerializedName("clnver")
    public String clientVersion;

    @SerializedName("sysver")
    public String systemVersion;

    @SerializedName("model")
    public String phoneModel;

    @SerializedName("acc")
    public String account;

    @SerializedName("lid")
    public String lifecycleId;

    @SerializedName("time")
    public long time;

    public CommonEvent(String systemName) {
        super(systemName);
        // The time is stamped at construction, not when the core logs or sends the event, so it
        // marks when the caller built it.
        time = System.currentTimeMillis();
    }

    /**
     * Fills the header fields from the core; fields a caller has already set are kept.
     */
    void fillCommon(LogCore core) {
        // A clientType of 0 counts as unset and takes the options' value, so an explicit 0 is
        // never kept. With default options it becomes DEFAULT_CLIENT_TYPE.
        if (clientType == 0 && core.mOptions != null) {
            clientType = core.mOptions.clientType;
        }
        if (clientVersion == null) {
            // Looked up once per event. When it comes back null the field stays null and Gson
            // leaves it out of the JSON, like any other header field still null, such as the
            // account while nobody is signed in.
            clientVersion = versionName(core.getContext());
        }
        if (systemVersion == null) {
            systemVersion = Build.VERSION.RELEASE;
        }
        if (phoneModel == null) {
            phoneModel = Build.MODEL;
        }
        if (account == null) {
            account = core.getAccount();
        }
        if (lifecycleId == null) {
            lifecycleId = core.getLifecycleId();
        }
    }

    /**
     * Gives null for a null context and for any failure of the package lookup, so a missing
     * version never stops an event from being logged.
     */
    private static String versionName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
