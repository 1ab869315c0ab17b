/*
 * Runs the automatic Wi-Fi check screen against a freshly started app server while the phone
 * reports a network called HomeWifi. A tap on the detect button must first show the testing text.
 * The test then idles the main looper until the result area appears and checks the quality rating
 * and the finish button. Setup must finish before the screen opens, because the check needs both
 * the server and the Wi-Fi state.
 */
package com.videogo.add;

import static com.videogo.add.Screens.click;
import static com.videogo.add.Screens.open;
import static com.videogo.add.Screens.phoneOnWifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblatix.StandIn;
import com.videogo.add.device.step.AutoWifiDetectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** The Wi-Fi check measures delay and speed against the server's test port. */
@RunWith(RobolectricTestRunner.class)
public class WifiQualityTest {

    private AppServer server;

    @Before
    public void startServerOnHomeWifi() throws Exception {
        // Each test gets its own server, which the @After method stops, so no state carries
        // between tests.
        server = StandIn.startServer();
        phoneOnWifi("HomeWifi");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aFastNetworkIsRatedGood() throws Exception {
        AutoWifiDetectActivity check = open(AutoWifiDetectActivity.class, new Intent());
        click(check, R.id.detect_button);
        assertTrue(check.findViewById(R.id.testing_text).isShown());
        // the speed test reads for 15 seconds
        for (long end = System.currentTimeMillis() + 25000; !check.findViewById(R.id.bad_normal_area).isShown(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                fail("no result");
            }
            // Robolectric's main looper runs posted work only when idled, so without this the
            // result would never reach the views.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(check.getString(R.string.wifi_good), ((TextView) check.findViewById(R.id.wifi_quality_title)).getText());
        assertEquals(View.VISIBLE, check.findViewById(R.id.finish_detect_button).getVisibility());
    }
}
