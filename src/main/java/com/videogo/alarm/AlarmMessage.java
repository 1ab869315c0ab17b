/*
 * Holds one alarm record as package-private fields that the Parcelable helper copies directly and
 * that carry Gson annotations, two of them under snake-case names. Most accessors are plain
 * pass-throughs. The few that compute are getAlarmStartTime, which parses whichever start-time
 * string is present; getCrypt, which falls back to isEncrypt; and getAnalysisData, which lazily
 * decodes Base64 JSON into an AnalysisData and caches it in the field. relationAlarm links to
 * another AlarmMessage, so instances can form a graph rather than a flat record.
 */
package com.videogo.alarm;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.videogo.util.Base64;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.EZDateFormat;
import com.videogo.util.LogUtil;

import java.util.List;

import org.parceler.Parcel;

/**
 * FIELD serialization has Parceler copy the fields themselves, which lets
 * AlarmMessage$$Parcelable, in the same package, assign them directly without setters.
 */
@Parcel(Parcel.Serialization.FIELD)
public class AlarmMessage {

    /**
     * Starts as an empty string rather than null, but unparcelling overwrites it with whatever
     * string was written, including null; deviceSerial behaves the same way.
     */
    String                     alarmId        = "";
    String                     alarmMessage;
    String                        alarmName;
    /**
     * Two start-time strings coexist; getAlarmStartTime prefers alarmStartTimeStr and falls back
     * to this one only when the first is empty.
     */
    String                     alarmStartTime;
    String                        alarmStartTimeStr;
    int                        alarmType;
    int                        channelNo;
    int                        channelType;
    String                     checkSum;
    String                     customerInfo;
    String                     customerType;
    int                        delayTime;
    String                     deviceSerial   = "";
    int                        isCheck;
    int                        isVideo;
    String                     picUrl;
    String                     picUrlGroup;
    int                        preTime;
    int                        recState;
    String                     recUrl;
    String                     relationId;
    /**
     * Parcelling follows this link recursively, through the same identity collection as the outer
     * message.
     */
    AlarmMessage relationAlarm;
    String     remark;
    /**
     * Gson maps the JSON key s_picUrl to this field, and s_recUrl below to sRecUrl; other fields
     * use their own names.
     */
    @SerializedName("s_picUrl")
    String     sPicUrl;
    @SerializedName("s_recUrl")
    String     sRecUrl;
    String     sampleName;
    String     startTime;
    String userId;
    int withTinyVideo;
    int             isCloud;
    /**
     * isEncrypt and crypt overlap, and getCrypt chooses between them.
     */
    int isEncrypt;
    int crypt;
    /**
     * Base64 text of a JSON AnalysisData; getAnalysisData decodes it on first use.
     */
    String analysisResult;
    int analysisType;
    AnalysisData analysisData;
    String alarmFileId;
    String alarmTitle; //告警标题字段
    String alarmTitleColor; //告警标题颜色
    String alarmTypeDesc; //告警类型描述
    List<AlarmTagInfo> valueAddedTagInfos; //告警特征信息类
    int isDetailPageShowTagInfo; //详情页是否显示valueAddedTagInfo中的特征值
    int isListPageShowTagInfo; //列表页是否显示valueAddedTagInfo中的特征值
    String picDisplayData;
    int cotactType;
    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss via EZDateFormat.parseMillis, checking
     * alarmStartTimeStr first and alarmStartTime second; if both are null or empty it returns 0
     * without parsing.
     */
    public long getAlarmStartTime() {
        if (!TextUtils.isEmpty(alarmStartTimeStr)) {
            return EZDateFormat.parseMillis("yyyy-MM-dd HH:mm:ss", alarmStartTimeStr);
        } else if (!TextUtils.isEmpty(alarmStartTime)) {
            return EZDateFormat.parseMillis("yyyy-MM-dd HH:mm:ss", alarmStartTime);
        }
        return 0;
    }

    /**
     * Writes only alarmStartTime; getAlarmStartTime reads this value back only while
     * alarmStartTimeStr is empty.
     */
    public void setAlarmStartTime(final long time) {
        alarmStartTime = DateTimeUtil.formatDateTime(time);
    }

    public String getAlarmStartTimeStr() {
        return alarmStartTimeStr;
    }

    public void setAlarmStartTimeStr(String alarmStartTimeStr) {
        this.alarmStartTimeStr = alarmStartTimeStr;
    }

    public String getAlarmId() {
        return alarmId;
    }


    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }


    public String getAlarmMessage() {
        return alarmMessage;
    }


    public void setAlarmMessage(String alarmMessage) {
        this.alarmMessage = alarmMessage;
    }


    public String getAlarmName() {
        return alarmName;
    }


    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }


    public int getAlarmType() {
        return alarmType;
    }


    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }


    public int getChannelNo() {
        return channelNo;
    }


    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }


    public int getChannelType() {
        return channelType;
    }


    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }


    public String getCheckSum() {
        return checkSum;
    }


    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }


    public String getCustomerInfo() {
        return customerInfo;
    }


    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }


    public String getCustomerType() {
        return customerType;
    }


    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }


    public int getDelayTime() {
        return delayTime;
    }


    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }


    public String getDeviceSerial() {
        return deviceSerial;
    }


    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }


    public int getIsCheck() {
        return isCheck;
    }


    public void setIsCheck(int IsCheck) {
        this.isCheck = IsCheck;
    }


    public int getIsVideo() {
        return isVideo;
    }


    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }


    public String getPicUrl() {
        return picUrl;
    }


    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }


    public String getPicUrlGroup() {
        return picUrlGroup;
    }


    public void setPicUrlGroup(String picUrlGroup) {
        this.picUrlGroup = picUrlGroup;
    }


    public int getPreTime() {
        return preTime;
    }


    public void setPreTime(int preTime) {
        this.preTime = preTime;
    }


    public int getRecState() {
        return recState;
    }


    public void setRecState(int recState) {
        this.recState = recState;
    }

    public String getRecUrl() {
        return recUrl;
    }


    public void setRecUrl(String recUrl) {
        this.recUrl = recUrl;
    }


    public String getRelationId() {
        return relationId;
    }


    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }


    public AlarmMessage getRelationAlarm() {
        return relationAlarm;
    }


    public void setRelationAlarm(AlarmMessage relationAlarm) {
        this.relationAlarm = relationAlarm;
    }


    public String getRemark() {
        return remark;
    }


    public void setRemark(String remark) {
        this.remark = remark;
    }


    public String getsPicUrl() {
        return sPicUrl;
    }


    public void setsPicUrl(String sPicUrl) {
        this.sPicUrl = sPicUrl;
    }


    public String getsRecUrl() {
        return sRecUrl;
    }


    public void setsRecUrl(String sRecUrl) {
        this.sRecUrl = sRecUrl;
    }


    public String getSampleName() {
        return sampleName;
    }


    public void setSampleName(String sampleName) {
        this.sampleName = sampleName;
    }


    public String getStartTime() {
        return startTime;
    }


    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public String getUserId() {
        return userId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }


    public int getWithTinyVideo() {
        return withTinyVideo;
    }


    public void setWithTinyVideo(int WithTinyVideo) {
        this.withTinyVideo = WithTinyVideo;
    }

    public int getIsCloud() {
        return isCloud;
    }

    public void setIsCloud(int isCloud) {
        this.isCloud = isCloud;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }


    public int getCrypt() {
        // Only a positive crypt wins. For example, crypt 0 with isEncrypt 1 gives 1; crypt 2 gives
        // 2 whatever isEncrypt holds; a negative crypt also falls back to isEncrypt.
        return crypt > 0 ? crypt : isEncrypt;
    }

    public void setCrypt(int crypt) {
        this.crypt = crypt;
    }

    public String getAnalysisResult() {
        return analysisResult;
    }

    public void setAnalysisResult(String analysisResult) {
        this.analysisResult = analysisResult;
    }

    public int getAnalysisType() {
        return analysisType;
    }

    public void setAnalysisType(int analysisType) {
        this.analysisType = analysisType;
    }

    /**
     * Returns the cached value when set; otherwise it tries to build one and stores it. A success
     * is decoded only once, while a failure leaves the field null and is retried on the next call.
     */
    public AnalysisData getAnalysisData() {
        if (analysisData != null) {
            return analysisData;
        }

        try {
            // analysisResult takes priority: when present it is Base64-decoded, turned into a
            // String with the platform default charset, and parsed as JSON.
            if (!TextUtils.isEmpty(analysisResult)) {
               analysisData = new Gson().fromJson(new String(Base64.decode(analysisResult)),
                        AnalysisData.class);
            }else {
                //没有分析结果时，取第一个特征信息的扩展信息
                AlarmTagInfo info = null;
                // The fallback uses only the first tag in the list; later tags are never examined,
                // even if they would match.
                if(getValueAddedTagInfos() != null &&
                        getValueAddedTagInfos().size() >0){
                    info = getValueAddedTagInfos().get(0);
                }
                // The first tag qualifies only when its code equals the literal compared here and
                // its extendInfoOrigin is non-empty; that text is decoded the same way as
                // analysisResult.
                if(info != null &&
                        ("100002".equals(info.getTagCode()))&&
                        (!TextUtils.isEmpty(info.getExtendInfoOrigin()))){
                    analysisData =  new Gson().fromJson(new String(Base64.decode(info.getExtendInfoOrigin())),
                            AnalysisData.class);

                }
            }
        } catch (Exception e) {
            // Any exception from decoding or parsing is only logged, and the method returns
            // whatever analysisData holds, normally null.
            LogUtil.debugLog("alarmMessage", e.toString());
        }
        return analysisData;
    }

    /**
     * A non-null value bypasses decoding entirely, since the getter returns it first; setting null
     * makes the next get decode again.
     */
    public void setAnalysisData(AnalysisData analysisData) {
        this.analysisData = analysisData;
    }

    public String getAlarmFileId() {
        return alarmFileId;
    }

    public void setAlarmFileId(String alarmFileId) {
        this.alarmFileId = alarmFileId;
    }

    public String getAlarmTitle() {
        return alarmTitle;
    }
    public void setAlarmTitle(String alarmTitle) {
        this.alarmTitle = alarmTitle;
    }

    public String getAlarmTitleColor() {
        return alarmTitleColor;
    }
    public void setAlarmTitleColor(String alarmTitleColor) {
        this.alarmTitleColor = alarmTitleColor;
    }

    public String getAlarmTypeDesc() {
        return alarmTypeDesc;
    }
    public void setAlarmTypeDesc(String alarmTypeDesc) {
        this.alarmTypeDesc = alarmTypeDesc;
    }

    /**
     * Returns the field itself, so changes made by the caller show in the message; getAnalysisData
     * reads its first element.
     */
    public List<AlarmTagInfo> getValueAddedTagInfos() {
        return valueAddedTagInfos;
    }
    public void setValueAddedTagInfos(List<AlarmTagInfo> valueAddedTagInfos) {
        this.valueAddedTagInfos = valueAddedTagInfos;
    }

    public int getIsDetailPageShowTagInfo() {
        return isDetailPageShowTagInfo;
    }
    public void setIsDetailPageShowTagInfo(int isDetailPageShowTagInfo) {
        this.isDetailPageShowTagInfo = isDetailPageShowTagInfo;
    }

    public int getIsListPageShowTagInfo() {
        return isListPageShowTagInfo;
    }
    public void setIsListPageShowTagInfo(int isListPageShowTagInfo) {
        this.isListPageShowTagInfo = isListPageShowTagInfo;
    }

    public String getPicDisplayData() {
        return picDisplayData;
    }

    public void setPicDisplayData(String picDisplayData) {
        this.picDisplayData = picDisplayData;
    }

    public int getCotactType() {
        return cotactType;
    }

    public void setCotactType(int cotactType) {
        this.cotactType = cotactType;
    }
}
