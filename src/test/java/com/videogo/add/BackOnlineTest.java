package com.videogo.add;

import static com.videogo.add.Screens.click;
import static com.videogo.add.Screens.follow;
import static com.videogo.add.Screens.idleUntil;
import static com.videogo.add.Screens.open;
import static com.videogo.add.Screens.phoneOnWifi;
import static com.videogo.add.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.Surfaces;
import com.oblatix.TabScreens;
import com.oblatix.cameralist.CameraListActivity;
import com.oblatix.main.MainTabActivity;
import com.oblatix.realplay.MultiRealPlayActivity;
import com.videogo.add.device.choosedevice.ChooseDeviceConfigModeActivity;
import com.videogo.add.device.offlineconfig.AutoWifiOfflineDeviceActivity;
import com.videogo.add.device.step.AutoWifiPrepareStepOneActivity;
import com.videogo.add.device.wificonfig.AutoWifiNetConfigActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.device.DeviceManager;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AppServer;

/** An offline camera given its Wi-Fi again from live view reads online in the list after a pull. */
@RunWith(RobolectricTestRunner.class)
public class BackOnlineTest {

    private AppServer server;
    private MultiRealPlayActivity live;

    @After
    public void stop() {
        live.finish();
        server.stop();
    }

    /** The garage camera's row as the list draws it. */
    private static View garage(ListView rows) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("D12000004".equals(((CameraAdapterItemInfo) rows.getAdapter().getItem(i)).deviceInfo.getDeviceSerial())) {
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        return null;
    }

    private static boolean offline(ListView rows) {
        View row = garage(rows);
        return row != null && row.findViewById(R.id.offLineBg).getVisibility() == View.VISIBLE;
    }

    @Test
    public void checkTheNetworkBringsTheCameraOnlineInTheList() throws Exception {
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        CameraListActivity list = (CameraListActivity) TabScreens.showCurrentTab(
                open(MainTabActivity.class, Clicks.signIn("demo", "demo1234")));
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView);
        idleUntil(() -> offline(pull.refreshableView));
        phoneOnWifi("HomeWifi");

        // live view of the offline camera offers to check its network
        garage(pull.refreshableView).findViewById(R.id.myContent).performClick();
        live = open(MultiRealPlayActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Surfaces.create(live.getWindow().getDecorView());
        idleUntil(() -> live.findViewById(R.id.network_fix).isShown());
        click(live, R.id.network_fix);
        AutoWifiPrepareStepOneActivity prepare = follow(live, AutoWifiPrepareStepOneActivity.class);
        click(prepare, R.id.btnNext);
        ChooseDeviceConfigModeActivity choose = follow(prepare, ChooseDeviceConfigModeActivity.class);
        click(choose, R.id.config_mode_wifi);
        AutoWifiNetConfigActivity wifi = follow(choose, AutoWifiNetConfigActivity.class);
        type(wifi, R.id.edtPassword, "home-pass1");
        click(wifi, R.id.btnNext);
        AutoWifiOfflineDeviceActivity offline = follow(wifi, AutoWifiOfflineDeviceActivity.class);
        idleUntil(() -> offline.findViewById(R.id.tvDeviceWifiConfigTip).getVisibility() == View.VISIBLE);
        assertEquals(offline.getString(R.string.device_wifi_connecting_success),
                ((TextView) offline.findViewById(R.id.tvStatus)).getText().toString());

        // a pull reads the camera online
        pull.setRefreshing();
        idleUntil(() -> garage(pull.refreshableView) != null && !offline(pull.refreshableView));
    }
}
