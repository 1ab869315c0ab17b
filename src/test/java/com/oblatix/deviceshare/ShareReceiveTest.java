/*
 * Drives the share-receiving screens against a server started for each test, signed in as guest,
 * who has two shares waiting: the front door (D00000001) and the hub (D00000002). Every test
 * starts with the DeviceManager and CameraManager caches emptied, so whatever they hold afterwards
 * came from that test's own accepts and refusals. Later checks clear the device cache again and
 * reload the camera list, so the result is read back from the server and not from the cache. Waits
 * go through idleUntil, which polls a condition while the app's background work and the main
 * looper run. The answer helper moves the main looper's clock one millisecond at a time, so that
 * with the choreographer paused a row's removal animation is caught part of the way through.
 */
package com.oblatix.deviceshare;

import static com.oblatix.Clicks.clickInDialog;
import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.Surfaces;
import com.oblatix.cameralist.InvitationManager;
import com.oblatix.realplay.MultiRealPlayActivity;
import com.oblatix.realplay.RealPlayerControl;
import com.oblatix.share.ShareReceiveActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.InviteInfo;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import standin.server.AppServer;

/** The shares demo sent to guest: one accepted, one refused, on either share screen; an accepted one given up. */
@RunWith(RobolectricTestRunner.class)
public class ShareReceiveTest {

    /**
     * A new server per test: both invitation tests and the list test expect exactly two pending
     * shares, so no test may rely on answers given in another.
     */
    private AppServer server;

    @Before
    public void signInAsTheReceiver() throws Exception {
        server = StandIn.startServer();
        // Clearing both caches before signing in means the assertions on devices and cameras can
        // only be met by what the test itself accepted.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        // loginWithImageCode is called with an empty image code; a null return fails the setup
        // before any screen is built.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("guest", "guest1234", ""));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aShareAcceptedFromTheListJoinsTheCamerasAndARefusedOneLeavesIt() throws Exception {
        // as the camera list's share header opens it
        ShareReceiveListActivity shares = Robolectric.buildActivity(ShareReceiveListActivity.class,
                new Intent().putExtra("com.homeldlcDEVICE_SHARE_PUSH_INNER_FLAG", true)).setup().get();
        // The adapter comes from the inner refreshableView and not from the pull-to-refresh
        // wrapper; rows are read with getView(i, null, list), which builds a new row each time
        // instead of reusing one on screen.
        final ListView list = ((PullToRefreshListView) shares.findViewById(R.id.myPullRefreshListView)).refreshableView;
        final ListAdapter rows = list.getAdapter();
        // The rows arrive asynchronously, so the test waits for both before it checks that the
        // new-share count agrees with them.
        idleUntil(() -> rows.getCount() == 2);
        assertEquals(2, VideoGoNetSDK.getInstance().getShareNewsCount());

        // Accepting row 0, the front door, takes it off the list; the device is then marked
        // shared, and its camera on channel 1 carries the share's name.
        rows.getView(0, null, list).findViewById(R.id.accept).performClick();
        idleUntil(() -> rows.getCount() == 1);
        assertTrue(DeviceManager.getInstance().getDeviceInfoEx("D00000001").isShared());
        assertEquals("Front door", CameraManager.getInstance().getCamera("D00000001", 1).getCameraName());
        // a device without a camera goes by its own name
        assertEquals("Hub", ((TextView) rows.getView(0, null, list).findViewById(R.id.name)).getText().toString());

        // After the accept only the hub's share is left, so row 0 is now the hub; refusing it
        // empties the list and brings the new-share count down to 0.
        rows.getView(0, null, list).findViewById(R.id.reject).performClick();
        idleUntil(() -> rows.getCount() == 0);
        assertEquals(0, VideoGoNetSDK.getInstance().getShareNewsCount());

        // the guest's own list from the server now holds the accepted device, not the refused one
        DeviceManager.getInstance().clearDevices();
        // The reload after clearing the device cache shows that the server kept the accept and the
        // refusal: the front door comes back with demo as its share owner, and the hub does not.
        CameraListCtrl.getInstance().getCameraList();
        assertNotNull(DeviceManager.getInstance().getDeviceInfoEx("D00000001"));
        assertNull(DeviceManager.getInstance().getDeviceInfoEx("D00000002"));
        assertEquals("demo", CameraManager.getInstance().getCamera("D00000001", 1).shareOwnerName);

        // given up from its live view, the camera leaves the guest's list on the server too
        ActivityController<MultiRealPlayActivity> live = Robolectric.buildActivity(MultiRealPlayActivity.class,
                new Intent().putExtra("deviceSerial", "D00000001").putExtra("channelNo", 1)).setup();
        Surfaces.create(live.get().getWindow().getDecorView());
        // mRealPlayControlList is private, so it is read by reflection; the wait holds until its
        // first play window reports getmStatus() equal to 3, and only then is the settings button
        // tapped.
        List<RealPlayerControl> windows = ReflectionHelpers.getField(live.get(), "mRealPlayControlList");
        idleUntil(() -> windows.get(0).getmStatus() == 3);
        live.get().findViewById(R.id.device_settings).performClick();
        // Confirming the dialog gives up the shared camera; the wait ends once channel 1 of
        // D00000001 has left the camera cache.
        clickInDialog(live.get().getString(R.string.confirm));
        idleUntil(() -> CameraManager.getInstance().getCamera("D00000001", 1) == null);
        // The live view is torn down before the cache is cleared and the list is fetched again, so
        // the final null comes from the server's list alone.
        live.pause().stop().destroy();
        DeviceManager.getInstance().clearDevices();
        CameraListCtrl.getInstance().getCameraList();
        assertNull(DeviceManager.getInstance().getDeviceInfoEx("D00000001"));
    }

    @Test
    public void theInvitationScreenAcceptsOneAndAStaleRefusalIsReported() throws Exception {
        final ShareReceiveActivity invites = Robolectric.buildActivity(ShareReceiveActivity.class).setup().get();
        final ListView list = (ListView) invites.findViewById(R.id.share_receive_list);
        // Both invitations must be on screen before row 0, the front door, is accepted; the wait
        // then ends once that device reaches the device cache.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.accept_button).performClick();
        idleUntil(() -> DeviceManager.getInstance().getDeviceInfoEx("D00000001") != null);

        // the other share was refused elsewhere meanwhile: the screen's refusal is turned down
        VideoGoNetSDK.getInstance();
        // Opened with no extra, this second screen shows only the hub's share, the one still
        // pending; refusing it here changes the server while the invitation screen still shows the
        // hub's row.
        ShareReceiveListActivity other = Robolectric.buildActivity(ShareReceiveListActivity.class).setup().get();
        final ListView news = ((PullToRefreshListView) other.findViewById(R.id.myPullRefreshListView)).refreshableView;
        idleUntil(() -> news.getAdapter().getCount() == 1);
        news.getAdapter().getView(0, null, news).findViewById(R.id.reject).performClick();
        idleUntil(() -> news.getAdapter().getCount() == 0);
        // The last row of the invitation screen is the hub's invitation, which is now stale;
        // refusing it is turned down, and the toast must start with the reject_share_fail text, so
        // any text after it is allowed.
        View refuse = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.reject_button);
        refuse.performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith(
                invites.getString(R.string.reject_share_fail)));
    }

    @Test
    public void anInvitationAcceptedWhileTheListRefreshesLeavesTheOtherOne() throws Exception {
        // the screen first shows the invitations known from before: only the hub's, as the
        // front door's came since
        List<InviteInfo> known = InvitationManager.getInstance().getReceiveInviteList();
        // The manager's list is changed in place, so on its first draw the screen shows only
        // getInviteInfos().get(1), the hub, before its refresh brings in the front door.
        known.clear();
        known.add(VideoGoNetSDK.getInviteInfos().get(1));
        final ShareReceiveActivity invites;
        // Holding the server's monitor while the screen is set up keeps the screen's refresh
        // request from being answered until the block ends.
        synchronized (server) {
            // the server answers the screen's refresh only after this block
            invites = Robolectric.buildActivity(ShareReceiveActivity.class).setup().get();
        }
        final ListView list = (ListView) invites.findViewById(R.id.share_receive_list);
        // Real time passes without the main looper running, so the refresh's answer can arrive and
        // wait, not yet shown, while the hub's row is accepted.
        Thread.sleep(2000);
        // the hub is accepted while the refresh's answer waits to be shown
        list.getAdapter().getView(0, null, list).findViewById(R.id.accept_button).performClick();
        // A second real-time pause lets the accept's request reach the server before the looper is
        // run.
        Thread.sleep(2000);
        idleUntil(() -> {
            // Each turn moves the main clock by 50 ms, so posted results and delayed row updates
            // run until the list settles on one row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return list.getAdapter().getCount() == 1;
        });
        // D00000002 is the hub, so its accept went through even though the refreshed list arrived
        // in between.
        assertNotNull(DeviceManager.getInstance().getDeviceInfoEx("D00000002"));
        // the row left is the front door's, not the hub's
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.share_name);
        // The single row left must be the front door, which shows that the refresh did not bring
        // the accepted hub back and that the accept removed the right row.
        assertEquals("Front door", name.getText().toString());
    }

    @Test
    public void twoInvitationsAnsweredInQuickSuccessionBothLeaveTheList() throws Exception {
        final ShareReceiveActivity invites = Robolectric.buildActivity(ShareReceiveActivity.class).setup().get();
        final ListView list = (ListView) invites.findViewById(R.id.share_receive_list);
        // the list as the server sends it, once its spinner has stopped
        final View spinner = ReflectionHelpers.getField(invites, "mProgressView");
        idleUntil(() -> spinner.getVisibility() == View.GONE && list.getChildCount() == 2);
        // Child 1 is the hub and child 0 is the front door, and that order is what the two answers
        // below rely on.
        assertEquals("Hub", ((TextView) list.getChildAt(1).findViewById(R.id.share_name)).getText().toString());

        // the hub is accepted; its row is still folding away when the front door is refused
        // (frames are drawn only as the clock moves on, a millisecond a turn here)
        ShadowChoreographer.setPaused(true);
        answer(list.getChildAt(1).findViewById(R.id.accept_button));
        // While the hub's row is still animating away, the adapter still counts it, so the count
        // stays at 2 right after the accept.
        assertEquals(2, list.getAdapter().getCount());
        answer(list.getChildAt(0).findViewById(R.id.reject_button));
        // The front door's refusal takes its item out at once while the hub's row keeps folding,
        // which leaves a count of 1.
        assertEquals(1, list.getAdapter().getCount());

        // once the hub's row has gone, no invitation is left and the screen closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(invites.isFinishing());
    }

    /** A tap on an invitation's button; the clock moves on a millisecond a turn until the answer closes the wait. */
    private static void answer(View button) throws Exception {
        button.performClick();
        final Dialog waiting = ShadowDialog.getLatestDialog();
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            return !waiting.isShowing();
        });
    }
}
