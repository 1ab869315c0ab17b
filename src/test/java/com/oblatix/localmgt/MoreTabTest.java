/*
 * Drives the More tab of a signed-in session under Robolectric, against a server started before
 * each test and stopped after it. One test walks every menu row and checks the screen its click
 * starts. The other steps through the sign-out confirmation twice, declining first and then
 * accepting. Both tests sign in as the same demo account and read session state back through the
 * LocalInfo singleton.
 */
package com.oblatix.localmgt;

import static com.oblatix.Clicks.nextStarted;
import static com.oblatix.Clicks.signInToMoreTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.accountmgt.AccountMgtActivity;
import com.oblatix.discovery.CommonWebActivity;
import com.oblatix.filesmgt.ImagesManagerActivity;
import com.oblatix.localmgt.about.AboutActivity;
import com.oblatix.localmgt.accountsecurity.AccountSecurityActivity;
import com.oblatix.localmgt.flow.FlowActivity;
import com.oblatix.localmgt.set.SetActivity;
import com.oblatix.login.LoginActivity;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.AppServer;

/** The More tab: each entry opens its screen, and signing out forgets what would sign the account back in. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachEntryShowsItsLabelAndOpensItsScreen() throws Exception {
        LocalMgtActivity more = signInToMoreTab("demo", "demo1234");
        // Pairs each row's view id with the activity class its click must start. The share and
        // help rows both start CommonWebActivity, so only this pairing tells them apart.
        Object[][] entries = {
                {R.id.my_share_layout, CommonWebActivity.class},
                {R.id.image_manage_layout, ImagesManagerActivity.class},
                {R.id.account_manage_layout, AccountMgtActivity.class},
                {R.id.account_security_layout, AccountSecurityActivity.class},
                {R.id.setting_layout, SetActivity.class},
                {R.id.statistics_layout, FlowActivity.class},
                {R.id.mall_layout, WebViewActivity.class},
                {R.id.help_layout, CommonWebActivity.class},
                {R.id.customer_service_layout, CustomerServiceActivity.class},
                {R.id.about_layout, AboutActivity.class},
        };
        // Each row is clicked and checked before the next one, so a row that starts nothing or the
        // wrong screen fails at its own entry.
        for (Object[] entry : entries) {
            View row = more.findViewById((Integer) entry[0]);
            assertEquals(View.VISIBLE, row.getVisibility());
            // label returns an empty string when the row has no direct TextView child, so this
            // fails both for a blank label and for a missing one.
            assertFalse(label(row).isEmpty());
            row.performClick();
            // asSubclass throws ClassCastException at once if a table entry is not an Activity
            // class.
            nextStarted(more, ((Class<?>) entry[1]).asSubclass(Activity.class));
        }
    }

    @Test
    public void signingOutEndsTheSessionAndForgetsThePassword() throws Exception {
        LocalMgtActivity more = signInToMoreTab("demo", "demo1234");
        more.findViewById(R.id.logout_button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(LocalInfo.hasSession());

        more.findViewById(R.id.logout_button).performClick();
        // Only the latest dialog is taken, so this answers the one shown by the second click and
        // not the one already declined.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        nextStarted(more, LoginActivity.class);
        assertFalse(LocalInfo.hasSession());
        // the next start finds no password to sign in with, so it shows the form, with the user name
        assertEquals("", LocalInfo.getInstance().getPassword());
        assertEquals("demo", LocalInfo.getInstance().getUserName());
    }

    /**
     * Searches direct children only, and the first TextView wins. The cast throws when a row is
     * not a ViewGroup, and a TextView nested deeper is never found. Example: a row holding an
     * ImageView and then a TextView returns that TextView's text; a row holding only an ImageView
     * returns an empty string.
     */
    private static String label(View row) {
        for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
            View child = ((android.view.ViewGroup) row).getChildAt(i);
            if (child instanceof TextView) {
                return ((TextView) child).getText().toString();
            }
        }
        return "";
    }
}
