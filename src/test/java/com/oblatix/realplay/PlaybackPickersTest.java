/*
 * Drives two pickers that are reached from live view of one camera. A shared helper opens
 * MultiRealPlayActivity for serial D00000001, channel 1. It creates the surfaces, waits for the
 * previous-window button to enable and records every controller in opened so teardown can destroy
 * each one. One test opens in-page playback, switches to the timeline tab and picks the 2x row of
 * the speed popup. The other switches to multi-window, empties the second window through the frame
 * layout's drag callbacks and checks the camera picker that its add button starts.
 */
package com.oblatix.realplay;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.Surfaces;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.AppServer;

/** The pickers of live view: the in-page playback's speed popup and the camera picker of an empty window. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class PlaybackPickersTest {

    private AppServer server;
    /**
     * Every controller a test builds, in build order, including the picker screen; leave destroys
     * them all before it stops the server.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void leave() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Live view on the front door as the device list opens it, its windows' surfaces made as a phone makes them. */
    private MultiRealPlayActivity openLiveView() throws Exception {
        Intent play = new Intent(RuntimeEnvironment.getApplication(), MultiRealPlayActivity.class);
        play.putExtra("deviceSerial", "D00000001");
        play.putExtra("channelNo", 1);
        ActivityController<MultiRealPlayActivity> controller = Robolectric.buildActivity(MultiRealPlayActivity.class, play).setup();
        opened.add(controller);
        final MultiRealPlayActivity live = controller.get();
        Surfaces.create(live.getWindow().getDecorView());
        // Waits up to 15000 ms for the previous-window button to enable, which is the point after
        // which the tests begin clicking.
        idleUntil(15000, () -> live.findViewById(R.id.realplay_previously_btn).isEnabled());
        return live;
    }

    @Test
    public void theSpeedPopupOfPlaybackSetsTheChosenSpeed() throws Exception {
        MultiRealPlayActivity live = openLiveView();
        live.findViewById(R.id.realplay_playback_ly).performClick();
        // Runs what the click left queued on the main looper, so the playback panel exists before
        // its tab is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // the timeline tab, beside the clip list of the front door's cloud
        live.findViewById(R.id.history_time_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView speed = (TextView) live.findViewById(R.id.history_speed_btn);
        speed.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The speed list lives in the newest Dialog, so the popup is found through ShadowDialog
        // rather than through the activity's views.
        Dialog popup = ShadowDialog.getLatestDialog();
        ListView speeds = (ListView) popup.findViewById(R.id.history_speed_list);
        // slow, normal and fast rows, the current one first picked
        View twice = speeds.getAdapter().getView(4, null, speeds);
        assertEquals("2x", ((TextView) twice.findViewById(R.id.speed_tv)).getText().toString());
        // performItemClick with position 4 and id 4 runs the list's item click listener as a tap
        // would. Afterwards the popup must be closed and the button must show the speed in its
        // upper-case form, 2X.
        speeds.performItemClick(twice, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals("2X", speed.getText().toString());
    }

    @Test
    public void anEmptyWindowsPickerLeavesOutTheShownCameraAndReturnsTheChosenOne() throws Exception {
        MultiRealPlayActivity live = openLiveView();
        live.findViewById(R.id.multi_btn).performClick();
        // Switching to multi-window brings in more window views, so their surfaces are made again.
        Surfaces.create(live.getWindow().getDecorView());
        // the second window dragged off the top, as a finger empties it
        com.oblatix.widget.realplay.OblatixFrameLayout windows = (com.oblatix.widget.realplay.OblatixFrameLayout) live.findViewById(R.id.frame_layout);
        com.oblatix.widget.realplay.ScreenFrameLayout second = (com.oblatix.widget.realplay.ScreenFrameLayout) windows.getChildAt(1);
        // The three drag callbacks are called in the order a gesture delivers them: start, then
        // delete with the window's screen index, then stop.
        windows.getDragListener().OnStartDragListener();
        windows.getDragListener().OnDeleteDragListener(second.getScreenIndex());
        windows.getDragListener().OnStopDragListener();
        final View add = second.findViewById(R.id.add_device_btn);
        // The add button of the emptied window becoming visible confirms that the window has no
        // camera left.
        idleUntil(15000, () -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // Robolectric records the start instead of running it, so the picker's intent is taken
        // from the shadow and built into a real SelectDeviceInfoActivity whose list can be
        // checked.
        Intent pick = shadowOf(live).getNextStartedActivity();
        ActivityController<SelectDeviceInfoActivity> controller = Robolectric.buildActivity(SelectDeviceInfoActivity.class, pick).setup();
        opened.add(controller);
        SelectDeviceInfoActivity picker = controller.get();
        ListView cameras = (ListView) picker.findViewById(R.id.device_list);
        assertTrue(cameras.isShown());
        // Every row is inflated through the adapter, and none may carry the shown camera's name,
        // so the picker offers only other cameras.
        for (int i = 0; i < cameras.getAdapter().getCount(); i++) {
            TextView name = (TextView) cameras.getAdapter().getView(i, null, cameras).findViewById(R.id.camera_name_tv);
            assertFalse("Front door".contentEquals(name.getText()));
        }
        cameras.performItemClick(cameras.getAdapter().getView(0, null, cameras), 0, 0);
        // The result must carry the chosen row's serial and the emptied window's screen index. The
        // index defaults to -1, so a missing extra fails the comparison.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(((com.videogo.camera.CameraInfoEx) cameras.getAdapter().getItem(0)).getDeviceSerial(),
                shadowOf(picker).getResultIntent().getStringExtra("deviceSerial"));
        assertEquals(second.getScreenIndex(), shadowOf(picker).getResultIntent().getIntExtra("screen_index", -1));
    }
}
