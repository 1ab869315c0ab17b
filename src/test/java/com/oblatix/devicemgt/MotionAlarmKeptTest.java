package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static com.oblatix.devicemgt.SettingScreens.text;
import static org.junit.Assert.assertEquals;

import com.oblatix.R;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.videogo.cameralist.CameraListCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** A camera's motion alarm switched on reads On after the device list is fetched again and its settings reopen. */
@RunWith(RobolectricTestRunner.class)
public class MotionAlarmKeptTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = SettingScreens.signIn();
    }

    @After
    public void stopServer() {
        SettingScreens.stop(server);
    }

    @Test
    public void theAlarmSwitchedOnStaysOnAfterAPull() throws Exception {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000001"));
        assertEquals(settings.getString(R.string.off), text(settings, R.id.defence_state));
        click(settings, R.id.defence_layout);
        click(follow(settings, DetectionAlertActivity.class), R.id.detection_alert_button);

        // the camera list's pull fetches the devices again
        CameraListCtrl.getInstance().refreshCameraList(false);
        settings = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000001"));
        assertEquals(settings.getString(R.string.on), text(settings, R.id.defence_state));
    }
}
