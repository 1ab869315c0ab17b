package com.oblatix.realplay;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.devicemgt.storage.CloudStateHelper;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.restful.bean.resp.CloudDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.AppServer;

/** Live view asks for the camera's cloud storage and shows its cloud entry once the answer comes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LiveCloudEntryTest {

    private AppServer server;
    /**
     * Assigned only inside the test method, and stop() calls pause on it, so every test must build
     * the activity before it returns.
     */
    private ActivityController<MultiRealPlayActivity> live;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        // the cloud states that an earlier test cached belong to its devices, not these
        CloudStateHelper.clearCloudInfo();
        // These managers are reached through getInstance, so entries from an earlier test would
        // remain unless cleared before the list is reloaded from this test's server.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        Clicks.signInToMoreTab("demo", "demo1234");
        // Fills the managers from the server's device list, where the activity looks up the serial
        // and channel from its intent.
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stop() {
        live.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void theFrontDoorsPlanShowsItsPlaybackEntry() throws Exception {
        // as the device list's play control opens it
        Intent play = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class);
        play.putExtra("deviceSerial", "D00000001");
        play.putExtra("channelNo", 1);
        live = Robolectric.buildActivity(MultiRealPlayActivity.class, play).setup();
        // The cloud answer arrives after setup returns, so the test idles until the holder for
        // serial D00000001, channel 1 has one, and only then reads it.
        idleUntil(() -> CloudStateHelper.getHolder("D00000001", 1).getCloudInfo() != null);
        CloudDeviceInfo plan = CloudStateHelper.getHolder("D00000001", 1).getCloudInfo();
        assertEquals(1, plan.getStatus());
        // a plan in service: no offer of one, and the entry to the recordings
        MultiRealPlayActivity screen = live.get();
        assertEquals(View.GONE, screen.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.realplay_playback_ly).getVisibility());
    }
}
