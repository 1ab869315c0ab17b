/*
 * Holds one weekday's share schedule, a day number plus a list of TimePlan begin and end strings,
 * and lets both types travel in an Android Parcel. The @Serializable annotations map the fields to
 * the weekDay, timePlan, beginTime and endTime keys. Each writeToParcel writes fields in exactly
 * the order its Parcel constructor reads them. The outer list is written with writeTypedList so
 * the outer constructor can rebuild it through TimePlan.CREATOR.
 */
package com.videogo.pre.http.bean.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

import java.util.List;

/**
 * 共享给我的设备计划信息
 */
@Serializable
public class SharePlan implements Parcelable {

    @Serializable(serializedName = "weekDay")
    public int weekDay;

    @Serializable(serializedName = "timePlan")
    public List<TimePlan> timePlan;

    public SharePlan() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor, the int first and then the typed list;
        // swapping either side would misread every later value.
        dest.writeInt(this.weekDay);
        dest.writeTypedList(this.timePlan);
    }

    protected SharePlan(Parcel in) {
        this.weekDay = in.readInt();
        // createTypedArrayList rebuilds each element through TimePlan.CREATOR, and a null list
        // written by writeTypedList comes back as null rather than empty.
        this.timePlan = in.createTypedArrayList(TimePlan.CREATOR);
    }

    public static final Parcelable.Creator<SharePlan> CREATOR = new Parcelable.Creator<SharePlan>() {
        @Override
        public SharePlan createFromParcel(Parcel source) {
            return new SharePlan(source);
        }

        @Override
        public SharePlan[] newArray(int size) {
            return new SharePlan[size];
        }
    };

    @Serializable
    public static class TimePlan implements Parcelable {
        /**
         * beginTime
         */
        @Serializable(serializedName = "beginTime")
        public String beginTime;

        /**
         * endTime
         */
        @Serializable(serializedName = "endTime")
        public String endTime;

        public TimePlan() {
            super();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // beginTime is written before endTime, the same order in which the constructor below
            // reads them back.
            dest.writeString(this.beginTime);
            dest.writeString(this.endTime);
        }

        protected TimePlan(Parcel in) {
            this.beginTime = in.readString();
            this.endTime = in.readString();
        }

        public static final Parcelable.Creator<TimePlan> CREATOR = new Parcelable.Creator<TimePlan>() {
            @Override
            public TimePlan createFromParcel(Parcel source) {
                return new TimePlan(source);
            }

            @Override
            public TimePlan[] newArray(int size) {
                return new TimePlan[size];
            }
        };
    }
}
