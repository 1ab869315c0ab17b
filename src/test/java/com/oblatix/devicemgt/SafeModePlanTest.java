/*
 * Tests hub D00000012's arming schedule: list rows must open the plan they show, both after the
 * list loads and after a plan is added, and the schedule switch must agree with the settings row.
 * tap finds a row by its time text and follows the plan screen it starts. switchPicture reads the
 * switch's state from the drawable it was built from. The second test keeps its own controller for
 * the settings screen so it can pause and resume it around the schedule page, as leaving and
 * coming back would.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.clickTitleRight;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static com.oblatix.devicemgt.SettingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.devicemgt.safemode.DeviceSafeModePlanActivity;
import com.oblatix.devicemgt.safemode.DeviceSafeModePlanSetActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.videogo.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.AppServer;

/**
 * The hub's arming schedule: a row opens the plan it shows, after the list loads and after a plan is added; its
 * switch shows and changes what the settings row says.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeModePlanTest {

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

    /** The row of the plan at this time, tapped; hands back the plan screen it opens. */
    private static DeviceSafeModePlanSetActivity tap(DeviceSafeModePlanActivity plans, String time) throws Exception {
        ListView list = ((PullToRefreshListView) plans.findViewById(R.id.plans_list)).refreshableView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter rather than taken from the list's children, so
            // no layout is needed; the first row whose time matches is tapped, and an
            // AssertionError is raised if none does.
            View row = list.getAdapter().getView(i, null, list);
            if (time.equals(((TextView) row.findViewById(R.id.time)).getText().toString())) {
                row.performClick();
                return follow(plans, DeviceSafeModePlanSetActivity.class);
            }
        }
        throw new AssertionError("no plan at " + time);
    }

    @Test
    public void tappingAPlanOpensThatPlan() throws Exception {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000012"));
        click(settings, R.id.defence_plan_set_layout);
        DeviceSafeModePlanActivity plans = follow(settings, DeviceSafeModePlanActivity.class);
        final ListView list = ((PullToRefreshListView) plans.findViewById(R.id.plans_list)).refreshableView;
        // The plans load in the background; the list is tapped only once it holds at least one
        // row.
        SettingScreens.idleUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("22:00", text(tap(plans, "22:00"), R.id.time_state));

        click(plans, R.id.add);
        DeviceSafeModePlanSetActivity plan = follow(plans, DeviceSafeModePlanSetActivity.class);
        click(plan, R.id.time_layout);
        // The time row opens a picker; setting 21:15 and pressing its positive button fills the
        // new plan's time.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(21, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(plan, R.id.out_door_layout);
        clickTitleRight(plan);
        // Waits until saving closes the plan screen, so its result intent is set before it is
        // handed back.
        SettingScreens.idleUntil(plan::isFinishing);
        // the plan screen hands its plan back to the list
        plans.onActivityResult(0, Activity.RESULT_OK, shadowOf(plan).getResultIntent());

        // Both the new plan and an existing one must open a plan screen showing their own time.
        assertEquals("21:15", text(tap(plans, "21:15"), R.id.time_state));
        assertEquals("07:30", text(tap(plans, "07:30"), R.id.time_state));
    }

    /** The drawable the schedule page's switch shows. */
    private static int switchPicture(DeviceSafeModePlanActivity plans) {
        // The resource id the switch's background drawable was created from.
        return shadowOf(plans.findViewById(R.id.defence_plan_button).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theScheduleSwitchShowsAndSetsWhatTheSettingsRowSays() throws Exception {
        // Built here rather than through open so the test can pause and resume it; it is not in
        // SettingScreens' list, so it is destroyed explicitly at the end.
        ActivityController<DeviceSettingActivity> controller = Robolectric.buildActivity(DeviceSettingActivity.class,
                forDevice(DeviceSettingActivity.class, "D00000012")).setup();
        DeviceSettingActivity settings = controller.get();
        // Waits until the settings row reads On.
        SettingScreens.idleUntil(() -> settings.getString(R.string.on).equals(text(settings, R.id.defence_plan_state)));
        click(settings, R.id.defence_plan_set_layout);
        // Paused as when the schedule page covers it, so resume later runs what returning to it
        // runs.
        controller.pause();
        DeviceSafeModePlanActivity plans = follow(settings, DeviceSafeModePlanActivity.class);
        assertEquals(R.drawable.autologin_on, switchPicture(plans));

        click(plans, R.id.defence_plan_button);
        // Waits until the switch shows the off picture, the sign that the change was applied.
        SettingScreens.idleUntil(() -> switchPicture(plans) == R.drawable.autologin_off);
        plans.onBackPressed();
        // Resumed after back, so the row must now read Off.
        controller.resume();
        assertEquals(settings.getString(R.string.off), text(settings, R.id.defence_plan_state));
        controller.pause().stop().destroy();
    }
}
