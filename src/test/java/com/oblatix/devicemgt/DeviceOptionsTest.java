/*
 * Each test opens the settings page of one camera, follows a row to its sub-page, changes a value
 * and checks it in the device registry, in the SDK's ext status, or on a settings page opened
 * again. Screens that load in the background are waited on with idleUntil, and results between
 * pages are handed back with Robolectric's receiveResult, since the test starts each page itself.
 * The cloud test reads the page its web view would load by fetching that URL with a plain
 * connection.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.answer;
import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static com.oblatix.devicemgt.SettingScreens.text;
import static com.oblatix.devicemgt.SettingScreens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.oblatix.R;
import com.oblatix.devicemgt.aboutdevice.AboutDeviceInfoActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.oblatix.devicemgt.storage.CloudManageActivity;
import com.oblatix.devicemgt.storage.StorageActivity;
import com.oblatix.devicemgt.storage.StorageStateActivity;
import com.oblatix.devicemgt.wificonfig.DeviceWifiListActivity;
import com.oblatix.widget.MoveControlView;
import com.videogo.widget.common.SingleEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** A camera's picture, video standard, storage, alarm light, LAN Wi-Fi, cloud page and what it is, each from its settings page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOptionsTest {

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
     * Opens a new settings page for D00000001 on each call, so a second call reads the state
     * afresh.
     */
    private static DeviceSettingActivity hub() throws Exception {
        return open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000001"));
    }

    /** Settings > Light, as the settings page's row opens it. */
    private static LightSettingActivity lightPage() throws Exception {
        DeviceSettingActivity hub = hub();
        click(hub, R.id.light_layout);
        return follow(hub, LightSettingActivity.class);
    }

    @Test
    public void thePictureIsFlippedAndTheVideoStandardSetToNtsc() throws Exception {
        DeviceSettingActivity hub = hub();
        click(hub, R.id.picture_flip);
        toasted(hub, R.string.set_ptz_flip_success);
        assertTrue(DeviceRegistry.get("D00000001").flipped);

        // Waits until the page shows PAL, the mode loaded from the device, so the switch below is
        // a real change.
        SettingScreens.idleUntil(() -> text(hub, R.id.video_mode).equals(hub.getString(R.string.video_mode_pal)));
        click(hub, R.id.video_mode_lly);
        // Captures the intent the page started before following to the mode page, to pass it back
        // with the result.
        Intent started = shadowOf(hub).peekNextStartedActivityForResult().intent;
        VideoModeSettingActivity mode = follow(hub, VideoModeSettingActivity.class);
        click(mode, R.id.mode_ntsc);
        mode.onBackPressed();
        // Hands the mode page's result back with code -1, the value of RESULT_OK, as that page's
        // closing would.
        shadowOf(hub).receiveResult(started, -1, shadowOf(mode).getResultIntent());
        assertEquals(hub.getString(R.string.video_mode_ntsc), text(hub, R.id.video_mode));
        // A newly opened page must show NTSC too, so the choice was saved and not only drawn.
        assertEquals(hub.getString(R.string.video_mode_ntsc), text(hub(), R.id.video_mode));
    }

    @Test
    public void theMemoryCardIsFormatted() throws Exception {
        DeviceSettingActivity hub = hub();
        click(hub, R.id.storage_layout);
        StorageStateActivity state = follow(hub, StorageStateActivity.class);
        assertEquals(state.getString(R.string.sdcard), text(state, R.id.disk));
        click(state, R.id.disk_layout);
        StorageActivity storage = follow(state, StorageActivity.class);
        ListView list = (ListView) storage.findViewById(R.id.storage_list);
        // Row 1 of the storage list holds the memory card here; each getView call builds the row
        // anew from the adapter's data, so the waits below see current state rather than a stale
        // view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.format).performClick();
        answer(storage, R.string.confirm);
        // Waits for the device to record the format command on its first storage.
        SettingScreens.idleUntil(() -> DeviceRegistry.get("D00000001").storages.get(0).status == '3');
        // the page shows the card formatting, with its progress, five seconds after the device took the command
        SettingScreens.idleUntil(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.progress_layout)
                .getVisibility() == View.VISIBLE);
        // and, once the device has finished, the card ready again instead of "Formatting... 0%"
        SettingScreens.idleUntil(() -> ((android.widget.TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.format)).getText().toString().equals(storage.getString(R.string.sd_reformat)));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void theAlarmLightsSliderDraggedToItsRightEndSetsFullBrightness() throws Exception {
        LightSettingActivity light = lightPage();
        click(light, R.id.bright_layout);
        BrightAdjustActivity bright = follow(light, BrightAdjustActivity.class);
        View slider = bright.findViewById(R.id.move_control);
        // the seed's 50 percent puts the knob in the middle
        SettingScreens.idleUntil(() -> slider.getWidth() > 0 && ((MoveControlView) slider).getSpeed() == 50);
        // Presses at the slider's middle (x / 2), moves to its right edge and lifts there, 50 ms
        // apart; on a 400-pixel slider that is 200, then 400.
        float x = slider.getWidth(), y = slider.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x / 2, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        toasted(bright, R.string.set_bright_succ);
        // The app's SDK status for the device must report luminance 100.
        assertEquals(100, com.videogo.restful.VideoGoNetSDK.getInstance().getExtStatus("D00000001").getLuminance());
    }

    @Test
    public void flashOnAlarmTurnedOnStaysOnAfterTheDevicesAreLoadedAgain() throws Exception {
        LightSettingActivity light = lightPage();
        click(light, R.id.light_flicker_button);
        // The alert area shows once the flicker switch is on.
        SettingScreens.idleUntil(() -> light.findViewById(R.id.alert_area_layout).getVisibility() == View.VISIBLE);
        // a fresh pull of the device list, as the camera list's refresh does
        com.videogo.cameralist.CameraListCtrl.getInstance().getCameraList();
        assertEquals(View.VISIBLE, lightPage().findViewById(R.id.alert_area_layout).getVisibility());
    }

    @Test
    public void theWifiIsChangedOverTheLanAfterTheDevicePassword() throws Exception {
        DeviceSettingActivity hub = hub();
        click(hub, R.id.wifi_config_arrow);
        // The first password is wrong and the second right; each round waits until a new prompt
        // replaces the old one or a page is started.
        for (String password : new String[]{"WRONG1", "ABCDEF"}) {
            // Taken fresh each round and held in a local, so the wait below can tell this prompt
            // from the next.
            AlertDialog ask = SettingScreens.latestAlert();
            ((SingleEditText) ask.findViewById(R.id.new_password)).editText.setText(password);
            answer(hub, R.string.confirm);
            SettingScreens.idleUntil(() -> SettingScreens.latestAlert() != ask || shadowOf(hub).peekNextStartedActivity() != null);
        }
        DeviceWifiListActivity wifi = follow(hub, DeviceWifiListActivity.class);
        ListView networks = (ListView) wifi.findViewById(R.id.wifi_list_lv);
        // Waits for the scanned networks to list at least two rows before tapping row 1.
        SettingScreens.idleUntil(() -> networks.getCount() >= 2);
        networks.getAdapter().getView(1, null, networks).performClick();
        AlertDialog ask = SettingScreens.latestAlert();
        ((SingleEditText) ask.findViewById(R.id.new_password)).editText.setText("garden-wifi");
        answer(wifi, R.string.confirm);
        // The device registry must show the network chosen in row 1.
        SettingScreens.idleUntil(() -> "Garden".equals(DeviceRegistry.get("D00000001").wifiSsid));
        // the page asks the device three times, four seconds apart, whether it is on the network, then marks it joined
        com.oblatix.Clicks.idleUntil(20000, () -> {
            View row = networks.getAdapter().getView(1, null, networks);
            return row.findViewById(R.id.wifi_ok).getVisibility() == View.VISIBLE
                    && row.findViewById(R.id.progressBar1).getVisibility() == View.GONE;
        });
    }

    @Test
    public void aboutTheDeviceShowsWhatItIsSoldAs() throws Exception {
        DeviceSettingActivity hub = hub();
        click(hub, R.id.about_device_lly);
        AboutDeviceInfoActivity about = follow(hub, AboutDeviceInfoActivity.class);
        // Waits for the trade name, loaded after the page opens; the other fields are read once it
        // is there.
        SettingScreens.idleUntil(() -> "Indoor Wi-Fi camera".equals(text(about, R.id.device_trade_name)));
        assertEquals("Home camera", text(about, R.id.device_old_trade_name));
        assertEquals("CAM-100", text(about, R.id.device_model));
        assertEquals("D00000001", text(about, R.id.device_serial_no));
    }

    /** The storage page's cloud row is hidden in both branches of its code: the page is opened as that row would. */
    @Test
    public void theCloudPageTellsTheCamerasPlanOrThatItHasNone() throws Exception {
        String planned = cloudPage("D00000001");
        assertTrue(planned, planned.contains("Front door (D00000001) has a cloud storage plan that keeps 7 days")
                && planned.contains("in service for 30 more days"));
        String none = cloudPage("D12000003");
        assertTrue(none, none.contains("No cloud storage plan for Back door (D12000003) yet"));
    }

    private static String cloudPage(String serial) throws Exception {
        // Opens the cloud page directly for the given serial and returns the body of the page its
        // web view loads.
        CloudManageActivity cloud = open(CloudManageActivity.class, forDevice(CloudManageActivity.class, serial));
        android.webkit.WebView web = (android.webkit.WebView) SettingScreens.find(cloud, android.webkit.WebView.class);
        // Waits until the web view has been given a URL.
        SettingScreens.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The web view does not fetch pages under Robolectric, so the page at that URL is fetched
        // here with a plain connection.
        java.net.URLConnection page = new java.net.URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // The \A delimiter makes the whole stream one token, so next returns the full body; an
        // empty body makes next throw. The scanner, and with it the stream, is closed on return.
        try (java.util.Scanner body = new java.util.Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return body.next();
        }
    }
}
