/*
 * Builds the camera list tab the way MainTabActivity's tab host would build it. The intent comes
 * from the current tab spec, the main activity is set as parent, and the lifecycle is driven step
 * by step. The setup signs in and loads the devices first, so the tab resumes with them cached.
 * The test checks the rows and the notice banner. It then attaches the tab's window to the tab
 * content, turns the network off so a banner squeezes the list, and drags the list up with
 * synthesized touches. It checks that the footer label is drawn at its full height.
 */
package com.oblatix.cameralist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.main.MainTabActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.server.AppServer;

/** The camera list tab, started as the main screen's tab host starts it. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    /**
     * Started in each setup and stopped after the test.
     */
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        // as in a new process: no pull has loaded the list in full yet, so the list offers "Pull up to load more"
        CameraListCtrl.getInstance().cameraListLoaded = false;
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // as the welcome screen after sign-up does before it opens the main screen
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theListResumesWithTheDevicesLoadedAtSignInItsNoticeBannerOpensAndItsFooterShowsWhole() throws Exception {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Taken from the tab host's current spec, so the activity gets the same intent and extras
        // the host would give it.
        Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<CameraListActivity> controller = Robolectric.buildActivity(CameraListActivity.class, tab);
        // Set before create, so the activity has its parent from its first callback.
        shadowOf(controller.get()).setParent(main);
        // the tab host's activity manager runs the tab up to resumed and shows its window itself
        controller.create().start().postCreate(null).resume();
        // A second pause and resume sends the list through its resume path once more with devices
        // already cached.
        controller.pause().resume();
        // Runs the work posted during resume, so the views show the loaded list.
        shadowOf(Looper.getMainLooper()).idle();

        CameraListActivity list = controller.get();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView);
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.myGetCameraListFailed).getVisibility());
        // a row for each device, after the row of the invitation waiting for demo
        assertEquals(1 + DeviceManager.getInstance().getDeviceList().size(), pull.refreshableView.getAdapter().getCount());

        // the notice banner opens the kept notice; none is kept, so nothing opens
        list.findViewById(R.id.cameralist_advertise_rl).performClick();
        // Null means the banner click started nothing.
        assertNull(shadowOf(list).getNextStartedActivity());

        // the list, shown in the tab content with the new-share banner, shrinks as the network drops and its banner
        // shows; pulled up at its end past its footer, it shows the footer's words whole, not a squeezed strip
        Clicks.idleUntil(() -> list.findViewById(R.id.extraHeadShare).getVisibility() == View.VISIBLE);
        ((ViewGroup) main.findViewById(android.R.id.tabcontent)).addView(list.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        // With no active network, the broadcast below makes the list show its network banner.
        shadowOf(list.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast and the layout it causes run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the last row puts the list at its end, so an upward drag pulls past the
        // footer.
        pull.refreshableView.setSelection(pull.refreshableView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // 10 px above the bottom edge of the pull view.
        int y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Ten moves of 20 px each, 20 ms apart, drag the finger 200 px up from y.
        for (int step = 1; step <= 10; step++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 100, y - step * 20, 0));
        }
        ArrayList<View> words = new ArrayList<>();
        // The footer label is found by the release text it shows once it has been pulled far
        // enough.
        pull.findViewsWithText(words, list.getString(R.string.release_to_refresh), View.FIND_VIEWS_WITH_TEXT);
        TextView said = (TextView) words.get(0);
        Rect shown = new Rect();
        // The visible part must be at least one line tall and equal to the label's full height, so
        // no part of it is clipped.
        assertTrue(said.getGlobalVisibleRect(shown) && shown.height() >= said.getLineHeight());
        assertEquals(said.getHeight(), shown.height());
        // let go once back near the start, so that nothing loads
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, y - 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 100, y - 2, 0));
        // Tears the tab activity down, so it doesn't outlive the test.
        controller.pause().stop().destroy();
    }
}
