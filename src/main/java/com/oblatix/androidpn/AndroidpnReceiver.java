/*
 * Turns a push broadcast into an in-app action or a status-bar notification. onReceive passes only
 * the notification-received action to showNotification, which parses the message text and ext into
 * an AlarmLogInfoEx, reports it, and then drops it if push is off, the policy webview flag is set,
 * parsing failed or it is a duplicate. Invitation messages go straight to handleActionMessage.
 * Otherwise a background app gets a launch intent that notifyNotification and the channel-creating
 * showNotification overload turn into a notification, while a foreground app opens
 * NotifierActivity directly. AndroidpnUtils.pendingNotification records which of the two paths was
 * taken.
 */
package com.oblatix.androidpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oblatix.R;
import com.oblatix.deviceshare.ShareReceiveListActivity;
import com.oblatix.leavemessage.LeaveMessageListActivity;
import com.oblatix.login.LoadingActivity;
import com.oblatix.main.EmptyActivity;
import com.oblatix.message.MessageActivity;
import com.oblatix.play.doorvideo.operation.DoorVideoActivity;
import com.oblatix.util.MessageUtil;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.alarm.AlarmType;
import com.videogo.alarm.AnalyzePushMessageManager;
import com.videogo.alarm.DoorBellPushAlarm;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.eventbus.UpdateShareStatusEvent;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.reactnative.EZReactBizActivity;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.stat.HikStat;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class AndroidpnReceiver extends BroadcastReceiver {

    private static final String TAG = "AndroidpnReceiver";

    /**
     * 通知消息
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only the notification-received action is handled; any other action is logged and
        // ignored.
        String action = intent.getAction();
        LogUtil.debugLog(TAG, "reboot action=" + action);
        if ("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION".equals(action)) {
            showNotification(context, intent);
        }
    }

    private void showNotification(final Context context, final Intent intent) {
        String notificationMessage = intent.getStringExtra("NOTIFICATION_MESSAGE");
        String notificationExt = intent.getStringExtra("NOTIFICATION_EXT");
        // Defaults to -1 when the sender gave no time, and that value reaches the parser
        // unchanged.
        long noticeReceivedTime = intent.getLongExtra("NOTIFICATION_T", -1);

        String notification = "\nnotificationExt = " + notificationExt + ";\nnotificationMessage = " + notificationMessage + "\n";
        // Reporting and logging happen before any filtering, so messages dropped below are still
        // counted.
        HikStat.reportEvent(7003, 0, System.currentTimeMillis(), System.currentTimeMillis(), notification);
        LogUtil.debugLog(TAG, "push recieve message " + notification);
        LocalInfo localInfo = LocalInfo.getInstance();
        //具体类型的区分
        AlarmLogInfoEx alarmLogInfoEx = AnalyzePushMessageManager.parsePushMessage(notificationMessage, notificationExt, noticeReceivedTime);
        //reportPushReceiveLog
        MessageUtil.reportPushReceiveLog(intent, alarmLogInfoEx);

        // Push must be enabled, and the policy webview flag must be unset (null) or false;
        // otherwise the message is parsed and reported but nothing is shown.
        if (localInfo.pushEnabled && (GlobalVariable.IS_OPEN_POLICY_WEBVIEW.get() == null || !GlobalVariable.IS_OPEN_POLICY_WEBVIEW.get())) {
            AlarmLogInfoManager alarmManager = AlarmLogInfoManager.getInstance();

            //如果推送的消息记录已经存在,或者是消息解析失败的....就不再显示...直接废弃掉
            if (alarmLogInfoEx == null || (localInfo.pushInitialized && (alarmLogInfoEx instanceof AlarmLogInfoEx) && alarmManager.isDuplicate(alarmLogInfoEx))) {
                LogUtil.debugLog(TAG, "push 该消息已经存在,或者消息解析失败....不再显示...直接废弃....");
                return;
            }
            final int notificationType = alarmLogInfoEx.notificationType;
            int noticeType = alarmLogInfoEx.noticeType;

            // Notification types 2 and 3 end here with no dispatch or notification.
            if (notificationType == 2 || notificationType == 3) {
                LogUtil.debugLog(TAG, "MESSAGETYPE DEVICETYPE isIntl");
                return;
            }

            // Stays 0 unless the message is an alarm (notificationType 1).
            int alarmType = 0;
            CameraInfoEx cameraInfoEx = null;
            if (alarmLogInfoEx instanceof AlarmLogInfoEx) {
                // Device and camera are looked up from the serial and channel carried in the
                // parsed message.
                DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(alarmLogInfoEx.deviceSerial);
                cameraInfoEx = CameraManager.getInstance().getCamera(alarmLogInfoEx.deviceSerial, alarmLogInfoEx.channelNo);
                if (notificationType == 1) {
                    alarmType = alarmLogInfoEx.alarmType;
                    //这中情况下，默认是获取不到设备和相机的，需要刷新一次
                    if (deviceInfoEx == null && cameraInfoEx == null) {
                        // The refresh runs asynchronously on the default pool, so this call
                        // carries on with cameraInfoEx still null and routes the current message
                        // as camera-less; refresh failures are only printed.
                        ThreadManager.getDefaultPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    CameraMgtCtrl.refreshCameraBySerial(alarmLogInfoEx.deviceSerial);
                                } catch (VideoGoNetSDKException e) {
                                    e.printStackTrace();
                                } catch (ExtraException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    // Body-feel and remote-control alarms are discarded when their camera is
                    // unknown.
                    if (cameraInfoEx == null && (alarmType == AlarmType.BODY_FEEL.getId() || alarmType == AlarmType.REMOTE_CONTROL.getId())) {
                        LogUtil.debugLog(TAG, "BODY_FEEL REMOTE_CONTROL cameraInfoEx is null");
                        return;
                    }
                }
            }

            // 邀请类消息直接处理
            if (AnalyzePushMessageManager.isInvitationType(alarmLogInfoEx.notificationType)) {
                handleActionMessage(context, alarmLogInfoEx);
                return;
            }


            // The notification path is taken if either the app is not in the foreground or
            // localInfo.inApp is false; both must hold for the in-app path below.
            if (!Utils.isAppForeground(context) || !localInfo.inApp) {
                // 记录该消息为待处理
                AndroidpnUtils.pendingNotification = true;
                Intent startIntent = null;
                switch (notificationType) {
                    case 1:
                    case 2:
                    case 3:
                        // Dispatches with false for the background case, then continues into the
                        // block that picks the screen to open.
                        AnalyzePushMessageManager.dispatchMessage(context, alarmLogInfoEx, false);
                    {
                        if (notificationType == 1) {
                            // An alarm with no known camera opens LoadingActivity unless
                            // isNoCameraAlarm accepts its type, so a DOOR_ALARM with no camera
                            // still opens MessageActivity.
                            if (cameraInfoEx == null && !isNoCameraAlarm(alarmLogInfoEx.alarmType)) {
                                startIntent = new Intent(context, LoadingActivity.class);
                            } else {
                                startIntent = new Intent(context, MessageActivity.class);
                            }
                        } else if (notificationType == 3) {
                            // Stored alarms are cleared before the notification is built.
                            AlarmLogInfoManager.getInstance().clearAlarms();
                            startIntent = cameraInfoEx != null ? new Intent(context, EmptyActivity.class) : new Intent(context, LoadingActivity.class);
                        } else {
                            startIntent = cameraInfoEx != null ? new Intent(context, LeaveMessageListActivity.class) : new Intent(context, LoadingActivity.class);
                        }
                        break;
                    }
                    case 4:
                        // Only notice type 10 produces a notification; other type-4 notices leave
                        // startIntent null, so nothing is posted.
                        if (noticeType == 10) {
                            updateShareCount();
                            // Without a login session, LoadingActivity is opened instead of the
                            // share list.
                            startIntent = LocalInfo.hasSession() ? new Intent(context, ShareReceiveListActivity.class) : new Intent(context, LoadingActivity.class);
                        }
                        break;
                    default:
                        break;
                }
                // Types outside 1 to 4 leave startIntent null, so nothing is shown even though
                // pendingNotification was already set.
                if (startIntent != null) {
                    startIntent.putExtra("NOTIFICATION_TYPE", notificationType);
                    if (notificationType == 1) {
                        // 告警类型
                        startIntent.putExtra("ALARM_TYPE", alarmType);
                    }
                    // The original id, message and ext are copied so the opened screen receives
                    // the raw push payload.
                    startIntent.putExtra("NOTIFICATION_ID", intent.getStringExtra("NOTIFICATION_ID"));
                    startIntent.putExtra("NOTIFICATION_MESSAGE", intent.getStringExtra("NOTIFICATION_MESSAGE"));
                    startIntent.putExtra("NOTIFICATION_EXT", intent.getStringExtra("NOTIFICATION_EXT"));
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notifyNotification(context, startIntent);
                }
            } else {
                AndroidpnUtils.pendingNotification = false;
                switch (notificationType) {
                    case 1:
                    case 2:
                    case 3:
                    {
                        // Opens NotifierActivity from the receiver's context, which is not an
                        // activity, so FLAG_ACTIVITY_NEW_TASK is added; isFromInside marks it as
                        // started while the app is in use.
                        EZReactBizActivity.disableSendOnPause = true;
                        AnalyzePushMessageManager.dispatchMessage(context, alarmLogInfoEx, true);
                        Intent notifierIntent = new Intent(context, NotifierActivity.class);
                        notifierIntent.putExtra("NOTIFICATION_TYPE", notificationType);
                        notifierIntent.putExtra("isFromInside", true);
                        if (notificationType == 1) {
                            // 告警类型
                            notifierIntent.putExtra("ALARM_TYPE", alarmType);
                        }
                        notifierIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(notifierIntent);
                        break;
                    }
                    case 4:
                        // In the foreground a share notice only refreshes the count; no screen is
                        // opened.
                        if (noticeType == 10) {
                            updateShareCount();
                        }
                        break;
                }
            }
        }
    }

    private void updateShareCount() {
        // defer makes the network call at subscription time on the default pool's executor. A
        // VideoGoNetSDKException becomes a count of 0 instead of an error, and the result is
        // posted as an UpdateShareStatusEvent on the main thread.
        Observable.defer(new Callable<Observable<Integer>>() {
            @Override
            public Observable<Integer> call() {
                try {
                    return Observable.just(VideoGoNetSDK.getInstance().getShareNewsCount());
                } catch (VideoGoNetSDKException e) {
                    e.printStackTrace();
                }
                return Observable.just(0);
            }
        })
                .subscribeOn(Schedulers.from(ThreadManager.getDefaultPool().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        if (integer != null) {
                            EventBus.getDefault().post(new UpdateShareStatusEvent(integer));
                        }
                    }

                    // Errors that are not VideoGoNetSDKException end here and are dropped without
                    // logging.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 无摄像头的告警
     *
     * @param alarmType 告警类型
     * @return 是否为无摄像头的告警
     */
    private boolean isNoCameraAlarm(final int alarmType) {
        // Membership test over fixed alarm types; UNKNOWN is included, so unrecognised alarms also
        // count as camera-less.
        return alarmType == AlarmType.BABY_CRY_ALARM.getId()
                || alarmType == AlarmType.DOOR_ALARM.getId()
                || alarmType == AlarmType.SMOKE_ALARM.getId()
                || alarmType == AlarmType.GAS_ALARM.getId()
                || alarmType == AlarmType.WATER_ALARM.getId()
                || alarmType == AlarmType.URGENT_BUTTON_ALARM.getId()
                || alarmType == AlarmType.BODY_ALARM.getId()
                || alarmType == AlarmType.UNKNOWN.getId()
                || alarmType == AlarmType.EXTERNAL_POWER_DISCONNECT_ALARM.getId();
    }

    private void notifyNotification(final Context context, final Intent intent) {
        // A null intent posts nothing.
        if (intent != null) {
            // Reads back the type that showNotification put on the intent, defaulting to 0.
            int notificationType = intent.getIntExtra("NOTIFICATION_TYPE", 0);
            //创建Notification构建器
            Notification.Builder builder = new Notification.Builder(context);
            //设置Notification显示内容
            builder.setSmallIcon(R.drawable.shipin7_alarm_msg_new);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.videogo_icon));
            builder.setContentTitle(context.getString(R.string.app_name));
            // Together with auto-cancel off, the notification stays after it is tapped.
            builder.setOngoing(true);//设置点击后Notification不消失
            builder.setAutoCancel(false);//设置点击后Notification不消失
            //设置点击事件
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // The stored alarm count picks the text. With 3 alarms, push_event_get is formatted
            // with "3". With 0 or 1, the push message is shown, or "1" if the message is empty.
            int count = AlarmLogInfoManager.getInstance().alarmList.size();
            if (count > 1) {
                builder.setContentText(context.getString(R.string.push_event_get, String.valueOf(count)));
            } else {
                if (!TextUtils.isEmpty(intent.getStringExtra("NOTIFICATION_MESSAGE"))) {
                    builder.setContentText(intent.getStringExtra("NOTIFICATION_MESSAGE"));
                } else {
                    builder.setContentText(context.getString(R.string.push_event_get, "1"));
                }
            }
            builder.setContentIntent(pendingIntent);

            // Alarm notifications use the custom alert sound when enabled
            if (1 == notificationType && LocalInfo.getInstance() != null && LocalInfo.getInstance().soundOpen) {
                builder.setSound(Uri.parse("android.resource://com.homeldlc/2131099651"), AudioManager.STREAM_NOTIFICATION);
            } else {
                builder.setDefaults(Notification.DEFAULT_ALL);
            }

            // The id is always 0, so each new notification replaces the one before it.
            showNotification(context, builder, 0);

        }
    }


    /**
     * 处理通知信息的触发行为
     */
    private static void handleActionMessage(Context context, AlarmLogInfoEx alarmLogInfoEx) {
        // Despite its name, this holds notificationType, the value the invitation check tested.
        int noticeType = alarmLogInfoEx.notificationType;
        LogUtil.debugLog(TAG, "handleActionMessage:" + noticeType);
        switch (noticeType) {
            case 14:
                DoorBellPushAlarm doorBellPushAlarm = alarmLogInfoEx.doorBellPushAlarm;
                // The call screen is told whether the app was in the foreground and in use when
                // the ring arrived.
                doorBellPushAlarm.setInApp(Utils.isAppForeground(context) && LocalInfo.getInstance().inApp);
                DoorVideoActivity.startVideoCall(doorBellPushAlarm);
                break;
            default:
                break;
        }
    }

    /**
     * Built once per process on the first call on Android O or later, then reused by every later
     * call.
     */
    private static NotificationChannel notificationChannel = null;

    private void showNotification(final Context context, final Notification.Builder builder, final int notificationId) {

        if (notificationChannel == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(
                    "com.homeldlc",
                    context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            //Boolean value to set whether or not the notification light on the device should be on or off.
            notificationChannel.enableLights(true);
            //Integer value to set the notification light color if lights are available on the device when a notification is posted to this channel.
            notificationChannel.setLightColor(Color.GREEN);
            //Whether notifications posted to this channel should vibrate.
            notificationChannel.enableVibration(true);
            //Whether notifications posted to this channel can appear as badges.
            notificationChannel.setShowBadge(true);
            //Whether notifications posted to this channel appear on the lockscreen or not, and if so, whether they appear in a redacted form.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On O and later the builder needs the channel id; creating a channel again with an
        // existing id does no harm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            builder.setChannelId("com.homeldlc");
            //Create a notification channel
            notificationManager.createNotificationChannel(notificationChannel);
        }


        notificationManager.notify(notificationId, builder.build());
    }

}
