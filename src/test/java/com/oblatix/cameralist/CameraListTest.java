package com.oblatix.cameralist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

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
import org.robolectric.android.controller.ActivityController;

import standin.server.AppServer;

/** The camera list tab, started as the main screen's tab host starts it. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // as the welcome screen after sign-up does before it opens the main screen
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theListResumesWithTheDevicesLoadedAtSignInAndItsNoticeBannerOpens() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        Intent tab = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<CameraListActivity> controller = Robolectric.buildActivity(CameraListActivity.class, tab);
        shadowOf(controller.get()).setParent(main);
        // the tab host's activity manager runs the tab up to resumed and shows its window itself
        controller.create().start().postCreate(null).resume();
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        CameraListActivity list = controller.get();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView);
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.myGetCameraListFailed).getVisibility());
        // a row for each device, after the row of the invitation waiting for demo
        assertEquals(1 + DeviceManager.getInstance().getDeviceList().size(), pull.refreshableView.getAdapter().getCount());

        // the notice banner opens the kept notice; none is kept, so nothing opens
        list.findViewById(R.id.cameralist_advertise_rl).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
