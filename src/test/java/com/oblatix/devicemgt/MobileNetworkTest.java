/*
 * Walks the mobile-network settings of 4G camera D00000001 through the screens reached from its
 * settings page, each test against a freshly signed-in AppServer. Roaming, APN, data-limit and PIN
 * tests enter through mobileNetwork(), which opens the device page and follows the carrier-network
 * row to OperatorSettingActivity. The two receiver tests open AlarmReceiverSettingActivity
 * directly. Each change is read back from DeviceManager, the VideoGoNetSDK extended status or the
 * A1S receiver repository, and failures are checked through toasts or the load-failure view.
 */
package com.oblatix.devicemgt;

import static com.oblatix.devicemgt.SettingScreens.answer;
import static com.oblatix.devicemgt.SettingScreens.click;
import static com.oblatix.devicemgt.SettingScreens.clickTitleRight;
import static com.oblatix.devicemgt.SettingScreens.follow;
import static com.oblatix.devicemgt.SettingScreens.forDevice;
import static com.oblatix.devicemgt.SettingScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.accountmgt.VerifyCodeActivity;
import com.oblatix.devicemgt.operatorsetting.APNSettingActivity;
import com.oblatix.devicemgt.operatorsetting.AlarmReceiverSettingActivity;
import com.oblatix.devicemgt.operatorsetting.FlowLimitSettingActivity;
import com.oblatix.devicemgt.operatorsetting.OperatorSettingActivity;
import com.oblatix.devicemgt.operatorsetting.ReceiverEditActivity;
import com.oblatix.devicemgt.setting.DeviceSettingActivity;
import com.videogo.device.DeviceManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.model.devicemgr.DeviceStatus;
import com.videogo.restful.model.devicemgr.DeviceStatusSimTraffic;
import com.videogo.widget.common.CommonLoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.AppServer;

/** The mobile network of a 4G camera from its settings page: roaming, APN, data limit, SIM PIN lock and alarm receivers. */
@RunWith(RobolectricTestRunner.class)
public class MobileNetworkTest {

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
     * Returns the operator screen started by tapping the carrier-network row; the device page
     * itself is not kept.
     */
    private static OperatorSettingActivity mobileNetwork() throws Exception {
        DeviceSettingActivity hub = open(DeviceSettingActivity.class, forDevice(DeviceSettingActivity.class, "D00000001"));
        click(hub, R.id.carrier_network_ly);
        return follow(hub, OperatorSettingActivity.class);
    }

    @Test
    public void roamingGoesOnAndTheApnIsSaved() throws Exception {
        OperatorSettingActivity mobile = mobileNetwork();
        click(mobile, R.id.data_roaming_btn);
        // Roaming takes effect only after the confirmation dialog's OK, after which DeviceManager
        // reports dataRoamingEnable as 1.
        answer(mobile, android.R.string.ok);
        assertEquals(1, DeviceManager.getInstance().getDeviceInfoEx("D00000001").dataRoamingEnable);

        click(mobile, R.id.apn_setting_layout);
        APNSettingActivity apn = follow(mobile, APNSettingActivity.class);
        ((EditText) apn.findViewById(R.id.apn_text)).setText("mobile.example");
        // The title bar's right button saves the APN, and the SDK status must then report exactly
        // the text entered.
        clickTitleRight(apn);
        DeviceStatus status = VideoGoNetSDK.getInstance().getExtStatus("D00000001");
        assertEquals("mobile.example", status.getDeviceStatusAPNInfo().getApn());
    }

    @Test
    public void theDataReminderGoesOnWithAMonthlyLimitOfTwoGigabytes() throws Exception {
        OperatorSettingActivity mobile = mobileNetwork();
        click(mobile, R.id.flow_remind_switch);
        click(mobile, R.id.flow_month_limit_ll);
        // The started intent is kept because Robolectric does not pass results between activities
        // on its own, so the limit screen's result is delivered back to the operator screen by
        // hand.
        Intent asked = shadowOf(mobile).peekNextStartedActivityForResult().intent;
        FlowLimitSettingActivity limit = follow(mobile, FlowLimitSettingActivity.class);
        EditText amount = (EditText) limit.findViewById(R.id.flow_limit_input);
        amount.setText("0");
        clickTitleRight(limit);
        // A limit of 0 is rejected, and the limit screen is still not finishing after the save is
        // tapped.
        assertFalse(limit.isFinishing());
        amount.setText("2");
        ((Spinner) limit.findViewById(R.id.flow_unit)).setSelection(2);
        // Spinner position 2 stands for the unit that must read GB below; idling lets the
        // selection take effect before the save.
        SettingScreens.idle();
        clickTitleRight(limit);
        // Hands the limit screen's result code and data to the operator screen, which then stores
        // the remind flag, amount 2 and unit GB.
        shadowOf(mobile).receiveResult(asked, shadowOf(limit).getResultCode(), shadowOf(limit).getResultIntent());
        SettingScreens.idle();

        DeviceStatusSimTraffic traffic = VideoGoNetSDK.getInstance().getExtStatus("D00000001").getDeviceStatusSimTraffic();
        assertEquals(1, traffic.getRemind());
        assertEquals(2, traffic.getData_reminder());
        assertEquals("GB", traffic.getData_unit());
    }

    @Test
    public void aWrongPinCostsATryAndTheRightOneLocksTheSim() throws Exception {
        OperatorSettingActivity mobile = mobileNetwork();
        // The wrong PIN 9999 comes first and 1234 second, and each pass waits for its PIN dialog
        // to close before the next tap.
        for (String pin : new String[]{"9999", "1234"}) {
            click(mobile, R.id.sim_pin_lock_btn);
            AlertDialog ask = SettingScreens.latestAlert();
            ((EditText) ask.findViewById(R.id.pin_text)).setText(pin);
            answer(mobile, R.string.confirm);
            SettingScreens.idleUntil(() -> !ask.isShowing());
            SettingScreens.idle();
        }
        DeviceStatus status = VideoGoNetSDK.getInstance().getExtStatus("D00000001");
        assertEquals(1, status.getDeviceStatusPINInfo().getEnable());
        // After one wrong try and then the right PIN, the PIN lock reads enabled (1) and
        // leftunlock reads 3.
        assertEquals(3, status.getDeviceStatusPINInfo().getLeftunlock());
    }

    @Test
    public void anAlarmReceiverIsAddedOnceItsPhoneIsChecked() throws Exception {
        mobileNetwork();
        AlarmReceiverSettingActivity receivers = open(AlarmReceiverSettingActivity.class,
                forDevice(AlarmReceiverSettingActivity.class, "D00000001"));
        click(receivers, R.id.add_alarm_receiver);
        ReceiverEditActivity edit = follow(receivers, ReceiverEditActivity.class);
        ((EditText) edit.findViewById(R.id.receiver_name_et)).setText("Neighbour");
        clickTitleRight(edit);
        // Saving with a name but no phone is refused with the empty-phone toast.
        SettingScreens.toasted(edit, R.string.receiver_phone_empty_toast);
        ((EditText) edit.findViewById(R.id.phone_et)).setText("5550123");
        clickTitleRight(edit);
        answer(edit, android.R.string.ok);
        VerifyCodeActivity check = follow(edit, VerifyCodeActivity.class);
        // The server is asked for the code it sent to the phone or email held in the verify
        // screen's extra; a different code is typed first, 111111 if the sent code is 000000 and
        // 000000 otherwise, so the first try is always wrong.
        String code = server.lastCodeSentTo(check.getIntent().getStringExtra("com.homeldlcEXTRA_PHONE_OR_EMAIL_INFO"));
        ((EditText) check.findViewById(R.id.verify_code_et)).setText("000000".equals(code) ? "111111" : "000000");
        click(check, R.id.next_btn);
        SettingScreens.toasted(check, R.string.register_verify_code_is_incorrect);
        ((EditText) check.findViewById(R.id.verify_code_et)).setText(code);
        click(check, R.id.next_btn);
        SettingScreens.toasted(check, R.string.check_pin_success);
        // The verify screen's result code is delivered back to the edit screen by hand, which then
        // saves the receiver and shows the success toast.
        shadowOf(edit).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), null);
        SettingScreens.toasted(edit, R.string.set_bright_succ);
        // The receiver list is read from the repository's remote source, and its first entry must
        // carry the name entered.
        assertEquals("Neighbour", com.videogo.pre.data.device.A1SRepository.getReceivers("D00000001").remote()
                .alarmReceivers.get(0).getName());
    }

    /** The failure views laid over the screen's content. */
    private static List<View> loadFailures(AlarmReceiverSettingActivity screen) {
        List<View> failures = new ArrayList<View>();
        // Walks every view under the decor view, collected by descendants into a fresh list, and
        // keeps only the CommonLoadingView instances.
        for (View view : SettingScreens.descendants(screen.getWindow().getDecorView(), new ArrayList<View>())) {
            if (view instanceof CommonLoadingView) {
                failures.add(view);
            }
        }
        return failures;
    }

    @Test
    public void receiversThatCannotBeLoadedAreOfferedAgain() throws Exception {
        // the server can't be reached
        server.stop();
        AlarmReceiverSettingActivity receivers = open(AlarmReceiverSettingActivity.class,
                forDevice(AlarmReceiverSettingActivity.class, "D00000001"));
        // With the server stopped the load fails, so exactly one failure view must appear, visible
        // and showing the loading-failure hint.
        SettingScreens.idleUntil(() -> loadFailures(receivers).size() == 1);
        View failure = loadFailures(receivers).get(0);
        assertTrue(failure.isShown());
        assertTrue(SettingScreens.descendants(failure, new ArrayList<View>()).stream().anyMatch(view -> view instanceof TextView
                && receivers.getString(R.string.loading_fail_hint).contentEquals(((TextView) view).getText())));
        // a tap loads them again, and the new failure takes the old one's place
        failure.performClick();
        // The retry fails again, and the wait ends only when one failure view remains and it is
        // not the tapped one, so the old view must have been replaced rather than reused.
        SettingScreens.idleUntil(() -> loadFailures(receivers).size() == 1 && loadFailures(receivers).get(0) != failure);
    }
}
