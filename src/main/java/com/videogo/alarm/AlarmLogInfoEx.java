/*
 * Holds one message under several parallel field names, because the server list, push handling and
 * leave messages each have their own fields. The setters keep these copies in step: type feeds
 * messageType and notificationType, the alarm type id feeds alarmType, the record status feeds
 * recState, and the doorbell push feeds callingInfo. Writing the public fields directly skips
 * this. identity builds the key that AlarmLogInfoManager uses to find duplicates and to number
 * notifications.
 */
package com.videogo.alarm;

import android.text.TextUtils;

/**
 * An alarm or other push message as the app keeps it: the alarm fields plus what the push or
 * the server list added (message kind, texts, invitation and notice data, the doorbell call).
 */
public class AlarmLogInfoEx extends AlarmLogInfo {
    // from the server list
    public String alarmLogId;
    public String alarmLogTime;
    public String alarmOccurTime;
    public String alarmRecUrl;
    public String[] alarmLogGroupPicUrl;
    public String[] alarmPicUrlGroup;
    public boolean isCloud;
    public boolean isEncrypt;
    public boolean picEncrypted;
    public String channelType;
    public int checkMode;
    public String logInfo;
    public int recState;
    public String sampleName;
    public int preTime;
    public int delayTime;
    public String customerInfo;
    public String customerType;
    public AlarmLogInfoEx relationAlarmsInfo;
    public AlarmLogInfoEx relationAlarm;
    public AlarmLogInfo linkedAlarmInfo;
    public AlarmMessage alarmMessage;
    public int devVideo;

    // from a push
    public int messageType;
    public int notificationType;
    public int noticeType;
    public String extraInfo;
    public String deviceName;
    public String doorbellMessage;
    public DoorBellPushAlarm doorBellPushAlarm;
    public DoorBellPushAlarm callingInfo;

    // leave (voice/video) messages
    public String logId;
    public int status = 1;
    public int contentType;
    public String createTime;
    public int duration;

    private int type;
    private int alarmTypeId;
    private int detailType;
    private int recordStatus;
    private long pushDelay;
    private String title;
    private String content;
    private String message;
    private String displayName;
    private String alarmName;
    private String alarmDescription;
    private String objectName;
    private String picUrl;
    private String cipherUrl;
    private String invitationCode;
    private String invitationNote;
    private String invitorName;
    private String noticeText;
    private String noticeExtra;
    private String squareId;
    private String squareName;

    public AlarmLogInfoEx() {
    }

    /** An alarm from the message API record. */
    public AlarmLogInfoEx(AlarmMessage alarm) {
        this.alarmMessage = alarm;
        // A null record leaves every field at its default. Otherwise the same id fills both
        // alarmId and alarmLogId, so identity keys on that id.
        if (alarm != null) {
            this.alarmId = alarm.getAlarmId();
            this.alarmLogId = alarm.getAlarmId();
            // The serial fills deviceSerial and deviceId directly and does not go through
            // setDeviceSerial.
            this.deviceSerial = alarm.getDeviceSerial();
            this.deviceId = alarm.getDeviceSerial();
            this.channelNo = alarm.getChannelNo();
            this.alarmType = alarm.getAlarmType();
            // alarmType and alarmTypeId get the same value, just as the setters would give them.
            this.alarmTypeId = alarm.getAlarmType();
            this.alarmName = alarm.getAlarmName();
            this.alarmPicUrl = alarm.getPicUrl();
            this.alarmRecUrl = alarm.getRecUrl();
            // Both time fields take the start time string.
            this.alarmStartTime = alarm.getAlarmStartTimeStr();
            this.alarmTime = alarm.getAlarmStartTimeStr();
            this.checkSum = alarm.getCheckSum();
            // Only the value 1 counts as cloud.
            this.isCloud = alarm.getIsCloud() == 1;
            this.recState = alarm.getRecState();
            this.sampleName = alarm.getSampleName();
            this.preTime = alarm.getPreTime();
            this.delayTime = alarm.getDelayTime();
            this.customerInfo = alarm.getCustomerInfo();
            this.customerType = alarm.getCustomerType();
        }
    }

    /** Push message kind. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Set through here, the three type fields always end up equal; getType and the manager's
        // filters read type.
        this.type = type;
        this.messageType = type;
        this.notificationType = type;
    }

    public int getAlarmTypeId() {
        return alarmTypeId;
    }

    public void setAlarmTypeId(int alarmTypeId) {
        this.alarmTypeId = alarmTypeId;
        // Copied into the base alarmType, so getAlarmType sees the same kind.
        this.alarmType = alarmTypeId;
    }

    @Override
    public void setAlarmType(int alarmType) {
        super.setAlarmType(alarmType);
        // This override keeps the two fields in step whichever setter is used.
        this.alarmTypeId = alarmType;
    }

    public void setAlarmId(int alarmId) {
        // 0 clears the id to null, so identity falls through to the next key; for example, 42
        // becomes "42".
        this.alarmId = alarmId == 0 ? null : String.valueOf(alarmId);
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
        // The value is copied into the public recState, the field the AlarmMessage constructor
        // fills.
        this.recState = recordStatus;
    }

    public void setPushDelay(long pushDelay) {
        this.pushDelay = pushDelay;
    }

    public long getPushDelay() {
        return pushDelay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setAlarmDescription(String alarmDescription) {
        this.alarmDescription = alarmDescription;
    }

    public String getAlarmDescription() {
        return alarmDescription;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        // alarmPicUrl is filled only while it is empty, so a URL set earlier by the constructor or
        // the server list is kept.
        if (TextUtils.isEmpty(alarmPicUrl)) {
            this.alarmPicUrl = picUrl;
        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setCipherUrl(String cipherUrl) {
        this.cipherUrl = cipherUrl;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setDoorBellPushAlarm(DoorBellPushAlarm alarm) {
        this.doorBellPushAlarm = alarm;
        // Both fields refer to the same object.
        this.callingInfo = alarm;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setInvitationNote(String invitationNote) {
        this.invitationNote = invitationNote;
    }

    public void setInvitorName(String invitorName) {
        this.invitorName = invitorName;
    }

    public void setNoticeText(String noticeText) {
        this.noticeText = noticeText;
    }

    public void setNoticeExtra(String noticeExtra) {
        this.noticeExtra = noticeExtra;
    }

    public void setSquareId(String squareId) {
        this.squareId = squareId;
    }

    public void setSquareName(String squareName) {
        this.squareName = squareName;
    }

    /** Lock user number carried in the object name of a door-lock alarm. */
    public String getLockNumber() {
        // Shares its storage with getObjectName, so setting the object name changes both.
        return objectName;
    }

    /** Custom flows of the alarm (customerInfo). */
    public String getAgreementFlows() {
        return customerInfo;
    }

    /** Key that tells two copies of one message apart. */
    String identity() {
        // The server log id comes first, then the alarm id; an empty string counts as missing.
        if (!TextUtils.isEmpty(alarmLogId)) {
            return alarmLogId;
        }
        if (!TextUtils.isEmpty(alarmId)) {
            return alarmId;
        }
        // When both ids are missing, six fields form the key and a null turns into the text null.
        // Example: serial D1, channel 1, type id 5 and type 0 with no time or message give
        // D1|1|5|0|null|null. Messages alike in all six fields count as the same message.
        return deviceSerial + "|" + channelNo + "|" + alarmTypeId + "|" + type + "|" + alarmStartTime + "|" + message;
    }
}
