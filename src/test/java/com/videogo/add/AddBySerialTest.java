/*
 * Walks the add-by-serial flow on a signed-in account. The scan page is opened through the router
 * from a bare RootActivity, and its title bar's right button leads to the serial search page. The
 * search helper types a serial, presses next and waits for the query view to go away before
 * results are checked. Three serials are tried in turn: an unknown one, one already added and one
 * that can be added. The last asks for a code, and after a wrong code, the right one leads to the
 * device time page. A second test checks that empty or malformed serials and an unrecognised scan
 * only produce toasts.
 */
package com.videogo.add;

import static com.videogo.add.Screens.click;
import static com.videogo.add.Screens.codeDialog;
import static com.videogo.add.Screens.enterCode;
import static com.videogo.add.Screens.follow;
import static com.videogo.add.Screens.idleUntil;
import static com.videogo.add.Screens.next;
import static com.videogo.add.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.oblatix.StandIn;
import com.oblatix.xrouter.XRouter;
import com.videogo.add.device.search.SeriesNumSearchActivity;
import com.videogo.add.device.setting.DeviceTimeSetActivity;
import com.videogo.add.qrcode.CaptureActivity;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.main.RootActivity;
import com.videogo.util.AddPramasManage;
import com.videogo.widget.TitleBar;
import com.videogo.xrouter.navigator.AddDeviceNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.AppServer;

/** Adding a device by the serial on its label: the scan page, the serial search and its pages, the code. */
@RunWith(RobolectricTestRunner.class)
public class AddBySerialTest {

    /**
     * An empty RootActivity subclass that serves as the screen in front when the router starts the
     * scan page.
     */
    public static class CameraList extends RootActivity {
    }

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The scan page, opened as the camera list's add button opens it. */
    private static CaptureActivity scanPage() throws Exception {
        Activity list = Robolectric.buildActivity(CameraList.class).setup().get();
        XRouter.getRouter().create(AddDeviceNavigator.class).toCaptureActivity(AddPramasManage.TYPE_DEFAULT);
        // Returns the CaptureActivity that the router started from list.
        return follow(list, CaptureActivity.class);
    }

    private static void search(final SeriesNumSearchActivity page, String serial) throws Exception {
        // If an earlier search left the input area hidden, back brings it back, so the same page
        // can take another serial.
        if (!shown(page, R.id.inputLinearlayout)) {
            page.onBackPressed();
        }
        type(page, R.id.seriesNumberEt, serial);
        click(page, R.id.manual_next_btn);
        // The query view returning to GONE marks the end of the search, whether or not a device
        // was found.
        idleUntil(() -> page.findViewById(R.id.queryingCameraRyt).getVisibility() == View.GONE);
    }

    private static boolean shown(Activity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aSerialTypedOnTheScanPageIsFoundAndAddedWithTheCodeOnItsLabel() throws Exception {
        CaptureActivity scan = scanPage();
        // Lets half a second of main-looper time pass before the title bar is clicked, so the page
        // can finish what it posted while opening.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ((TitleBar) scan.findViewById(R.id.title_bar)).rightLayout.getChildAt(0).performClick();
        final SeriesNumSearchActivity page = follow(scan, SeriesNumSearchActivity.class);
        assertTrue(shown(page, R.id.inputLinearlayout));

        search(page, "D00000099");
        // An unknown serial still shows the result list, with the next button relabelled and no
        // add button.
        assertTrue("an unknown serial may be a device that never came online", shown(page, R.id.cameraListLy));
        assertEquals(page.getString(R.string.scan_connet_network), ((TextView) page.findViewById(R.id.btnNext)).getText());
        assertTrue(!shown(page, R.id.addBtn));

        search(page, "D00000001");
        // A serial already on the account shows the added status and no add button.
        assertEquals(page.getString(R.string.added_camera_txt), ((TextView) page.findViewById(R.id.tvStatus)).getText());
        assertTrue(!shown(page, R.id.addBtn));

        search(page, "D00000006");
        assertEquals("Garden", ((TextView) page.findViewById(R.id.deviceName)).getText().toString());
        click(page, R.id.addBtn);
        // The first code dialog is fetched with null. After the wrong code, it is fetched again
        // with the old dialog passed in, and then the right code is entered.
        Dialog code = codeDialog(null);
        enterCode(code, "WRONG1");
        enterCode(codeDialog(code), "VWXYZA");
        assertEquals("D00000006", next(page, DeviceTimeSetActivity.class).getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));

        // The managers are emptied and refilled from the server, so finding the device afterwards
        // shows the account holds it, not just the local managers.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        CameraListCtrl.getInstance().getCameraList();
        assertNotNull("the account holds the device", DeviceManager.getInstance().getDeviceInfoEx("D00000006"));
        assertNotNull(CameraManager.getInstance().getCamera("D00000006", 1));
    }

    @Test
    public void serialsThatAreNotSerialsNeverReachTheServer() throws Exception {
        // Opened directly with an empty intent, because checking the input needs no route.
        SeriesNumSearchActivity page = Screens.open(SeriesNumSearchActivity.class, new android.content.Intent());
        click(page, R.id.manual_next_btn);
        // An empty serial gives the is-null toast. A serial with a dash gives the right-number
        // toast, and the input area stays up.
        Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(page.getString(R.string.serial_number_is_null), ShadowToast.getTextOfLatestToast());
        type(page, R.id.seriesNumberEt, "D-0000");
        click(page, R.id.manual_next_btn);
        Screens.idleUntil(() -> page.getString(R.string.serial_number_put_the_right_no).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(page, R.id.inputLinearlayout));

        CaptureActivity scan = scanPage();
        // handleDecode is called directly with text that is not a device label and a null second
        // argument; the page must show the unidentified-code toast and start nothing.
        scan.handleDecode("not a device label", null);
        assertEquals(scan.getString(R.string.unable_identify_two_dimensional_code_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(null, org.robolectric.Shadows.shadowOf(scan).getNextStartedActivity());
    }
}
