/*
 * Holds one network request record in final fields and renders it as JSON with short keys, either
 * as an object for a report or as text through toJsonString.
 */
package com.videogo.stat.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A network request: its key, result code, when it ran, how long it took (ms), the network type and
 * extra information.
 */
public class NetOptLog {
    public final int key;
    public final int errorCode;
    public final String operateTime;
    public final int costTime;
    public final int netType;
    public final String info;

    public NetOptLog(int key, int errorCode, String operateTime, int costTime, int netType, String info) {
        this.key = key;
        this.errorCode = errorCode;
        this.operateTime = operateTime;
        this.costTime = costTime;
        this.netType = netType;
        this.info = info;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("k", key);
        jo.put("e", errorCode);
        jo.put("ot", operateTime);
        jo.put("ct", costTime);
        jo.put("nt", netType);
        jo.put("i", info);
        return jo;
    }

    /**
     * The JSON text that the manager stores and reads back with the same keys.
     */
    public String toJsonString() {
        try {
            return toJson().toString();
        } catch (JSONException e) {
            // A JSONException falls back to an empty object, so the caller always gets parseable
            // JSON text and never an exception.
            return "{}";
        }
    }
}
