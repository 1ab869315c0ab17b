/*
 * Follows a device that still has no password through SADP activation and on to being added. The
 * search page, given a typed serial, offers an activate hint; the activation page refuses a weak
 * password and is then taken through pause, stop and resume before a valid one is sent. After the
 * device reports itself activated, the test runs the looper until the page starts a new search,
 * waits for the add button, and adds the device with the code from its label.
 */
package com.videogo.add;

import static com.videogo.add.Screens.click;
import static com.videogo.add.Screens.codeDialog;
import static com.videogo.add.Screens.enterCode;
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

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.oblatix.StandIn;
import com.videogo.add.device.ActivateActivity;
import com.videogo.add.device.setting.DeviceTimeSetActivity;
import com.videogo.add.device.search.SeriesNumSearchActivity;
import com.videogo.login.LoginCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** A wired device that has no password yet is activated on the LAN before it is added. */
@RunWith(RobolectricTestRunner.class)
public class SadpActivationTest {

    private AppServer server;

    @Before
    public void signInOnHomeWifi() throws Exception {
        server = StandIn.startServer();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        phoneOnWifi("HomeWifi");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aDeviceWaitingForItsPasswordIsActivatedAndThenFoundOnline() throws Exception {
        final SeriesNumSearchActivity search = open(SeriesNumSearchActivity.class, new Intent());
        type(search, R.id.seriesNumberEt, "D0000000A");
        click(search, R.id.manual_next_btn);
        // For this serial the search result shows an activate hint instead of an add button.
        idleUntil(() -> search.findViewById(R.id.activateHint).getVisibility() == View.VISIBLE);
        click(search, R.id.activateHint);
        // Built through a controller rather than open, so the lifecycle steps below can be run on
        // the same page.
        ActivityController<ActivateActivity> screen = Robolectric.buildActivity(ActivateActivity.class,
                next(search, ActivateActivity.class)).setup();
        final ActivateActivity activate = screen.get();

        // Waits until the page has its password field.
        idleUntil(() -> activate.findViewById(R.id.passwordETV) != null);
        ((EditText) activate.findViewById(R.id.passwordETV)).setText("password");
        click(activate, R.id.activateBtn);
        // The weak password gets the password rule toast.
        assertEquals(activate.getString(R.string.sadp_password_toast), ShadowToast.getTextOfLatestToast());
        // the user looks at another app and comes back
        screen.pause().stop().restart().start().resume();
        ((EditText) activate.findViewById(R.id.passwordETV)).setText("Garage#2020");
        click(activate, R.id.activateBtn);
        // Waits on the device's own state, not on the screen.
        idleUntil(() -> DeviceRegistry.get("D0000000A").activated);
        // Up to 40 rounds of one second of looper time, each with a short real sleep so background
        // threads can run, until the page starts its next screen.
        for (int i = 0; i < 40 && shadowOf(activate).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }

        final SeriesNumSearchActivity again = follow(activate, SeriesNumSearchActivity.class);
        idleUntil(() -> again.findViewById(R.id.addBtn).getVisibility() == View.VISIBLE);
        assertTrue("the device registered once activated", DeviceRegistry.get("D0000000A").online);
        // the new password is the admin's: the device is still added with the code on its label
        click(again, R.id.addBtn);
        // No earlier dialog to tell apart, hence null.
        enterCode(codeDialog(null), "TUVWXY");
        next(again, DeviceTimeSetActivity.class);
    }
}
