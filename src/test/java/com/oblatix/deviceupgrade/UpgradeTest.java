/*
 * Drives the camera list's upgrade action, signed in as demo, with external storage mounted and a
 * connected Wi-Fi network. The row's upgrade button starts UpgradeOneDeviceActivity, which asks
 * DeviceInputPwdListActivity for the device's password through an activity result. After the user
 * confirms, DeviceUpgradeService is started, and its work is checked both on DeviceRegistry's
 * record of the device and on DeviceManager's copy. Robolectric only records the activities and
 * services the app starts, so the test builds each one from its recorded intent and passes results
 * back by hand. Controllers kept in opened are destroyed after each test, before the server stops.
 */
package com.oblatix.deviceupgrade;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.TabScreens;
import com.oblatix.cameralist.CameraListActivity;
import com.oblatix.main.MainTabActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraAdapterItemInfo;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** The list's upgrade action: the device's password first, then the newer firmware is downloaded and pushed to the device, and the list offers no more. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private AppServer server;
    private CameraListActivity list;
    /**
     * The controllers that teardown must pause, stop and destroy; the password screens are built
     * without being added here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void signInOnWifi() throws Exception {
        // The storage state and the active network are both set before signing in and before any
        // screen is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network info with subtype 0 and isAvailable true, set as the active
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server = StandIn.startServer();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        opened.add(main);
        // The main screen's current tab is the camera list; it is kept in list, which updateButton
        // reads.
        list = (CameraListActivity) TabScreens.showCurrentTab(main.get());
        // The setup waits up to 30 seconds for the front door's row to load, because updateButton
        // returns null until it does.
        idleUntil(30000, () -> updateButton("D00000001") != null);
    }

    /** The upgrade button of a device's row in the camera list, as the list draws it (null before the row loads). */
    private View updateButton(String serial) {
        // Rows are matched on the serial of each item's deviceInfo; the returned button belongs to
        // a row built fresh for this call, so its visibility shows the adapter's state at that
        // moment.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView)).refreshableView;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (serial.equals(((CameraAdapterItemInfo) rows.getAdapter().getItem(i)).deviceInfo.getDeviceSerial())) {
                return rows.getAdapter().getView(i, null, rows).findViewById(R.id.mUpdateBtn);
            }
        }
        return null;
    }

    @After
    public void stopServer() {
        // Activities are destroyed before the server stops, so nothing still open is left calling
        // it.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private static void layout(Activity screen, int height) {
        // Measures the whole window at exactly 480 by height and lays it out, standing for the
        // window's size as the system would set it.
        View window = screen.getWindow().getDecorView();
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, height);
    }

    /** A tap on the password field: the keyboard comes up and the screen shrinks above it (adjustResize). */
    private static void tapPasswordField(DeviceInputPwdListActivity screen) {
        // The screen is laid out at 800, the field gets a down and an up at (10, 10) at the same
        // time (a tap), and the screen is laid out again at 400, as if the keyboard had taken the
        // lower half.
        layout(screen, 800);
        View field = screen.findViewById(R.id.new_password_et);
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        layout(screen, 400);
    }

    /** Types a password on the password screen as a user does: a tap on the field, the keyboard, the keys, OK. */
    private static void enterPassword(UpgradeOneDeviceActivity upgrade, String password) throws Exception {
        // The password screen is started for a result; peek only waits, and the following get
        // takes the request off the queue, so the next call waits for a new request.
        idleUntil(30000, () -> shadowOf(upgrade).peekNextStartedActivityForResult() != null);
        Intent asked = shadowOf(upgrade).getNextStartedActivityForResult().intent;
        assertEquals(DeviceInputPwdListActivity.class.getName(), asked.getComponent().getClassName());
        DeviceInputPwdListActivity screen = Robolectric.buildActivity(DeviceInputPwdListActivity.class, asked).setup().get();
        tapPasswordField(screen);
        ((EditText) screen.findViewById(R.id.new_password_et)).setText(password);
        screen.findViewById(R.id.confirm_btn).performClick();
        // The confirm click closes the screen asynchronously; its result code and data are read
        // only after it finishes, and are then handed to the upgrade page the way onActivityResult
        // would receive them.
        idleUntil(30000, screen::isFinishing);
        shadowOf(upgrade).receiveResult(asked, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void aPasswordTypedAndErasedKeepsTheDeviceOnThePasswordPage() throws Exception {
        // as the upgrade page asks for the device's password
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), DeviceInputPwdListActivity.class);
        // These are the extras the upgrade page puts on its own request, with the front door's
        // serial.
        asked.putExtra("inputPwdSerials", "D00000001");
        asked.putExtra("deviceInfo", true);
        DeviceInputPwdListActivity screen = Robolectric.buildActivity(DeviceInputPwdListActivity.class, asked).setup().get();
        tapPasswordField(screen);
        // a letter typed and taken back, then OK
        ((EditText) screen.findViewById(R.id.new_password_et)).setText("A");
        ((EditText) screen.findViewById(R.id.new_password_et)).setText("");
        screen.findViewById(R.id.confirm_btn).performClick();
        // nothing is saved for it: the page stays and lists the device as still wanting its password
        TextView title = (TextView) screen.findViewById(R.id.input_pwd_title);
        // The title switching to the failure-list title shows that the device is still waiting for
        // its password; the activity must not finish.
        idleUntil(30000, () -> screen.getString(R.string.device_input_pwd_fail_list_title).equals(title.getText().toString()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWrongPasswordIsAskedAgainAndTheNewerFirmwareReachesTheDevice() throws Exception {
        // the list offers the newer firmware on the camera's row
        View offer = updateButton("D00000001");
        assertEquals(View.VISIBLE, offer.getVisibility());
        // The app's queue of started activities is cleared, so the next one taken is the one this
        // click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        offer.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UpgradeOneDeviceActivity.class.getName(), intent.getComponent().getClassName());
        // (the tab's screen starts it through the tab host, which also records it as started for a result)
        assertEquals(intent, shadowOf(list).getNextStartedActivityForResult().intent);
        // Built by hand from the recorded intent and added to opened, so teardown destroys it.
        ActivityController<UpgradeOneDeviceActivity> page = Robolectric.buildActivity(UpgradeOneDeviceActivity.class, intent).setup();
        opened.add(page);
        UpgradeOneDeviceActivity upgrade = page.get();

        enterPassword(upgrade, "WRONG1");
        // the device refuses it: the page offers to try again
        View retry = upgrade.findViewById(R.id.upgrade_retry_btn);
        // WRONG1 is refused: the page shows its retry button, and the retry asks for the password
        // again.
        idleUntil(30000, () -> retry.getVisibility() == View.VISIBLE);
        retry.performClick();
        enterPassword(upgrade, "ABCDEF");
        View upgradeNow = upgrade.findViewById(R.id.one_key_upgrade_ly);
        idleUntil(30000, () -> upgradeNow.getVisibility() == View.VISIBLE);
        // After ABCDEF is accepted, the upgrade action appears together with the newer version
        // that the server offers for the device.
        assertEquals("V1.1.0 build 210101", ((TextView) upgrade.findViewById(R.id.device_newest_version_tv)).getText().toString());
        // ready to upgrade, the failure is gone: the device's name again, and no retry
        assertEquals("Front door", ((TextView) upgrade.findViewById(R.id.device_name_tv)).getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        upgradeNow.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog it is the negative button that goes ahead, since the upgrade service is
        // started after it.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the upgrade service, as the system starts it for the upgrade broadcast
        idleUntil(30000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created from the recorded intent, and its start command runs with flags 0
        // and start id 1.
        Robolectric.buildService(DeviceUpgradeService.class, service).create().startCommand(0, 1);

        // Both sides must agree before the test goes on: the registry's record runs the new
        // version, and DeviceManager's copy reports getUpgradeStatus() equal to 2.
        idleUntil(30000, () -> "V1.1.0 build 210101".equals(DeviceRegistry.get("D00000001").version)
                && DeviceManager.getInstance().getDeviceInfoEx("D00000001").getUpgradeStatus() == 2);
        assertEquals("V1.1.0 build 210101", DeviceManager.getInstance().getDeviceInfoEx("D00000001").getVersion());
        assertTrue(DeviceRegistry.get("D00000001").upgradeProgress >= 100);
        // the server knows the device runs it: a pull on the list offers no more upgrade
        ((PullToRefreshListView) list.findViewById(R.id.myPullRefreshListView)).setRefreshing();
        idleUntil(30000, () -> updateButton("D00000001").getVisibility() == View.GONE);
    }
}
