/*
 * Checks that live view of an offline camera leads into that camera's network setup. Setup starts
 * an AppServer, empties the device and camera singletons, signs in and reloads the camera list.
 * The test then opens MultiRealPlayActivity through the full setup lifecycle, creates its surfaces
 * and waits for the network fix button. It clicks that button and reads the parceled config from
 * the setup activity that was started. Teardown walks the activity back through pause, stop and
 * destroy before it stops the server.
 */
package com.oblatix.realplay;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.Surfaces;
import com.videogo.add.device.step.AutoWifiPrepareStepOneActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.pre.model.device.DeviceConfigPrama;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.AppServer;

/** Live view of a camera that is off the network offers to set its network up again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class OfflineCameraTest {

    private AppServer server;
    private ActivityController<MultiRealPlayActivity> controller;
    private MultiRealPlayActivity live;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        // Both managers are singletons that outlive a test, so they are emptied before the list is
        // fetched again; otherwise entries from an earlier test would remain.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // Loads the account's cameras into the managers before any screen is built from them.
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stop() {
        // Runs the rest of the lifecycle in order, so the activity is torn down before the server
        // it talks to is stopped.
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void checkTheNetworkOpensTheCamerasNetworkSetup() throws Exception {
        // the garage camera is offline
        Intent play = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class);
        play.putExtra("deviceSerial", "D12000004");
        play.putExtra("channelNo", 1);
        controller = Robolectric.buildActivity(MultiRealPlayActivity.class, play).setup();
        live = controller.get();
        // The surfaces under the decor view are made here, since live view's windows need them
        // before they can play.
        Surfaces.create(live.getWindow().getDecorView());
        // isShown also needs every ancestor to be visible, so this waits, up to 15000 ms, until
        // the whole path to the fix button is on screen.
        idleUntil(15000, () -> live.findViewById(R.id.network_fix).isShown());

        live.findViewById(R.id.network_fix).performClick();
        Intent setup = Clicks.nextStarted(live, AutoWifiPrepareStepOneActivity.class);
        // The extra holds a Parceler wrapper, so Parcels.unwrap turns it back into the
        // DeviceConfigPrama that the setup screen was given.
        DeviceConfigPrama config = Parcels.unwrap(setup.getParcelableExtra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA"));
        assertEquals("D12000004", config.getDeviceId());
        assertEquals("CS-CV206-C0-1A1WFR", config.getDeviceType());
    }
}
