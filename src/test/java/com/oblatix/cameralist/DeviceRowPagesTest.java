package com.oblatix.cameralist;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.TabScreens;
import com.oblatix.devicemgt.CameraSettingActivity;
import com.oblatix.devicemgt.NonVideoDeviceInfoActivity;
import com.oblatix.devicemgt.operatorsetting.OperatorSettingActivity;
import com.oblatix.main.MainTabActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.device.DeviceManager;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppServer;

/** What two rows of the device list show and open: the 4G camera's carrier line, the recorder's settings. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRowPagesTest {

    private AppServer server;
    private ListView rows;

    @Before
    public void signInAndOpenTheCameraTab() throws Exception {
        server = StandIn.startServer();
        com.videogo.util.LocalInfo.getInstance().context = RuntimeEnvironment.getApplication();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        CameraListActivity list = (CameraListActivity) TabScreens.showCurrentTab(
                Clicks.open(MainTabActivity.class, Clicks.signIn("demo", "demo1234")));
        rows = ((PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView)).refreshableView;
        idleUntil(() -> row("D00000014") != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View row(String serial) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            CameraAdapterItemInfo item = (CameraAdapterItemInfo) rows.getAdapter().getItem(i);
            if (serial.equals(item.deviceInfo.getDeviceSerial())) {
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        return null;
    }

    private static <T extends android.app.Activity> T opened(Class<T> screen) throws Exception {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Clicks.open(screen, next);
    }

    private static String name(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String carrierMode() {
        return name(row("D00000001"), R.id.info_4g_mode);
    }

    @Test
    public void theFrontDoorRowShowsItsCarrierOnThenOffOnceSwitchedOff() throws Exception {
        assertEquals("4G", carrierMode());
        row("D00000001").findViewById(R.id.info_4g_layout).performClick();
        OperatorSettingActivity mobile = opened(OperatorSettingActivity.class);
        mobile.findViewById(R.id.mobile_cellular_net_work_btn).performClick();
        Clicks.clickInDialog(mobile.getString(android.R.string.ok));
        idleUntil(() -> "OFF".equals(carrierMode()));
    }

    @Test
    public void theRecordersSettingsListItsChannelsAndAChannelOpensItsSettings() throws Exception {
        row("D00000014").findViewById(R.id.myTitleContainer).performClick();
        NonVideoDeviceInfoActivity recorder = opened(NonVideoDeviceInfoActivity.class);
        ListView channels = (ListView) recorder.findViewById(R.id.associated_device_list);
        idleUntil(() -> channels.getCount() == 3);
        assertEquals("Gate", name(channels.getAdapter().getView(1, null, channels), R.id.device_name));
        assertEquals("Driveway", name(channels.getAdapter().getView(2, null, channels), R.id.device_name));
        channels.performItemClick(null, 2, 2);
        CameraSettingActivity driveway = opened(CameraSettingActivity.class);
        assertEquals("Driveway", name(driveway.getWindow().getDecorView(), R.id.camera_name));
    }
}
