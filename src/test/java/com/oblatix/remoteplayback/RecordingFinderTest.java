/*
 * Follows an alarm from the Messages tab into remote playback and checks that the video starts at
 * the alarm's minute. The main tab activity is opened on its message tab, and the nested tab
 * screens are shown until the MessageActivity is reached. Clicking the third row starts
 * RemotePlayBackActivity, which hands over to PlaybackActivity. The helper next builds each
 * started activity, gives its TextureView a surface before resume and records the controller in
 * the static OPENED list. Teardown destroys those controllers and then empties the list.
 */
package com.oblatix.remoteplayback;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.Clicks;
import com.oblatix.StandIn;
import com.oblatix.TabScreens;
import com.oblatix.main.MainTabActivity;
import com.oblatix.message.MessageActivity;
import com.oblatix.playback.PlaybackActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.EZDateFormat;
import com.videogo.widget.pulltorefresh.PullToRefreshPinnedSectionListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.server.AppServer;

/** Finding a recording: an alarm of the Messages tab plays its device's video from the alarm time. */
@RunWith(RobolectricTestRunner.class)
public class RecordingFinderTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        CameraListCtrl.getInstance().getCameraList();
    }

    /** The screens opened, closed at the end as the user leaves them (their players stop). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void leaveAndStopServer() {
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        // their players stop on worker threads
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        server.stop();
    }

    /**
     * Waits up to 20000 ms for from to start an activity and checks that it is the expected class.
     * It then drives that activity through create, start, postCreate, resume and visible by hand,
     * so a surface can be handed over between create and start.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        idleUntil(20000, () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).create();
        TextureView player = (TextureView) controller.get().findViewById(R.id.play_view);
        // After create and before resume, a texture is attached and its listener is told it is
        // available at 480 by 270. Screens without a play_view skip this step.
        if (player != null) {
            SurfaceTexture texture = new SurfaceTexture(0);
            player.setSurfaceTexture(texture);
            player.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, 480, 270);
        }
        OPENED.add(controller);
        // postCreate gets a null bundle, which is the fresh-start case with no saved state.
        return controller.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void anAlarmsVideoPlaysFromTheAlarmTime() throws Exception {
        // the Messages tab as the main screen's tab bar opens it, and its alarm of 2020-01-02 10:30
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra(MainTabActivity.EXTRA_MAIN_TAB, "message")).setup().get();
        // showCurrentTab is applied twice. The first call reaches the nested TabActivity of the
        // main screen's current tab, and the second reaches that activity's current tab, the
        // MessageActivity.
        MessageActivity alarms = (MessageActivity) TabScreens.showCurrentTab((TabActivity) TabScreens.showCurrentTab(main));
        final ListView list = ((PullToRefreshPinnedSectionListView) alarms.findViewById(R.id.message_list)).refreshableView;
        // More than two rows are needed because the row at index 2 is the one clicked.
        idleUntil(() -> list.getCount() > 2);
        list.getAdapter().getView(2, null, list).findViewById(R.id.message_layout).performClick();
        RemotePlayBackActivity opener = next(alarms, RemotePlayBackActivity.class);
        // When the check reports no Wi-Fi, the dialog button labelled with R.string.goon is
        // clicked so that playback can go on.
        if (!ConnectionDetector.isWifiConnected(opener)) {
            Clicks.clickInDialog(opener.getString(R.string.goon));
        }

        final PlaybackActivity playback = next(opener, PlaybackActivity.class);
        // The opener hands over to PlaybackActivity and must already be finishing once that screen
        // is started.
        assertTrue(opener.isFinishing());
        assertEquals("D00000001", playback.getIntent().getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
        // the device's recording plays from the alarm's minute
        Calendar alarm = Calendar.getInstance();
        // clear zeroes every field, seconds and milliseconds included, before the date and minute
        // are set in the default time zone.
        alarm.clear();
        alarm.set(2020, Calendar.JANUARY, 2, 10, 30);
        final View capture = playback.findViewById(R.id.capture_button);
        final TextView time = (TextView) playback.findViewById(R.id.time_text_tv);
        final String second = EZDateFormat.formatDate(playback.getString(R.string.chinese_MdHHmmss), alarm.getTime());
        // Cuts the last three characters from the formatted time. If the pattern ends in a
        // separator and two-digit seconds, any second within the alarm's minute then matches.
        final String at = second.substring(0, second.length() - 3);
        // Both conditions must hold within 20000 ms: the capture button is enabled and the shown
        // time falls in the alarm's minute.
        idleUntil(20000, () -> capture.isEnabled() && time.getText().toString().startsWith(at));
    }
}
