/*
 * Covers devices on the phone's own network: found by search, logged into, played, activated, or
 * added by address. Each test opens the prepare page, goes on to the device list, and gives the
 * search three seconds to report before tapping a row by its serial. A device with a password is
 * logged into through an AlertDialog, a recorder without one is sent to the activation page first,
 * and a device can also be typed in by IP and port. Outcomes are checked in LanDeviceManage,
 * DeviceRegistry and the intents the screens start.
 */
package com.videogo.add;

import static com.videogo.add.Screens.click;
import static com.videogo.add.Screens.follow;
import static com.videogo.add.Screens.idleUntil;
import static com.videogo.add.Screens.next;
import static com.videogo.add.Screens.open;
import static com.videogo.add.Screens.phoneOnWifi;
import static com.videogo.add.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.StandIn;
import com.oblatix.Surfaces;
import com.oblatix.localmgt.landevice.LanDeviceListActivity;
import com.oblatix.localmgt.landevice.LanDeviceManage;
import com.oblatix.localmgt.landevice.LanManualAddDeviceActivity;
import com.oblatix.localmgt.landevice.LanMultiDeviceActivity;
import com.oblatix.localmgt.landevice.LandeviceActivateActivity;
import com.oblatix.localmgt.landevice.LandevicePrepareActivity;
import com.oblatix.realplay.MultiRealPlayActivity;
import com.oblatix.realplay.RealPlayerControl;
import com.videogo.device.LanDeviceInfo;
import com.videogo.login.LoginCtrl;
import com.videogo.util.DevPwdUtil;
import com.videogo.widget.TitleBar;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** The devices on the phone's network: found by SADP, activated, logged in to and played, or added by address. */
@RunWith(RobolectricTestRunner.class)
public class LanDeviceTest {

    /**
     * Serials of the two devices the search is expected to find; they also key the entries in
     * LanDeviceManage, DevPwdUtil and DeviceRegistry.
     */
    private static final String CAMERA = "DS-2CD2142FWD-I20200101AAWRC00000011";
    private static final String RECORDER = "DS-7604NI-K1-20200101AAWRC00000012";

    private AppServer server;

    @Before
    public void signInOnHomeWifi() throws Exception {
        server = StandIn.startServer();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        phoneOnWifi("HomeWifi");
        // Forgets any saved password for both devices, so a password kept by an earlier test
        // cannot skip the login dialog.
        DevPwdUtil.removePassword(CAMERA);
        DevPwdUtil.removePassword(RECORDER);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static LanDeviceListActivity devicesFound() throws Exception {
        LandevicePrepareActivity prepare = open(LandevicePrepareActivity.class, new Intent());
        click(prepare, R.id.btnNext);
        LanDeviceListActivity list = follow(prepare, LanDeviceListActivity.class);
        // Gives the search three seconds of looper time to report devices before the list is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return list;
    }

    private static void tap(LanDeviceListActivity list, String serial) {
        // The pull-to-refresh widget wraps a ListView; rows are matched by serial, not position,
        // so the order of discovery does not matter.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.device_view)).refreshableView;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (serial.equals(((LanDeviceInfo) rows.getAdapter().getItem(i)).serialNumber)) {
                // Clicking the row view the adapter builds runs that row's own click handling.
                rows.getAdapter().getView(i, null, rows).performClick();
                return;
            }
        }
        // Fails the test when no row has the serial.
        throw new AssertionError(serial + " not listed");
    }

    /** The last dialog on the screen that shows the view (or, with 0, a message). */
    private static AlertDialog showing(int id) throws Exception {
        // A one-slot array lets the lambda hand out the dialog it found.
        final AlertDialog[] found = new AlertDialog[1];
        idleUntil(() -> {
            // Every shown dialog is scanned and the last match is kept, so a newer dialog wins
            // over an older one that is still showing.
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                // With id 0, any showing alert without a login field matches; this is how the
                // error message is told apart from the login dialog.
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && (id == 0 ? dialog.findViewById(R.id.login_name) == null : dialog.findViewById(id) != null)) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void logIn(String user, String password) throws Exception {
        // Waits for the login dialog, since it only appears after the tap has been handled.
        AlertDialog login = showing(R.id.login_name);
        ((EditText) login.findViewById(R.id.login_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_pwd)).setText(password);
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theNetworksDevicesAreListedAndACameraIsLoggedInToAndPlayed() throws Exception {
        final LanDeviceListActivity list = devicesFound();
        assertNotNull(LanDeviceManage.getInstance().getLanDevice(CAMERA));
        assertNotNull(LanDeviceManage.getInstance().getLanDevice(RECORDER));

        tap(list, CAMERA);
        logIn("admin", "wrong-pass1");
        // The error dialog is any showing alert that has no login fields.
        AlertDialog wrong = showing(0);
        assertEquals(list.getString(R.string.hc_net_account_pwd_error), shadowOf(wrong).getMessage().toString());
        // Confirms the error; the next logIn then waits for a login dialog again.
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        logIn("admin", "lanpass11");
        // The right password leads to live view, started with the serial and the LAN flag set.
        Intent play = next(list, MultiRealPlayActivity.class);
        assertEquals(CAMERA, play.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
        assertTrue(play.getBooleanExtra("com.homeldlc.EXTRA_LAN_FLAG", false));

        // live view logs in again with the user name and password entered, and plays
        MultiRealPlayActivity live = open(MultiRealPlayActivity.class, play);
        Surfaces.create(live.getWindow().getDecorView());
        // The play windows are read from the activity's private list; the first one belongs to the
        // camera.
        List<RealPlayerControl> windows = ReflectionHelpers.getField(live, "mRealPlayControlList");
        // 3 plays, 2 stopped on an error
        idleUntil(() -> windows.get(0).getmStatus() >= 2);
        assertEquals(3, windows.get(0).getmStatus());
        live.finish();
    }

    @Test
    public void aRecorderWithNoPasswordIsActivatedFirst() throws Exception {
        LanDeviceListActivity list = devicesFound();
        tap(list, RECORDER);
        // Kept so the activation page's result can be handed back below, which is what lets the
        // list go on.
        Intent request = shadowOf(list).peekNextStartedActivity();
        final LandeviceActivateActivity activate = follow(list, LandeviceActivateActivity.class);
        type(activate, R.id.passwordETV, "weak");
        click(activate, R.id.activateBtn);
        // A weak password is refused with the password rule toast.
        assertEquals(activate.getString(R.string.sadp_password_toast), ShadowToast.getTextOfLatestToast());
        type(activate, R.id.passwordETV, "Rec0rder#2020");
        click(activate, R.id.activateBtn);
        idleUntil(() -> activate.isFinishing());
        // The device's own record now counts as activated.
        assertTrue(DeviceRegistry.get(RECORDER).activated);

        // No data intent is returned; the list carries on to log in and open the channel page.
        shadowOf(list).receiveResult(request, shadowOf(activate).getResultCode(), null);
        Intent channels = next(list, LanMultiDeviceActivity.class);
        assertEquals("logged in with the password just set", RECORDER, channels.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
        LanMultiDeviceActivity cameras = open(LanMultiDeviceActivity.class, channels);
        // The recorder is expected to list four channels.
        assertEquals(4, ((RecyclerView) cameras.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aDeviceIsAddedByItsAddress() throws Exception {
        LanDeviceListActivity list = devicesFound();
        ((TitleBar) list.findViewById(R.id.title_bar)).rightLayout.getChildAt(0).performClick();
        final LanManualAddDeviceActivity manual = follow(list, LanManualAddDeviceActivity.class);
        type(manual, R.id.land_device_ip, "127.0.0.11");
        type(manual, R.id.land_device_port, "8000");
        type(manual, R.id.land_device_account, "admin");
        ((TitleBar) manual.findViewById(R.id.title_bar)).rightLayout.getChildAt(0).performClick();
        // The first save, without a password, only shows the empty-password toast.
        assertEquals(manual.getString(R.string.landevice_pwd_empty), ShadowToast.getTextOfLatestToast());
        type(manual, R.id.land_device_pwd, "lanpass11");
        ((TitleBar) manual.findViewById(R.id.title_bar)).rightLayout.getChildAt(0).performClick();
        // The second save closes the page once the device has answered.
        idleUntil(() -> manual.isFinishing());
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, shadowOf(manual).getResultCode());
        // The device reached by address is matched to the same camera the search found, and its
        // stored IPv4 address becomes the one typed.
        assertEquals("127.0.0.11", LanDeviceManage.getInstance().getLanDevice(CAMERA).lanDeviceInfo.ipv4Address);
    }
}
