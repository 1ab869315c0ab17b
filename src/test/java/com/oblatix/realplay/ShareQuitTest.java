package com.oblatix.realplay;

import static com.oblatix.Clicks.clickInDialog;
import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.deviceshare.ShareReceiveListActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.util.LocalInfo;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.AppServer;

/** A camera shared with guest, given up from its live view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ShareQuitTest {

    private AppServer server;

    @Before
    public void signInAsTheReceiver() throws Exception {
        server = StandIn.startServer();
        LocalInfo.getInstance().context = RuntimeEnvironment.getApplication();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("guest", "guest1234", ""));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void stopSharingTakesTheCameraFromTheGuest() throws Exception {
        // the share of demo's front door is accepted from the share list first
        ShareReceiveListActivity shares = Robolectric.buildActivity(ShareReceiveListActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) shares.findViewById(R.id.myPullRefreshListView)).refreshableView;
        idleUntil(() -> list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.accept).performClick();
        idleUntil(() -> CameraManager.getInstance().getCamera("D00000001", 1) != null);

        MultiRealPlayActivity live = Robolectric.buildActivity(MultiRealPlayActivity.class,
                new Intent().putExtra("deviceSerial", "D00000001").putExtra("channelNo", 1)).setup().get();
        live.findViewById(R.id.device_settings).performClick();
        clickInDialog(live.getString(R.string.confirm));
        idleUntil(() -> CameraManager.getInstance().getCamera("D00000001", 1) == null);
        live.finish();

        // the server no longer lists it for the guest, as its own or as shared
        DeviceManager.getInstance().clearDevices();
        CameraListCtrl.getInstance().getCameraList();
        assertNull(DeviceManager.getInstance().getDeviceInfoEx("D00000001"));
    }
}
