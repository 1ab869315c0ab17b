/*
 * Signs in to Google on the platform sign-in page, then feeds that same result to the link page of
 * two devices: one offline, which must be refused with its page left open, and one online, which
 * must be linked. A reload of the camera list then shows the linked device carrying a
 * google-prefixed third-party id and the refused one none.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.oblatix.R;
import com.oblatix.open.common.OpenAccessInfo;
import com.oblatix.open.common.OpenService;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.oauth.PlatformSignInActivity;
import standin.server.AppServer;

/** Linking a device to a Google account: an offline device is refused, an online one is linked and listed so. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindTest {

    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = SettingScreens.signIn();
    }

    @After
    public void stopServer() {
        SettingScreens.stop(server);
    }

    /** The link page of a device, after the user signed in to Google on it. */
    private static DeviceBindActivity bindPage(String serial, Intent googleSignIn) throws Exception {
        // The sign-in result's OpenAccessInfo goes in as an extra too, next to the oauth type, so
        // the page opens for the signed-in account.
        DeviceBindActivity bind = open(DeviceBindActivity.class, SettingScreens.forDevice(DeviceBindActivity.class, serial)
                .putExtra("com.homeldlc.EXTRA_OAUTH_TYPE", "google")
                .putExtra(OpenService.EXTRA_LOGIN_OAUTH, (OpenAccessInfo) googleSignIn.getParcelableExtra(OpenService.EXTRA_LOGIN_OAUTH)));
        // Hands the sign-in result to the page directly, request code 0 with RESULT_OK, as if the
        // Google page had just returned to it.
        bind.onActivityResult(0, Activity.RESULT_OK, googleSignIn);
        return bind;
    }

    @Test
    public void aDeviceIsLinkedAndListedWithItsGoogleId() throws Exception {
        PlatformSignInActivity google = open(PlatformSignInActivity.class, new Intent()
                .putExtra(PlatformSignInActivity.EXTRA_PLATFORM, "google"));
        ((EditText) google.findViewById(android.R.id.edit)).setText("pat@example.com");
        google.findViewById(android.R.id.button1).performClick();
        // The sign-in page's result intent, reused for both devices below.
        Intent signedIn = shadowOf(google).getResultIntent();

        DeviceBindActivity garage = bindPage("D12000004", signedIn);
        garage.findViewById(R.id.bind_btn).performClick();
        SettingScreens.toasted(garage, R.string.binding_fause_device_offline);
        // No dialog may still be showing after the refusal, and the page stays open for another
        // try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(garage.isFinishing());

        DeviceBindActivity frontDoor = bindPage("D00000001", signedIn);
        assertEquals("pat@example.com", SettingScreens.text(frontDoor, R.id.user_name));
        frontDoor.findViewById(R.id.bind_btn).performClick();
        SettingScreens.toasted(frontDoor, R.string.binding_success);
        assertTrue(frontDoor.isFinishing());

        // Reloads the list so thirdDevId is read from the server's fresh device data.
        CameraListCtrl.getInstance().getCameraList();
        assertTrue(CameraManager.getInstance().getCamera("D00000001", 1).thirdDevId.startsWith("google:"));
        assertEquals(null, CameraManager.getInstance().getCamera("D12000004", 1).thirdDevId);
    }
}
