/*
 * Tests one channel of recorder D00000014, reached from the recorder's own page: renaming it and
 * setting its battery mode. The channel is found in the recorder's list by camera id, tapped, and
 * its settings screen followed. The new name is checked in CameraManager after the camera list is
 * reloaded, and the battery mode on a newly opened battery screen.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.clickTitleRight;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.oblatix.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** A recorder's channel from the recorder's own page: its name and its battery mode. */
@RunWith(RobolectricTestRunner.class)
public class RecorderChannelTest {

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
    public void aChannelIsRenamedAndItsBatterySetToBalanced() throws Exception {
        NonVideoDeviceInfoActivity recorder = open(NonVideoDeviceInfoActivity.class,
                forDevice(NonVideoDeviceInfoActivity.class, "D00000014"));
        ListView channels = (ListView) recorder.findViewById(R.id.associated_device_list);
        // Scans the list from the top for the CameraInfoEx whose camera id is C00000141, skipping
        // items of other types.
        int gate = 0;
        while (!(channels.getItemAtPosition(gate) instanceof CameraInfoEx)
                || !"C00000141".equals(((CameraInfoEx) channels.getItemAtPosition(gate)).getCameraId())) {
            gate++;
        }
        // Fires the list's item click for that position with no view and id 0, as a tap on the row
        // would.
        channels.performItemClick(null, gate, 0);
        CameraSettingActivity channel = follow(recorder, CameraSettingActivity.class);
        click(channel, R.id.camera_info_layout);
        ModifyDeviceNameActivity rename = follow(channel, ModifyDeviceNameActivity.class);
        // The name field is found as the first EditText on the screen.
        EditText name = (EditText) SettingScreens.find(rename, EditText.class);
        // An empty name is refused with a toast before the real name is saved.
        name.setText("");
        clickTitleRight(rename);
        SettingScreens.toasted(rename, R.string.device_name_is_null);
        name.setText("Garage");
        clickTitleRight(rename);
        // The camera list is reloaded so that CameraManager holds the saved name for channel 1.
        CameraListCtrl.getInstance().getCameraList();
        assertEquals("Garage", CameraManager.getInstance().getCamera("D00000014", 1).getCameraName());

        click(channel, R.id.battery_remain_lly);
        BatterySettingActivity battery = follow(channel, BatterySettingActivity.class);
        click(battery, R.id.battery_mode_balance);
        // A new battery screen for channel 1 reads the mode back; the balanced box must be
        // checked.
        battery = open(BatterySettingActivity.class, forDevice(BatterySettingActivity.class, "D00000014")
                .putExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1));
        assertTrue(((CheckBox) battery.findViewById(R.id.battery_mode_balance_ckb)).isChecked());
    }
}
