package com.oblatix.main;

import static com.oblatix.Clicks.idleUntil;

import android.view.View;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.TabScreens;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.AppServer;

/** The Messages tab's badge after a sign-in: the server's unread alarms and voice messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageBadgeTest {

    private AppServer server;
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
    public void theBadgeShowsTheUnreadCountAfterSignIn() throws Exception {
        main = Robolectric.buildActivity(MainTabActivity.class, Clicks.signIn("demo", "demo1234")).setup();
        // the camera list, the first tab, shows the count once its devices are in
        TabScreens.showCurrentTab(main.get());
        final TextView badge = (TextView) main.get().findViewById(R.id.message_no_tv);
        // the two unread alarms and the two unread voice messages of the front door, which takes them
        idleUntil(() -> badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString()));
    }
}
