/*
 * Works the pages of alarm hub D00000012 through the SettingScreens helpers. open builds a screen
 * from an intent, follow builds the screen the previous one started, click and clickTitleRight
 * press controls, and toasted checks a toast. Each test changes something on a page and reads it
 * back from DeviceRegistry, RelatedDeviceInfoCtrl or DeviceInfoCtrl, or from a page opened anew.
 * linkACamera and scanFromHub call the hub page's private popup method by reflection to get to the
 * link and add pages. The setup's signIn starts the server and stop ends it after each test.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.clickTitleRight;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static com.oblatix.devicemgt.SettingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.devicemgt.safemode.DeviceDefenceSettingActivity;
import com.oblatix.devicemgt.safemode.DeviceSafeModePlanActivity;
import com.oblatix.devicemgt.safemode.DeviceSafeModePlanSetActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.videogo.add.qrcode.CaptureActivity;
import com.videogo.device.PeripheralInfo;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.devicemgt.RelatedDeviceInfoCtrl;
import com.videogo.reactnative.EZReactBizActivity;
import com.videogo.widget.ExSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.devices.DeviceRegistry;
import standin.server.AppServer;

/** An alarm hub's own page: arming, its detectors and their settings, its schedule and the cameras linked to it. */
@RunWith(RobolectricTestRunner.class)
public class AlarmHubTest {

    /**
     * Set by signIn and handed back to SettingScreens.stop.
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

    private static NonVideoDeviceInfoActivity hubPage() throws Exception {
        // forDevice builds the intent for that screen class and serial, and open starts the screen
        // from it.
        return open(NonVideoDeviceInfoActivity.class, forDevice(NonVideoDeviceInfoActivity.class, "D00000012"));
    }

    /**
     * Reads the hub's detectors anew on each call, so it reflects the latest save; null when no
     * detector has that serial.
     */
    private static PeripheralInfo detector(String serial) throws Exception {
        for (PeripheralInfo detector : RelatedDeviceInfoCtrl.getPeripherals("D00000012")) {
            if (serial.equals(detector.peripheralSerial)) {
                return detector;
            }
        }
        return null;
    }

    @Test
    public void theHubIsArmedAwayAndADetectorIsRenamedAndKeptOutOfHomeMode() throws Exception {
        NonVideoDeviceInfoActivity page = hubPage();
        ((ExSwitch) page.findViewById(R.id.mode_switch)).setSwitchIndex(1, true);
        // Runs the save before the server's record is read; the hub's defence value then reads 16.
        SettingScreens.idle();
        assertEquals(16, DeviceRegistry.get("D00000012").defence);

        ListView list = (ListView) page.findViewById(R.id.associated_device_list);
        // Position 1 is the first detector; position 0 holds the add control.
        list.performItemClick(null, 1, 0);
        DetectorSettingActivity settings = follow(page, DetectorSettingActivity.class);
        assertEquals("Front door contact", text(settings, R.id.detector_name));
        click(settings, R.id.detector_info_layout);
        ModifyDeviceNameActivity rename = follow(settings, ModifyDeviceNameActivity.class);
        EditText name = (EditText) SettingScreens.find(rename, EditText.class);
        // A single space counts as an empty name, so the page refuses it with device_name_is_null.
        name.setText(" ");
        clickTitleRight(rename);
        SettingScreens.toasted(rename, R.string.device_name_is_null);
        name.setText("Back door contact");
        clickTitleRight(rename);
        // Read back from the server's detector list rather than from the page.
        assertEquals("Back door contact", detector("Q00000001").name);

        click(settings, R.id.guard_layout);
        DetectorGuardSettingActivity guard = follow(settings, DetectorGuardSettingActivity.class);
        // The home mode button has to be shown before it is pressed.
        assertEquals(android.view.View.VISIBLE, guard.findViewById(R.id.home_mode_button).getVisibility());
        click(guard, R.id.home_mode_button);
        // One press clears home mode for Q00000001 on the server.
        assertFalse(detector("Q00000001").homeModeEnabled);
    }

    @Test
    public void aDetectorIsTurnedOffInHomeModeFromTheArmingModeList() throws Exception {
        // the hub page's settings button opens the arming settings with this intent (support_protection_mode 2)
        DeviceDefenceSettingActivity arming = open(DeviceDefenceSettingActivity.class, forDevice(DeviceDefenceSettingActivity.class, "D00000012"));
        // The mode pages fill in after the detectors load, so the switch is polled for.
        SettingScreens.idleUntil(() -> hallSwitch(arming.getWindow().getDecorView()) != null);
        // Looked up once more, because the wait above doesn't keep what it found.
        View hall = hallSwitch(arming.getWindow().getDecorView());
        // One click turns the detector off in home mode and toasts success.
        hall.performClick();
        SettingScreens.toasted(arming, R.string.alarm_setted_close_success);
        assertFalse(detector("Q00000002").homeModeEnabled);
    }

    /** The On/Off switch of the hall motion detector's row on the first mode page (Home mode). */
    private static View hallSwitch(View screen) {
        // descendants fills the list with the screen's whole view tree.
        for (View view : SettingScreens.descendants(screen, new ArrayList<View>())) {
            // Only onoffBtn views count, and each carries its detector under tag_key_device.
            Object detector = view.getId() == R.id.onoffBtn ? view.getTag(R.id.tag_key_device) : null;
            if (detector != null && "Q00000002".equals(((PeripheralInfo) detector).peripheralSerial)) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aTimeAddedToTheArmingScheduleIsKept() throws Exception {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000012"));
        click(settings, R.id.defence_plan_set_layout);
        DeviceSafeModePlanActivity plans = follow(settings, DeviceSafeModePlanActivity.class);
        click(plans, R.id.add);
        DeviceSafeModePlanSetActivity plan = follow(plans, DeviceSafeModePlanSetActivity.class);
        // The asleep option chooses the mode of the new plan before it is saved.
        click(plan, R.id.asleep_layout);
        clickTitleRight(plan);
        // The hub already had two plans, so the new one is third, at index 2.
        List<com.videogo.device.DeviceSafeModePlan> kept = DeviceInfoCtrl.getInstance().getSafeModePlans("D00000012");
        assertEquals(3, kept.size());
        assertEquals("AT_SLEEP", kept.get(2).mode);
    }

    /** Hub > Link a camera: links the first camera offered (the front door) and hands back its serial. */
    private static String linkACamera(NonVideoDeviceInfoActivity page) throws Exception {
        // showChooseAssociatePage is private, so reflection calls it; it sets up the popup kept in
        // mChooseAssociatePagePopup.
        ReflectionHelpers.callInstanceMethod(page, "showChooseAssociatePage");
        PopupWindow choose = ReflectionHelpers.getField(page, "mChooseAssociatePagePopup");
        // chooseDevicePage leads to AddIpcActivity.
        choose.getContentView().findViewById(R.id.chooseDevicePage).performClick();
        AddIpcActivity link = follow(page, AddIpcActivity.class);
        ((android.view.ViewGroup) link.findViewById(R.id.llyA1Devices)).getChildAt(0).performClick();
        // btnConnect links the selected camera, and the bind_camera_success toast confirms the
        // link.
        click(link, R.id.btnConnect);
        SettingScreens.toasted(link, R.string.bind_camera_success);
        // mSelectedDevice holds the camera picked above and is read by reflection for its serial.
        return ((com.videogo.device.DeviceInfoEx) ReflectionHelpers.getField(link, "mSelectedDevice")).getDeviceSerial();
    }

    @Test
    public void aCameraIsLinkedToTheHub() throws Exception {
        // The linked list is read on a newly opened page, so it comes from the server, not from
        // the hub page.
        String camera = linkACamera(hubPage());
        AssociationDeviceListActivity linked = open(AssociationDeviceListActivity.class,
                forDevice(AssociationDeviceListActivity.class, "D00000012"));
        ListView cameras = (ListView) linked.findViewById(R.id.associated_device_list);
        // The list loads after the page opens, so it is polled until it has a row.
        SettingScreens.idleUntil(() -> cameras.getCount() > 0);
        assertEquals(camera, ((com.videogo.device.DeviceInfoEx) cameras.getItemAtPosition(0)).getDeviceSerial());
    }

    @Test
    public void aDetectorIsLinkedToTheFrontDoorCamera() throws Exception {
        NonVideoDeviceInfoActivity page = hubPage();
        // The first camera offered is the front door.
        assertEquals("D00000001", linkACamera(page));
        ((ListView) page.findViewById(R.id.associated_device_list)).performItemClick(null, 1, 0);
        DetectorSettingActivity settings = follow(page, DetectorSettingActivity.class);
        // The bind tip shows once the detector page has loaded its link state.
        SettingScreens.idleUntil(() -> settings.findViewById(R.id.bind_camera_tip).isShown());
        click(settings, R.id.bind_camera_layout);
        DetectorBindCameraActivity bind = follow(settings, DetectorBindCameraActivity.class);
        SettingScreens.idleUntil(() -> "Front door".equals(text(bind, R.id.tvDeviceName)));
        // btnOperate starts the link; its label turns to complete_txt when the link is done.
        click(bind, R.id.btnOperate);
        // the wait dialog ends on the linked state, and the detector's page, loaded anew, names the camera
        SettingScreens.idleUntil(() -> bind.getString(R.string.complete_txt).equals(text(bind, R.id.btnOperate)));
        // Reopened with the same intent, so it loads the link from the server.
        DetectorSettingActivity again = open(DetectorSettingActivity.class, settings.getIntent());
        SettingScreens.idleUntil(() -> "Front door".equals(text(again, R.id.bind_camera_tip)));
    }

    /** Hub > Add > Detector, and the label of a detector (serial, verify code, model, type code) read on the scan page. */
    private static CaptureActivity scanFromHub(NonVideoDeviceInfoActivity page, String serial, String type) throws Exception {
        // Granted, so the add path opens the scanner without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ListView list = (ListView) page.findViewById(R.id.associated_device_list);
        // Row 0 of the hub's list holds the add control.
        list.getAdapter().getView(0, null, list).findViewById(R.id.device_add).performClick();
        PopupWindow choose = ReflectionHelpers.getField(page, "mChooseAssociatePagePopup");
        // chooseProbePage leads to the scanner.
        choose.getContentView().findViewById(R.id.chooseProbePage).performClick();
        CaptureActivity scan = follow(page, CaptureActivity.class);
        // handleDecode gets the label as scanned: five lines split by CRLF, holding "OBLATIX", the
        // serial, "DETECT", "CS-" followed by the type, and the type.
        scan.handleDecode("OBLATIX\r\n" + serial + "\r\nDETECT\r\nCS-" + type + "\r\n" + type, null);
        return scan;
    }

    @Test
    public void aNewDetectorIsLinkedByItsLabelAndOneTheHubHoldsIsToldLinkedAlready() throws Exception {
        // Q00000003 isn't on the hub yet, so the probe page offers to connect it.
        AddProbeActivity probe = follow(scanFromHub(hubPage(), "Q00000003", "T004"), AddProbeActivity.class);
        click(probe, R.id.btnConnect);
        // btnFinish shows once the link is done.
        SettingScreens.idleUntil(() -> probe.findViewById(R.id.btnFinish).getVisibility() == View.VISIBLE);
        // the new detector has no name yet: its row shows the name of its kind
        NonVideoDeviceInfoActivity page = hubPage();
        // The hub page is opened anew, so its list includes the new detector.
        ListView list = (ListView) page.findViewById(R.id.associated_device_list);
        // A fourth row means the new detector is listed.
        SettingScreens.idleUntil(() -> list.getCount() > 3);
        assertEquals("Smoke detector", ((TextView) list.getAdapter().getView(3, null, list)
                .findViewById(R.id.device_name)).getText().toString());

        // Q00000001 is already on the hub, so the page tells so and doesn't show connect.
        AddProbeActivity again = follow(scanFromHub(page, "Q00000001", "T002"), AddProbeActivity.class);
        assertEquals(again.getString(R.string.probe_connected_already), text(again, R.id.tvInfo));
        assertNotEquals(View.VISIBLE, again.findViewById(R.id.btnConnect).getVisibility());

        // a keypad's label opens its set-up guide, with the text the server holds for its model
        Intent guide = Clicks.nextStarted(scanFromHub(page, "Q00000004", "K003"), EZReactBizActivity.class);
        // Scanning a keypad's label opens the React Native guide instead of the probe page, with
        // deviceInitText taken from the server.
        assertEquals("Press and hold the keypad's # key for 5 seconds, until its light flashes.", guide.getStringExtra("deviceInitText"));
    }
}
