/*
 * Holds one crash report and renders it as the JSON object of a statistics report, with the date
 * under "ot" and the crash text under "i".
 */
package com.videogo.stat.log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A crash report: when it was collected and the text of the crash file.
 */
public class CrashLog {
    public final String date;
    public final String body;

    public CrashLog(String date, String body) {
        this.date = date;
        this.body = body;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("ot", date);
        jo.put("i", body);
        return jo;
    }
}
