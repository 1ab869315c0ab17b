/*
 * Turns a push alarm, plus its notification intent, into receive or click analytics events for
 * OblatixLog. Message type 14 takes serial, id and type from callingInfo; other types take them
 * from the alarm fields. Any exception is logged and not rethrown.
 */
package com.oblatix.util;

import android.content.Intent;

import com.oblatix.ezvizlog.OblatixLog;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.log.PushAlarmClickEvent;
import com.videogo.log.PushReceiveEvent;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

public class MessageUtil {
	private final static String TAG = MessageUtil.class.getName();
	
	/**
	 * A null alarm logs nothing. The message id comes from the NOTIFICATION_ID extra, and
	 * PROTO_TYPE defaults to 1.
	 */
	public static void reportPushReceiveLog(Intent intent,AlarmLogInfoEx mAlarmLog){
		try {
			if(mAlarmLog != null){
				String msgId = intent.getStringExtra("NOTIFICATION_ID");
				int protoType = intent.getIntExtra("PROTO_TYPE", 1);
				// For type 14 a null callingInfo throws here; the catch below only logs it.
				String serial = mAlarmLog.messageType == 14?mAlarmLog.callingInfo.getDeviceSerial():mAlarmLog.deviceSerial;
				int callingMsgType = mAlarmLog.messageType;
				String callingPbId = mAlarmLog.messageType == 14?mAlarmLog.callingInfo.getCallingId():mAlarmLog.logId;
				int callingPbType = mAlarmLog.messageType == 14?mAlarmLog.callingInfo.getCallingType():mAlarmLog.alarmType;
				OblatixLog.log(new PushReceiveEvent(msgId, protoType, serial, callingPbId, callingMsgType, callingPbType, LocalInfo.getInstance().getUserName(), mAlarmLog.getPushDelay()));
			}
		}catch (Exception e){
			LogUtil.errorLog(TAG,e.getMessage());
		}
	}
	
	/**
	 * Uses the same field mapping as the receive event, but the intent is not read and the first
	 * event field is passed as an empty string.
	 */
	public static void reportPushClickLog(Intent intent,AlarmLogInfoEx mAlarmLog){
		try {
			if(mAlarmLog != null){
				String serial = mAlarmLog.messageType == 14?mAlarmLog.callingInfo.getDeviceSerial():mAlarmLog.deviceSerial;
				int callingMsgType = mAlarmLog.messageType;
				String callingPbId = mAlarmLog.messageType == 14?mAlarmLog.callingInfo.getCallingId():mAlarmLog.logId;
				int callingPbType = mAlarmLog.messageType == 14?mAlarmLog.callingInfo.getCallingType():mAlarmLog.alarmType;
				OblatixLog.log(new PushAlarmClickEvent("", serial,
						callingPbId, callingMsgType,callingPbType,LocalInfo.getInstance().getUserName()));
			}
		}catch (Exception e){
			LogUtil.errorLog(TAG,e.getMessage());
		}
	}

}
