/*
 * Record of a user action, sent under the event name app_user_action and keyed by a numeric action
 * code that is turned into a string.
 */
package com.videogo.log.control;

import com.oblatix.ezvizlog.CommonEvent;
import com.google.gson.annotations.SerializedName;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;

public class AppActionEvent extends CommonEvent {

    @SerializedName("uid")
    public String userId;

    @SerializedName("c")
    public int actionType;

    @SerializedName("k")
    public String actionKey;

    @SerializedName("obj")
    public Object actionObject;

    public AppActionEvent(int actionKey) {
        this(String.valueOf(actionKey));
    }

    private AppActionEvent(String actionKey) {
        super("app_user_action");
        // Building the event also forwards the same name and key to AppManager at once, whether or
        // not the event is later logged.
        AppManager.sendActionEvent("app_user_action",actionKey);
        userId = VideoGoNetSDK.getInstance().getUserId();
        this.actionKey = actionKey;
        this.actionType = 1;
        this.actionObject = null;
    }

}
