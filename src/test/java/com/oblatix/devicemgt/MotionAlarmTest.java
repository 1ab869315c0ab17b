/*
 * Tests the motion alarm of camera D00000001 and the alarm tone of hub D00000012 through their
 * settings pages. Each test opens the settings screen, follows a row, changes the value, then
 * checks it where the app stores it (the SDK's algorithm config or the device registry) and again
 * on a freshly opened settings screen. signIn and stopServer wrap every test, so each starts from
 * devices just loaded.
 */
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
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.widget.ExSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** The motion alarm of a camera from its settings page: the switch and the sensitivity; a hub's alarm sound. */
@RunWith(RobolectricTestRunner.class)
public class MotionAlarmTest {

    /**
     * Set by signIn before each test and stopped by stopServer after it.
     */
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
    public void theAlarmGoesOnAndItsSensitivityIsKept() throws Exception {
        DeviceSettingActivity hub = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000001"));
        // The camera starts with its alarm off.
        assertEquals(hub.getString(R.string.off), text(hub, R.id.defence_state));
        click(hub, R.id.defence_layout);
        DetectionAlertActivity alarm = follow(hub, DetectionAlertActivity.class);
        // Turning the alarm on makes the sensitivity row read Low.
        click(alarm, R.id.detection_alert_button);
        assertEquals(alarm.getString(R.string.low), text(alarm, R.id.alert_sensibility_state));

        click(alarm, R.id.alert_sensibility_layout);
        AlertSensibilityActivity sensitivity = follow(alarm, AlertSensibilityActivity.class);
        ((ExSwitch) sensitivity.findViewById(R.id.sensitivity_switch)).setSwitchIndex(6, true);
        // Idled after the switch moves to index 6 so the change is sent; the device's first
        // algorithm config entry must then hold "6".
        SettingScreens.idle();
        assertEquals("6", VideoGoNetSDK.getInstance().getAlgorithmConfig("D00000001").get(0).value);

        // The detection area reads all.
        assertEquals(alarm.getString(R.string.alarm_area_all), text(alarm, R.id.detection_area_state));

        // the camera list's pull fetches the devices again; the settings reopened read On
        CameraListCtrl.getInstance().refreshCameraList(false);
        hub = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000001"));
        assertEquals(hub.getString(R.string.on), text(hub, R.id.defence_state));
    }

    @Test
    public void aHubsAlarmSoundIsChosenOnItsSettingsPage() throws Exception {
        // The hub starts with the short tone.
        DeviceSettingActivity hub = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000012"));
        assertEquals(hub.getString(R.string.short_warningtone), text(hub, R.id.alert_mode_state));
        click(hub, R.id.alert_mode_layout);
        DeviceDefenceWarningToneActivity tone = follow(hub, DeviceDefenceWarningToneActivity.class);
        click(tone, R.id.long_warningtone_lr);
        SettingScreens.clickTitleRight(tone);
        // Choosing the long tone and saving sets the registry's alarmSoundType to 1.
        assertEquals(1, DeviceRegistry.get("D00000012").alarmSoundType);
        // A new settings screen reads the stored tone again, so it must now show the long tone.
        hub = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000012"));
        assertEquals(hub.getString(R.string.long_warningtone), text(hub, R.id.alert_mode_state));
    }
}
