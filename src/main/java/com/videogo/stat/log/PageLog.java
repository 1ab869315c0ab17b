/*
 * Holds one page view and renders it as JSON with the open time under "t" and the duration under
 * "d"; it is Parcelable so that Detail can keep page logs across runs.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page view: the page key, when it was opened, and how long it stayed open (ms).
 */
public class PageLog implements Parcelable {
    public int key;
    public String time;
    public long count;

    public PageLog(int key, String time, long count) {
        this.key = key;
        this.time = time;
        this.count = count;
    }

    /**
     * Fields are read in the order writeToParcel writes them: the int key, then the time string,
     * then the long count. The two methods must change together.
     */
    protected PageLog(Parcel in) {
        key = in.readInt();
        time = in.readString();
        count = in.readLong();
    }

    public JSONObject toJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("k", key);
        jo.put("t", time);
        jo.put("d", count);
        return jo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(key);
        dest.writeString(time);
        dest.writeLong(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageLog> CREATOR = new Creator<PageLog>() {
        @Override
        public PageLog createFromParcel(Parcel in) {
            return new PageLog(in);
        }

        @Override
        public PageLog[] newArray(int size) {
            return new PageLog[size];
        }
    };
}
