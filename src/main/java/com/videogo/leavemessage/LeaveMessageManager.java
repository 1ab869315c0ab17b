package com.videogo.leavemessage;

import android.content.Context;

import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.util.LocalInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 留言管理中心
 */
public class LeaveMessageManager {
    private static LeaveMessageManager instance = null;// 留影管理对象实例

    /**
     * Leave messages fetched from the server, in the order the pages came (newest first). The list
     * is live: screens that hold it see later pages and removals.
     */
    public final List<LeaveMessageItem> leaveMessages;

    private LeaveMessageManager() {
        this.leaveMessages = Collections.synchronizedList(new ArrayList<LeaveMessageItem>());
    }

    public synchronized static LeaveMessageManager getInstance() {
        if (null == instance) {
            instance = new LeaveMessageManager();
        }
        return instance;
    }

    /**
     * 获取留影目录: downloaded messages, kept as "#" plus the message id once complete
     */
    public static String getDownloadFolder() {
        return LocalInfo.getFilePath() + "/LeaveMessage";
    }

    /**
     * Files that last only while a message screen is open (streamed copies)
     */
    public static String getCacheFolder() {
        return LocalInfo.getFilePath() + "/LeaveCache";
    }

    /**
     * 获取音频转码目录 (recorded and transcoded voice, on external storage)
     */
    public static String getExternalFolder() {
        return LocalInfo.getFilePath() + "/LeaveVoice";
    }

    /**
     * 获取内部存储音频转码目录 (used when external storage is short of space)
     */
    public static String getInternalFolder(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/LeaveVoice";
    }

    /**
     * The live list of fetched leave messages.
     */
    public final List<LeaveMessageItem> getMessageList() {
        return leaveMessages;
    }

    /**
     * Appends one fetched page, keeping its order.
     */
    public final void addMessages(List<LeaveMessageItem> from) {
        if (null != from) {
            leaveMessages.addAll(from);
        }
    }

    /**
     * 清空留影
     */
    public final void clearMessages() {
        leaveMessages.clear();
    }

    /**
     * 根据留影id查找留影明细, null when the id is unknown
     */
    public final LeaveMessageItem getLeaveMessage(String id) {
        if (null != id) {
            synchronized (leaveMessages) {
                for (LeaveMessageItem item : leaveMessages) {
                    if (id.equalsIgnoreCase(item.getMessageId())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据留影id删除留影明细, returning the removed message, or null when the id is unknown
     */
    public final LeaveMessageItem removeMessage(String id) {
        if (null != id) {
            synchronized (leaveMessages) {
                for (int i = 0; i < leaveMessages.size(); i++) {
                    if (id.equalsIgnoreCase(leaveMessages.get(i).getMessageId())) {
                        return leaveMessages.remove(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The fetched messages of one device channel, in list order.
     */
    public final List<LeaveMessageItem> getLeaveMessageList(String deviceSerial, int channelNo) {
        List<LeaveMessageItem> to = new ArrayList<LeaveMessageItem>();
        if (null != deviceSerial) {
            synchronized (leaveMessages) {
                for (LeaveMessageItem item : leaveMessages) {
                    if (deviceSerial.equalsIgnoreCase(item.getDeviceSerial()) && item.channelNo == channelNo) {
                        to.add(item);
                    }
                }
            }
        }
        return to;
    }

    /**
     * 解析留影状态
     */
    public static void resolveLocalStatus(LeaveMessageItem item) {
        String mediaFile = getDownloadFolder() + "/#" + item.getMessageId();
        File f = new File(mediaFile);
        // A local copy named "#" plus the message id takes priority, and its path replaces
        // cloudUrl.
        if (f.exists()) {
            // 设置为当前数据可播放
            item.playMode = 7;
            item.cloudUrl = mediaFile;
        } else {
            // 未确定url时，默认为不可播放
            if (item.playMode != 8) {
                item.playMode = 4;
            }
        }
    }


    /**
     * 报警留影转换为留影数据
     */
    public static List<LeaveMessageItem> fromAlarmLogs(String deviceSerial, List<AlarmLogInfoEx> alarmLogs) {
        // A null serial or null log list returns null, but the serial is only checked here; each
        // item takes its serial from its own log entry.
        if (null == deviceSerial || null == alarmLogs) {
            return null;
        }
        List<LeaveMessageItem> to = new ArrayList<LeaveMessageItem>();
        // Logs are read in reverse order, so the oldest log comes first.
        for (int i = alarmLogs.size() - 1; i >= 0; --i) {
            AlarmLogInfoEx log = alarmLogs.get(i);
            LeaveMessageItem item = new LeaveMessageItem();
            item.setMessageId(log.logId);
            item.setDeviceSerial(log.deviceSerial);
            item.channelNo = log.channelNo;
            item.setStatus(log.status);
            item.setContentType(log.contentType);
            item.setCreateTime(log.createTime);
            item.setDuration(log.duration);
            item.playMode = 8;
            item.setDeviceName(log.deviceName);
            to.add(item);
        }
        return to;
    }
}
