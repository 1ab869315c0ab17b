/*
 * Drives the camera alarm-schedule screens against the server from StandIn.startServer. Before
 * each test, the setup signs in as demo and loads the device list, which caches each device's
 * defence plan for the screens to read. Each test opens CameraAlarmTimeOpen for D00000001 channel
 * 1, then builds the AddAlarmPlanActivity from the intent it started. pickTime sets a time through
 * the dialog a row opens, and the title bar's right button saves. Each test then clears the device
 * cache and reloads the list, so the final checks read what the server hands back, not what the
 * screens kept in memory.
 */
package com.oblatix.cameraalarm;

import static com.oblatix.Clicks.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.videogo.widget.TitleBar;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.bean.resp.TimePlanInfo;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.AppServer;

/** A camera's alarm schedule: loaded with the device list, a period added on Saturday and saved. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPlanTest {

    /**
     * Started fresh in each setup and stopped after the test; the second test also reads its base
     * URL to point the app back at it.
     */
    private AppServer server;

    @Before
    public void signInAndLoadTheCameras() throws Exception {
        // The server has to be up before login and the list load, since both send requests to it.
        server = StandIn.startServer();
        // The managers are singletons that outlive a test, so their caches are emptied; otherwise
        // devices left by an earlier test would still show.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        // A null login result fails the setup here, before the list load runs without a session.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // Loads the device list, whose devices carry the defence plans that the alarm screens
        // show.
        CameraListCtrl.getInstance().getCameraList();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Picks a time in the time picker that the row opens. */
    private static void pickTime(AddAlarmPlanActivity page, int row, int hour, int minute) {
        // The click shows the dialog, and getLatestDialog then returns it, so the click must come
        // first.
        page.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes a 24-hour hour, so (20, 0) is 20:00 and (7, 30) is 07:30.
        picker.updateTime(hour, minute);
        // Only the positive button hands the picked time back to the page; without it the row
        // keeps its old time.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aPeriodAddedOnSaturdayIsSavedAndAnEndBeforeTheStartIsRefused() throws Exception {
        // as the detection settings open it
        Intent open = new Intent().putExtra("deviceSerial", "D00000001").putExtra("channelNo", 1);
        // setup() runs create through resume, so the plan list is filled before it is checked.
        ActivityController<CameraAlarmTimeOpen> controller = Robolectric.buildActivity(CameraAlarmTimeOpen.class, open).setup();
        CameraAlarmTimeOpen plan = controller.get();
        // Checked first, so a screen that closed itself fails here rather than at the list count.
        assertFalse("the plan of the device list is shown", plan.isFinishing());
        // The day shown on opening has one period.
        assertEquals(1, ((ListView) plan.findViewById(R.id.alarm_plan_lsv)).getAdapter().getCount());
        // day6 selects Saturday, which has no period yet, so the empty view shows.
        plan.findViewById(R.id.day6).performClick();
        assertEquals(View.VISIBLE, plan.findViewById(R.id.no_data_lly).getVisibility());
        plan.findViewById(R.id.add_plan).performClick();
        // Pops the intent that the add button started; the day extra counts from zero, so Saturday
        // is 5.
        Intent add = shadowOf(plan).getNextStartedActivity();
        assertEquals(5, add.getIntExtra("day", -1));

        final AddAlarmPlanActivity page = Robolectric.buildActivity(AddAlarmPlanActivity.class, add).setup().get();
        // The begin time is 20:00 and the end time is 07:30, so the end falls before the start and
        // the page must refuse it.
        pickTime(page, R.id.alarm_time_begin_lr, 20, 0);
        pickTime(page, R.id.alarm_time_end_lr, 7, 30);
        // the title bar's right button
        View confirm = ((TitleBar) page.findViewById(R.id.title_bar)).rightLayout.getChildAt(0);
        assertTrue(confirm != null);
        confirm.performClick();
        // The refusal is a toast with time_set_error, and the page stays open for another try.
        assertEquals(page.getString(R.string.time_set_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // 23:30 is after 20:00, so this confirm passes the check and saves.
        pickTime(page, R.id.alarm_time_end_lr, 23, 30);
        confirm.performClick();
        // The save waits on the server, so the looper is run until the page finishes itself.
        idleUntil(page::isFinishing);
        // Pausing and resuming the plan screen makes it read the plans again, and Saturday is
        // still the day selected.
        controller.pause().resume();
        assertEquals(1, ((ListView) plan.findViewById(R.id.alarm_plan_lsv)).getAdapter().getCount());
        // Item 0 is a TimePlanInfo whose begin time is kept as "HH:mm" text.
        assertEquals("20:00", ((TimePlanInfo) ((ListView) plan.findViewById(R.id.alarm_plan_lsv)).getAdapter().getItem(0)).getBeginTime());

        // the server keeps it: the device list hands it out again
        DeviceManager.getInstance().clearDevices();
        // Reloading after clearing the cache shows the period was stored by the server, not only
        // kept on the screen.
        CameraListCtrl.getInstance().getCameraList();
        // get(5) is Saturday, in the same zero-based week that the add intent used.
        List<TimePlanInfo> saturday = DeviceManager.getInstance().getDeviceInfoEx("D00000001").defencePlan
                .getWeekPlans().get(5).getTimePlan();
        assertEquals(1, saturday.size());
        assertEquals("20:00", saturday.get(0).getBeginTime());
        assertEquals("23:30", saturday.get(0).getEndTime());
    }

    @Test
    public void anEditedPeriodIsSavedOnASecondConfirmAfterTheFirstSaveFailed() throws Exception {
        Intent open = new Intent().putExtra("deviceSerial", "D00000001").putExtra("channelNo", 1);
        CameraAlarmTimeOpen plan = Robolectric.buildActivity(CameraAlarmTimeOpen.class, open).setup().get();
        ListView periods = (ListView) plan.findViewById(R.id.alarm_plan_lsv);
        // Clicking the first row opens its period for editing, and the isModify extra marks that
        // mode.
        periods.performItemClick(null, 0, 0);
        Intent edit = shadowOf(plan).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isModify", false));

        AddAlarmPlanActivity page = Robolectric.buildActivity(AddAlarmPlanActivity.class, edit).setup().get();
        // Only the end changes, to 20:00; the begin stays as loaded.
        pickTime(page, R.id.alarm_time_end_lr, 20, 0);
        View confirm = ((TitleBar) page.findViewById(R.id.title_bar)).rightLayout.getChildAt(0);
        // the network is down for the first save
        LocalInfo.getInstance().setServerUrl("http://127.0.0.1:1");
        // Cleared, so the wait below only sees a toast raised by this save.
        ShadowToast.reset();
        confirm.performClick();
        // A failed save reports with a toast and leaves the page open, so the same button can be
        // pressed again.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(page.isFinishing());
        // Restores the server address before the second confirm.
        LocalInfo.getInstance().setServerUrl(server.getBaseUrl());
        confirm.performClick();
        idleUntil(page::isFinishing);

        DeviceManager.getInstance().clearDevices();
        CameraListCtrl.getInstance().getCameraList();
        // Index 0 is Monday. A single period from 08:00 to 20:00 shows that the edit replaced the
        // loaded period rather than adding one.
        List<TimePlanInfo> monday = DeviceManager.getInstance().getDeviceInfoEx("D00000001").defencePlan
                .getWeekPlans().get(0).getTimePlan();
        assertEquals(1, monday.size());
        assertEquals("08:00", monday.get(0).getBeginTime());
        assertEquals("20:00", monday.get(0).getEndTime());
    }
}
