/*
 * Opens video playback for an alarm. It picks which alarm record to use, logs a statistics event,
 * and starts RemotePlayBackActivity with the alarm time, device ID, channel number, caller class
 * name and network-tip flag as intent extras.
 */
package com.oblatix.remoteplayback;

import android.app.Activity;
import android.content.Intent;

import com.videogo.alarm.AlarmLogInfo;
import com.videogo.alarm.AlarmType;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;

public class RemotePlayBackUtils {
	/**
	 * 告警跳转至视频播放
	 */
	public static void goToMessageVideoActivity(Activity context, AlarmLogInfo alarm, boolean showNetTip) {
        // 联动告警时改用关联的告警信息
        if (alarm.linkedAlarm != null) {
            // Only a linked alarm of type DETECTOR_IPC_LINK replaces the original; for other
            // linked types the outer alarm's time, device and channel are kept.
            if (alarm.linkedAlarm.getAlarmType() == AlarmType.DETECTOR_IPC_LINK) {
                alarm = alarm.linkedAlarm;
            }
        }
		HikStat.onEvent(HikAction.EM_remotePlay);
		Intent messageVideoIntent = new Intent(context, RemotePlayBackActivity.class);
		messageVideoIntent.putExtra("com.homeldlc.EXTRA_ALARM_TIME", alarm.alarmTime);
		messageVideoIntent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", alarm.deviceId);
        messageVideoIntent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", alarm.channelNo);
		messageVideoIntent.putExtra("com.homeldlc.EXTRA_ACTIVITY_NAME", context.getClass().getName());
		messageVideoIntent.putExtra("com.homeldlc.EXTRA_NETWORK_TIP", showNetTip);
		context.startActivity(messageVideoIntent);
	}
}
