/*
 * Drives a live view under Robolectric. Each test starts a server with StandIn.startServer(),
 * signs in as demo and loads the camera list. It then builds a RealPlayerManager for camera 1 of
 * D00000001 with a new SurfaceTexture. play() hands that window to RealPlayerHelper and pumps the
 * main looper until the event handler has kept a 102 or 103 message, which the tests then inspect.
 * The field outcome is the only state shared by the handler and the polling loop. JUnit makes a
 * new instance per test, so it starts as null in every test.
 */
package com.videogo.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.oblatix.StandIn;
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

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** A live-view window on the seed camera, started by RealPlayerHelper through the player and the stream stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewTest {

    /**
     * Started before each test and stopped after it.
     */
    private AppServer server;
    private RealPlayerManager window;
    /**
     * A copy of the first 102 or 103 message, set by the handler while play() idles the main
     * looper.
     */
    private Message outcome;

    @Before
    public void signInAndOpenAWindowOnTheFrontDoor() throws Exception {
        server = StandIn.startServer();
        // Both caches are emptied so the lookups below see only what this sign-in and list fetch
        // bring, not entries from an earlier test.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        // The image code is empty; if sign-in returns null, every test fails here before a player
        // exists.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // Must run before setDeviceInfo below, which looks up D00000001 through CameraManager and
        // DeviceManager.
        CameraListCtrl.getInstance().getCameraList();
        window = new RealPlayerManager(RuntimeEnvironment.getApplication());
        window.setEventHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Other message codes are ignored, and once outcome is set later messages are
                // dropped, so a failure after a success cannot replace the first result.
                if (outcome == null && (msg.what == 102 || msg.what == 103)) {
                    // Message.obtain(msg) takes a copy, because the looper recycles msg once
                    // handleMessage returns.
                    outcome = Message.obtain(msg);
                }
            }
        });
        window.setDeviceInfo(CameraManager.getInstance().getCamera("D00000001", 1),
                DeviceManager.getInstance().getDeviceInfoEx("D00000001"));
        window.setSurfaceTexture(new SurfaceTexture(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the window and waits for its play-success (102) or play-failure (103) message. */
    private Message play() throws InterruptedException {
        // The call returns before the result is known; the outcome arrives only as a message to
        // the handler.
        RealPlayerHelper.getInstance(RuntimeEnvironment.getApplication()).startRealPlay(window, null, false);
        // At most 750 rounds of 20 ms, about 15 seconds, ending as soon as the handler has set
        // outcome.
        for (int i = 0; i < 750 && outcome == null; i++) {
            // Runs the messages queued on the main looper; without idle() the handler would never
            // see them and outcome would stay null.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("neither 102 nor 103 reached the window", outcome);
        return outcome;
    }

    @Test
    public void aLiveViewOfTheSeedCameraReportsItsFirstPicture() throws Exception {
        Message shown = play();
        // The failure text carries arg1, which the offline test reads as an error code.
        assertEquals("play failed with " + shown.arg1, 102, shown.what);
        // A 102 message is read as width in arg1 and height in arg2, so a zero in either fails the
        // test.
        assertNotEquals("the picture's width", 0, shown.arg1);
        assertNotEquals("the picture's height", 0, shown.arg2);
        // The stream is stopped here, before @After stops the server.
        RealPlayerHelper.getInstance(RuntimeEnvironment.getApplication()).stopRealPlay(window, false, 0);
    }

    @Test
    public void aLiveViewOfAnOfflineDeviceReportsThePlayFailure() throws Exception {
        // Set after setUp has signed in and built the window, so only starting play sees the
        // device offline.
        DeviceRegistry.get("D00000001").online = false;
        Message failed = play();
        assertEquals(103, failed.what);
        assertNotEquals("an error code", 0, failed.arg1);
    }

    @Test
    public void aPreconnectStartedThroughTheRouterKeepsAManagerForTheDevice() throws Exception {
        RealPlayerHelper helper = RealPlayerHelper.getInstance(RuntimeEnvironment.getApplication());
        // Cleared first so the get below can only see an entry added by this start.
        helper.preRealPlayMgrMap.clear();
        // Starting through PreRealPlayHelper must leave a manager in RealPlayerHelper's map under
        // the serial; stopPreRealPlay2 must remove it again, which the last assert checks.
        com.videogo.player.PreRealPlayHelper.getInstance().startPreRealPlay2(DeviceManager.getInstance().getDeviceInfoEx("D00000001"), true);
        assertNotNull(helper.preRealPlayMgrMap.get("D00000001"));
        assertTrue(com.videogo.player.PreRealPlayHelper.isPreRealPlaying2("D00000001"));
        com.videogo.player.PreRealPlayHelper.getInstance().stopPreRealPlay2(DeviceManager.getInstance().getDeviceInfoEx("D00000001"));
        assertNull(helper.preRealPlayMgrMap.get("D00000001"));
    }
}
