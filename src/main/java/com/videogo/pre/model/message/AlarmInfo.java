/*
 * Holds one alarm or message entry on top of BaseMessageInfo: device and channel identity, times,
 * picture and recording URLs, web links, state flags, an optional related alarm and square data,
 * plus the numeric type codes the message kinds use. It is Parcelable by hand: writeToParcel
 * writes the base-class state, then every field in a fixed order, and the protected Parcel
 * constructor reads them back in that same order, with CREATOR calling that constructor.
 * setAlarmType also forwards the code to the base class's subtype, and getEnumAlarmType resolves
 * the matching AlarmType enum lazily from the stored code. copy moves a subset of the fields from
 * another instance.
 */
package com.videogo.pre.model.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.util.LocalInfo;

/**
 * 告警消息
 */
public class AlarmInfo extends BaseMessageInfo {

    /**
     * The SUB_ groups reuse small numbers, so a subtype only has meaning together with its
     * top-level type: 1 is maintenance under SYSTEMTYPE (4) but favorite under SQUARE (11) and
     * offline under DEVICETYPE (3).
     */
    public static final int SUB_SYSTEMTYPE_MAINTENANCE = 1;// 系统子类型 -> 系统维护公告
    public static final int SUB_SYSTEMTYPE_ACTIVITY = 2; // 系统子类型 -> 平台活动
    public static final int SUB_SYSTEMTYPE_AD = 3;       // 系统子类型 -> 广告
    public static final int SUB_SYSTEMTYPE_DAILY = 4;    // 系统子类型 -> 日报

    public static final int SYSTEMTYPE = 4;

    public static final int SUB_SQUARE_FAVORITE = 1;    // 广场子类型 -> 收藏
    public static final int SUB_SQUARE_NOTICE = 2;      // 广场子类型 -> 通知
    public static final int SUB_SQUARE_OFFLINE = 3;     // 广场子类型 -> 设备离线
    public static final int SUB_SQUARE_UNPASS = 4;      // 广场子类型 -> 未通过审核

    public static final int SUB_MESSAGETYPE_VOICE = 1;//消息子类型 -> 语音
    public static final int SUB_MESSAGETYPE_VIDEO = 2;//消息子类型 -> 视频

    public static final int SUB_DEVICETYPE_OFFLINE = 1;//告警子类型 -> 设备离线
    public static final int SUB_DEVICETYPE_CLOUD = 10;//告警子类型 -> 云

    public static final int ALARMTYPE = 1;

    public static final int DEVICETYPE = 3;

    public static final int MESSAGETYPE = 2;

    public static final int INVITATION = 10;

    public static final int SQUARE = 11;

    /**
     * 告警日志id
     */
    private String alarmLogId = "";

    /**
     * 设备别名
     */
    private String objectName = "";

    /**
     * 设备序列号
     */
    private String deviceSerial = "";

    /**
     * 通道类型
     */
    private String channelType = "";

    /**
     * 通道号
     */
    private int channelNo = 0;

    /**
     * 告警发生时间
     */
    private String alarmOccurTime = "";

    /**
     * 报警类型
     * {@link AlarmType}
     */
    private int alarmType = 0;

    /**
     * 告警类型枚举
     */
    private AlarmType enumAlarmType;

    /**
     * 报警图片URL
     */
    private String alarmPicUrl = "";

    /**
     * 报警录像URL
     */
    private String alarmRecUrl = "";

    /**
     * 一级跳转地址
     */
    private String webUrl1 = "";

    /**
     * 二级跳转地址
     */
    private String webUrl2 = "";

    /**
     * 通道处理状态
     */
    private int checkState = -1;

    /**
     * 告警日志描述
     */
    private String logInfo = "";

    /**
     * 告警开始时间
     */
    private String alarmStartTime = "";

    /**
     * 是否来自推送
     */
    private boolean isFromPush = true;

    /**
     * 是否云存储
     * 1：是 0：否
     */
    private int isCloud;

    /**
     * 是否加密
     * 1：是 0：否
     */
    private int isEncrypt;

    /**
     * Unlike the string fields above, which start as "", these start as null and the ints as 0
     * until set.
     */
    private String checkSum;
    private int recState;
    private String sampleName;

    /**
     * Another AlarmInfo nested inside this one; it is parceled recursively through
     * writeParcelable, and copy shares the reference rather than duplicating it.
     */
    private AlarmInfo relationAlarms;
    /**
     * Starts at 1 while leaveLen starts at 0; both survive parceling but are not touched by copy.
     */
    private int alarmNum = 1;
    private int leaveLen = 0;

    private int preTime;
    private int delayTime;

    private String squareId;
    private String squareUrl;

    /**
     * Parceled as the last field; copy does not carry it over.
     */
    private int alarmVideoFlag;

    public AlarmInfo() {
        super();
    }

    public int getAlarmNum() {
        return alarmNum;
    }

    public void setAlarmNum(int alarmNum) {
        this.alarmNum = alarmNum;
    }

    public int getLeaveLen() {
        return leaveLen;
    }

    public void setLeaveLen(int leaveLen) {
        this.leaveLen = leaveLen;
    }

    public void setSquareId(String id) {
        squareId = id;
    }

    public void setSquareUrl(String url) {
        squareUrl = url;
    }

    public String getSquareId() {
        return squareId;
    }

    /**
     * Builds the address on each call instead of returning the stored value: the server base from
     * LocalInfo.getServerUrl(false), then "/api/square/message/sus/", squareUrl and "?un=" plus
     * the current user name. With squareUrl "abc", the result is base +
     * "/api/square/message/sus/abc?un=" + user name. A null squareUrl is concatenated as the text
     * "null".
     */
    public String getSquareUrl() {
        LocalInfo localInfo = LocalInfo.getInstance();
        return localInfo.getServerUrl(false) + "/api/square/message/sus/" + squareUrl + "?un=" + localInfo.getUserName();
    }

    public int getAlarmVideoFlag() {
        return alarmVideoFlag;
    }

    public void setAlarmVideoFlag(int alarmVideoFlag) {
        this.alarmVideoFlag = alarmVideoFlag;
    }

    public void setAlarmLogId(String alarmLogId) {
        this.alarmLogId = alarmLogId;
    }

    public String getAlarmLogId() {
        return alarmLogId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getChannelNo() {
        return channelNo;
    }

    /**
     * Also passes the code to setSubType, so the base class's subtype follows the alarm type;
     * enumAlarmType is not reset here.
     */
    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
        setSubType(alarmType);
    }

    public int getAlarmType() {
        return alarmType;
    }

    /**
     * On the first call it resolves the enum from alarmType through AlarmType.getAlarmTypeById and
     * caches it. If the lookup yields null, the lookup repeats on each later call.
     */
    public AlarmType getEnumAlarmType() {
        if (enumAlarmType == null) {
            enumAlarmType = AlarmType.getAlarmTypeById(this.alarmType);
        }
        return enumAlarmType;
    }

    public void setAlarmStartTime(String alarmStartTime) {
        this.alarmStartTime = alarmStartTime;
    }

    public String getAlarmStartTime() {
        return alarmStartTime;
    }

    public void setAlarmPicUrl(String alarmPicUrl) {
        this.alarmPicUrl = alarmPicUrl;
    }

    public String getAlarmPicUrl() {
        return alarmPicUrl;
    }

    public void setAlarmRecUrl(String alarmRecUrl) {
        this.alarmRecUrl = alarmRecUrl;
    }

    public String getAlarmRecUrl() {
        return alarmRecUrl;
    }

    public void setCheckState(int checkState) {
        this.checkState = checkState;
    }

    public int getCheckState() {
        return checkState;
    }

    public void setLogInfo(String logInfo) {
        this.logInfo = logInfo;
    }

    public String getLogInfo() {
        return logInfo;
    }

    public void setAlarmOccurTime(String alarmOccurTime) {
        this.alarmOccurTime = alarmOccurTime;
    }

    public String getAlarmOccurTime() {
        return alarmOccurTime;
    }

    public void setAlarmIsCloud(int isCloud) {
        this.isCloud = isCloud;
    }

    /**
     * True only when isCloud is exactly 1; 0 and any other value, such as 2, read as false.
     */
    public boolean getAlarmCloud() {
        return isCloud == 1;
    }

    public void setAlarmIsEncyption(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * Same rule as getAlarmCloud: only 1 counts as encrypted.
     */
    public boolean getAlarmEncryption() {
        return isEncrypt == 1;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public int getRecState() {
        return recState;
    }

    public void setRecState(int recState) {
        this.recState = recState;
    }


    public String getSampleName() {
        return sampleName;
    }

    public void setSampleName(String sampleName) {
        this.sampleName = sampleName;
    }

    public AlarmInfo getRelationAlarms() {
        return relationAlarms;
    }

    public void setRelationAlarms(AlarmInfo relationAlarms) {
        this.relationAlarms = relationAlarms;
    }

    public int getPreTime() {
        return preTime;
    }

    public void setPreTime(int preTime) {
        this.preTime = preTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /***
     * 告警图片url中有isDevVideo=1，表示此图片需要特殊处理后才能展示。
     * 视频告警图片处理，需要在告警图片url后拼接&isAppVideo=1
     * @return true表示需要视频告警图片处理。false，表示直接加载告警图片url即可。
     */
    public boolean isSupportVideoImage() {
        // Checks null before calling contains, so a null picture URL gives false. A URL ending in
        // "?id=7&isDevVideo=1" gives true.
        return getAlarmPicUrl() != null && getAlarmPicUrl().contains(AlarmInfo.SUPPORT_VIDEO_IMAGE_FLAG);
    }

    /**
     * 视频告警图片需要拼接参数
     */
    public static final String VIDEO_IMAGE_POSTFIX = "&isAppVideo=1";
    /**
     * Marker searched for inside alarmPicUrl by isSupportVideoImage.
     */
    public static final String SUPPORT_VIDEO_IMAGE_FLAG = "isDevVideo=1";

    /**
     * 视频告警图片url，在告警图片url后拼接&isAppVideo=1
     */
    public String getVideoImageUrl() {
        // Appends the postfix unconditionally and does not check isSupportVideoImage itself. The
        // leading "&" fits a URL that already has a query string: "...?id=7&isDevVideo=1" becomes
        // "...?id=7&isDevVideo=1&isAppVideo=1".
        String videoImgUrl = getAlarmPicUrl() + VIDEO_IMAGE_POSTFIX;
        return videoImgUrl;
    }

    /**
     * Overwrites this object's listed fields with those of info, including the cached enum and the
     * shared relationAlarms reference. webUrl1, webUrl2, isFromPush, alarmNum, leaveLen, the
     * square fields, alarmVideoFlag and base-class state keep this object's own values.
     */
    public void copy(AlarmInfo info) {
        this.alarmLogId = info.alarmLogId;
        this.objectName = info.objectName;
        this.deviceSerial = info.deviceSerial;
        this.channelType = info.channelType;
        this.channelNo = info.channelNo;
        this.alarmOccurTime = info.alarmOccurTime;
        this.alarmStartTime = info.alarmStartTime;
        this.alarmType = info.alarmType;
        this.enumAlarmType = info.enumAlarmType;
        this.alarmPicUrl = info.alarmPicUrl;
        this.alarmRecUrl = info.alarmRecUrl;
        this.checkState = info.checkState;
        this.logInfo = info.logInfo;
        this.isEncrypt = info.isEncrypt;
        this.isCloud = info.isCloud;
        this.checkSum = info.checkSum;
        this.recState = info.recState;
        this.sampleName = info.sampleName;
        this.relationAlarms = info.relationAlarms;
        this.preTime = info.preTime;
        this.delayTime = info.delayTime;
    }

    public String getWebUrl1() {
        return webUrl1;
    }

    public void setWebUrl1(String webUrl1) {
        this.webUrl1 = webUrl1;
    }

    public String getWebUrl2() {
        return webUrl2;
    }

    public void setWebUrl2(String webUrl2) {
        this.webUrl2 = webUrl2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes first, and every following write must stay in the exact order the
        // Parcel constructor reads; adding, removing or reordering one field shifts every value
        // after it.
        super.writeToParcel(dest, flags);
        dest.writeString(this.alarmLogId);
        dest.writeString(this.objectName);
        dest.writeString(this.deviceSerial);
        dest.writeString(this.channelType);
        dest.writeInt(this.channelNo);
        dest.writeString(this.alarmOccurTime);
        dest.writeInt(this.alarmType);
        // Stores the enum as its ordinal, with -1 for an unresolved null. The reader maps the
        // number back through AlarmType.values(), so both sides depend on the same constant order.
        dest.writeInt(this.enumAlarmType == null ? -1 : this.enumAlarmType.ordinal());
        dest.writeString(this.alarmPicUrl);
        dest.writeString(this.alarmRecUrl);
        dest.writeString(this.webUrl1);
        dest.writeString(this.webUrl2);
        dest.writeInt(this.checkState);
        dest.writeString(this.logInfo);
        dest.writeString(this.alarmStartTime);
        dest.writeInt(this.isCloud);
        dest.writeInt(this.isEncrypt);
        dest.writeString(this.checkSum);
        dest.writeInt(this.recState);
        dest.writeString(this.sampleName);
        // Writes the nested alarm together with its class so the reader can rebuild it with its
        // own CREATOR; a null relationAlarms is written too and reads back as null.
        dest.writeParcelable(this.relationAlarms, 0);
        dest.writeInt(this.preTime);
        dest.writeInt(this.delayTime);
        // The boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isFromPush ? (byte) 1 : (byte) 0);
        dest.writeInt(this.alarmNum);
        dest.writeInt(this.leaveLen);
        dest.writeString(this.squareId);
        dest.writeString(this.squareUrl);
        dest.writeInt(this.alarmVideoFlag);
    }

    /**
     * Mirrors writeToParcel step by step, starting with the base-class state so the remaining
     * reads line up.
     */
    protected AlarmInfo(Parcel in) {
        super(in);
        this.alarmLogId = in.readString();
        this.objectName = in.readString();
        this.deviceSerial = in.readString();
        this.channelType = in.readString();
        this.channelNo = in.readInt();
        this.alarmOccurTime = in.readString();
        this.alarmType = in.readInt();
        int tmpEnumAlarmType = in.readInt();
        // -1 restores null; any other number indexes AlarmType.values(), so ordinal 2 becomes the
        // third constant.
        this.enumAlarmType = tmpEnumAlarmType == -1 ? null : AlarmType.values()[tmpEnumAlarmType];
        this.alarmPicUrl = in.readString();
        this.alarmRecUrl = in.readString();
        this.webUrl1 = in.readString();
        this.webUrl2 = in.readString();
        this.checkState = in.readInt();
        this.logInfo = in.readString();
        this.alarmStartTime = in.readString();
        this.isCloud = in.readInt();
        this.isEncrypt = in.readInt();
        this.checkSum = in.readString();
        this.recState = in.readInt();
        this.sampleName = in.readString();
        // Uses this class's loader so the nested AlarmInfo's class can be found when it is
        // rebuilt.
        this.relationAlarms = in.readParcelable(AlarmInfo.class.getClassLoader());
        this.preTime = in.readInt();
        this.delayTime = in.readInt();
        // Any nonzero byte reads as true, matching the 1 written for true.
        this.isFromPush = in.readByte() != 0;
        this.alarmNum = in.readInt();
        this.leaveLen = in.readInt();
        this.squareId = in.readString();
        this.squareUrl = in.readString();
        this.alarmVideoFlag = in.readInt();
    }

    /**
     * Android calls this to rebuild instances from a parcel, so it must stay public static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<AlarmInfo> CREATOR = new Parcelable.Creator<AlarmInfo>() {
        @Override
        public AlarmInfo createFromParcel(Parcel source) {
            return new AlarmInfo(source);
        }

        @Override
        public AlarmInfo[] newArray(int size) {
            return new AlarmInfo[size];
        }
    };
}
