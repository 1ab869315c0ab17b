/*
 * Drives the screens a device passes through right after it is added, under Robolectric and
 * against a local server started before each test. Each test adds a device with
 * CameraMgtCtrl.addCamera, opens its settings page, and moves on by clicking views and opening
 * whichever screen was started next through the Screens helpers. Results from chooser screens are
 * handed back by hand with receiveResult, because separately built activities do not pass results
 * to each other here. Each test ends by reading state back from the server, either by clearing
 * DeviceManager and refreshing or by reopening a screen, so it checks what was stored and not only
 * what a page showed.
 */
package com.videogo.add;

import static com.videogo.add.Screens.click;
import static com.videogo.add.Screens.follow;
import static com.videogo.add.Screens.idleUntil;
import static com.videogo.add.Screens.next;
import static com.videogo.add.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.StandIn;
import com.videogo.add.device.doorbell.ChimeInstallGuidActivity;
import com.videogo.add.device.doorbell.ChimeInstallVideoGuidActivity;
import com.videogo.add.device.doorbell.ChimeNoInstallActivity;
import com.videogo.add.device.doorbell.ChimeRingTimeSettingActivity;
import com.videogo.add.device.doorbell.ChimeTypeSelectActivity;
import com.videogo.add.device.search.SeriesNumSearchActivity;
import com.videogo.add.device.setting.ChooseLanguageActivity;
import com.videogo.add.device.setting.ChooseTimeActivity;
import com.videogo.add.device.setting.ChooseTimeZoneActivity;
import com.videogo.add.device.setting.DeviceTimeSetActivity;
import com.videogo.add.other.ShowPdfActivity;
import com.videogo.add.widget.timepiker.TimeFormatPicker;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

import standin.server.AppServer;

/** The settings a device gets right after it is added, and a doorbell's chime. */
@RunWith(RobolectricTestRunner.class)
public class FirstSettingsTest {

    private AppServer server;
    /**
     * The default zone before the test, kept so stopServer can put it back; the default is
     * JVM-wide and would otherwise carry into later tests.
     */
    private TimeZone phoneZone;

    @Before
    public void signIn() throws Exception {
        server = StandIn.startServer();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        phoneZone = TimeZone.getDefault();
        // Pinned to UTC so the settings page opens on a known zone, which the first test asserts
        // as "UTC".
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void stopServer() {
        // Undoes the JVM-wide zone change made in signIn.
        TimeZone.setDefault(phoneZone);
        server.stop();
    }

    /** The first settings page of a device just added, as the add pages open it. */
    private static DeviceTimeSetActivity settingsOf(String serial, String code) throws Exception {
        // The device must be on the account before its settings page can load it; the extra
        // carries the serial the same way the add pages pass it.
        CameraMgtCtrl.addCamera(serial, code);
        return open(DeviceTimeSetActivity.class, new Intent().putExtra("com.homeldlc.EXTRA_DEVICE_ID", serial));
    }

    /** Picks a row of a chooser that the settings page opened, and hands its answer back as Android does. */
    private static void choose(Activity settings, Class<? extends Activity> chooser, int row) throws Exception {
        // The request is only peeked, not consumed, so it can be matched in receiveResult below;
        // follow then consumes it to open the chooser.
        Intent request = shadowOf(settings).peekNextStartedActivity();
        Activity page = follow(settings, chooser);
        ListView list = page.findViewById(R.id.listView);
        // A real item click on a built row lets the chooser set its result and finish exactly as
        // it does for a tap.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        // Hands the chooser's result code and data to the settings page's onActivityResult.
        shadowOf(settings).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theTimeZoneFormatAndLanguageChosenAreSentToTheDevice() throws Exception {
        DeviceTimeSetActivity settings = settingsOf("D00000005", "PQRSTU");
        assertEquals("the phone's zone", "UTC", text(settings, R.id.timeZone));
        assertEquals("ENGLISH", text(settings, R.id.deviceLanguage));

        click(settings, R.id.timeZoneLly);
        // Row 15 of the zone list is expected to be a zone shown as UTC+01:00 that keeps daylight
        // saving.
        choose(settings, ChooseTimeZoneActivity.class, 15);
        assertEquals("UTC+01:00", text(settings, R.id.timeZone));
        assertTrue("Berlin keeps daylight saving time", settings.findViewById(R.id.daylightSavingLly).isShown());
        click(settings, R.id.deviceTimePatternLly);
        // The format chooser has a wheel instead of a list, so the peek, follow and receiveResult
        // steps of choose are repeated by hand around it.
        Intent request = shadowOf(settings).peekNextStartedActivity();
        ChooseTimeActivity format = follow(settings, ChooseTimeActivity.class);
        ((TimeFormatPicker) format.findViewById(R.id.chooseTimeFormatPicker)).wheel.setCurrentItem(2);
        // Confirm returns the wheel's current item, and item 2 is expected to read DD-MM-YYYY.
        click(format, R.id.confirm);
        shadowOf(settings).receiveResult(request, shadowOf(format).getResultCode(), shadowOf(format).getResultIntent());
        assertEquals("DD-MM-YYYY", text(settings, R.id.deviceTimePattern));
        click(settings, R.id.deviceLanguageLly);
        choose(settings, ChooseLanguageActivity.class, 1);
        assertEquals("GERMAN", text(settings, R.id.deviceLanguage));

        click(settings, R.id.finishBtn);
        // Finishing is asynchronous: the page sends the settings and only closes once that call
        // returns.
        idleUntil(() -> settings.isFinishing());
        // The cache is cleared so the language checked below comes from a fresh fetch of the
        // device, not from what the page stored locally.
        DeviceManager.getInstance().clearDevices();
        CameraMgtCtrl.refreshCameraBySerial("D00000005");
        assertEquals("GERMAN", DeviceManager.getInstance().getDeviceInfoEx("D00000005").language);
    }

    @Test
    public void aDoorbellsChimeTypeAndRingTimeAreKeptOnTheServer() throws Exception {
        DeviceTimeSetActivity settings = settingsOf("D00000007", "BCDEFG");
        // For this serial the button reads "next step" instead of finishing, so the doorbell's
        // chime pages follow.
        assertEquals(settings.getString(R.string.next_step), text(settings, R.id.finishBtn));
        click(settings, R.id.finishBtn);
        ChimeTypeSelectActivity type = follow(settings, ChimeTypeSelectActivity.class);
        click(type, R.id.chime_electronic);
        ChimeNoInstallActivity wiring = follow(type, ChimeNoInstallActivity.class);
        assertEquals(wiring.getString(R.string.chime_electronic_stand_tips1), text(wiring, R.id.tvTip));
        click(wiring, R.id.btn_next);
        ChimeRingTimeSettingActivity ringTime = follow(wiring, ChimeRingTimeSettingActivity.class);
        click(ringTime, R.id.btn_next);
        // The ring-time page starting its next screen shows that the save has come back.
        idleUntil(() -> shadowOf(ringTime).peekNextStartedActivity() != null);

        // A new chime page for the same serial has to load the choice from the server; the check
        // box is polled because that load is asynchronous.
        final ChimeTypeSelectActivity again = open(ChimeTypeSelectActivity.class,
                new Intent().putExtra("com.homeldlc.EXTRA_DEVICE_ID", "D00000007"));
        idleUntil(() -> ((CheckBox) again.findViewById(R.id.chime_electronic_ckb)).isChecked());
    }

    @Test
    public void theChimeGuideOpensAsAPdf() throws Exception {
        // This test reaches the chime guide from a typed serial, through the install guide and the
        // chime type page.
        final SeriesNumSearchActivity search = open(SeriesNumSearchActivity.class, new Intent());
        Screens.type(search, R.id.seriesNumberEt, "D00000007");
        click(search, R.id.manual_next_btn);
        idleUntil(() -> search.findViewById(R.id.btnNext).getVisibility() == View.VISIBLE);
        click(search, R.id.btnNext);
        ChimeInstallGuidActivity install = follow(search, ChimeInstallGuidActivity.class);
        click(install, R.id.install_device);
        ChimeTypeSelectActivity type = follow(install, ChimeTypeSelectActivity.class);
        click(type, R.id.chime_machine);
        ChimeInstallVideoGuidActivity guide = follow(type, ChimeInstallVideoGuidActivity.class);
        assertTrue(guide.findViewById(R.id.chime_machine_lly).isShown());
        click(guide, R.id.btn_has_installed);
        // Only the end of the URL is checked here; the viewer is then opened directly with the
        // same path on the local server.
        assertTrue(next(guide, ShowPdfActivity.class).getStringExtra("com.homeldlc.EXTRA_URL").endsWith("/chime_setup/HSDB2_QSG_00-min.pdf"));

        ShowPdfActivity pdf = open(ShowPdfActivity.class, new Intent().putExtra("com.homeldlc.EXTRA_URL",
                server.getBaseUrl() + "/device/image/chime_setup/HSDB2_QSG_00-min.pdf"));
        // The viewer saves the download in its cache directory under the file's own name, so the
        // test waits for that file to appear.
        final File file = new File(pdf.getCacheDir(), "HSDB2_QSG_00-min.pdf");
        idleUntil(() -> file.exists());
        // ISO-8859-1 maps each byte to one char, so the file's first bytes can be compared with
        // the PDF header marker.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF-"));
    }
}
