/*
 * Holds one alarm record whose fields are filled from the server names given in @Serializable, and
 * turns it into the app's AlarmLogInfoEx through convToAlarmLogInfo. That conversion copies most
 * fields directly, turns the 0/1 ints into booleans and splits the picture group on ";". It parses
 * the channel with a fallback and takes the device name from the CameraManager singleton, so the
 * result depends on which cameras that manager holds at call time. A related alarm held in
 * relationAlarms is converted by the same method, nested inside the result.
 */
package com.videogo.restful.bean.resp;

import android.text.TextUtils;

import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.restful.annotation.Serializable;

@Serializable
public class AlarmItem {
	@Serializable(serializedName = "channelType")
	private String channelType;
	@Serializable(serializedName = "channelNo")
	private String channelNo;
	@Serializable(serializedName = "isCloud")
	private int isCloud;
	@Serializable(serializedName = "isEncrypt")
	private int isEncrypt;
	@Serializable(serializedName = "deviceSerial")
	private String deviceSerial;
	@Serializable(serializedName = "objectName")
	private String objectName;
	@Serializable(serializedName = "alarmOccurTime")
	private String alarmOccurTime;
	@Serializable(serializedName = "alarmStartTime")
	private String alarmStartTime;
	@Serializable(serializedName = "alarmType")
	private int alarmType;
	@Serializable(serializedName = "alarmLogId")
	private String alarmLogId;
	@Serializable(serializedName = "alarmPicUrl")
	private String alarmPicUrl;
	@Serializable(serializedName = "alarmRecUrl")
	private String alarmRecUrl;
	@Serializable(serializedName = "picUrlGroup")
	private String picUrlGroup;
	@Serializable(serializedName = "checkState")
	private int checkState;
	@Serializable(serializedName = "logInfo")
	private String logInfo;
    @Serializable(serializedName = "checkSum")
    private String checkSum;// 文件校验信息
    @Serializable(serializedName = "recState")
    private int recState;// 录像状态
    @Serializable(serializedName = "sampleName")
    private String sampleName;// 告警样本名

    /**
     * A nested alarm of this same type, so a response can chain alarms and conversion follows the
     * chain.
     */
    @Serializable(serializedName = "relationAlarms")
    private AlarmItem relationAlarms;// 关联报警

    @Serializable(serializedName = "preTime")
    private int preTime;// 预处理时长
    @Serializable(serializedName = "delayTime")
    private int delayTime;// 延时时长

    @Serializable(serializedName = "customerInfo")
    private String customerInfo;// 自定义字段
    @Serializable(serializedName = "customerType")
    private String customerType;// 自定义类型
    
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

	public String getAlarmLogId() {
		return alarmLogId;
	}

	public void setAlarmLogId(String alarmLogId) {
		this.alarmLogId = alarmLogId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	public void setDeviceSerial(String deviceSerial) {
		this.deviceSerial = deviceSerial;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getChannelNo() {
		return channelNo;
	}

	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}

	public String getAlarmOccurTime() {
		return alarmOccurTime;
	}

	public void setAlarmOccurTime(String alarmOccurTime) {
		this.alarmOccurTime = alarmOccurTime;
	}

	public String getAlarmStartTime() {
		return alarmStartTime;
	}

	public void setAlarmStartTime(String alarmStartTime) {
		this.alarmStartTime = alarmStartTime;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmPicUrl() {
		return alarmPicUrl;
	}

	public void setAlarmPicUrl(String alarmPicUrl) {
		this.alarmPicUrl = alarmPicUrl;
	}

	public String getAlarmRecUrl() {
		return alarmRecUrl;
	}

	public void setAlarmRecUrl(String alarmRecUrl) {
		this.alarmRecUrl = alarmRecUrl;
	}

	public String getPicUrlGroup() {
		return picUrlGroup;
	}

	public void setPicUrlGroup(String picUrlGroup) {
		this.picUrlGroup = picUrlGroup;
	}

	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public String getLogInfo() {
		return logInfo;
	}

	public void setLogInfo(String logInfo) {
		this.logInfo = logInfo;
	}

	public int getIsEncrypt() {
		return isEncrypt;
	}

	public void setIsEncrypt(int isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public int getIsCloud() {
		return isCloud;
	}

	public void setIsCloud(int isCloud) {
		this.isCloud = isCloud;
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

    public AlarmItem getRelationAlarms() {
        return relationAlarms;
    }

    public void setRelationAlarms(AlarmItem relationAlarms) {
        this.relationAlarms = relationAlarms;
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

    public AlarmLogInfoEx convToAlarmLogInfo() {
		AlarmLogInfoEx alarmLogInfo = new AlarmLogInfoEx();
		// Only the value 1 gives true; 0, 2 or any other number gives false.
		alarmLogInfo.isCloud = getIsCloud()==1?true:false;
		alarmLogInfo.isEncrypt = getIsEncrypt()==1?true:false;
		alarmLogInfo.alarmLogId = getAlarmLogId();
		// alarmLogTime takes the occur time, while alarmTime below takes the start time, so both
		// times reach the result under different names.
		alarmLogInfo.alarmLogTime = getAlarmOccurTime();
		alarmLogInfo.alarmPicUrl = getAlarmPicUrl();
		alarmLogInfo.alarmRecUrl = getAlarmRecUrl();
		// An empty or null group leaves alarmLogGroupPicUrl untouched. "a;b;" splits into
		// ["a","b"] because trailing empty pieces are dropped, and ";" alone splits into an empty
		// array, which the length check below skips.
		if(!TextUtils.isEmpty(picUrlGroup)){
			String group_urls[] = picUrlGroup.split(";");
			if(group_urls != null && group_urls.length > 0){
				alarmLogInfo.alarmLogGroupPicUrl = group_urls;
			}
		}
		alarmLogInfo.alarmTime = getAlarmStartTime();
		// the list, its rows and the read and delete calls read these names
		alarmLogInfo.alarmId = getAlarmLogId();
		alarmLogInfo.alarmStartTime = getAlarmStartTime();
		alarmLogInfo.alarmOccurTime = getAlarmOccurTime();
		// The same checkState value fills both readStatus here and checkMode further down.
		alarmLogInfo.readStatus = getCheckState();
		alarmLogInfo.setAlarmType(getAlarmType());
		try{
			// A null, empty or non-numeric channel ("", "A1") throws NumberFormatException, which
			// falls through to channel 1; "02" parses to 2.
			int nChannel = Integer.parseInt(getChannelNo());
			alarmLogInfo.channelNo = nChannel;
		}catch(Exception e){
			alarmLogInfo.channelNo = 1;
		}
		alarmLogInfo.channelType = getChannelType();
		alarmLogInfo.checkMode = getCheckState();
		alarmLogInfo.setDeviceSerial(getDeviceSerial());
		// The lookup uses the parsed channel, so a record whose channel fell back to 1 is matched
		// against channel 1 of that device.
		CameraInfoEx camera = CameraManager.getInstance().getCamera(getDeviceSerial(), alarmLogInfo.channelNo);
		// the server names the alarm's camera as its object, for a camera not listed yet
		alarmLogInfo.deviceName = camera != null ? camera.getCameraName() : getObjectName();
		alarmLogInfo.logInfo = getLogInfo();
		alarmLogInfo.setObjectName(getObjectName());
		alarmLogInfo.checkSum = getCheckSum();
        alarmLogInfo.recState = getRecState();
        alarmLogInfo.sampleName = getSampleName();
        // Each level of nesting adds one recursive call, and the nested result is attached under
        // relationAlarmsInfo.
        if(getRelationAlarms()!=null){
            alarmLogInfo.relationAlarmsInfo = getRelationAlarms().convToAlarmLogInfo();
        }
        alarmLogInfo.preTime = getPreTime();
        alarmLogInfo.delayTime = getDelayTime();
        alarmLogInfo.customerInfo = getCustomerInfo();
        alarmLogInfo.customerType = getCustomerType();
		return alarmLogInfo;
	}
}
