/*
 * Signs in with its own setup, then checks that the delete button's dialog keeps the device on
 * cancel and, with its delete-record box ticked, removes the device together with its cloud clips.
 * clipCount asks the server directly for the clips of three days, before and after the delete, so
 * the result is read from the server rather than from any screen.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.main.MainTabActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.pre.http.api.CloudApi;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.util.EZDateFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import standin.server.AppServer;

/** Deleting a camera from its settings: the dialog's boxes say whether its cloud recordings go with it. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDeviceTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        // The device and camera managers are singletons; clearing them keeps devices loaded by an
        // earlier test out of this one.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        Clicks.signInToMoreTab("demo", "demo1234");
        // as the main screen's camera list loads them
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stopServer() {
        SettingScreens.stop(server);
    }

    @Test
    public void theCloudRecordingsTickedGoWithTheDevice() throws Exception {
        // Without clips before the delete, the zero at the end would prove nothing.
        assertTrue(clipCount() > 0);
        DeviceSettingActivity hub = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000001"));
        // a tap on cancel leaves the device and its recordings be
        click(hub, R.id.deleteDeviceBtn);
        Clicks.clickInDialog(hub.getString(R.string.cancel));
        assertFalse(hub.isFinishing());
        click(hub, R.id.deleteDeviceBtn);
        // Ticks the dialog's delete_record box, the choice that takes the cloud recordings along,
        // before confirming.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_record).performClick();
        Clicks.clickInDialog(hub.getString(R.string.confirm));
        follow(hub, MainTabActivity.class);
        assertEquals(hub.getString(R.string.cloud_storage_already_dele_cloud_record), Clicks.toast());
        assertEquals(0, clipCount());
    }

    /** The front door's cloud clips of today and the two days before, as the server tells them. */
    private static int clipCount() {
        int count = 0;
        Calendar day = Calendar.getInstance();
        // The day steps back only after each pass, so the three queries cover today, yesterday and
        // the day before, each formatted as yyyy-MM-dd in the default time zone.
        for (int i = 0; i < 3; i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
            // blockingFirst waits for each call's first response, so the days are counted one
            // after another.
            count += RetrofitFactory.create().create(CloudApi.class)
                    .getCloudFiles("D00000001", 1, EZDateFormat.formatDate("yyyy-MM-dd", day.getTime()), 100)
                    .blockingFirst().hikCloudFiles.size();
        }
        return count;
    }
}
