/*
 * Takes new or offline devices through giving them the phone's Wi-Fi until they are online and
 * added: smart-config, the device's hotspot, sound, and a QR code shown to the camera. Each test
 * reaches the search page by a typed serial or a decoded label, follows the prepare, mode and
 * Wi-Fi pages, and waits for the connecting page to start the settings page. assertAddedOnline
 * then re-fetches the device from the server and checks, in DeviceRegistry, that the device holds
 * the SSID and password typed. Which pages appear depends on the model, so the sound and QR tests
 * skip the mode chooser.
 */
package com.videogo.add;

import static com.videogo.add.Screens.click;
import static com.videogo.add.Screens.codeDialog;
import static com.videogo.add.Screens.enterCode;
import static com.videogo.add.Screens.follow;
import static com.videogo.add.Screens.idleUntil;
import static com.videogo.add.Screens.join;
import static com.videogo.add.Screens.next;
import static com.videogo.add.Screens.open;
import static com.videogo.add.Screens.phoneOnWifi;
import static com.videogo.add.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.oblatix.StandIn;
import com.videogo.add.device.WifiConfigUtil;
import com.videogo.add.device.center.AutoWifiConnectingActivity;
import com.videogo.add.device.choosedevice.ChooseDeviceConfigModeActivity;
import com.videogo.add.device.confwifi.GatherWifiInfoActivity;
import com.videogo.add.device.confwifi.GenQRCode;
import com.videogo.add.device.confwifi.GenQRCodePrepareActivity;
import com.videogo.add.device.offlineconfig.AutoWifiOfflineDeviceActivity;
import com.videogo.add.device.search.SeriesNumSearchActivity;
import com.videogo.add.device.setting.DeviceTimeSetActivity;
import com.videogo.add.device.step.AutoWifiPrepareStepOneActivity;
import com.videogo.add.device.step.AutoWifiVoiceWavePrepareActivity;
import com.videogo.add.device.wificonfig.AutoWifiNetConfigActivity;
import com.videogo.add.qrcode.CaptureActivity;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** A new device gets the Wi-Fi the phone is on, comes online and is added: smart-config, the device's hotspot, sound, QR. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigTest {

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

    /** The search page of the serial, opened by reading the device label's QR code on the scan page. */
    private static SeriesNumSearchActivity scanLabel(String label) throws Exception {
        // Entry 0 is passed as the entry extra of the scan page.
        CaptureActivity scan = open(CaptureActivity.class, new Intent().putExtra("com.homeldlc.EXTRA_ENTRY", 0));
        // Hands the label text to the scan page as if its camera had decoded it.
        scan.handleDecode(label, null);
        final SeriesNumSearchActivity search = follow(scan, SeriesNumSearchActivity.class);
        // The search page queries the server on open; the querying view is hidden once the result
        // is in.
        idleUntil(() -> search.findViewById(R.id.queryingCameraRyt).getVisibility() == View.GONE);
        return search;
    }

    /** From the search result of a device that is not online yet to the Wi-Fi page, through the mode chosen. */
    private static AutoWifiNetConfigActivity wifiPage(SeriesNumSearchActivity search, int mode) throws Exception {
        // A device that is not online yet offers the connect-to-network button.
        assertEquals(search.getString(R.string.scan_connet_network), ((TextView) search.findViewById(R.id.btnNext)).getText());
        click(search, R.id.btnNext);
        AutoWifiPrepareStepOneActivity prepare = follow(search, AutoWifiPrepareStepOneActivity.class);
        assertEquals("the model's guide from the server", "Plug the camera in and wait about a minute, until its light flashes blue.",
                ((TextView) prepare.findViewById(R.id.topTip)).getText().toString());
        click(prepare, R.id.btnNext);
        ChooseDeviceConfigModeActivity choose = follow(prepare, ChooseDeviceConfigModeActivity.class);
        // mode is the view id of a config mode button on the chooser.
        click(choose, mode);
        AutoWifiNetConfigActivity wifi = follow(choose, AutoWifiNetConfigActivity.class);
        // The page shows the SSID set by phoneOnWifi.
        assertEquals("HomeWifi", ((TextView) wifi.findViewById(R.id.tvSSID)).getText().toString());
        type(wifi, R.id.edtPassword, "home-pass1");
        return wifi;
    }

    private static void assertAddedOnline(String serial) throws Exception {
        // The cache is cleared so the check reads the device fresh from the server.
        DeviceManager.getInstance().clearDevices();
        CameraMgtCtrl.refreshCameraBySerial(serial);
        assertTrue(DeviceManager.getInstance().getDeviceInfoEx(serial).isOnline());
        // The device itself holds the Wi-Fi name and password typed on the Wi-Fi page.
        assertEquals("HomeWifi", DeviceRegistry.get(serial).wifiSsid);
        assertEquals("home-pass1", DeviceRegistry.get(serial).wifiPassword);
    }

    @Test
    public void aTypedSerialJoinsBySmartConfigAndIsAddedWithItsCode() throws Exception {
        SeriesNumSearchActivity search = Screens.open(SeriesNumSearchActivity.class, new Intent());
        type(search, R.id.seriesNumberEt, "D00000005");
        click(search, R.id.manual_next_btn);
        idleUntil(() -> search.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
        AutoWifiNetConfigActivity wifi = wifiPage(search, R.id.config_mode_wifi);
        click(wifi, R.id.btnNext);
        AutoWifiConnectingActivity connecting = follow(wifi, AutoWifiConnectingActivity.class);

        // Once the device is online, adding it asks for the code from its label.
        enterCode(codeDialog(null), "PQRSTU");
        assertEquals("D00000005", next(connecting, DeviceTimeSetActivity.class).getStringExtra("com.homeldlc.EXTRA_DEVICE_ID"));
        assertAddedOnline("D00000005");
    }

    @Test
    public void aLabelsQrCodeJoinsThroughTheDevicesHotspot() throws Exception {
        // The label's fields are separated by CRLF: a prefix, then serial, code and model.
        SeriesNumSearchActivity search = scanLabel("OBLATIX\r\nD00000005\r\nPQRSTU\r\nCS-CV206-C0-1A1WFR");
        AutoWifiNetConfigActivity wifi = wifiPage(search, R.id.config_mode_ap);
        click(wifi, R.id.btnNext);
        // The phone joins the device's hotspot before the connecting page opens.
        join("OBLATIX_D00000005");
        AutoWifiConnectingActivity connecting = follow(wifi, AutoWifiConnectingActivity.class);
        // Returning to home Wi-Fi lets the connecting page reach the server again.
        join("HomeWifi");

        next(connecting, DeviceTimeSetActivity.class);
        assertAddedOnline("D00000005");
    }

    @Test
    public void aCameraThatListensGetsTheWifiAsSound() throws Exception {
        SeriesNumSearchActivity search = scanLabel("OBLATIX\r\nD00000008\r\nHIJKLM\r\nCS-C2mini-31WFR");
        // For this model the search goes straight to the prepare page, and prepare goes straight
        // to the Wi-Fi page without the mode chooser.
        click(search, R.id.btnNext);
        AutoWifiPrepareStepOneActivity prepare = follow(search, AutoWifiPrepareStepOneActivity.class);
        click(prepare, R.id.btnNext);
        AutoWifiNetConfigActivity wifi = follow(prepare, AutoWifiNetConfigActivity.class);
        type(wifi, R.id.edtPassword, "home-pass1");
        click(wifi, R.id.btnNext);
        AutoWifiVoiceWavePrepareActivity sound = follow(wifi, AutoWifiVoiceWavePrepareActivity.class);
        AudioManager audio = (AudioManager) sound.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream to its maximum volume before the sound is played.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        click(sound, R.id.btnNext);
        AutoWifiConnectingActivity connecting = follow(sound, AutoWifiConnectingActivity.class);

        next(connecting, DeviceTimeSetActivity.class);
        // A canonical WAV header alone takes 44 bytes, so a longer file means samples were
        // written.
        assertTrue("the Wi-Fi went out as sound", new File(connecting.getFilesDir(), "voicemsg.wav").length() > 44);
        assertAddedOnline("D00000008");
    }

    @Test
    public void aCameraThatReadsQrCodesIsShownTheWifi() throws Exception {
        SeriesNumSearchActivity search = scanLabel("OBLATIX\r\nD0000000C\r\nNOPQRS\r\nCS-CV248-A1-32WFR");
        click(search, R.id.btnNext);
        AutoWifiPrepareStepOneActivity prepare = follow(search, AutoWifiPrepareStepOneActivity.class);
        click(prepare, R.id.btnNext);
        GatherWifiInfoActivity gather = follow(prepare, GatherWifiInfoActivity.class);
        type(gather, R.id.wifi_ssid, "HomeWifi");
        type(gather, R.id.wifi_pwd, "home-pass1");
        click(gather, R.id.next_btn);
        GenQRCodePrepareActivity qrPrepare = follow(gather, GenQRCodePrepareActivity.class);
        click(qrPrepare, R.id.complete_btn);
        // Peeked so the QR page's result can be handed back below.
        Intent showQr = shadowOf(qrPrepare).peekNextStartedActivity();
        GenQRCode qr = follow(qrPrepare, GenQRCode.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // The pixels are copied out as ARGB ints, the form RGBLuminanceSource takes.
        int[] pixels = new int[shown.getWidth() * shown.getHeight()];
        shown.getPixels(pixels, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), pixels)))).getText();
        // The decoded text must be the standard Wi-Fi QR payload with the SSID and password typed.
        assertEquals("WIFI:T:WPA/WPA2;S:HomeWifi;P:home-pass1;", read);
        // The device's own reader accepts the same text.
        assertTrue("the camera reads it", DeviceRegistry.readWifiQrCode("D0000000C", read));

        click(qr, R.id.complete_btn);
        // Completing closes the QR page at once.
        assertTrue(qr.isFinishing());
        // Handing back its result is what makes the prepare page go on to the connecting page.
        shadowOf(qrPrepare).receiveResult(showQr, shadowOf(qr).getResultCode(), null);
        AutoWifiConnectingActivity connecting = follow(qrPrepare, AutoWifiConnectingActivity.class);
        next(connecting, DeviceTimeSetActivity.class);
        assertAddedOnline("D0000000C");
    }

    @Test
    public void anOfflineCameraOfTheAccountGetsItsWifiAgain() throws Exception {
        // the garage camera is offline
        CameraListCtrl.getInstance().getCameraList();
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts configuration from the DeviceManager entry filled by the list fetch above.
        WifiConfigUtil.startConfigForDevice(settings, DeviceManager.getInstance().getDeviceInfoEx("D12000004"), null);
        AutoWifiPrepareStepOneActivity prepare = follow(settings, AutoWifiPrepareStepOneActivity.class);
        click(prepare, R.id.btnNext);
        ChooseDeviceConfigModeActivity choose = follow(prepare, ChooseDeviceConfigModeActivity.class);
        click(choose, R.id.config_mode_wifi);
        AutoWifiNetConfigActivity wifi = follow(choose, AutoWifiNetConfigActivity.class);
        type(wifi, R.id.edtPassword, "home-pass1");
        click(wifi, R.id.btnNext);
        // For a device already on the account, the Wi-Fi page leads to the offline-device page
        // instead of the connecting page.
        final AutoWifiOfflineDeviceActivity offline = follow(wifi, AutoWifiOfflineDeviceActivity.class);

        // The tip appears when configuration has ended, and the status must then read success.
        idleUntil(() -> offline.findViewById(R.id.tvDeviceWifiConfigTip).getVisibility() == View.VISIBLE);
        assertEquals(offline.getString(R.string.device_wifi_connecting_success),
                ((TextView) offline.findViewById(R.id.tvStatus)).getText().toString());
        assertAddedOnline("D12000004");
        // the device list, as a pull fetches it, reads it online too
        CameraListCtrl.getInstance().getCameraList();
        // The device list fetched again must agree with the single-device refresh.
        assertTrue(DeviceManager.getInstance().getDeviceInfoEx("D12000004").isOnline());
    }
}
