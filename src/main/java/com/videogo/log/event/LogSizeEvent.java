/*
 * Record of a log size, sent under the event name app_log_size with the value under the key size.
 */
package com.videogo.log.event;

import com.oblatix.ezvizlog.CommonEvent;
import com.google.gson.annotations.SerializedName;

public class LogSizeEvent extends CommonEvent {

    @SerializedName("size")
    private long logSize;

    public LogSizeEvent(long size) {
        super("app_log_size");
        logSize = size;
    }

}
