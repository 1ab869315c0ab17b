/*
 * Holds one counted user action, which can be written to JSON for the report or to and from a
 * Parcel.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user action: its key, when it happened, and how often it happened since the last report.
 */
public class ActionLog implements Parcelable {
    public int key;
    public String time;
    /**
     * key, time and count are public and changed in place by HikStat, so anyone holding this
     * instance sees each new count at once.
     */
    public int count;

    public ActionLog(int key, String time, int count) {
        this.key = key;
        this.time = time;
        this.count = count;
    }

    protected ActionLog(Parcel in) {
        // Reads in the order writeToParcel writes (key, time, count); changing one order without
        // the other mixes the values up.
        key = in.readInt();
        time = in.readString();
        count = in.readInt();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        // The short keys k, t and c keep each entry small; ActionLog(12, t, 3) gives
        // {"k":12,"t":t,"c":3}.
        jo.put("k", key);
        jo.put("t", time);
        jo.put("c", count);
        return jo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
        dest.writeString(time);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActionLog> CREATOR = new Creator<ActionLog>() {
        @Override
        public ActionLog createFromParcel(Parcel in) {
            return new ActionLog(in);
        }

        @Override
        public ActionLog[] newArray(int size) {
            return new ActionLog[size];
        }
    };
}
