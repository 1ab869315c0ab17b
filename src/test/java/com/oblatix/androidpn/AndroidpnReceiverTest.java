/*
 * Delivers pushes through the androidpn broadcast and through the Firebase services, then checks
 * what the app keeps, counts, posts and opens. Before each test the server starts, LocalInfo gets
 * the application as its context, the held devices, cameras and alarms are cleared, and demo signs
 * in and loads the camera list. Notifications and started pages are polled: the main looper is
 * idled, then the thread sleeps, until the result appears or the tries run out.
 */
package com.oblatix.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.oblatix.StandIn;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.oblatix.deviceshare.ShareReceiveListActivity;
import com.oblatix.message.MessageActivity;
import com.oblatix.play.doorvideo.operation.DoorVideoActivity;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.server.AppServer;

/** A push relayed as the broadcast that CustomApplication registers AndroidpnReceiver for. */
@RunWith(RobolectricTestRunner.class)
public class AndroidpnReceiverTest {

    private AppServer server;

    @Before
    public void signInAndLoadTheCameras() throws Exception {
        server = StandIn.startServer();
        // the settings hold this test's application, as on a phone (push starts pages and keeps its token through it)
        LocalInfo.getInstance().context = RuntimeEnvironment.getApplication();
        // The managers are singletons, so alarms or devices kept by an earlier test would
        // otherwise be counted again here.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        AlarmLogInfoManager.getInstance().clearAlarms();
        // Sign-in with an empty image code has to succeed; a null result means it failed.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anAlarmPushInTheBackgroundIsKeptCountedAndPosted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
        push.putExtra("NOTIFICATION_ID", "N00000001");
        push.putExtra("NOTIFICATION_MESSAGE", "Front door motion detection");
        // The test relies on the third comma-separated field becoming deviceSerial and the fifth
        // becoming alarmType.
        push.putExtra("NOTIFICATION_EXT", "1,Motion detection,D00000001,1,10000,2020-01-02 10:00:00");
        app.sendBroadcast(push);
        // Waits here so that the checks below see what the receiver stored and posted.
        Notification posted = postedNotification();

        assertEquals(1, AlarmLogInfoManager.getInstance().alarmList.size());
        AlarmLogInfoEx alarm = AlarmLogInfoManager.getInstance().alarmList.get(0);
        assertEquals("D00000001", alarm.deviceSerial);
        assertEquals(10000, alarm.alarmType);
        assertEquals("unread", 1, AlarmLogInfoManager.getInstance().unreadAlarmList.size());
        assertNotNull("the receiver posted its notification", posted);
        assertEquals("Front door motion detection", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which shows
        // the page a tap would open.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getStringExtra("NOTIFICATION_EXT").startsWith("1,"));
    }

    /**
     * Tries up to 100 times, idling the main looper and sleeping 20 ms each time, so it waits
     * about 2 seconds plus the idle time. It looks only at notification id 0 and returns null if
     * nothing was posted, which the callers assert against.
     */
    private static Notification postedNotification() throws InterruptedException {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(manager).getNotification(0);
    }

    /**
     * Sends an alarm of type 10002 with no NOTIFICATION_ID at the given time and idles the looper
     * once, without polling.
     */
    private static void alarmPush(String time) {
        Intent push = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
        push.putExtra("NOTIFICATION_MESSAGE", "Front door motion detection");
        push.putExtra("NOTIFICATION_EXT", "1,Motion detection,D00000001,1,10002," + time);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlarmPushWhoseTextHasNoTimeIsKept() throws Exception {
        Intent push = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
        // The message holds a colon and no time; the push is still posted and kept.
        push.putExtra("NOTIFICATION_MESSAGE", "Front door: motion detected");
        push.putExtra("NOTIFICATION_EXT", "1,Motion detection,D00000001,1,10000,2020-01-02 10:00:00");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        assertNotNull(postedNotification());
        assertEquals(1, AlarmLogInfoManager.getInstance().alarmList.size());
    }

    @Test
    public void twoAlarmsOfOneCameraWithTheSameTextBothCountButARepeatDoesNot() {
        // Three pushes for the same camera with the same text are sent: the two different times
        // count separately, and the repeated time is dropped. That gives 2 kept, both unread.
        alarmPush("2020-01-02 10:00:00");
        alarmPush("2020-01-02 10:05:00");
        alarmPush("2020-01-02 10:05:00");
        assertEquals(2, AlarmLogInfoManager.getInstance().alarmList.size());
        assertEquals(2, AlarmLogInfoManager.getInstance().unreadAlarmList.size());
    }

    @Test
    public void aSharePushFromFirebaseIsPostedAndOpensTheShareList() throws Exception {
        Intent message = new Intent(FirebaseMessagingService.ACTION_RECEIVE);
        message.putExtra("id", "N00000002");
        message.putExtra("message", "demo shared a device with you");
        message.putExtra("ext", "4,10,Device shared,You have a new share");
        message.putExtra("t", String.valueOf(System.currentTimeMillis()));
        // Hands the message intent straight to the service's onStartCommand, with flags 0 and
        // start id 1.
        Robolectric.buildService(OblatixFirebaseMessagingService.class, message).create().startCommand(0, 1);

        Notification posted = postedNotification();
        assertNotNull("the receiver posted the share notice", posted);
        assertEquals("demo shared a device with you", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(ShareReceiveListActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aDoorbellPushOpensTheCallPage() throws Exception {
        Intent push = new Intent("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION");
        push.putExtra("NOTIFICATION_MESSAGE", "Front door is calling");
        push.putExtra("NOTIFICATION_EXT", "14,2020-01-02 10:00:00,D00000001,1,1,CALL1,1,,0,,0");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // Polls the application's started activities for up to 100 rounds. peek leaves the intent
        // queued for the read below, and that read throws NullPointerException if no page was
        // started.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(DoorVideoActivity.class.getName(), call.getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsRegisteredForTheSignedInAccount() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The token is marked unsynced, so the refresh has to sync it again to pass the check
        // below.
        LocalInfo.getInstance().setTokenSynced(false);
        Robolectric.buildService(OblatixFirebaseInstanceIdService.class,
                new Intent(FirebaseInstanceIdService.ACTION_TOKEN_REFRESH)).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        // Polls for up to 200 rounds of 20 ms, about 4 seconds, without idling the looper, so the
        // registration must finish off the main thread.
        for (int i = 0; i < 200 && AndroidpnUtils.getRegId(app) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(token, AndroidpnUtils.getRegId(app));
        assertTrue(LocalInfo.getInstance().tokenSynced);
        try {
            // An empty token has to be refused with an IOException that carries this exact
            // message.
            AndroidpnUtils.registerToken(app, "");
            fail("registered an empty token");
        } catch (IOException e) {
            assertEquals("push token is empty", e.getMessage());
        }
    }
}
