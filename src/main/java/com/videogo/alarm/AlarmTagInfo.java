/*
 * Holds one tag of an alarm message in package-visible fields, which the Parceler wrapper in the
 * same package reads and writes directly. getExtendInfo turns the Base64-encoded extendInfo string
 * into a map of FaceRect lists on first use and keeps the result in extendInfoAnalysis.
 */
package com.videogo.alarm;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.videogo.util.Base64;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * 云服务标签信息类
 */
@Parcel
public class AlarmTagInfo {

    /*标签类型*/
    String tagCode;
    /*标签内容*/
    String showInfo;
    int isSubmit;
    /*扩展信息*/
    String extendInfo;
    /*详情页展示信息*/
    String detailPageShowInfo;
    /*详情页展示颜色*/
    String detailPageShowColor;

    /**
     * Cache for the parsed extendInfo. It stays null until getExtendInfo parses it successfully or
     * a parcel read restores it.
     */
    Map<String, List<FaceRect>> extendInfoAnalysis;

    /*已经反馈过后展示信息样式*/
    int feedBackMessageShowType;

    /**
     * Parsing only happens when tagCode equals "100001" and extendInfo is non-empty; any other tag
     * returns null. A failed or empty parse leaves the cache null, so the next call decodes again.
     */
    public Map<String, List<FaceRect>> getExtendInfo() {
        if (null != extendInfoAnalysis) {
            return extendInfoAnalysis;
        } else if (!TextUtils.isEmpty(extendInfo) && "100001".equals(tagCode)) {
            String humanResult;
            try {

                JSONObject jsonObject = new JSONObject(new String(Base64.decode(extendInfo)));
                // optString returns an empty string when the key is missing, which skips the Gson
                // step and leaves the cache null.
                humanResult = jsonObject.optString("humanResult");
                if (!TextUtils.isEmpty(humanResult)) {
                    // The TypeToken keeps the full generic map type, so Gson builds FaceRect
                    // objects rather than plain maps.
                    Type type = new TypeToken<Map<String, List<FaceRect>>>() {
                    }.getType();
                    extendInfoAnalysis = new Gson().fromJson(humanResult, type);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return extendInfoAnalysis;
        } else {
            return null;
        }
    }

    public String getExtendInfoOrigin() {
        return extendInfo;
    }

    /**
     * This setter does not clear extendInfoAnalysis. After an earlier parse, getExtendInfo keeps
     * returning the old map.
     */
    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public int getFeedBackMessageShowType() {
        return feedBackMessageShowType;
    }

    public void setFeedBackMessageShowType(int feedBackMessageShowType) {
        this.feedBackMessageShowType = feedBackMessageShowType;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public void setIsSubmit(int isSubmit) {
        this.isSubmit = isSubmit;
    }

    public String getDetailPageShowInfo() {
        return detailPageShowInfo;
    }

    public void setDetailPageShowInfo(String detailPageShowInfo) {
        this.detailPageShowInfo = detailPageShowInfo;
    }

    public String getDetailPageShowColor() {
        return detailPageShowColor;
    }

    public void setDetailPageShowColor(String detailPageShowColor) {
        this.detailPageShowColor = detailPageShowColor;
    }
}
