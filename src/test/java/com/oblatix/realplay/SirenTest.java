package com.oblatix.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.Surfaces;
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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.server.AppServer;

/** The siren of live view: the first press sounds it on the device, the next one stops it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class SirenTest {

    private AppServer server;
    private MultiRealPlayActivity live;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        LocalInfo.getInstance().context = RuntimeEnvironment.getApplication();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stop() {
        live.finish();
        server.stop();
    }

    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // the wait dialog and the siren's count-down run on the clock: each look moves it on
        Clicks.idleUntil(15000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** The device's alarmStatus as the server's device list gives it. */
    private static int alarmStatus() throws Exception {
        CameraListCtrl.getInstance().getCameraList();
        return DeviceManager.getInstance().getDeviceInfoEx("D12000009").alarmStatus;
    }

    @Test
    public void theFirstPressSoundsTheSirenAndTheSecondStopsIt() throws Exception {
        live = Robolectric.buildActivity(MultiRealPlayActivity.class,
                new Intent().putExtra("deviceSerial", "D12000009").putExtra("channelNo", 1)).setup().get();
        Surfaces.create(live.getWindow().getDecorView());
        idleUntil(() -> live.findViewById(R.id.realplay_alarm_btn).isShown());

        live.findViewById(R.id.realplay_alarm_btn).performClick();
        idleUntil(() -> live.findViewById(R.id.realplay_alarm_start_btn).getVisibility() == View.VISIBLE);
        assertEquals(1, alarmStatus());

        live.findViewById(R.id.realplay_alarm_start_btn).performClick();
        idleUntil(() -> live.findViewById(R.id.realplay_alarm_btn).getVisibility() == View.VISIBLE);
        assertEquals(0, alarmStatus());
    }
}
