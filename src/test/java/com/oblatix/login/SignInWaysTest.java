/*
 * Drives the sign-in screen through its side routes against a server that is started afresh for
 * each test. The routes are an image-code check after repeated wrong passwords, linking a
 * third-party account, registering by e-mail, and choosing an area before phone registration. Each
 * test types into views and presses buttons with the Clicks helpers, then follows the started
 * intents into the next screen with nextStarted and open. It reads what the server drew or sent,
 * such as captchas and codes, through the AppServer. Every test starts from the LoginActivity
 * built in openTheForm.
 */
package com.oblatix.login;

import static com.oblatix.Clicks.clickOpens;
import static com.oblatix.Clicks.idleUntil;
import static com.oblatix.Clicks.nextStarted;
import static com.oblatix.Clicks.open;
import static com.oblatix.Clicks.toast;
import static com.oblatix.Clicks.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.accountmgt.AreaSelectActivity;
import com.oblatix.discovery.CommonWebActivity;
import com.oblatix.main.MainTabActivity;
import com.oblatix.password.RetrieveSuccessWelcomeActivity;
import com.oblatix.register.NewRegStepOneActivity;
import com.oblatix.register.NewRegStepTwoActivity;
import com.oblatix.register.RegisterSelectUserType;
import com.oblatix.register.onestep.RegisterPhoneStep;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.oauth.PlatformSignInActivity;
import standin.server.AppServer;

/** The other ways in from the sign-in form: an image code, a third-party account, e-mail registration and the area picker. */
@RunWith(RobolectricTestRunner.class)
public class SignInWaysTest {

    /**
     * Started in openTheForm and stopped in stopServer; the tests also ask it for the captchas it
     * drew and the codes it sent.
     */
    private AppServer server;
    private LoginActivity login;

    @Before
    public void openTheForm() throws Exception {
        server = StandIn.startServer();
        // setup() runs the activity through create, start and resume, so its views can be found
        // and clicked at once.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // the settings outlive the test: the next one starts without a platform's sign-in
        LocalInfo.getInstance().setOAuth(null);
    }

    /**
     * Each call reuses the one LoginActivity, so the attempts in the loop below all count against
     * the same account on the same screen.
     */
    private void signIn(String user, String password) {
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void afterThreeWrongPasswordsTheImageCodeLetsTheAccountIn() throws Exception {
        for (int i = 0; i < 3; i++) {
            signIn("demo", "wrong-pass1");
            assertEquals(login.getString(R.string.common_passwd_error), toast());
        }
        signIn("demo", "demo1234");
        VerifyCodeActivity code = open(VerifyCodeActivity.class, nextStarted(login, VerifyCodeActivity.class));
        // The captcha is drawn on the server only once the code screen asks for its image, so the
        // test waits until one is recorded before reading it.
        idleUntil(() -> server.lastCaptchaFor("demo") != null);
        String drawn = server.lastCaptchaFor("demo");
        // Always types a code that differs from the drawn one: a drawn "0000" gets "1111", and any
        // other drawing, such as "4821", gets "0000".
        type(code, R.id.verify_code_et, drawn.equals("0000") ? "1111" : "0000");
        code.findViewById(R.id.certain_btn).performClick();
        assertEquals(code.getString(R.string.login_verify_code_error), toast());

        // a wrong code draws a new picture
        idleUntil(() -> server.lastCaptchaFor("demo") != null && !drawn.equals(server.lastCaptchaFor("demo"))
                && code.findViewById(R.id.verify_image_iv).getVisibility() == android.view.View.VISIBLE);
        // Reads the captcha again rather than using drawn, because the wrong code made the server
        // draw a new one.
        type(code, R.id.verify_code_et, server.lastCaptchaFor("demo"));
        code.findViewById(R.id.certain_btn).performClick();
        nextStarted(code, MainTabActivity.class);
    }

    @Test
    public void aThirdPartyAccountIsLinkedToAnAccountAndThenSignsInAlone() throws Exception {
        // clickOpens clicks the platform's entry on the form and hands back the activity it
        // opened.
        PlatformSignInActivity platform = clickOpens(login, R.id.facebook_login_tv, PlatformSignInActivity.class);
        type(platform, android.R.id.edit, "pat@example.com");
        platform.findViewById(android.R.id.button1).performClick();
        // The platform screen was started for a result, so its result is passed back by hand: the
        // pending request intent, the platform's result code and its result data go to the login
        // screen's result handling.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).receiveResult(asked.intent, shadowOf(platform).getResultCode(), shadowOf(platform).getResultIntent());

        // An account the server has not linked yet is sent to the confirm screen, where binding
        // starts.
        AccountConfirmActivity confirm = open(AccountConfirmActivity.class, nextStarted(login, AccountConfirmActivity.class));
        AccountBindActivity bind = clickOpens(confirm, R.id.bind_btn, AccountBindActivity.class);
        type(bind, R.id.username_et, "demo");
        type(bind, R.id.password_et, "wrong-pass1");
        bind.findViewById(R.id.bind_btn).performClick();
        // Only checks that some error toast appears, not which text it shows.
        assertFalse(toast().isEmpty());
        type(bind, R.id.password_et, "demo1234");
        bind.findViewById(R.id.bind_btn).performClick();
        nextStarted(bind, MainTabActivity.class);

        // the platform account alone now signs in to the account it is linked to
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.facebook_login_tv).performClick();
        Intent platformAgain = nextStarted(again, PlatformSignInActivity.class);
        PlatformSignInActivity second = open(PlatformSignInActivity.class, platformAgain);
        type(second, android.R.id.edit, "pat@example.com");
        second.findViewById(android.R.id.button1).performClick();
        shadowOf(again).receiveResult(platformAgain, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
        // This time there is no confirm or bind step between the platform and the main screen.
        nextStarted(again, MainTabActivity.class);
    }

    @Test
    public void anEmailRegistrationMakesAnAccountThatSignsIn() throws Exception {
        RegisterSelectUserType type = clickOpens(login, R.id.register_tv, RegisterSelectUserType.class);
        NewRegStepOneActivity one = clickOpens(type, R.id.enterprise_type, NewRegStepOneActivity.class);
        // Typing into the country field filters the list, and the first remaining row is then
        // chosen.
        type(one, R.id.select_country_et, "King");
        ListView countries = (ListView) one.findViewById(R.id.select_country_lv);
        countries.performItemClick(null, 0, 0);
        type(one, R.id.email_et, "sam@example.org");
        // The confirmation e-mail differs only in its domain, and that alone keeps next disabled
        // although the passwords match.
        type(one, R.id.reemail_et, "sam@example.com");
        type(one, R.id.password_et, "harbor77");
        type(one, R.id.repassword_et, "harbor77");
        assertFalse(one.findViewById(R.id.next_btn).isEnabled());
        type(one, R.id.reemail_et, "sam@example.org");
        type(one, R.id.repassword_et, "harbor77");
        assertTrue(one.findViewById(R.id.next_btn).isEnabled());
        // a password changed after its confirmation no longer matches it
        type(one, R.id.password_et, "harbor78");
        assertFalse(one.findViewById(R.id.next_btn).isEnabled());
        type(one, R.id.password_et, "harbor77");
        assertTrue(one.findViewById(R.id.next_btn).isEnabled());

        NewRegStepTwoActivity two = clickOpens(one, R.id.next_btn, NewRegStepTwoActivity.class);
        two.findViewById(R.id.get_code_btn).performClick();
        // The server records the code it sends to the address; the test reads that code instead of
        // receiving any mail.
        idleUntil(() -> server.lastCodeSentTo("sam@example.org") != null);
        type(two, R.id.verify_code_et, server.lastCodeSentTo("sam@example.org"));
        two.findViewById(R.id.next_btn).performClick();
        nextStarted(two, RetrieveSuccessWelcomeActivity.class);
        // Signs in on the original login screen with the credentials that were just registered.
        signIn("sam@example.org", "harbor77");
        // a new account is shown the privacy notice first
        nextStarted(login, CommonWebActivity.class);
    }

    @Test
    public void phoneRegistrationTakesTheAreaChosenInThePicker() throws Exception {
        RegisterSelectUserType type = clickOpens(login, R.id.register_tv, RegisterSelectUserType.class);
        AreaSelectActivity areas = clickOpens(type, R.id.family_type, AreaSelectActivity.class);
        // Pressing done before any area is chosen only shows the choose-area toast.
        areas.findViewById(R.id.area_complete_btn).performClick();
        assertEquals(areas.getString(R.string.account_area_choose_toast), toast());

        ListView list = (ListView) areas.findViewById(R.id.area_list);
        // The areas load asynchronously, so the test waits for a non-empty adapter before tapping
        // a row.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Chooses the second row (position 1); the assertion below expects it to be the United
        // Kingdom.
        list.performItemClick(null, 1, 1);
        Intent phone = clickOpens(areas, R.id.area_complete_btn, RegisterPhoneStep.class).getIntent();
        // The chosen AreaItem reaches the phone step as the serializable extra "areaItem".
        assertEquals("United Kingdom", ((AreaItem) phone.getSerializableExtra("areaItem")).getName());
    }
}
