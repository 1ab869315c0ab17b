/*
 * Gathers the five kinds of log of one statistics report in public lists, which callers fill
 * directly or through the add methods. toJson renders them as one object with an array per kind,
 * each element built by that log's own toJson. Only the action and page lists travel through a
 * Parcel, so a Detail read back from one starts with empty network, core and crash lists. hasLogs
 * lets a caller skip an empty report, and clear resets the object.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logs of one statistics report. Action and page logs are kept across runs (as a Parcel), the
 * other kinds only until they are reported.
 */
public class Detail implements Parcelable {
    public List<ActionLog> actionLogs = new ArrayList<ActionLog>();
    public List<PageLog> pageLogs = new ArrayList<PageLog>();
    public List<NetOptLog> netOptLogs = new ArrayList<NetOptLog>();
    public List<CoreOptLog> coreOptLogs = new ArrayList<CoreOptLog>();
    public List<CrashLog> crashLogs = new ArrayList<CrashLog>();

    public Detail() {
    }

    /**
     * Reads the two lists in the order writeToParcel writes them; changing one side without the
     * other misreads the data.
     */
    protected Detail(Parcel in) {
        in.readTypedList(actionLogs, ActionLog.CREATOR);
        in.readTypedList(pageLogs, PageLog.CREATOR);
    }

    public boolean hasLogs() {
        return !actionLogs.isEmpty() || !pageLogs.isEmpty() || !netOptLogs.isEmpty() || !coreOptLogs.isEmpty()
                || !crashLogs.isEmpty();
    }

    public void addNetOptLogs(List<NetOptLog> logs) {
        netOptLogs.addAll(logs);
    }

    public void addCoreOptLogs(List<CoreOptLog> logs) {
        coreOptLogs.addAll(logs);
    }

    public void addCoreOptLog(CoreOptLog log) {
        coreOptLogs.add(log);
    }

    public void addCrashLogs(List<CrashLog> logs) {
        crashLogs.addAll(logs);
    }

    /**
     * The action and page lists are replaced by new objects rather than emptied, so a list taken
     * from this object earlier keeps its entries; the other three are emptied in place.
     */
    public void clear() {
        actionLogs = new ArrayList<ActionLog>();
        pageLogs = new ArrayList<PageLog>();
        netOptLogs.clear();
        coreOptLogs.clear();
        crashLogs.clear();
    }

    /**
     * Every array is written even when it is empty, so the result always has all five keys.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        JSONArray a = new JSONArray();
        for (ActionLog l : actionLogs) {
            a.put(l.toJson());
        }
        jo.put("actionLogs", a);
        JSONArray p = new JSONArray();
        for (PageLog l : pageLogs) {
            p.put(l.toJson());
        }
        jo.put("pageLogs", p);
        JSONArray n = new JSONArray();
        for (NetOptLog l : netOptLogs) {
            n.put(l.toJson());
        }
        jo.put("netOptLogs", n);
        JSONArray c = new JSONArray();
        for (CoreOptLog l : coreOptLogs) {
            c.put(l.toJson());
        }
        jo.put("coreOptLogs", c);
        JSONArray r = new JSONArray();
        for (CrashLog l : crashLogs) {
            r.put(l.toJson());
        }
        jo.put("crashLogs", r);
        return jo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(actionLogs);
        dest.writeTypedList(pageLogs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Detail> CREATOR = new Creator<Detail>() {
        @Override
        public Detail createFromParcel(Parcel in) {
            return new Detail(in);
        }

        @Override
        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
}
