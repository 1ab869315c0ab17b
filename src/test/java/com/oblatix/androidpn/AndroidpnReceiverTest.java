package com.oblatix.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.oblatix.StandIn;
import com.oblatix.message.MessageActivity;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        AlarmLogInfoManager.getInstance().clearAlarms();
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
        push.putExtra("NOTIFICATION_EXT", "1,Motion detection,D00000001,1,10000,2020-01-02 10:00:00");
        app.sendBroadcast(push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getNotification(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, AlarmLogInfoManager.getInstance().alarmList.size());
        AlarmLogInfoEx alarm = AlarmLogInfoManager.getInstance().alarmList.get(0);
        assertEquals("D00000001", alarm.deviceSerial);
        assertEquals(10000, alarm.alarmType);
        assertEquals("unread", 1, AlarmLogInfoManager.getInstance().unreadAlarmList.size());
        Notification posted = shadowOf(manager).getNotification(0);
        assertNotNull("the receiver posted its notification", posted);
        assertEquals("Front door motion detection", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getStringExtra("NOTIFICATION_EXT").startsWith("1,"));
    }

    @Test
    public void aTokenRegistrationOnAPathTheServerLacksFails() {
        Context app = RuntimeEnvironment.getApplication();
        try {
            AndroidpnUtils.registerToken(app, "token-1");
            fail("registered on a path the server does not serve");
        } catch (IOException e) {
            assertEquals("push register failed (100002)", e.getMessage());
        }
        assertNull(AndroidpnUtils.getRegId(app));
    }
}
