package com.videogo.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.UnreadMessageEvent;
import com.videogo.message.MessageCtrl;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogosdk.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 处理push消息
 */
public class AnalyzePushMessageManager {
    /**
     * push消息解析
     * @param notificationMessage 通知栏内容
     * @param notificationExt 扩展参数
     * @param receiveTime 接收时间
     */
    public static AlarmLogInfoEx parsePushMessage(String notificationMessage, String notificationExt, final long receiveTime) {
        if (TextUtils.isEmpty(notificationExt) || TextUtils.isEmpty(notificationMessage)) {
            return null;
        }

        LogUtil.infoLog("AnalyzePushMessageManager", "notificationMessage=" + notificationMessage);
        LogUtil.infoLog("AnalyzePushMessageManager", "notificationExt=" + notificationExt);
        final String[] fields = notificationExt.split(",");
        if (fields.length == 0) {
            return null;
        }

        int messageType = -1;
        try {
            messageType = Integer.parseInt(fields[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        AlarmLogInfoEx data = null;
        switch (messageType) {
            case 1: // 报警消息
                data = parseAlarmMessage(notificationMessage, fields);
                break;
            case 2: // 留言消息
                data = parseLeaveMessage(notificationMessage, fields);
                break;
            case 3: // 设备消息
                data = parseDeviceMessage(notificationMessage, fields);
                break;
            case 4: // 通知消息
                data = parseNoticeMessage(notificationMessage, fields);
                break;
            case 11: // 广场消息
                data = parseSquareMessage(notificationMessage, fields);
                break;
            case 12: // 邀请消息
                data = parseInvitationMessage(notificationMessage, fields);
                break;
            case 13: // 扩展邀请消息
                data = parseExtendedInvitationMessage(notificationMessage, fields);
                break;

            case 14: // 门铃消息
                data = parseDoorBellMessage(notificationMessage, fields);
                break;
            case 10:
                if (fields.length < 3) {
                    LogUtil.debugLog("NotificationReceiver", "InvitationMsg is not 3 or fields.length < 3");
                    break;
                }

                if (fields[0] == null || fields[1] == null || fields[2] == null) {
                    LogUtil.debugLog("AnalyzePushMessageManager", "messageExt is not right");
                    break;
                }

                data = new AlarmLogInfoEx();
                data.setType(10);
                data.setMessage(notificationMessage);
                final String title1 = fields[1];
                data.setDisplayName(notificationMessage);
                data.setTitle(title1);
                data.setContent(title1);
                break;
            default:
                break;
        }

        //push消息延时
        if (data != null && receiveTime != -1) {
            data.setPushDelay(System.currentTimeMillis() - receiveTime);
        }
        return data;
    }

    public static boolean isInvitationType(int messageType) {
        return (messageType == 12
                || messageType == 13
                || messageType == 14);
    }

    private static AlarmLogInfoEx parseDoorBellMessage(final String notificationMessage, final String[] fields) {
        AlarmLogInfoEx data = null;
        if (fields.length < 11) {
            LogUtil.debugLog("NotificationReceiver", "messageType is not 1 or fields.length < 5");
        } else {
            data = new AlarmLogInfoEx();
            DoorBellPushAlarm doorBellAlarm = new DoorBellPushAlarm();
            data.setType(14);
            doorBellAlarm.setCallingTime(fields[1]);
            doorBellAlarm.setDeviceSerial(fields[2]);
            int channelNo = -1;
            if (fields[3] != null && !fields[3].isEmpty()) {
                try {
                    channelNo = Integer.parseInt(fields[3]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            doorBellAlarm.setChannelNo(channelNo);
            int callingType = 0;
            if (fields[4] != null && !fields[4].isEmpty()) {
                try {
                    callingType = Integer.parseInt(fields[4]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            doorBellAlarm.setCallingType(callingType);
            doorBellAlarm.setCallingId(fields[5]);
            int callingStatus = 0;
            if (fields[6] != null && !fields[6].isEmpty()) {
                try {
                    callingStatus = Integer.parseInt(fields[6]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            doorBellAlarm.setCallingStatus(callingStatus);
            doorBellAlarm.setPicUrl(fields[7]);
            int crypt = 0;
            if (fields[8] != null && !fields[8].isEmpty()) {
                try {
                    crypt = Integer.parseInt(fields[8]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            doorBellAlarm.setCrypt(crypt);
            doorBellAlarm.setCheckSum(fields[9]);
            int analysisType = 0;
            if (fields[10] != null && !fields[10].isEmpty()) {
                try {
                    analysisType = Integer.parseInt(fields[10]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            doorBellAlarm.setAnalysisType(analysisType);
            if (fields.length > 11) {
                doorBellAlarm.setAnalysisResult(fields[11]);
            }
            doorBellAlarm.setAlarmName(notificationMessage);
            data.setDoorBellPushAlarm(doorBellAlarm);
        }
        return data;
    }

    private static AlarmLogInfoEx parseExtendedInvitationMessage(final String notificationMessage, final String[] fields) {
        AlarmLogInfoEx data = null;
        if (fields.length < 5) {
            LogUtil.debugLog("NotificationReceiver", "InvitationMsg is not 5 or fields.length < 5");
        } else if (fields[0] == null || fields[1] == null || fields[2] == null || fields[3] == null || fields[4] == null) {
            LogUtil.debugLog("AnalyzePushMessageManager", "messageExt is not right");
        } else {
            data = new AlarmLogInfoEx();
            try {
                data.setAlarmTypeId(Integer.valueOf(fields[1]).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.setType(13);
            data.setMessage(notificationMessage);
            data.setInvitorName(fields[2]);
            data.setInvitationCode(fields[4]);
            final String title = fields[3];
            data.setDisplayName(notificationMessage);
            data.setTitle(title);
            data.setContent(title);
        }
        return data;
    }

    private static AlarmLogInfoEx parseInvitationMessage(final String notificationMessage, final String[] fields) {
        AlarmLogInfoEx data = null;
        if (fields.length < 3) {
            LogUtil.debugLog("NotificationReceiver", "InvitationMsg is not 3 or fields.length < 3");
        } else if (fields[0] == null || fields[1] == null || fields[2] == null) {
            LogUtil.debugLog("AnalyzePushMessageManager", "messageExt is not right");
        } else {

            data = new AlarmLogInfoEx();
            try {
                data.setAlarmTypeId(Integer.valueOf(fields[1]).intValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
            data.setType(12);
            data.setMessage(notificationMessage);
            final String title = fields[2];
            data.setDisplayName(notificationMessage);
            data.setTitle(title);
            data.setContent(title);
            if (fields.length >= 4 && !TextUtils.isEmpty(fields[3])) {
                data.setInvitationNote(fields[3]);
            }

        }
        return data;
    }

    private static AlarmLogInfoEx parseSquareMessage(final String notificationMessage, final String[] fields) {
        AlarmLogInfoEx data = null;
        if (fields.length < 6) {
            LogUtil.debugLog("NotificationReceiver", "squareMsg messageType is not 4 or fields.length < 6");
        } else if (fields[0] == null || fields[1] == null || fields[3] == null) {
            LogUtil.debugLog("AnalyzePushMessageManager", "messageExt is not right");
        } else {
            data = new AlarmLogInfoEx();
            data.setType(11);
            if (fields[1] != null) {
                try {
                    data.setAlarmTypeId(Integer.valueOf(fields[1]).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //fields[2] 是广场标题 即广场主题名称
            data.setTitle(fields[2]);
            data.setContent(fields[2]);
            data.setSquareName(fields[3]);
            data.setSquareId(fields[4]);
            data.setMessage(fields[5]);
            data.setDisplayName(notificationMessage);
        }
        return data;
    }

    private static AlarmLogInfoEx parseNoticeMessage(final String notificationMessage, final String[] fields) {
        AlarmLogInfoEx data = null;
        data = new AlarmLogInfoEx();
        if (fields.length > 1 && fields[1] != null) {
            try {
                data.setAlarmTypeId(Integer.valueOf(fields[1]).intValue());
                // the receiver routes a notice by its notice type (10: a device shared with you)
                data.noticeType = data.getAlarmTypeId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        data.setType(4);
        data.setMessage(notificationMessage);

        if (fields.length > 3) {
            if (fields.length < 4) {
                LogUtil.debugLog("NotificationReceiver", "messageType is not 4 or fields.length < 4");
                data = null;
            } else if (fields[0] == null || fields[1] == null || fields[3] == null) {
                LogUtil.debugLog("AnalyzePushMessageManager", "messageExt is not right");
                data = null;
            } else {
                final String content = fields[2];
                // 设置title
                data.setDisplayName(notificationMessage);
                data.setTitle(content);
                data.setContent(content);
                data.setNoticeText(fields[3]);
                if (fields.length >= 5 && fields[4] != null) {
                    data.setNoticeExtra(fields[4]);
                }
            }

        }
        return data;
    }


    private static AlarmLogInfoEx parseDeviceMessage(final String notificationMessage, final String[] fields) {
        AlarmLogInfoEx data = null;
        if (fields.length < 4) {
            LogUtil.debugLog("NotificationReceiver", "messageType is not 3 or fields.length < 4");
        } else {
            final String strTypeId = fields[1];
            final String title = fields[2];
            final String deviceSerial = fields[3] == null ? null : fields[3];
            int channelNo = -1;
            if (fields.length > 4 && !(fields[4] == null || fields[4].isEmpty())) {
                try {
                    channelNo = Integer.parseInt(fields[4]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            data = new AlarmLogInfoEx();
            if (strTypeId != null) {
                try {
                    data.setAlarmTypeId(Integer.valueOf(strTypeId).intValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            data.setType(3);
            data.setDisplayName(notificationMessage);
            data.setTitle(title);
            data.setContent(title);
            data.setDeviceSerial(deviceSerial);
            data.setChannelNo(channelNo);
        }
        return data;
    }

    private static AlarmLogInfoEx parseLeaveMessage(final String notificationMessage, final String[] fields) {
        AlarmLogInfoEx data = null;
        if (fields.length < 5) {
            LogUtil.debugLog("NotificationReceiver", "messageType is not 2 or fields.length < 5");
        } else if (fields[0] == null || fields[1] == null || fields[2] == null) {
            LogUtil.debugLog("AnalyzePushMessageManager", "messageExt is not right");
        } else {
            final String title = fields[1];
            final String deviceSerial = fields[2] == null ? null : fields[2];
            int channelNo = -1;
            if (fields[3] != null && !fields[3].isEmpty()) {
                try {
                    channelNo = Integer.parseInt(fields[3]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            int msgType = -1;
            try {
                msgType = Integer.parseInt(fields[4]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (msgType == -1) {
                LogUtil.debugLog("AnalyzePushMessageManager", "msgType is not OK");
            } else {
                final String picUrl = fields.length > 5 ? fields[5] : null;
                final String recordStatus = fields.length > 6 ? fields[6] : null;
                data = new AlarmLogInfoEx();
                data.setType(2);
                data.setPicUrl(picUrl);
                data.setDisplayName(notificationMessage);
                data.setTitle(title);
                data.setContent(title);
                data.setDeviceSerial(deviceSerial);
                data.setChannelNo(channelNo);
                data.setAlarmTypeId(msgType);
                int index;
                if (LocalInfo.getInstance().context == null || TextUtils.isEmpty(notificationMessage)) {
                    index = -1;
                } else {
                    index = notificationMessage.lastIndexOf(LocalInfo.getInstance().context.getString(R.string.message_split_leavemessage));
                }
                if (index >= 0) {
                    data.setDisplayName(notificationMessage.substring(0,
                            index).trim());
                } else {
                    CameraInfoEx info = CameraManager.getInstance()
                            .getCamera(deviceSerial, channelNo);
                    if (info != null) {
                        data.setDisplayName(info.getCameraName());
                    } else {
                        data.setDisplayName(notificationMessage);
                    }
                }

                // 录像状态
                if (recordStatus != null && !"".equals(recordStatus)) {
                    try {
                        data.setRecordStatus(Integer.parseInt(recordStatus));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    private static AlarmLogInfoEx parseAlarmMessage(final String notificationMessage, final String[] fields) {
        AlarmLogInfoEx data = null;
        if (fields.length < 5) {
            LogUtil.debugLog("NotificationReceiver", "messageType is not 1 or fields.length < 5");
        } else {
            final String title = fields[1];
            final String deviceSerial = fields[2] == null ? null : fields[2];
            int channelNo = -1;
            if (!(fields[3] == null || fields[3].isEmpty())) {
                try {
                    channelNo = Integer.parseInt(fields[3]);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            int alarmType = -1;
            try {
                alarmType = Integer.parseInt(fields[4]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (alarmType == -1) {
                LogUtil.debugLog("AnalyzePushMessageManager", "alarmType is not OK");
            } else {
                final String alarmTime = fields.length > 5 ? fields[5] : null;
                final String alarmDes = fields.length > 6 ? fields[6] : null;
                final String cipherUrl = fields.length > 7 ? fields[7] : null;
                final String isEncrpty = fields.length > 8 ? fields[8] : null;
                final String detailType = fields.length > 9 ? fields[9] : null;
                int intDetailType = 0;
                if (detailType != null) {
                    try {
                        intDetailType = Integer.parseInt(detailType);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                data = new AlarmLogInfoEx();
                data.setType(1);
                data.setDisplayName(notificationMessage);
                data.setTitle(title);
                data.setContent(title);
                data.setDeviceSerial(deviceSerial);
                data.setChannelNo(channelNo);
                data.setAlarmTypeId(alarmType);
                data.setAlarmId(0); // 默认没有alarmId
                if (fields.length > 15) {
                    data.setPicUrl(fields[15]);
                }
                data.setCheckSum(isEncrpty);
                data.setCipherUrl(cipherUrl);
                // 报警详细分类
                data.setDetailType(intDetailType);
                // 设置报警名称（公共）
                int index;
                if (LocalInfo.getInstance().context == null || TextUtils.isEmpty(notificationMessage)) {
                    index = -1;
                } else {
                    index = notificationMessage.lastIndexOf(LocalInfo.getInstance().context.getString(R.string.message_split_alarm));
                }

                if (index >= 0) {
                    data.setDisplayName((notificationMessage.substring(0,
                            index)).trim());
                } else {
                    final AlarmType alarmTypeEnum = AlarmType.getAlarmTypeById(data.getAlarmTypeId());
                    if (alarmTypeEnum == AlarmType.URGENT_BUTTON_ALARM) {
                        final int indexAlarm = notificationMessage.lastIndexOf("Emergency Alarm");
                        if (indexAlarm >= 0) {
                            data.setDisplayName(notificationMessage.substring(0, indexAlarm).trim());
                        }
                    } else if (alarmTypeEnum == AlarmType.BODY_ALARM) {
                        final int indexAlarm = notificationMessage.lastIndexOf("PIR Alarm");
                        if (indexAlarm >= 0) {
                            data.setDisplayName((notificationMessage.substring(0,
                                    indexAlarm)).trim());
                        }
                    } else if (alarmTypeEnum == AlarmType.MOVE_MAGNETOMETER_ALARM) {
                        final int indexAlarm = notificationMessage.lastIndexOf("Open-close Detector Alarm");
                        if (indexAlarm >= 0) {
                            data.setDisplayName((notificationMessage.substring(0,
                                    indexAlarm)).trim());
                        }
                    } else {
                        final int indexAlarm = LocalInfo.getInstance().context == null ? -1 : notificationMessage.lastIndexOf(
                                LocalInfo.getInstance().context.getString(
                                        R.string.message_split_alarm2));
                        if (indexAlarm >= 0) {
                            data.setDisplayName((notificationMessage.substring(0,
                                    indexAlarm)).trim());
                            final int indexParen = notificationMessage.lastIndexOf("(");
                            if (indexParen >= indexAlarm) {
                                data.setAlarmName(notificationMessage.substring(indexAlarm,
                                        indexParen).trim());
                            }
                        } else {
                            CameraInfoEx info = CameraManager.getInstance()
                                    .getCamera(deviceSerial, channelNo);
                            if (info != null) {
                                data.setDisplayName(info.getCameraName());
                            } else {
                                DeviceInfoEx deviceInfoEx = DeviceManager
                                        .getInstance().getDeviceInfoEx(deviceSerial);
                                if (deviceInfoEx != null) {
                                    data.setDisplayName(deviceInfoEx.getName());
                                } else {
                                    data.setDisplayName(notificationMessage);
                                }
                            }
                        }
                    }
                }

                // the time tells two alarms of one camera apart, and the list shows it
                data.alarmStartTime = alarmTime;
                if (alarmTime != null) {
                    AlarmPicUrlManager.buildPicUrl(deviceSerial, alarmTime, data);
                    if (cipherUrl != null) {
                        try {
                            AlarmPicUrlManager.buildPicUrlGroup(deviceSerial, cipherUrl, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (alarmDes != null) {
                    data.setAlarmDescription(alarmDes);
                }

            }
        }
        return data;
    }

    /**
     * 处理消息
     */
    public static void dispatchMessage(final Context context, final AlarmLogInfoEx data, final boolean onoff) {
        if (data == null) {
            return;
        }
        switch (data.getType()) {
            case 1:
            case 10: {
                // 未读报警数和总数加一并通知
                final MessageCtrl messageCtrl = MessageCtrl.getInstance();
                if (messageCtrl.msgCount != null) {
                    messageCtrl.msgCount.setAlarmCount(messageCtrl.msgCount.getAlarmCount() + 1);
                    messageCtrl.msgCount.setTotalCount(messageCtrl.msgCount.getTotalCount() + 1);
                    EventBus.getDefault()
                            .postSticky(new UnreadMessageEvent(messageCtrl.msgCount.getTotalCount(),
                                    messageCtrl.msgCount.getAlarmCount(),
                                    messageCtrl.msgCount.getLeaveCount()));
                }
                final CameraInfoEx cameraInfo = CameraManager.getInstance()
                        .getCamera(data.getDeviceSerial(), data.getChannelNo());
                if (cameraInfo != null) {
                    cameraInfo.setAlarmCount(cameraInfo.getAlarmCount() + 1);
                }
                if (onoff) {
                    context.getString(R.string.push_event_message);
                    AlarmLogInfoManager.getInstance().showNotification(context, data);
                } else {
                    AlarmLogInfoManager.getInstance().saveAlarm(data);
                }
                break;
            }
            case 2: {
                // 未读留言数和总数加一并通知
                final MessageCtrl messageCtrl = MessageCtrl.getInstance();
                if (messageCtrl.msgCount != null) {
                    messageCtrl.msgCount.setLeaveCount(messageCtrl.msgCount.getLeaveCount() + 1);
                    messageCtrl.msgCount.setTotalCount(messageCtrl.msgCount.getTotalCount() + 1);
                    EventBus.getDefault()
                            .postSticky(new UnreadMessageEvent(messageCtrl.msgCount.getTotalCount(),
                                    messageCtrl.msgCount.getAlarmCount(),
                                    messageCtrl.msgCount.getLeaveCount()));
                }

                if (onoff) {
                    context.getString(R.string.push_event_message);
                    AlarmLogInfoManager.getInstance().showNotification(context, data);
                } else {
                    AlarmLogInfoManager.getInstance().saveAlarm(data);
                }
                break;
            }
            case 3:
                if (onoff) {
                    // 同一设备通道只保留最新一条设备消息
                    final AlarmLogInfoManager manager = AlarmLogInfoManager.getInstance();
                    for (int i = 0; i < manager.deviceMessageList.size(); i++) {
                        AlarmLogInfo info = manager.deviceMessageList.get(i);
                        if (data.getDeviceSerial().equals(info.getDeviceSerial())
                                && data.getChannelNo() == info.getChannelNo()) {
                            manager.deviceMessageList.remove(i);
                            break;
                        }
                    }
                    manager.deviceMessageList.add(data);
                } else {
                    AlarmLogInfoManager.getInstance().saveAlarm(data);
                }
                break;
            case 4:
                if (onoff) {
                    context.getString(R.string.push_event_message);
                    AlarmLogInfoManager.getInstance().showNotification(context, data);
                } else {
                    AlarmLogInfoManager.getInstance().saveAlarm(data);
                }
                break;
            case 11:
                if (onoff) {
                    context.getString(R.string.push_event_message);
                    AlarmLogInfoManager.getInstance().showNotification(context, data);
                } else {
                    AlarmLogInfoManager.getInstance().saveAlarm(data);
                }
                break;
            default:
                break;
        }
    }
}
