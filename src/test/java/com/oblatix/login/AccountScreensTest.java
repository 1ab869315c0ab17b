/*
 * Checks three account screens against the server started for each test, using the shared helpers
 * from Clicks. The first is signing in again from LoginAgainActivity after the stored password has
 * been cleared. The second is an e-mail registration across three step screens, and the third is
 * the password change screen with its length checks. Each screen is built from an intent and
 * filled by typing, then judged by its toast, by the screen it starts, or by a later sign-in
 * through LoginCtrl.
 */
package com.oblatix.login;

import static com.oblatix.Clicks.idleUntil;
import static com.oblatix.Clicks.nextStarted;
import static com.oblatix.Clicks.open;
import static com.oblatix.Clicks.toast;
import static com.oblatix.Clicks.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblatix.Clicks;
import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.password.ResetPassWordActivity;
import com.oblatix.password.RetrieveSuccessWelcomeActivity;
import com.oblatix.register.RegisterStepOne;
import com.oblatix.register.RegisterStepThree;
import com.oblatix.register.RegisterStepTwo;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AppServer;

/** Signing in again after the session expired, registering by e-mail in three steps, and changing the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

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
    public void theSignInControlOfAnExpiredSessionSignsInAgainAndRefusesAWrongPassword() throws Exception {
        // Signs in first so LocalInfo holds the demo user name; the again screen is given only a
        // password field to fill.
        Clicks.signInToMoreTab("demo", "demo1234");
        // no stored password: the screen waits for the user instead of signing in by itself
        LocalInfo.getInstance().setPassword("");
        final LoginAgainActivity again = open(LoginAgainActivity.class, new Intent());
        // The toast shown on opening is read and discarded, keeping it apart from the one the
        // wrong password raises.
        toast();
        type(again, R.id.password_et, "wrong-pass1");
        again.findViewById(R.id.login_rty).performClick();
        assertEquals(again.getString(R.string.common_passwd_error), toast());
        // After a refusal the sign-in panel must stay visible for another try.
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_again_rl).getVisibility());

        type(again, R.id.password_et, "demo1234");
        again.findViewById(R.id.login_rty).performClick();
        // A successful retry finishes the screen and stores the typed password in LocalInfo.
        idleUntil(again::isFinishing);
        assertEquals("demo1234", LocalInfo.getInstance().getPassword());
    }

    @Test
    public void anEmailRegistrationInThreeStepsMakesAnAccountAndRefusesAPasswordOfLettersOnly() throws Exception {
        // The area item passed to step one must reach step three, where its name is asserted.
        Intent start = new Intent().putExtra("user_type", 0).putExtra("areaItem", new AreaItem(1, "United States", "1"));
        RegisterStepOne one = open(RegisterStepOne.class, start);
        type(one, R.id.phone_no_et, "newbie@example.com");
        one.findViewById(R.id.next_btn).performClick();

        RegisterStepTwo two = open(RegisterStepTwo.class, nextStarted(one, RegisterStepTwo.class));
        // The code is looked up under the e-mail address typed in step one.
        type(two, R.id.phone_no_et, server.lastCodeSentTo("newbie@example.com"));
        two.findViewById(R.id.next_btn).performClick();

        RegisterStepThree three = open(RegisterStepThree.class, nextStarted(two, RegisterStepThree.class));
        assertEquals("United States", ((TextView) three.findViewById(R.id.area_edit)).getText().toString());
        type(three, R.id.username_et, "newbie");
        type(three, R.id.password_et, "freshpass");
        type(three, R.id.confirmpsw_et, "freshpass");
        // A password of letters only must be refused with a toast and start nothing, so the same
        // screen is reused for the retry with digits.
        three.findViewById(R.id.complete_btn).performClick();
        assertEquals(three.getString(R.string.pwd_all_letter), toast());
        assertNull(shadowOf(three).getNextStartedActivity());

        type(three, R.id.password_et, "fresh5678");
        type(three, R.id.confirmpsw_et, "fresh5678");
        three.findViewById(R.id.complete_btn).performClick();
        nextStarted(three, RetrieveSuccessWelcomeActivity.class);
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("newbie", "fresh5678", ""));
    }

    @Test
    public void thePasswordIsChangedFromItsScreenAndATooLongOneIsRefused() throws Exception {
        Clicks.signInToMoreTab("demo", "demo1234");
        ResetPassWordActivity reset = open(ResetPassWordActivity.class, new Intent());
        type(reset, R.id.reset_pwd_edit, "short");
        // Five characters leave the button disabled, so no click is tried. The next value, 8 plus
        // 9 characters for 17 in all, enables the button but is refused on click. The 9-character
        // password after it is accepted.
        assertFalse(reset.findViewById(R.id.complete_btn).isEnabled());
        type(reset, R.id.reset_pwd_edit, "renewed7renewed77");
        reset.findViewById(R.id.complete_btn).performClick();
        assertEquals(reset.getString(R.string.new_password_too_long), toast());

        type(reset, R.id.reset_pwd_edit, "renewed77");
        reset.findViewById(R.id.complete_btn).performClick();
        assertEquals(reset.getString(R.string.account_modify_update_success), toast());
        // The change is checked by signing in with the new password directly through LoginCtrl.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "renewed77", ""));
    }
}
