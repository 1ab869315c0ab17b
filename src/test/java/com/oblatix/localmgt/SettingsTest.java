/*
 * Signs in, opens the settings screen from the More tab before each test, and checks three things
 * through it. Two switches stay off when LocalInfo is rebuilt. The data limit and notification
 * sound picked on their own screens appear back on settings. The Wi-Fi and LAN rows start their
 * screens.
 */
package com.oblatix.localmgt;

import static com.oblatix.Clicks.clickOpens;
import static com.oblatix.Clicks.signInToMoreTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.localmgt.landevice.LandevicePrepareActivity;
import com.oblatix.localmgt.set.NetWarnActivity;
import com.oblatix.localmgt.set.SetActivity;
import com.oblatix.localmgt.set.SetNoticeVoiceActivity;
import com.videogo.add.device.confwifi.GatherWifiInfoActivity;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import standin.server.AppServer;

/** The settings of the More tab: switches kept across a restart, the data limit and sound chosen from their lists. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private AppServer server;
    /**
     * Set anew in openSettings, so every test starts on a fresh settings screen and not on the
     * More tab.
     */
    private SetActivity settings;

    @Before
    public void openSettings() throws Exception {
        server = StandIn.startServer();
        settings = clickOpens(signInToMoreTab("demo", "demo1234"), R.id.setting_layout, SetActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void switchesTurnedOffStayOffAfterARestart() {
        settings.findViewById(R.id.set_flow_limit_btn).performClick();
        settings.findViewById(R.id.auto_boot_receive_push_btn).performClick();
        // Turning the data-limit switch off also hides the row that opens the limit list.
        assertEquals(View.GONE, settings.findViewById(R.id.flow_set_rl).getVisibility());

        // the next start reads the settings afresh (the running ones stay for the app's other parts)
        LocalInfo running = LocalInfo.getInstance();
        // init replaces the singleton with one built afresh, so only what the clicks above stored
        // shows up in restarted.
        LocalInfo.init(running.context);
        LocalInfo restarted = LocalInfo.getInstance();
        // Restored before the asserts, so a failing assert still leaves the running instance in
        // place for later code.
        ReflectionHelpers.setStaticField(LocalInfo.class, "instance", running);
        assertFalse(restarted.isNetWarn);
        assertFalse(restarted.isBootReceivePush);
    }

    @Test
    public void theDataLimitAndTheNotificationSoundAreChosenFromTheirLists() throws Exception {
        NetWarnActivity limits = clickOpens(settings, R.id.flow_set_rl, NetWarnActivity.class);
        ListView list = (ListView) limits.findViewById(R.id.flowlist_lv);
        // Position 2 is the third item; the asserts below expect it to show as 15MB on settings
        // and to be stored as 15 in limitFlow.
        list.performItemClick(null, 2, 2);
        ShadowActivity shown = shadowOf(limits);
        // Robolectric does not deliver a finished screen's result on its own. The limit screen's
        // result code and intent are handed to settings together with the intent it was started
        // with, and this runs its result handling.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shown.getResultCode(), shown.getResultIntent());
        assertEquals("15MB", ((TextView) settings.findViewById(R.id.flow_tv)).getText().toString());
        assertEquals(15, LocalInfo.getInstance().limitFlow);

        SetNoticeVoiceActivity sound = clickOpens(settings, R.id.message_push_follow, SetNoticeVoiceActivity.class);
        sound.findViewById(R.id.lly_notice_slight).performClick();
        assertEquals(View.VISIBLE, sound.findViewById(R.id.notice_check_slight).getVisibility());
        // The chosen sound is not passed back as a result, so settings is resumed by hand to
        // reread it and show it.
        sound.finish();
        settings.onResume();
        assertEquals(settings.getString(R.string.set_notice_voice_slight),
                ((TextView) settings.findViewById(R.id.flow_tv_notice)).getText().toString());
    }

    @Test
    public void theWifiAndLanRowsOpenTheirScreens() throws Exception {
        settings.findViewById(R.id.wifi_config_layout).performClick();
        Clicks.nextStarted(settings, GatherWifiInfoActivity.class);
        settings.findViewById(R.id.lan_net_device_view).performClick();
        Clicks.nextStarted(settings, LandevicePrepareActivity.class);
    }
}
