/*
 * Opens a recorder's info page, picks its first camera channel, and checks the battery figure on
 * the channel settings page and on the battery page reached from it. It then reloads the camera
 * list and opens the battery manager page for the same serial, which must show the same 60 through
 * the app's own format string. Each test signs in through SettingScreens and stops the returned
 * server afterwards.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static com.oblatix.devicemgt.SettingScreens.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.oblatix.R;
import com.oblatix.devicemgt.cateye.CateBatteryManagerActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraListCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** The battery a recorder reports (60%), on its channel's pages and, after the list reloads, on its battery page. */
@RunWith(RobolectricTestRunner.class)
public class BatteryLevelTest {

    /**
     * Server returned by sign-in; set before each test and handed back to SettingScreens.stop
     * after it.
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
    public void theChannelAndBatteryPagesShowTheDevicesBatteryAfterAReload() throws Exception {
        NonVideoDeviceInfoActivity recorder = open(NonVideoDeviceInfoActivity.class,
                forDevice(NonVideoDeviceInfoActivity.class, "D00000014"));
        ListView channels = (ListView) recorder.findViewById(R.id.associated_device_list);
        // Skips list rows that are not CameraInfoEx, so the recorder must list at least one
        // channel; if the channel is the first row, gate stays 0.
        int gate = 0;
        while (!(channels.getItemAtPosition(gate) instanceof CameraInfoEx)) {
            gate++;
        }
        channels.performItemClick(null, gate, 0);
        CameraSettingActivity channel = follow(recorder, CameraSettingActivity.class);
        assertEquals("Battery remaining: 60%", text(channel, R.id.battery_remain));
        click(channel, R.id.battery_remain_lly);
        BatterySettingActivity battery = follow(channel, BatterySettingActivity.class);
        assertEquals("Battery remaining: 60%", text(battery, R.id.battery_remain_tip));

        // Reloads the device list before the manager page opens, the reload the test name asks
        // for.
        CameraListCtrl.getInstance().getCameraList();
        CateBatteryManagerActivity manager = open(CateBatteryManagerActivity.class,
                forDevice(CateBatteryManagerActivity.class, "D00000014"));
        // Builds the expected text from the app's format string with 60, so a change in that
        // string's wording does not break the test.
        assertEquals(manager.getString(R.string.charging_current_battery, 60), text(manager, R.id.text_battery));
    }
}
