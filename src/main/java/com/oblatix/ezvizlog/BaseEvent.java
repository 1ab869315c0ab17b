/*
 * A plain holder for the event name. The constructor takes the name as given, and Gson by default
 * leaves the field out of the JSON when it is null.
 */
package com.oblatix.ezvizlog;

import com.google.gson.annotations.SerializedName;

/**
 * One event: its name goes out as "systemName", next to the subclass's own fields (serialized
 * with Gson). The name also keys the store's last report time.
 */
public class BaseEvent {

    @SerializedName("systemName")
    public String systemName;

    public BaseEvent(String systemName) {
        this.systemName = systemName;
    }
}
