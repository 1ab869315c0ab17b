/*
 * Holds one channel's defence plan, filled through the @Serializable field mapping, and turns it
 * back into outgoing data in two ways. newCopy builds a copy for editing whose week plan list is a
 * new list, filled with seven empty days when none were loaded. toJson flattens the channel
 * number, enable flag, subSerial and every week plan's time ranges into a compact JSON string. The
 * Parcelable methods move the six scalar fields in one fixed order.
 */
package com.videogo.restful.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.restful.annotation.Serializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Serializable
public class DefencePlanInfo implements Parcelable {
    /**
     * The serializedName values are the incoming keys, while toJson writes its own short keys (CN,
     * EL, SS, WP), so renaming one side leaves the other unchanged.
     */
    @Serializable(serializedName = "channelNo")
    private int channelNo;
    @Serializable(serializedName = "channelType")
    private String channelType;
    @Serializable(serializedName = "enable")
    private int enable;
    @Serializable(serializedName = "type")
    private int type;
    @Serializable(serializedName = "subSerial")
    private String subSerial;
    @Serializable(serializedName = "subType")
    private int subType;
    @Serializable(serializedName = "weekPlans")
    private List<WeekPlan> weekPlans;

    public DefencePlanInfo() {
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }

    public List<WeekPlan> getWeekPlans() {
        return weekPlans;
    }

    public void setWeekPlans(List<WeekPlan> weekPlans) {
        this.weekPlans = weekPlans;
    }

    /**
     * Scalars are copied by value and the week plan list is a new list, so adding or removing days
     * on the copy leaves this instance's list alone. Each element comes from WeekPlan.newCopy.
     */
    public DefencePlanInfo newCopy() {
        DefencePlanInfo defencePlanInfo = new DefencePlanInfo();
        defencePlanInfo.setChannelNo(channelNo);
        defencePlanInfo.setChannelType(channelType);
        defencePlanInfo.setEnable(getEnable());
        defencePlanInfo.setSubSerial(subSerial);
        defencePlanInfo.setSubType(subSerial == null ? subType : subType);

        List<WeekPlan> weekPlans = new ArrayList();
        // With no loaded plans, days 0 to 6 are created, each with an empty time plan list, so the
        // copy always holds seven days.
        if (this.weekPlans == null) {
            weekPlans.add(new WeekPlan(0, new ArrayList()));
            weekPlans.add(new WeekPlan(1, new ArrayList()));
            weekPlans.add(new WeekPlan(2, new ArrayList()));
            weekPlans.add(new WeekPlan(3, new ArrayList()));
            weekPlans.add(new WeekPlan(4, new ArrayList()));
            weekPlans.add(new WeekPlan(5, new ArrayList()));
            weekPlans.add(new WeekPlan(6, new ArrayList()));
        } else {
            weekPlans = new ArrayList();
            for (WeekPlan weekPlan : this.weekPlans) {
                weekPlans.add(weekPlan.newCopy());
            }
        }
        defencePlanInfo.setWeekPlans(weekPlans);
        return defencePlanInfo;
    }

    /**
     * Each WeekPlan becomes an object with WD set to its day and TP set to an array of BT/ET
     * pairs. A day with no ranges gives TP as an empty array, and a null weekPlans gives WP as an
     * empty array.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CN", getChannelNo());
            jsonObject.put("EL", enable);
            // With Android's org.json, putting a null value removes the key, so a null subSerial
            // leaves SS out of the result.
            jsonObject.put("SS", subSerial);
            JSONArray weekPlans = new JSONArray();
            if (this.weekPlans != null) {
                for (WeekPlan weekPlan : this.weekPlans) {
                    JSONObject weekPlanJSONObject = new JSONObject();
                    JSONArray timePlanArray = new JSONArray();
                    for (TimePlanInfo timePlanInfo : weekPlan.getTimePlan()) {
                        JSONObject obj = new JSONObject();
                        obj.put("BT", timePlanInfo.getBeginTime());
                        obj.put("ET", timePlanInfo.getEndTime());
                        timePlanArray.put(obj);
                    }
                    weekPlanJSONObject.put("TP", timePlanArray);
                    weekPlanJSONObject.put("WD", weekPlan.getWeekDay());
                    weekPlans.put(weekPlanJSONObject);
                }
            }
            jsonObject.put("WP", weekPlans);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes (enable, channelType, type, channelNo,
     * subType, subSerial); changing one side alone shifts every later value. weekPlans stays null
     * here, so newCopy on an unparcelled instance yields seven empty days.
     */
    protected DefencePlanInfo(Parcel in) {
        enable = in.readInt();
        channelType = in.readString();
        type = in.readInt();
        channelNo = in.readInt();
        subType = in.readInt();
        subSerial = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enable);
        dest.writeString(channelType);
        dest.writeInt(type);
        dest.writeInt(channelNo);
        dest.writeInt(subType);
        dest.writeString(subSerial);
    }

    public static final Creator<DefencePlanInfo> CREATOR = new Creator<DefencePlanInfo>() {
        @Override
        public DefencePlanInfo createFromParcel(Parcel in) {
            return new DefencePlanInfo(in);
        }

        @Override
        public DefencePlanInfo[] newArray(int size) {
            return new DefencePlanInfo[size];
        }
    };
}
