/*
 * Gathers the sender's fields and a Detail of logs into one report and turns them into a single
 * JSON text.
 */
package com.videogo.stat;

import com.videogo.stat.log.Detail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One statistics report: who and what sends it, and its logs.
 */
public class MobileStatInfo {
    public String appName;
    public String serial;
    public int clientVersion;
    public String systemVersion;
    public String model;
    public String account;
    public Detail detail = new Detail();

    public void clear() {
        detail.clear();
    }

    public String toJsonString() {
        JSONObject jo = new JSONObject();
        try {
            // org.json's put removes the key when given null, so a null field is left out of the
            // text rather than written as null.
            jo.put("appName", appName);
            jo.put("serial", serial);
            jo.put("clientVersion", clientVersion);
            jo.put("systemVersion", systemVersion);
            jo.put("model", model);
            jo.put("account", account);
            jo.put("detail", detail.toJson());
        } catch (JSONException e) {
            // A JSONException from any put drops the whole report to "{}" rather than leaving a
            // partial object.
            return "{}";
        }
        return jo.toString();
    }
}
