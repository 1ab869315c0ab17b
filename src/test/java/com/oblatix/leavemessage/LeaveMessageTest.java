/*
 * Drives the leave-message screens under Robolectric against an AppServer started fresh for each
 * test. Each test opens activities, waits with idleUntil for background work, then checks views,
 * toasts and what the SDK reads back from the server. The setup clears the device and camera
 * singletons before signing in and reloading cameras, so no device carries over from an earlier
 * test. Screens opened through open() are collected in screens and are paused, stopped and
 * destroyed after each test before the server stops; the last test builds and tears down its
 * screen itself.
 */
package com.oblatix.leavemessage;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.message.LeaveMessageListActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;
import com.videogo.widget.pulltorefresh.PullToRefreshPinnedSectionListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.server.AppServer;

/** Leave messages: the Messages tab's list, a device's messages played, and a voice reply recorded and sent. */
@RunWith(RobolectricTestRunner.class)
public class LeaveMessageTest {

    private AppServer server;

    @Before
    public void signInAndLoadTheCameras() throws Exception {
        // Mounted external storage and a granted RECORD_AUDIO permission are set before any screen
        // opens, so the recordings in the reply tests run with both in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Started before the sign-in below and stopped in leaveAndStopServer, so each test talks
        // to a fresh server.
        server = StandIn.startServer();
        // DeviceManager and CameraManager are process-wide singletons, so both are emptied here;
        // otherwise devices from an earlier test would still be listed.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        // A null sign-in result fails the setup here, before any screen is opened.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // Loads the account's cameras so the device page opened later knows the device; the first
        // test checks this through the visible reply button.
        CameraListCtrl.getInstance().getCameraList();
    }

    /** The screens opened, closed at the end as the user leaves them: their refresh and play timers stop. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * setup() takes the activity through create, start and resume. The controller is kept in
     * screens so leaveAndStopServer can close the screen.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void leaveAndStopServer() {
        // Closes the screens in the order they were opened, each through pause, stop and destroy,
        // as a user leaving them would.
        for (ActivityController<?> controller : screens) {
            controller.pause().stop().destroy();
        }
        // Stopped only after every screen is destroyed.
        server.stop();
    }

    /**
     * Lists with header or footer views wrap their adapter in a HeaderViewListAdapter; unwrapping
     * lets counts and positions refer to the data rows alone. For example, six items plus one
     * footer count 7 wrapped and 6 here. Any other adapter is returned unchanged.
     */
    static ListAdapter wrapped(ListAdapter adapter) {
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Sends a single touch event of the given action at (10, 10) straight to the view, with its
     * down time and event time both set to now. A DOWN followed by an UP is how the tests hold and
     * release the talk button.
     */
    private static void press(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void aMessageOfTheListOpensItsDevicePageWhichPlaysItAndSendsARecordedReply() throws Exception {
        final LeaveMessageListActivity list = open(LeaveMessageListActivity.class, new Intent());
        // refreshableView is the plain ListView inside the pull-to-refresh wrapper; the rows are
        // read from its adapter.
        final ListView rows = ((PullToRefreshPinnedSectionListView) list.findViewById(R.id.message_list)).refreshableView;
        // The rows come from a background load, so the test waits until the first of them arrives.
        idleUntil(() -> rows.getAdapter().getCount() > 0);
        // newest first, a day header over each: 01-03, 01-02, 01-01 (the voice message, unread)
        assertEquals(6, wrapped(rows.getAdapter()).getCount());
        // Position 5 is the last row of the unwrapped list, the 01-01 message.
        assertEquals("L00000001", ((LeaveMessageItem) wrapped(rows.getAdapter()).getItem(5)).getMessageId());
        // The click goes to a row view freshly built by the adapter, not to a child the list has
        // drawn.
        wrapped(rows.getAdapter()).getView(5, null, rows).findViewById(R.id.message_layout).performClick();
        // Robolectric records the started activity instead of launching it; the test takes the
        // recorded intent and opens the page itself below.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), opened.getComponent().getClassName());
        // Waits until the server's unread leave-message count reads 1 after the click.
        idleUntil(() -> VideoGoNetSDK.getUnreadMsgCount().getLeaveCount() == 1);

        // Opened with the very intent the list sent, so the page gets the extras the list put in.
        final LeaveMessageActivity page = open(LeaveMessageActivity.class, opened);
        assertEquals("a known device takes replies", View.VISIBLE, page.findViewById(R.id.leavemessage_button_ly).getVisibility());
        final ListView messages = ((PullToRefreshListView) page.findViewById(R.id.leavemessage_listview)).refreshableView;
        // The first message item is kept so its playMode field can be polled while the page works
        // in the background.
        final LeaveMessageItem voice = (LeaveMessageItem) wrapped(messages.getAdapter()).getItem(0);
        // the page plays the message it was opened for: downloaded from the cloud, then played
        idleUntil(() -> voice.playMode == 7);

        View talk = page.findViewById(R.id.leavemessage_button_ly);
        // A DOWN followed at once by an UP is too short a recording, so nothing is sent and a
        // toast is expected instead.
        press(talk, MotionEvent.ACTION_DOWN);
        press(talk, MotionEvent.ACTION_UP);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.voice_mail_record_too_short), ShadowToast.getTextOfLatestToast());

        // The second press is held down: the button's label changes while the finger stays on it.
        press(talk, MotionEvent.ACTION_DOWN);
        assertEquals(page.getString(R.string.unpress_to_send),
                ((TextView) page.findViewById(R.id.leavemessage_button_tv)).getText().toString());
        // A real 1.5-second pause between down and up makes the recording long enough to be sent
        // on release.
        Thread.sleep(1500);
        press(talk, MotionEvent.ACTION_UP);
        // The page held 3 messages, so the sent reply becomes the fourth, at index 3. The test
        // waits for it to appear and for its playMode to reach 3.
        idleUntil(() -> wrapped(messages.getAdapter()).getCount() == 4
                && ((LeaveMessageItem) wrapped(messages.getAdapter()).getItem(3)).playMode == 3);
        LeaveMessageItem reply = (LeaveMessageItem) wrapped(messages.getAdapter()).getItem(3);
        assertEquals(5, reply.getSenderType());

        // Polls the server itself until one message comes back for this query, so the reply is
        // checked as stored and not only as listed.
        idleUntil(() -> VideoGoNetSDK.getLeaveMessages("", 10, 5).size() == 1);
        assertEquals("the server keeps the sent reply", reply.getMessageId(),
                VideoGoNetSDK.getLeaveMessages("", 10, 5).get(0).getMessageId());
    }

    @Test
    public void theListOfALeaveMessagesPushTakesEachPullFromTheServer() throws Exception {
        // as the in-app alert of a leave message's push opens it
        final Activity list = open(com.oblatix.leavemessage.LeaveMessageListActivity.class,
                new Intent().putExtra("NOTIFICATION_TYPE", 2).putExtra("isFromInside", true));
        // The screen is opened by its full class name, since the import above names the Messages
        // tab's list, which has the same simple name. Here the list is a PullToRefreshListView.
        final PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.leavemessage_listview);
        // setRefreshing starts a pull as a swipe would; the wait below needs both the refresh
        // finished and the expected count.
        pull.setRefreshing();
        idleUntil(() -> !pull.isRefreshing() && wrapped(pull.refreshableView.getAdapter()).getCount() == 3);
        // deleted on another phone of the account, then pulled again
        VideoGoNetSDK.deleteLeaveMessages(Collections.singletonList("L00000001"));
        pull.setRefreshing();
        // The count drops from 3 to 2 only if the pull replaces the rows with the server's current
        // list instead of keeping the earlier ones.
        idleUntil(() -> !pull.isRefreshing() && wrapped(pull.refreshableView.getAdapter()).getCount() == 2);
    }

    @Test
    public void aVideoMessagePlaysAndItsReplyPageSendsAVoiceMessage() throws Exception {
        // as the leave-message list of a push opens a video message
        final LeaveVideoActivity video = open(LeaveVideoActivity.class,
                new Intent().putExtra("messageId", "L00000002"));
        // the window shows the play surface, as a phone does once the page is drawn
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) video.findViewById(R.id.leavevideo_playback_wnd_sv)).getFakeSurfaceHolder();
        // Robolectric's fake holder never creates a surface on its own, so each registered
        // callback is told the surface exists; playback waits for that call.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
        // The pause button shows once playback is running.
        idleUntil(() -> video.findViewById(R.id.leavevideo_pause_btn).getVisibility() == View.VISIBLE);
        // The end-time label reads 00:08 once the video's length is known.
        idleUntil(() -> "00:08".equals(((TextView) video.findViewById(R.id.leavevideo_end_time_tv)).getText().toString()));

        video.findViewById(R.id.leavevideo_reply_btn_rl).performClick();
        Intent reply = shadowOf(video).getNextStartedActivity();
        assertEquals(LeaveVoiceActivity.class.getName(), reply.getComponent().getClassName());
        // The reply page is opened from the intent the video page started, with whatever extras it
        // set.
        final LeaveVoiceActivity voice = open(LeaveVoiceActivity.class, reply);
        View talk = voice.findViewById(R.id.voicemail_control_btn);
        // Held down for 1.5 seconds and released, as on the leave-message page, so the recording
        // is long enough to be sent.
        press(talk, MotionEvent.ACTION_DOWN);
        Thread.sleep(1500);
        press(talk, MotionEvent.ACTION_UP);
        // This list carries no header or footer, so its adapter is read without unwrapping.
        final ListView sent = (ListView) voice.findViewById(R.id.voicemail_listview);
        idleUntil(() -> sent.getAdapter().getCount() == 1 && ((LeaveMessageItem) sent.getAdapter().getItem(0)).playMode == 3);
        // As in the first test, the sent message must reach the server.
        idleUntil(() -> VideoGoNetSDK.getLeaveMessages("", 10, 5).size() == 1);
    }

    @Test
    public void theReplyPageOfADeviceNoLongerKnownClosesWithoutACrash() {
        // as after the app was restarted on the reply page, before the device list came back
        DeviceManager.getInstance().clearDevices();
        // Built directly rather than through open(): the screen ends itself during setup and is
        // torn down below, outside the screens list.
        ActivityController<LeaveVoiceActivity> voice = Robolectric.buildActivity(LeaveVoiceActivity.class,
                new Intent().putExtra("deviceSerial", "D00000001")).setup();
        // With no device for the serial, the screen is already finishing once setup returns, and
        // it leaves a toast naming the reason.
        assertTrue(voice.get().isFinishing());
        assertEquals(voice.get().getString(R.string.leave_video_device_not_found), ShadowToast.getTextOfLatestToast());
        voice.pause().stop().destroy();
    }
}
