/*
 * Tests the device settings page itself: which rows it shows for a camera and for a doorbell, that
 * its switches and choosers reach the server, and that deleting removes the device. Changes are
 * checked after reloading the camera list and opening the page again, so what is asserted is the
 * state read back rather than the page's own memory.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.answer;
import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static com.oblatix.devicemgt.SettingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.oblatix.R;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.main.MainTabActivity;
import com.videogo.add.device.setting.ChooseLanguageActivity;
import com.videogo.add.device.setting.ChooseTimeZoneActivity;
import com.videogo.add.device.setting.TimeZoneManage;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** The settings page of a device, opened as the camera list's settings action opens it, and its own jobs. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingHubTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = SettingScreens.signIn();
    }

    @After
    public void stopServer() {
        SettingScreens.stop(server);
    }

    /**
     * A new settings page for the serial on each call.
     */
    private static DeviceSettingActivity hub(String serial) throws Exception {
        return open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, serial));
    }

    /**
     * Walks up from the view to the content root and answers false if it or any parent is not
     * VISIBLE; a parent left GONE hides a row even when the row itself is VISIBLE. An id not in
     * the layout gives true, as the loop never runs.
     */
    private static boolean shown(Activity screen, int id) {
        for (View view = screen.findViewById(id); view != null && view.getId() != android.R.id.content;
             view = (View) view.getParent()) {
            if (view.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void eachDeviceShowsTheRowsItSupportsAndASwitchReachesTheServer() throws Exception {
        DeviceSettingActivity camera = hub("D00000001");
        assertEquals(camera.getString(R.string.detail_defend_c1_c2_f1), text(camera, R.id.defence));
        assertEquals("UTC", text(camera, R.id.timeZone));
        // Rows the camera supports must show; the doorbell-only rows below must not.
        for (int row : new int[]{R.id.encrypt_layout, R.id.picture_flip, R.id.status_lamp_layout, R.id.carrier_network_ly}) {
            assertTrue(shown(camera, row));
        }
        for (int row : new int[]{R.id.hunman_detection_layout, R.id.doorbell_alaring_layout, R.id.battery_manager_lly}) {
            assertTrue(!shown(camera, row));
        }
        DeviceSettingActivity doorbell = hub("D00000011");
        assertEquals(doorbell.getString(R.string.on), text(doorbell, R.id.hunman_det_tv));
        // The battery figure comes from the app's format string with "80".
        assertEquals(doorbell.getString(R.string.camera_battery_remain, "80"), text(doorbell, R.id.battery_state));
        assertTrue(shown(doorbell, R.id.doorbell_alaring_layout) && !shown(doorbell, R.id.picture_flip));

        // the status light is on: a tap turns it off on the device, and the page reads it back
        click(camera, R.id.status_lamp_button);
        // Reloads the list and reopens the page, so the status read back is the server's, not the
        // tapped switch's.
        CameraListCtrl.getInstance().getCameraList();
        camera = hub("D00000001");
        assertEquals(0, DeviceManager.getInstance().getDeviceInfoEx("D00000001").statusLampStatus);
        // Tapped on the fresh page; the switch state the device manager holds must go to 0.
        click(camera, R.id.offline_device_notify_button);
        assertEquals(0, DeviceManager.getInstance().getDeviceInfoEx("D00000001").offlineDeviceNotifyStatus);
    }

    @Test
    public void theTimeZoneAndLanguageChosenReachTheDevice() throws Exception {
        DeviceSettingActivity hub = hub("D00000001");
        click(hub, R.id.timeZoneLly);
        // Built before the chooser opens: the time zone with code 15, as the chooser would return
        // it.
        Intent pick = new Intent().putExtra("com.homeldlc.EXTRA_TIME_ZONE", TimeZoneManage.getInstance().getTimeZoneByCode(15));
        // The chooser's intent, captured before following to it, so its result can be delivered
        // with receiveResult.
        Intent chooser = shadowOf(hub).peekNextStartedActivityForResult().intent;
        follow(hub, ChooseTimeZoneActivity.class);
        // Result code 0, the value of RESULT_CANCELED, is what is passed; the test expects the
        // page to use the extra all the same.
        shadowOf(hub).receiveResult(chooser, 0, pick);
        // Lets the save to the device finish before the next chooser opens.
        SettingScreens.idle();
        click(hub, R.id.deviceLanguageLly);
        chooser = shadowOf(hub).peekNextStartedActivityForResult().intent;
        follow(hub, ChooseLanguageActivity.class);
        shadowOf(hub).receiveResult(chooser, 0,
                new Intent().putExtra("com.homeldlc.EXTRA_LANGUAGE", "GERMAN"));
        SettingScreens.idle();

        CameraListCtrl.getInstance().getCameraList();
        hub = hub("D00000001");
        assertEquals("UTC+01:00", text(hub, R.id.timeZone));
        assertEquals("GERMAN", text(hub, R.id.deviceLanguage));
    }

    @Test
    public void aDeletedDeviceLeavesTheList() throws Exception {
        DeviceSettingActivity hub = hub("D00000011");
        click(hub, R.id.deleteDeviceBtn);
        answer(hub, R.string.confirm);
        follow(hub, MainTabActivity.class);
        assertTrue(hub.isFinishing());
        CameraListCtrl.getInstance().getCameraList();
        // After the reload the device manager must no longer know the serial.
        assertNull(DeviceManager.getInstance().getDeviceInfoEx("D00000011"));
    }
}
