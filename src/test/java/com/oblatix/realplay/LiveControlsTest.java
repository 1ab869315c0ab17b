package com.oblatix.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.Surfaces;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceInfoEx;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** Live view's controls on a playing camera, opened as the device list's play control opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LiveControlsTest {

    private AppServer server;
    /**
     * Both this and live are set only by open, so every test must call open before teardown uses
     * the controller.
     */
    private ActivityController<MultiRealPlayActivity> controller;
    private MultiRealPlayActivity live;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        // LocalInfo's context is a public field set by hand here, before sign-in and the
        // camera-list load, which run outside any activity.
        LocalInfo.getInstance().context = RuntimeEnvironment.getApplication();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        // Signs in with an empty image code; a null result fails setup before any activity is
        // opened.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        server.stop();
    }

    /** Opens live view on a camera and hands its window the surface a phone makes once it is laid out. */
    private void open(String serial) throws Exception {
        Intent play = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class);
        play.putExtra("deviceSerial", serial);
        play.putExtra("channelNo", 1);
        controller = Robolectric.buildActivity(MultiRealPlayActivity.class, play).setup();
        live = controller.get();
        // The surfaces are made only after setup has built and laid out the views. The method then
        // waits, through the looper-advancing idleUntil below, for the first window's status to
        // read 3.
        Surfaces.create(live.getWindow().getDecorView());
        idleUntil(() -> window().getmStatus() == 3);
    }

    private RealPlayerControl window() {
        // The activity keeps its windows in the private field mRealPlayControlList, which is read
        // by reflection. Index 0 is the window that open started on the requested camera.
        List<RealPlayerControl> windows = ReflectionHelpers.getField(live, "mRealPlayControlList");
        return windows.get(0);
    }

    /**
     * Hides the static Clicks.idleUntil inside this class. Each poll first moves the paused main
     * looper 50 ms, so delayed work runs as the polls go on: a flip posted 1 s ahead runs after
     * about 20 polls. The limit passed on is 15000.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // the buttons' flips and the wait dialogs run on the clock: each look moves it on
        Clicks.idleUntil(15000, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        });
    }

    /** The fisheye camera's siren as the server's device list gives it: 1 sounding, 0 silent. */
    private static int alarmStatus() throws Exception {
        // Reloads the list first, so the value read is the server's current one and not the value
        // cached when the test began.
        CameraListCtrl.getInstance().getCameraList();
        return DeviceManager.getInstance().getDeviceInfoEx("D12000009").alarmStatus;
    }

    private View popup() {
        // Returns the content of the most recent popup the application showed. Callers use it
        // right after a tap that opens one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void qualityTalkPrivacyAndFullScreenReachTheCamera() throws Exception {
        open("D00000001");
        live.findViewById(R.id.video_level_btn).performClick();
        popup().findViewById(R.id.quality_hd_btn).performClick();
        idleUntil(() -> "High definition".equals(((TextView) live.findViewById(R.id.video_level_btn)).getText().toString()));
        // The button label changes on the screen only. Reloading the list then shows whether the
        // server actually stored video level 2 for channel 1.
        CameraListCtrl.getInstance().getCameraList();
        assertEquals(2, CameraManager.getInstance().getCamera("D00000001", 1).getVideoLevel());

        live.findViewById(R.id.realplay_talk_btn).performClick();
        // The talk popup may not exist on the first polls, hence the null check before its
        // button's text is read.
        idleUntil(() -> popup().findViewById(R.id.talkback_control_btn) != null
                && "Talking…".equals(((TextView) popup().findViewById(R.id.talkback_control_btn)).getText().toString()));
        popup().findViewById(R.id.talkback_close_btn).performClick();

        live.findViewById(R.id.realplay_privacy_btn).performClick();
        // The privacy layout is looked up inside the first child of frame_layout. The wait needs
        // both the first window leaving status 3 and that layout showing.
        final View privacy = ((ViewGroup) live.findViewById(R.id.frame_layout)).getChildAt(0).findViewById(R.id.realplay_privacy_ly);
        idleUntil(() -> window().getmStatus() != 3 && privacy.isShown());
        assertEquals(Integer.valueOf(1), DeviceRegistry.get("D00000001").switches.get(7));

        // full screen asks for landscape; once the phone has turned, the title and the lower bars make way
        live.findViewById(R.id.amplify_btn).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        // Requesting landscape alone does not turn the test device. Adding the land qualifier and
        // pushing a configuration change makes the activity lay out for landscape, so the title
        // and bar visibilities can be checked.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, live.findViewById(R.id.title_layout).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.horizantal_operate_layout).getVisibility());
        live.findViewById(R.id.narrow_btn).performClick();
        // The narrow button reverses the request, back to portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, live.getRequestedOrientation());
    }

    @Test
    public void aFisheyeCameraShowsAPanoramaAndSoundsItsSiren() throws Exception {
        open("D12000009");
        // the siren sounds for a minute, and its button turns to the one that stops it
        assertTrue(live.findViewById(R.id.realplay_alarm_btn).isShown());
        live.findViewById(R.id.realplay_alarm_btn).performClick();
        // The alarm button and its stop counterpart swap visibility. Waiting for the stop one and
        // then checking that the first is gone proves a swap, not an extra view.
        idleUntil(() -> live.findViewById(R.id.realplay_alarm_start_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.realplay_alarm_btn).getVisibility());
        // alarmStatus reloads the list, so this 1 is the server's value after the tap, and the 0
        // below is its value after the stop tap.
        assertEquals(1, alarmStatus());
        live.findViewById(R.id.realplay_alarm_start_btn).performClick();
        idleUntil(() -> live.findViewById(R.id.realplay_alarm_btn).getVisibility() == View.VISIBLE);
        assertEquals(0, alarmStatus());

        assertTrue(live.findViewById(R.id.realplay_fec_btn).isShown());
        live.findViewById(R.id.realplay_fec_btn).performClick();
        popup().findViewById(R.id.panorama_360_btn).performClick();
        // Choosing the 360 panorama sets the first window's fisheye mode to 2. The status must
        // still read 3, so changing the mode leaves the window in the same state.
        assertEquals(2, window().getFecCorrectMode());
        assertEquals(3, window().getmStatus());
    }

    @Test
    public void theLightButtonShowsTheLightThatItSwitches() throws Exception {
        // the front door's status lamp (switch 3) is on, its light (switch 303) off
        open("D00000001");
        // lightStatus reads 1 while the button starts unselected, so the button's state follows
        // switch 303 and not this field.
        assertEquals(1, DeviceManager.getInstance().getDeviceInfoEx("D00000001").lightStatus);
        final View light = live.findViewById(R.id.realplay_light_btn);
        assertTrue(light.isShown());
        assertFalse(light.isSelected());
        light.performClick();
        idleUntil(light::isSelected);
        assertEquals(Integer.valueOf(1), DeviceRegistry.get("D00000001").switches.get(303));
    }

    @Test
    public void followMovingObjectsTurnsOnAndThenOff() throws Exception {
        // the front door as a camera that follows moving objects (switch 25, off)
        DeviceInfoEx door = DeviceManager.getInstance().getDeviceInfoEx("D00000001");
        // Adds support_intelligent_track to the device's support string before open, so the
        // activity is built with that capability.
        door.setSupportExt(door.getSupportExt().replace("}", ",\"support_intelligent_track\":1}"));
        open("D00000001");
        live.findViewById(R.id.realplay_ptz_btn).performClick();
        // The panel is added after the tap, so the wait needs the Sound tab to exist before it is
        // clicked.
        idleUntil(() -> live.findViewById(R.id.source_detection_tab) != null);
        TextView sound = live.findViewById(R.id.source_detection_tab);
        sound.performClick();
        // the chosen Sound tab reads white on orange, Pan and tilt's words not
        int white = live.getResources().getColor(R.color.white);
        assertEquals(white, sound.getCurrentTextColor());
        assertFalse(white == ((TextView) live.findViewById(R.id.ptz_control_tab)).getCurrentTextColor());
        final View follow = live.findViewById(R.id.source_translator_btn);
        final View busy = live.findViewById(R.id.source_translator_progress);
        // sent and shown pair up by tap. The first tap expects switch 25 at 1 and the on drawable;
        // the second expects 0 and the sel drawable. The loop therefore checks turning on and then
        // off.
        int[] sent = {1, 0};
        int[] shown = {R.drawable.move_track_on_2x, R.drawable.move_track_sel_2x};
        for (int tap = 0; tap < 2; tap++) {
            follow.performClick();
            // The progress view hides once the request is done; waiting for it keeps the switch
            // from being read before the server has stored it.
            idleUntil(() -> busy.getVisibility() == View.GONE);
            assertEquals(Integer.valueOf(sent[tap]), DeviceRegistry.get("D00000001").switches.get(25));
            // Compares the resource id the button's background was created from.
            assertEquals(shown[tap], shadowOf(follow.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void anEmptyWindowOfFourOffersACamera() throws Exception {
        open("D00000001");
        live.findViewById(R.id.multi_btn).performClick();
        // Switching to four windows adds windows whose frames need surfaces too, so the surfaces
        // are made again.
        Surfaces.create(live.getWindow().getDecorView());
        List<RealPlayerControl> windows = ReflectionHelpers.getField(live, "mRealPlayControlList");
        // The last window in the list is the empty one. Its camera info is null, and only its
        // frame, not the first window's, shows the add button.
        RealPlayerControl empty = windows.get(windows.size() - 1);
        assertNull(empty.getmCameraInfoEx());
        assertFalse(window().getmScreenFrameLayout().findViewById(R.id.add_device_btn).isShown());
        View add = empty.getmScreenFrameLayout().findViewById(R.id.add_device_btn);
        assertTrue(add.isShown());
        add.performClick();
        Intent pick = Clicks.nextStarted(live, SelectDeviceInfoActivity.class);
        // The picker must be started with the empty window's screen index under SCREEN_INDEX. The
        // default of -1 makes a missing extra fail the comparison.
        assertEquals(empty.getmScreenFrameLayout().getScreenIndex(), pick.getIntExtra(RealPlayerControl.SCREEN_INDEX, -1));
    }
}
