/*
 * Tests the account-security screens through the shared Clicks helpers against an AppServer
 * started fresh for each test. Each test signs in, goes to the More tab and opens the security
 * screen, then walks one flow: linking this phone, listing devices and sign-ins, turning
 * fingerprint sign-in on and off, the main screen's offer to link the phone, and deleting an
 * account. Verification codes are read back from the server with lastCodeSentTo, so the tests type
 * the real code. GlobalVariable and LocalInfo hold state that outlives a test; tests that change
 * it either set it first or undo it at the end.
 */
package com.oblatix.localmgt;

import static com.oblatix.Clicks.clickInDialog;
import static com.oblatix.Clicks.clickOpens;
import static com.oblatix.Clicks.idleUntil;
import static com.oblatix.Clicks.nextStarted;
import static com.oblatix.Clicks.open;
import static com.oblatix.Clicks.signInToMoreTab;
import static com.oblatix.Clicks.toast;
import static com.oblatix.Clicks.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.accountmgt.VerifyCodeActivity;
import com.oblatix.localmgt.accountsecurity.AccountSecurityActivity;
import com.oblatix.localmgt.accountsecurity.PermanentlyDeleteAccountActivity;
import com.oblatix.localmgt.accountsecurity.PermanentlyDeleteSuccessActivity;
import com.oblatix.localmgt.accountsecurity.PersonalLoginInfoActivity;
import com.oblatix.localmgt.accountsecurity.TerminalBindVerifyCodeActivity;
import com.oblatix.localmgt.accountsecurity.UserTerminalActivity;
import com.oblatix.login.FingerprintLoginActivity;
import com.oblatix.login.LoadingActivity;
import com.oblatix.login.LoginActivity;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.util.GlobalVariable;
import com.videogo.login.LoginCtrl;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.Map;

import standin.server.AppServer;

/** Account security: linking this phone with a code, the signed-in devices and recent sign-ins, and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Signs the user in, opens the More tab and clicks the account-security row, returning the
     * screen that click opened.
     */
    private static AccountSecurityActivity security(String user, String password) throws Exception {
        return clickOpens(signInToMoreTab(user, password), R.id.account_security_layout, AccountSecurityActivity.class);
    }

    @Test
    public void thisPhoneIsLinkedWithACodeAndListedWithItsSignIns() throws Exception {
        AccountSecurityActivity security = security("demo", "demo1234");
        // Clicking the link button opens the code screen and makes the server send a code, which
        // the next line reads back.
        TerminalBindVerifyCodeActivity code = clickOpens(security, R.id.terminal_bind_btn, TerminalBindVerifyCodeActivity.class);
        String sent = server.lastCodeSentTo("demo");
        // Types a code that cannot match the one sent: 654321 if the server sent 123456, otherwise
        // 123456. A wrong code must not bring the success toast.
        type(code, R.id.verify_code_et, sent.equals("123456") ? "654321" : "123456");
        code.findViewById(R.id.next_btn).performClick();
        assertNotEquals(code.getString(R.string.bind_terminal_success), toast());
        // The code the server really sent is then typed, and the success toast follows.
        type(code, R.id.verify_code_et, sent);
        code.findViewById(R.id.next_btn).performClick();
        assertEquals(code.getString(R.string.bind_terminal_success), toast());

        UserTerminalActivity terminals = clickOpens(security, R.id.user_terminal_layout, UserTerminalActivity.class);
        ListView list = (ListView) terminals.findViewById(R.id.user_terminal_list);
        // The terminal list fills in the background; the adapter may still be null when the screen
        // opens, so both are checked.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // the list loads in the background, not at the expense of the screen
        assertEquals(Process.THREAD_PRIORITY_DEFAULT, Process.getThreadPriority(Process.myTid()));
        // The one listed terminal is this phone, labelled with the your_phone text.
        assertEquals(terminals.getString(R.string.your_phone),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.device_bind)).getText().toString());

        PersonalLoginInfoActivity logins = clickOpens(security, R.id.recent_login_layout, PersonalLoginInfoActivity.class);
        ListView signIns = (ListView) logins.findViewById(R.id.login_info_list);
        idleUntil(() -> signIns.getAdapter() != null && signIns.getAdapter().getCount() == 1);
        // The recent sign-ins list holds only this test's sign-in, with robolectric as its device
        // name.
        assertEquals("robolectric",
                ((TextView) signIns.getAdapter().getView(0, null, signIns).findViewById(R.id.login_device)).getText().toString());
    }

    /** A phone with a fingerprint sensor and one finger enrolled. */
    private static ShadowFingerprintManager fingerprintSensor() {
        // The package manager reports a fingerprint feature, and the service's shadow is set to
        // detected hardware with one enrolled finger. The shadow is returned so a test can make a
        // scan fail or succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        return sensor;
    }

    @Test
    public void fingerprintSignInIsTurnedOnOnlyByAMatchingFinger() throws Exception {
        ShadowFingerprintManager sensor = fingerprintSensor();
        AccountSecurityActivity security = security("demo", "demo1234");
        // The click starts a fingerprint scan; the sensor's answer is given by the calls below.
        security.findViewById(R.id.fingerprint_login_btn).performClick();
        sensor.authenticationFails();
        // The failure callback is delivered through the main looper, so it is run before the
        // switch is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // After a failed scan the entry for demo must not be TRUE; it may be missing or FALSE.
        assertNotEquals(Boolean.TRUE, GlobalVariable.FINGERPRINTS_ENABLE.get(Map.class).get("demo"));
        sensor.authenticationSucceeds();
        assertEquals(security.getString(R.string.fingerprint_login_enabled), toast());
        assertEquals(Boolean.TRUE, GlobalVariable.FINGERPRINTS_ENABLE.get(Map.class).get("demo"));

        // the fingerprint screen of the next start goes on to loading with it, or to the form
        FingerprintLoginActivity finger = open(FingerprintLoginActivity.class, new Intent());
        // A matching finger on the fingerprint sign-in screen moves on to LoadingActivity.
        sensor.authenticationSucceeds();
        nextStarted(finger, LoadingActivity.class);
        FingerprintLoginActivity password = open(FingerprintLoginActivity.class, new Intent());
        // The password link leaves the fingerprint screen for the sign-in form.
        password.findViewById(R.id.login_by_password).performClick();
        nextStarted(password, LoginActivity.class);
        // the switch is kept beyond the test: the next one starts with it off
        security.findViewById(R.id.fingerprint_login_btn).performClick();
        // A second click turns the switch off without a scan, and the map now holds FALSE for
        // demo.
        assertEquals(Boolean.FALSE, GlobalVariable.FINGERPRINTS_ENABLE.get(Map.class).get("demo"));
    }

    @Test
    public void theMainScreenOffersOnceToLinkThisPhone() throws Exception {
        // as on a fresh install, where the offer has not been made yet
        LocalInfo.getInstance().skipTerminalCheck = false;
        // Both LocalInfo fields are set before signing in, so the main screen sees the phone as
        // not yet offered for linking.
        LocalInfo.getInstance().terminalState = 0;
        LocalMgtActivity more = signInToMoreTab("demo", "demo1234");
        // Picks the dialog's bind-now button.
        clickInDialog(more.getString(R.string.bind_immediately));
        // The More tab runs inside the tab host, so the code screen is started from the hosting
        // activity that getParent returns.
        nextStarted(more.getParent(), TerminalBindVerifyCodeActivity.class);
    }

    @Test
    public void anAccountThatHoldsDevicesIsNotDeleted() throws Exception {
        PermanentlyDeleteAccountActivity delete = clickOpens(security("demo", "demo1234"), R.id.delete_layout,
                PermanentlyDeleteAccountActivity.class);
        delete.findViewById(R.id.delete_btn).performClick();
        // demo holds devices, so the delete stops at once with a toast and no code is sent.
        assertEquals(delete.getString(R.string.cannot_delete_20000001), toast());
    }

    /** robin holds no devices, so the account may go. */
    @Test
    public void anAccountIsDeletedWithACodeAndSignsInNoMore() throws Exception {
        PermanentlyDeleteAccountActivity delete = clickOpens(security("robin", "robin1234"), R.id.delete_layout,
                PermanentlyDeleteAccountActivity.class);
        delete.findViewById(R.id.delete_btn).performClick();
        // The first click asks for confirmation; only after confirming does the delete move on to
        // the code screen.
        clickInDialog(delete.getString(R.string.confirm));
        VerifyCodeActivity code = open(VerifyCodeActivity.class, nextStarted(delete, VerifyCodeActivity.class));
        // The code typed is the one the server sent to robin.
        type(code, R.id.verify_code_et, server.lastCodeSentTo("robin"));
        code.findViewById(R.id.next_btn).performClick();
        // A correct code leads to the success screen.
        nextStarted(code, PermanentlyDeleteSuccessActivity.class);
        // Signing in again must throw. fail() raises an AssertionError, which is not a
        // VideoGoNetSDKException and so is not swallowed by the catch.
        try {
            LoginCtrl.getInstance().loginWithImageCode("robin", "robin1234", "");
            fail("a deleted account signed in");
        } catch (VideoGoNetSDKException e) {
            // The server refuses the deleted account with error code 101013.
            assertEquals(101013, e.getErrorCode());
        }
    }
}
