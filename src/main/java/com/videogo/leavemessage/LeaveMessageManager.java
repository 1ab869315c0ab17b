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

    // 留影明细列表
    public List<LeaveMessageItem> allItems = null;

    private List<LeaveMessageItem> senderItems = null;

    private LeaveMessageManager() {
        this.allItems = new ArrayList<LeaveMessageItem>();
        this.senderItems = Collections.synchronizedList(new ArrayList<LeaveMessageItem>());
    }

    public synchronized static LeaveMessageManager getInstance() {
        if (null == instance) {
            instance = new LeaveMessageManager();
        }
        return instance;
    }

    /**
     * 获取留影目录
     */
    public static String getMessageDir() {
        return LocalInfo.getFilePath() + "/LeaveMessage";
    }

    /**
     * 获取音频转码目录
     */
    public static String getVoiceDir() {
        return LocalInfo.getFilePath() + "/LeaveVoice";
    }

    /**
     * 获取内部存储音频转码目录
     */
    public static String getVoiceDirInFiles(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/LeaveVoice";
    }

    /**
     * 获取留影发送端列表
     */
    public final List<LeaveMessageItem> getSenderList() {
        // The lock is released on return, so callers that iterate the returned live list must
        // synchronize on it themselves to avoid concurrent modification.
        synchronized (senderItems) {
            return senderItems;
        }
    }

    /**
     * 获取指定设备和类型的所有留影
     */
    public final List<LeaveMessageItem> getItemsByDeviceAndType(String deviceSeial, int leaveType) {
        LeaveMessageItem leaveMessageItem = null;
        List<LeaveMessageItem> to = null;
        if (null != deviceSeial) {
            to = new ArrayList<LeaveMessageItem>();
            synchronized (this.allItems) {
                int num = this.allItems.size();
                for (int i = 0; i < num; i++) {
                    leaveMessageItem = this.allItems.get(i);
                    if (leaveMessageItem.getDeviceSerial().equalsIgnoreCase(deviceSeial)) {
                        if (leaveMessageItem.status == leaveType)
                            to.add(leaveMessageItem);
                    }
                }
            }
        }
        return to;
    }

    /**
     * 添加留影至留影管理中心——从列表末尾开始添加
     */
    public final void addItems(List<LeaveMessageItem> from) {
        LeaveMessageItem leaveMessageItem = null;
        if (null != from) {
            synchronized (this.allItems) {
                int len = from.size();
                // Items are appended from the last element of the input to the first, so the input
                // list ends up reversed at the tail of allItems.
                for (int i = len - 1; i >= 0; i--) {
                    leaveMessageItem = from.get(i);
                    this.allItems.add(leaveMessageItem);
                    if (leaveMessageItem.getSenderType() == 1) {
                        // 发送端类型为1的留影另存入发送端列表
                        this.senderItems.add(leaveMessageItem);
                    }
                }
            }
        }
    }

    /**
     * 清空留影
     */
    public final void clear() {
        // Both lists are cleared under the allItems lock, the same lock addItems and removeById
        // take, so no item can sit in one list but not the other.
        synchronized (this.allItems) {
            this.allItems.clear();
            this.senderItems.clear();
        }
    }

    /**
     * 根据留影id查找留影明细
     */
    public final LeaveMessageItem findById(String id) {
        LeaveMessageItem leaveMessageItem = null, to = null;
        if (null != id) {
            synchronized (this.allItems) {
                int num = this.allItems.size();
                for (int i = 0; i < num; i++) {
                    leaveMessageItem = this.allItems.get(i);
                    if (leaveMessageItem.getMessageId().equalsIgnoreCase(id)) {
                        to = leaveMessageItem;
                        break;
                    }
                }
            }
        }
        return to;
    }

    /**
     * 根据留影id删除留影明细，仅返回从发送端列表中删除的留影
     */
    public final LeaveMessageItem removeById(String id) {
        LeaveMessageItem leaveMessageItem = null, to = null;
        if (null != id) {
            synchronized (this.allItems) {
                // Only the first match is removed from each list; a duplicate id added twice
                // leaves its later copies in place.
                for (int i = 0; i < this.allItems.size(); i++) {
                    leaveMessageItem = this.allItems.get(i);
                    if (leaveMessageItem.getMessageId().equalsIgnoreCase(id)) {
                        this.allItems.remove(leaveMessageItem);
                        break;
                    }
                }
                // The return value is non-null only when the id was also in the sender list, so a
                // removal from allItems alone returns null.
                for (int i = 0; i < this.senderItems.size(); i++) {
                    leaveMessageItem = this.senderItems.get(i);
                    if (leaveMessageItem.getMessageId().equalsIgnoreCase(id)) {
                        to = leaveMessageItem;
                        this.senderItems.remove(to);
                        break;
                    }
                }
            }
        }
        return to;
    }

    /**
     * 获取最近的留影记录，按列表倒序排列
     */
    public final List<LeaveMessageItem> getRecentItems() {
        List<LeaveMessageItem> to = null;
        synchronized (this.allItems) {
            int len = this.allItems.size();
            // An empty store yields null rather than an empty list, so callers must check for
            // null.
            if (len <= 0) {
                to = null;
            } else {
                to = new ArrayList<LeaveMessageItem>();
                // 仅获取最近最新的10条数据
                for (int i = 1; i <= 10; ++i) {
                    if (len + 0 - i < 0) {
                        break;
                    }
                    to.add(this.allItems.get(len + 0 - i));
                }
            }
        }
        return to;
    }

    /**
     * 解析留影状态
     */
    public static void resolveLocalStatus(LeaveMessageItem item) {
        String localDir = LocalInfo.getInstance().getFilePath();
        String mediaFile = localDir + "/LeaveMessage/" + "#" + item.getMessageId();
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
        // Logs are read in reverse order, and addItems reverses again, so allItems ends up in the
        // original log order.
        for (int i = alarmLogs.size() - 1; i >= 0; --i) {
            AlarmLogInfoEx log = alarmLogs.get(i);
            LeaveMessageItem item = new LeaveMessageItem();
            item.setMessageId(log.logId);
            item.setDeviceSerial(log.deviceSerial);
            item.status = log.status;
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
