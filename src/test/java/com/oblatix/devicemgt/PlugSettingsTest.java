/*
 * Tests smart plug D00000013 through its settings page: setting the indicator light and reading
 * its on/off log. Every visit goes through plug(), which opens a new settings screen, so a second
 * call reads the stored state again rather than the first screen's view. signIn and stopServer
 * wrap each test, so every test starts from freshly loaded devices.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.clickTitleRight;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static com.oblatix.devicemgt.SettingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.devicemgt.socket.IndicatorLightActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.devicemgt.socket.SocketLogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** A smart plug's indicator light and its on/off log, from the plug's settings page. */
@RunWith(RobolectricTestRunner.class)
public class PlugSettingsTest {

    /**
     * Set by signIn before each test and stopped by stopServer after it.
     */
    private AppServer server;

    @Before
    public void signIn() throws Exception {
        server = SettingScreens.signIn();
    }

    @After
    public void stopServer() {
        SettingScreens.stop(server);
    }

    /**
     * Opens a new settings screen on each call; both are closed by stop at the end of the test.
     */
    private static DeviceSettingActivity plug() throws Exception {
        return open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000013"));
    }

    @Test
    public void theLightIsDimmedAndShownDimmedNextTime() throws Exception {
        DeviceSettingActivity settings = plug();
        // The light starts at the middle level, and the light screen marks that level as chosen.
        assertEquals(settings.getString(R.string.socket_light_state_middle), text(settings, R.id.socket_light_state));
        click(settings, R.id.socket_light_lly);
        IndicatorLightActivity light = follow(settings, IndicatorLightActivity.class);
        assertEquals(View.VISIBLE, light.findViewById(R.id.img_socket_light_middle).getVisibility());
        click(light, R.id.socket_light_low);
        clickTitleRight(light);
        // Saving the low level shows the success toast and then closes the light screen.
        SettingScreens.toasted(light, R.string.alarm_time_submit_success);
        assertTrue(light.isFinishing());

        settings = plug();
        assertEquals(settings.getString(R.string.socket_light_state_low), text(settings, R.id.socket_light_state));
    }

    @Test
    public void theLogListsWhenThePlugWentOnAndOff() throws Exception {
        DeviceSettingActivity settings = plug();
        click(settings, R.id.socket_log_lly);
        SocketLogActivity log = follow(settings, SocketLogActivity.class);
        RecyclerView list = (RecyclerView) log.findViewById(R.id.recycler_view);
        // The log loads in the background; the test waits until the adapter holds three entries.
        SettingScreens.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // RecyclerView creates its row views only during layout, so it is measured and laid out by
        // hand before getChildAt is used.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first row shown says off and the second says on.
        assertEquals(log.getString(R.string.switch_off),
                ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());
        assertEquals(log.getString(R.string.switch_on),
                ((TextView) list.getChildAt(1).findViewById(R.id.description)).getText().toString());
    }
}
