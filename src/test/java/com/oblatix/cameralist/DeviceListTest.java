/*
 * Opens the main screen signed in as demo, then takes the camera tab's CameraListActivity and its
 * inner list view. The setup waits until the shared device D12000006 has a row, which means the
 * own and shared loads are both done. row() builds a device's row from the adapter, text() reads a
 * label only while it is shown, and started() consumes the next activity the application started
 * and checks its class. The tests read the rows and press their controls. They then change state
 * through a DeviceInfoCtrl call, the network shadow or by stopping the server, and wait for the
 * rows to follow. Teardown destroys the main screen and then stops the server.
 */
package com.oblatix.cameralist;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.TabScreens;
import com.oblatix.devicemgt.NonVideoDeviceInfoActivity;
import com.oblatix.devicemgt.operatorsetting.OperatorSettingActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.deviceshare.ShareReceiveListActivity;
import com.oblatix.deviceupgrade.UpgradeOneDeviceActivity;
import com.oblatix.main.MainTabActivity;
import com.oblatix.realplay.MultiRealPlayActivity;
import com.oblatix.share.ShareReceiveActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraAdapterItemInfo;
import com.videogo.cameralist.CaptureManager;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** The device list in the main screen's camera tab, signed in as demo: its rows and what each row's controls open. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    private AppServer server;
    /**
     * Kept so the teardown can pause, stop and destroy the main screen.
     */
    private ActivityController<MainTabActivity> main;
    private CameraListActivity list;
    /**
     * The list inside the pull-to-refresh wrapper; row() reads its adapter.
     */
    private ListView rows;

    @Before
    public void signInAndOpenTheCameraTab() throws Exception {
        server = StandIn.startServer();
        // the settings object outlives a test's application: screens it starts go to this one
        com.videogo.util.LocalInfo.getInstance().context = RuntimeEnvironment.getApplication();
        // With the caches empty, the tab finds no device and loads from the server.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        main = Robolectric.buildActivity(MainTabActivity.class).setup();
        // showCurrentTab returns the current tab's activity, which is the camera list on opening.
        list = (CameraListActivity) TabScreens.showCurrentTab(main.get());
        rows = ((PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView)).refreshableView;
        // no device is cached yet, so the tab refreshes: the own devices, then the shared ones
        idleUntil(() -> row("D12000006") != null);
    }

    @After
    public void stopServer() {
        // The screen is destroyed before the server is stopped.
        main.pause().stop().destroy();
        server.stop();
    }

    /** The row of a device as the list draws it, or null. */
    private View row(String serial) {
        // A linear search that returns the first item with that serial. getView gets no view to
        // reuse, so each call builds a fresh row, and a test must call row() again to see a
        // change.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            CameraAdapterItemInfo item = (CameraAdapterItemInfo) rows.getAdapter().getItem(i);
            if (serial.equals(item.deviceInfo.getDeviceSerial())) {
                return rows.getAdapter().getView(i, null, rows);
            }
        }
        // Null when no item has the serial yet, which the setup's wait relies on.
        return null;
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // Null for a label that isn't visible, so assertNull can check that a field is hidden.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static Intent started(Class<?> screen) {
        // Each call consumes the oldest started intent not yet read, so consecutive checks must
        // come in the order the screens were started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), next);
        // Compared by the full class name of the intent's component.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theListShowsOwnAndSharedDevicesWithNamesStatesAndCoversAndARefreshReadsTheServer() throws Exception {
        // Row 0 is the invitation row, which the serial search doesn't cover, so it is built by
        // position.
        View invitations = rows.getAdapter().getView(0, null, rows);
        assertEquals("1 invitation(s) to see shared devices", text(invitations, R.id.myDeviceTitle));
        assertEquals("View", text(invitations, R.id.myDeviceSetting));
        // Row 1 is built reusing the invitation row's view, and it must still show Settings.
        assertEquals("Settings", text(rows.getAdapter().getView(1, invitations, rows), R.id.myDeviceSetting));
        // the new-share count comes apart from the list: its banner shows once the count is in
        idleUntil(() -> list.findViewById(R.id.extraHeadShare).getVisibility() == View.VISIBLE);
        assertEquals("You have 1 new shares.", text(list.findViewById(R.id.extraHeadShare), R.id.share_count_tv));
        assertEquals("Front door", text(row("D00000001"), R.id.myDeviceTitle));
        // Each serial is in a different state on the server: offline, asleep, and a plug that is
        // on.
        assertEquals("Offline", text(row("D12000004"), R.id.offLineBg));
        assertEquals(View.VISIBLE, row("D12000005").findViewById(R.id.device_sleep_lly).getVisibility());
        assertEquals("Plug on", text(row("D12000001"), R.id.plug_text));
        // a recorder's channels, each with the battery that the list's device status tells
        View recorder = row("D00000014");
        assertEquals("Gate", text(recorder, R.id.cameraName1));
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.batteryView1).getVisibility());
        View porch = row("D12000006");
        assertEquals("From: guest", text(porch, R.id.myFrom));
        // Null from text() means the label is hidden.
        assertNull("a shared device has no settings", text(porch, R.id.myDeviceSetting));
        // the cover is the picture that the camera sends when the list asks for it
        final com.videogo.camera.CameraInfoEx frontDoor = CameraManager.getInstance().getCamera("D00000001", 1);
        // The picture is saved at either the new or the old capture path, so either file ends the
        // wait.
        idleUntil(() -> new java.io.File(CaptureManager.getNewCapturePath(frontDoor)).exists()
                || new java.io.File(CaptureManager.getOldCapturePath(frontDoor)).exists());
        final ImageView cover = (ImageView) row("D00000001").findViewById(R.id.myContent);
        // (the placeholder cover is a 24 px square; the picture is 64 px wide, or as Glide scales it)
        idleUntil(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() >= 64);

        // the plug is turned off from another phone; a pull shows it
        DeviceInfoCtrl.setSwitchStatus("D12000001", 0, 14);
        ((PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView)).setRefreshing();
        // row() rebuilds the row on each poll, so the wait sees the refreshed text.
        idleUntil(() -> "Plug off".equals(text(row("D12000001"), R.id.plug_text)));

        // without the server the list keeps its rows and says why it could not refresh
        server.stop();
        // Cleared, so the wait sees only this refresh's toast.
        ShadowToast.reset();
        ((PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView)).setRefreshing();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the start of the message is checked, since the text in brackets depends on the
        // failure.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Could not load your devices. ("));
        assertEquals("Front door", text(row("D00000001"), R.id.myDeviceTitle));
        // The failure view stays hidden because rows from the earlier load are still shown.
        assertEquals(View.GONE, list.findViewById(R.id.myGetCameraListFailed).getVisibility());
    }

    @Test
    public void withoutANetworkTheBannerSaysSoAndOpensTheNetworkHelp() throws Exception {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // No active network, and the connectivity broadcast makes the list act on it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast reaches its receivers on the main looper, so the looper is idled before
        // the banner is read.
        shadowOf(Looper.getMainLooper()).idle();

        View banner = list.findViewById(R.id.cameralist_advertise_rl);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("No network connection. Please check your network settings.", text(banner, R.id.systemMsgContent));
        banner.performClick();
        // Consumes the intent and checks that it opens NetWorkErrorActivity.
        started(NetWorkErrorActivity.class);
        // a camera can't play without a network either
        row("D00000001").findViewById(R.id.myContent).performClick();
        // Null: no play screen was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(list.getString(R.string.local_network_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCarrierLineOfA4gCameraReadsOffOnceItsCellularIsSwitchedOff() throws Exception {
        assertEquals("4G", text(row("D00000001"), R.id.info_4g_mode));
        row("D00000001").findViewById(R.id.info_4g_layout).performClick();
        ActivityController<OperatorSettingActivity> mobile = Robolectric.buildActivity(OperatorSettingActivity.class,
                started(OperatorSettingActivity.class)).setup();
        // Turning cellular off asks first; clickInDialog presses OK in that dialog.
        mobile.get().findViewById(R.id.mobile_cellular_net_work_btn).performClick();
        Clicks.clickInDialog(mobile.get().getString(android.R.string.ok));
        // The wait ends once the rebuilt row's carrier line reads OFF, which shows the list took
        // the change from the operator screen.
        idleUntil(() -> "OFF".equals(text(row("D00000001"), R.id.info_4g_mode)));
        // Only the operator screen is torn down here; the main screen is left for the teardown.
        mobile.pause().stop().destroy();
    }

    @Test
    public void eachRowControlOpensItsScreenAndThePlugSwitches() throws Exception {
        row("D00000001").findViewById(R.id.myContent).performClick();
        // The camera picture opens live play for its serial on channel 1.
        Intent play = started(MultiRealPlayActivity.class);
        assertEquals("D00000001", play.getStringExtra("deviceSerial"));
        assertEquals(1, play.getIntExtra("channelNo", 0));
        // The title container opens device settings, which takes the serial in the EXTRA_DEVICE_ID
        // extra.
        row("D00000001").findViewById(R.id.myTitleContainer).performClick();
        assertEquals("D00000001", started(DeviceSettingActivity.class).getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
        // D00000012 opens its info page instead of live play.
        row("D00000012").findViewById(R.id.myContent).performClick();
        assertEquals("D00000012", started(NonVideoDeviceInfoActivity.class).getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
        // a recorder's Settings open the page that lists its channels
        row("D00000014").findViewById(R.id.myTitleContainer).performClick();
        assertEquals("D00000014", started(NonVideoDeviceInfoActivity.class).getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
        row("D12000002").findViewById(R.id.myContent).performClick();
        // D12000002's picture opens a React Native page chosen by the biz extra.
        assertEquals("DeviceW3", started(com.videogo.reactnative.EZReactBizActivity.class).getStringExtra("biz"));
        row("D12000003").findViewById(R.id.mUpdateBtn).performClick();
        // The update button passes the serial in a deviceID extra.
        assertEquals("D12000003", started(UpgradeOneDeviceActivity.class).getStringExtra("deviceID"));
        // The invitation row's title opens the receive screen, and the new-share banner opens the
        // list of shares.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.myTitleContainer).performClick();
        started(ShareReceiveActivity.class);
        list.findViewById(R.id.extraHeadShare).performClick();
        started(ShareReceiveListActivity.class);
        // Granted first, so the add button goes to the scanner instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        list.findViewById(R.id.add_device_iv).performClick();
        // The scanner is started from posted work. peek waits for it without consuming it, and
        // started() then reads it.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        started(com.videogo.add.qrcode.CaptureActivity.class);

        View plug = row("D12000001");
        ((View) plug.findViewById(R.id.plug_iv).getParent()).performClick();
        assertEquals("DeviceSocket", started(com.videogo.reactnative.EZReactBizActivity.class).getStringExtra("biz"));
        // turning the plug off asks first
        plug.findViewById(R.id.plug_iv).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms turning the plug off.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "Plug off".equals(text(row("D12000001"), R.id.plug_text)));
        // The server's record for the plug holds the new state, not only the row.
        assertEquals(Integer.valueOf(0), DeviceRegistry.get("D12000001").switches.get(14));
    }
}
