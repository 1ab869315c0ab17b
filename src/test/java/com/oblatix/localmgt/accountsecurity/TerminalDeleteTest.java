/*
 * Links two phone identities to the demo account by changing the hardware code stored in the app's
 * preferences between links. It then deletes the other phone from the terminal list, going through
 * edit mode, a checkbox, a confirmation dialog and a verification code, and reads the list again
 * from the server. The stored hardware code decides which phone each request counts as, so the
 * order in which it is set matters. Both linking and deleting take the code from the server's
 * record of what it last sent to the account.
 */
package com.oblatix.localmgt.accountsecurity;

import static com.oblatix.Clicks.clickInDialog;
import static com.oblatix.Clicks.clickOpens;
import static com.oblatix.Clicks.idleUntil;
import static com.oblatix.Clicks.nextStarted;
import static com.oblatix.Clicks.open;
import static com.oblatix.Clicks.signInToMoreTab;
import static com.oblatix.Clicks.toast;
import static com.oblatix.Clicks.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import standin.server.AppServer;

/** Signed-in devices: the phone checked in the list is the one the server removes. */
@RunWith(RobolectricTestRunner.class)
public class TerminalDeleteTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The code that the app sends as this phone's, kept in the app's settings (which may be an earlier test's). */
    private static void hardwareCode(String code) {
        // Reaches the private preferences field by reflection and writes with commit, so the value
        // is stored before the next request from the app.
        ReflectionHelpers.<SharedPreferences>getField(LocalInfo.getInstance(), "preferences").edit()
                .putString("hardware_code", code).commit();
    }

    /** Links this phone to the account with the code the server sends. */
    private void link(AccountSecurityActivity security) throws Exception {
        TerminalBindVerifyCodeActivity code = clickOpens(security, R.id.terminal_bind_btn, TerminalBindVerifyCodeActivity.class);
        // The code is read back from the server, so this depends on the bind button having made
        // the server send one to the account.
        type(code, R.id.verify_code_et, server.lastCodeSentTo("demo"));
        code.findViewById(R.id.next_btn).performClick();
        // A failed bind shows a different toast and stops the test here, before the second link.
        assertEquals(code.getString(R.string.bind_terminal_success), toast());
    }

    private static ListView phones(AccountSecurityActivity security, final int count) throws Exception {
        UserTerminalActivity terminals = clickOpens(security, R.id.user_terminal_layout, UserTerminalActivity.class);
        final ListView list = (ListView) terminals.findViewById(R.id.user_terminal_list);
        // The list fills after the screen opens, so this waits for the exact row count; a count
        // that is never reached fails inside idleUntil.
        idleUntil(() -> list.getChildCount() == count);
        return list;
    }

    @Test
    public void theCheckedPhoneIsTheOneRemoved() throws Exception {
        AccountSecurityActivity security = clickOpens(signInToMoreTab("demo", "demo1234"), R.id.account_security_layout,
                AccountSecurityActivity.class);
        hardwareCode("this-phone");
        link(security);
        // another phone of the account, linked after this one
        hardwareCode("other-phone");
        link(security);
        // Set back before listing, so requests from here on count as this phone and the remaining
        // row is expected to be labelled as it.
        hardwareCode("this-phone");

        final ListView list = phones(security, 2);
        // The list's context is the terminal screen that phones opened, which is otherwise not
        // returned.
        UserTerminalActivity terminals = (UserTerminalActivity) list.getContext();
        ArrayList<View> edit = new ArrayList<View>();
        terminals.findViewById(R.id.title_bar).findViewsWithText(edit, terminals.getString(R.string.edit_txt), View.FIND_VIEWS_WITH_TEXT);
        // a finger's tap on Edit turns it to Cancel
        long now = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at point 10,10, both carrying the same down time, so
        // the view receives them as one tap.
        edit.get(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        edit.get(0).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Processes what the tap posted before the label and the checkboxes are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(terminals.getString(R.string.cancel), ((TextView) edit.get(0)).getText().toString());
        // Index 1 is expected to be the other phone, linked second; its checkbox appears only once
        // edit mode is on.
        idleUntil(() -> list.getChildAt(1).findViewById(R.id.terminal_check).getVisibility() == View.VISIBLE);
        list.getChildAt(1).findViewById(R.id.terminal_ly).performClick();
        terminals.findViewById(R.id.user_terminal_delete_tv).performClick();
        // Picks the dialog button by its text. The verification screen is then built by hand from
        // the captured intent, because Robolectric does not launch started activities.
        clickInDialog(terminals.getString(R.string.hardware_verfy_now));
        Intent verify = nextStarted(terminals, TerminalBindVerifyCodeActivity.class);
        TerminalBindVerifyCodeActivity code = open(TerminalBindVerifyCodeActivity.class, verify);
        type(code, R.id.verify_code_et, server.lastCodeSentTo("demo"));
        code.findViewById(R.id.next_btn).performClick();
        assertEquals(code.getString(R.string.delete_success), toast());
        // the list takes the answer and drops the checked row
        shadowOf(terminals).receiveResult(verify, shadowOf(code).getResultCode(), null);
        idleUntil(() -> list.getChildCount() == 1);

        // the server's list: this phone alone, marked as this phone
        ListView left = phones(security, 1);
        assertEquals(code.getString(R.string.your_phone),
                ((TextView) left.getChildAt(0).findViewById(R.id.device_bind)).getText().toString());
    }
}
