/*
 * Checks the badge on the main screen's Messages tab: first after a sign-in through the launch
 * intent that Clicks.signIn builds, then after Manage and mark-all-read on the alarm list. setUp
 * clears the device and camera caches, which are process-wide singletons. Clearing them means the
 * voice-message part of the badge counts only this server's devices. The main activity's
 * controller is kept in a field, so stopServer can pause, stop and destroy it before the server
 * stops.
 */
package com.oblatix.message;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.TabScreens;
import com.oblatix.main.MainTabActivity;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import standin.server.AppServer;

/** The Messages tab's badge: the server's unread count after a sign-in, and again after Mark all read. */
@RunWith(RobolectricTestRunner.class)
public class MessageBadgeTest {

    private AppServer server;
    /**
     * Still null if the test fails before building the activity, hence the check in stopServer.
     */
    private ActivityController<MainTabActivity> main;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
    }

    @After
    public void stopServer() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theBadgeShowsTheServersCountAfterSignInAndAfterMarkAllRead() throws Exception {
        // setup() runs the activity through create, start and resume with the sign-in intent.
        main = Robolectric.buildActivity(MainTabActivity.class, Clicks.signIn("demo", "demo1234")).setup();
        TabScreens.showCurrentTab(main.get());
        final TextView badge = (TextView) main.get().findViewById(R.id.message_no_tv);
        // the camera list, the first tab, shows the count once its devices are in: two unread alarms and the two
        // unread voice messages of the front door, which takes them
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString()));

        ((TabWidget) main.get().findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        MessageTabActivity messages = (MessageTabActivity) TabScreens.showCurrentTab(main.get());
        final MessageActivity alarms = (MessageActivity) TabScreens.showCurrentTab(messages);
        // the title bar's Manage, shown once the alarms are in
        final ArrayList<View> manage = new ArrayList<View>();
        // findViewsWithText only appends to the list, so the wait ends on the first pass that
        // finds the text, and the first match is clicked.
        idleUntil(() -> {
            alarms.findViewById(R.id.title_bar).findViewsWithText(manage, alarms.getString(R.string.localmgt_management_txt),
                    View.FIND_VIEWS_WITH_TEXT);
            return !manage.isEmpty();
        });
        manage.get(0).performClick();
        // The read button in manage mode marks every alarm read, but not the voice messages.
        alarms.findViewById(R.id.read_button).performClick();

        // the voice messages are left unread
        idleUntil(() -> "2".equals(badge.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
