/*
 * Keeps received messages in five in-memory lists that hold the same AlarmLogInfoEx objects, so a
 * read status changed through one list shows in all. saveAlarm is the entry point that drops
 * duplicates by identity and fills the all, push and unread lists. showNotification also adds the
 * message to the notified list and posts a status-bar entry numbered by the identity's hash, which
 * clearNotification uses later to cancel it. Queries copy matching entries into new lists, and
 * access goes through the singleton's lock.
 */
package com.videogo.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the alarm and push messages received while the app runs: all of them, the unread ones,
 * the ones shown as notifications, and the messages of the device being watched. Messages of a
 * given kind (message type) can be taken out by device and channel.
 */
public class AlarmLogInfoManager {

    /**
     * One fixed channel id is used for every notification, so each call reuses the same channel.
     */
    private static final String CHANNEL_ID = "alarm_messages";

    private static AlarmLogInfoManager instance;

    /** Every message received, newest first. */
    public final List<AlarmLogInfoEx> alarmList = new ArrayList<AlarmLogInfoEx>();
    /** Messages not yet read. */
    public final List<AlarmLogInfoEx> unreadAlarmList = new ArrayList<AlarmLogInfoEx>();
    /** Messages of the device whose messages page is open. */
    public final List<AlarmLogInfoEx> deviceMessageList = new ArrayList<AlarmLogInfoEx>();
    /** Messages shown as notifications and not yet opened. */
    private final List<AlarmLogInfoEx> notifiedList = new ArrayList<AlarmLogInfoEx>();
    /** Messages that came in by push while the list was not showing. */
    private final List<AlarmLogInfoEx> pushList = new ArrayList<AlarmLogInfoEx>();

    /**
     * Created lazily under the class lock, so concurrent callers get the same instance.
     */
    public static synchronized AlarmLogInfoManager getInstance() {
        if (instance == null) {
            instance = new AlarmLogInfoManager();
        }
        return instance;
    }

    /** True when the same message was kept already. */
    public synchronized boolean isDuplicate(AlarmLogInfoEx alarm) {
        if (alarm == null) {
            return false;
        }
        // Scans alarmList only, so a message held in another list alone does not count; the cost
        // grows with every message kept.
        String id = alarm.identity();
        for (AlarmLogInfoEx old : alarmList) {
            if (id.equals(old.identity())) {
                return true;
            }
        }
        return false;
    }

    /** Keeps a received message (unread); the push handler has counted it on its camera already. */
    public synchronized void saveAlarm(AlarmLogInfoEx alarm) {
        if (alarm == null || isDuplicate(alarm)) {
            return;
        }
        // Inserting at index 0 keeps each list newest first.
        alarmList.add(0, alarm);
        pushList.add(0, alarm);
        // Only readStatus 0 enters the unread list; a message that arrives already read is still
        // kept in the other lists.
        if (alarm.readStatus == 0) {
            unreadAlarmList.add(0, alarm);
        }
    }

    /** Keeps the message and shows it in the status bar. */
    public void showNotification(Context context, AlarmLogInfoEx alarm) {
        saveAlarm(alarm);
        // The lock is held only while the list changes; the notification is built outside it.
        synchronized (this) {
            if (alarm != null) {
                notifiedList.add(0, alarm);
            }
        }
        if (context == null || alarm == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // The title falls back from title to display name to serial, and the text from content to
        // message to alarm name. A null at the end shows as empty text.
        String title = !TextUtils.isEmpty(alarm.getTitle()) ? alarm.getTitle()
                : (!TextUtils.isEmpty(alarm.getDisplayName()) ? alarm.getDisplayName() : alarm.deviceSerial);
        String text = !TextUtils.isEmpty(alarm.getContent()) ? alarm.getContent()
                : (!TextUtils.isEmpty(alarm.getMessage()) ? alarm.getMessage() : alarm.getAlarmName());
        Notification.Builder builder;
        // From API 26 a notification needs a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Alarms",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title == null ? "" : title)
                .setContentText(text == null ? "" : text)
                .setAutoCancel(true);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // The launched screen receives serial and channel as one string, for example D1,1 for
            // serial D1 and channel 1.
            launch.putExtra("NOTIFICATION_EXT", alarm.deviceSerial + "," + alarm.channelNo);
            // The identity's hash serves as both request code and notification id, so the same
            // message replaces its own entry and FLAG_UPDATE_CURRENT refreshes the extras.
            // FLAG_IMMUTABLE exists from API 23 and is added only there.
            builder.setContentIntent(PendingIntent.getActivity(context, alarm.identity().hashCode(), launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)));
        }
        manager.notify(alarm.identity().hashCode(), builder.build());
    }

    public synchronized AlarmLogInfo getAlarmLogById(String alarmId) {
        if (TextUtils.isEmpty(alarmId)) {
            return null;
        }
        for (AlarmLogInfoEx alarm : alarmList) {
            // Either id field may match; the first hit is the newest.
            if (alarmId.equals(alarm.alarmId) || alarmId.equals(alarm.alarmLogId)) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * A negative type, a null serial or a channel of 0 or less each mean "any", and the serial is
     * compared ignoring case. For example, (list, null, 0, 3) gives every type-3 message. The
     * result is a new list, so changing it leaves the kept list as it is.
     */
    private static List<AlarmLogInfoEx> select(List<AlarmLogInfoEx> from, String deviceSerial, int channelNo, int type) {
        List<AlarmLogInfoEx> result = new ArrayList<AlarmLogInfoEx>();
        for (AlarmLogInfoEx alarm : from) {
            if ((type < 0 || alarm.getType() == type)
                    && (deviceSerial == null || deviceSerial.equalsIgnoreCase(alarm.deviceSerial))
                    && (channelNo <= 0 || alarm.channelNo == channelNo)) {
                result.add(alarm);
            }
        }
        return result;
    }

    /** Messages of one kind of a device channel. */
    public synchronized List<AlarmLogInfoEx> getAlarmLogInfoList(Context context, String deviceSerial, int channelNo, int type) {
        return select(alarmList, deviceSerial, channelNo, type);
    }

    /** Notified messages of one kind. */
    public synchronized List<AlarmLogInfoEx> getAlarmLogInfoListByType(int type) {
        return select(notifiedList, null, 0, type);
    }

    /** Pushed messages of one kind. */
    public synchronized List<AlarmLogInfoEx> getPushAlarmLogs(int type) {
        return select(pushList, null, 0, type);
    }

    /** Takes the notified messages of a device channel of one kind off the notified list and returns them. */
    public synchronized List<AlarmLogInfoEx> clearNotification(Context context, String deviceSerial, int channelNo, int type) {
        // Only the notified list loses these messages; they stay in the all, unread and push
        // lists.
        List<AlarmLogInfoEx> result = select(notifiedList, deviceSerial, channelNo, type);
        notifiedList.removeAll(result);
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                for (AlarmLogInfoEx alarm : result) {
                    // Uses the same id that showNotification posted, so each matching status-bar
                    // entry is removed.
                    manager.cancel(alarm.identity().hashCode());
                }
            }
        }
        return result;
    }

    public synchronized void deleteAlarmLog(AlarmLogInfoEx alarm) {
        // List.remove drops only the first equal entry, and neither alarm class overrides equals,
        // so only this exact object is removed.
        alarmList.remove(alarm);
        unreadAlarmList.remove(alarm);
        notifiedList.remove(alarm);
        pushList.remove(alarm);
        deviceMessageList.remove(alarm);
    }

    /** Marks every message of one kind read. */
    public synchronized void markAllRead(int type) {
        // Works on the unread list only: messages of this type there are marked read and taken
        // out, and messages already read are not touched.
        Iterator<AlarmLogInfoEx> iterator = unreadAlarmList.iterator();
        while (iterator.hasNext()) {
            AlarmLogInfoEx alarm = iterator.next();
            if (alarm.getType() == type) {
                alarm.readStatus = 1;
                iterator.remove();
            }
        }
    }

    /** Sets the read status of every kept message. */
    public synchronized void updateReadStatus(int readStatus) {
        for (AlarmLogInfoEx alarm : alarmList) {
            alarm.readStatus = readStatus;
        }
        // Passing 0 leaves unreadAlarmList as it is; any other value empties it.
        if (readStatus != 0) {
            unreadAlarmList.clear();
        }
    }

    /** Counts the unread messages on the cameras again (after the camera list changed). */
    public synchronized void refresh(Context context) {
        CameraManager cameraManager = CameraManager.getInstance();
        // Counts are reset first, then each unread message adds one to its camera. For example,
        // three unread messages on channel 1 of D1 give that camera a count of 3. Messages whose
        // camera is not found are skipped.
        cameraManager.clearAlarmCount();
        for (AlarmLogInfoEx alarm : unreadAlarmList) {
            CameraInfoEx camera = cameraManager.getCamera(alarm.deviceSerial, alarm.channelNo);
            if (camera != null) {
                camera.setAlarmCount(camera.getAlarmCount() + 1);
            }
        }
    }

    public synchronized void clearUnreadAlarmList() {
        unreadAlarmList.clear();
    }

    public synchronized void clearNotifiedAlarmLogs() {
        notifiedList.clear();
    }

    public synchronized void clearPushAlarmLogs() {
        pushList.clear();
    }

    public synchronized void clearDeviceAlarmLogs() {
        deviceMessageList.clear();
    }

    public synchronized void clearTypeAlarmLogs() {
        // The all, unread and device lists are left as they are.
        pushList.clear();
        notifiedList.clear();
    }

    /** Drops the kept leave (voice) messages. */
    public synchronized void clearLeaveMessageList() {
        removeType(2);
    }

    /**
     * Not synchronized itself; it is called only from a synchronized method, which holds the lock
     * while the five lists are walked.
     */
    private void removeType(int type) {
        for (List<AlarmLogInfoEx> list : allLists()) {
            Iterator<AlarmLogInfoEx> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getType() == type) {
                    iterator.remove();
                }
            }
        }
    }

    private List<List<AlarmLogInfoEx>> allLists() {
        List<List<AlarmLogInfoEx>> lists = new ArrayList<List<AlarmLogInfoEx>>();
        lists.add(alarmList);
        lists.add(unreadAlarmList);
        lists.add(deviceMessageList);
        lists.add(notifiedList);
        lists.add(pushList);
        return lists;
    }

    public synchronized void clearAlarmLogList() {
        // Only the all list is cleared; the unread, notified, push and device lists keep their
        // entries.
        alarmList.clear();
    }

    public synchronized void clearAlarms() {
        for (List<AlarmLogInfoEx> list : allLists()) {
            list.clear();
        }
    }
}
