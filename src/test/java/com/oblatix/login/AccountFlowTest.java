/*
 * Walks the account screens one at a time under Robolectric. Each step builds an activity from the
 * intent its predecessor started, types into fields, clicks, and waits for the next start or a
 * toast. Verification codes come from the server started for each test. Registration and password
 * reset are judged by signing in directly through LoginCtrl afterwards.
 */
package com.oblatix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.TabScreens;
import com.oblatix.localmgt.LocalMgtActivity;
import com.oblatix.main.MainTabActivity;
import com.oblatix.message.MessageTabActivity;
import com.oblatix.password.RetrievePwdStepOne;
import com.oblatix.password.RetrievePwdStepThree;
import com.oblatix.password.RetrievePwdStepTwo;
import com.oblatix.password.RetrieveSuccessWelcomeActivity;
import com.oblatix.register.onestep.RegisterPhoneStep;
import com.oblatix.register.onestep.RegisterSetPasswdStep;
import com.oblatix.register.onestep.RegisterVerifyStep;
import com.videogo.common.ActivityStack;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.login.LoginCtrl;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.SigntureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.AppServer;

/** Start, sign-in, registration by phone, forgotten password and the main screen, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Checks the condition before any wait, so one that already holds costs nothing. Otherwise
        // it idles the main looper, sleeps 20 ms and checks again, failing once about 10 seconds
        // of wall time have passed. The sleep lets work on other threads finish and post.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Intent nextStarted(final Activity from, Class<? extends Activity> expected) throws Exception {
        // Peeks while waiting so the intent stays queued; getNextStartedActivity then removes it,
        // so a later call sees the following start.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The intent's component holds the class name as a string, so the two are compared by
        // name.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start, post-create, resume and visible, so the screen is ready for
        // clicks when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Assumes the id names an EditText; any other view throws ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void signIn(String user, String password) throws VideoGoNetSDKException {
        // The image code is left empty. A non-null result counts as signed in, and a refusal
        // throws and fails the test.
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode(user, password, ""));
    }

    /**
     * Passes only when the call throws with error code 101014. A sign-in that succeeds fails at
     * fail, and a different code fails at assertEquals.
     */
    private static void assertRefused(String user, String password) {
        try {
            LoginCtrl.getInstance().loginWithImageCode(user, password, "");
            fail("signed in with a wrong password");
        } catch (VideoGoNetSDKException e) {
            assertEquals(101014, e.getErrorCode());
        }
    }

    @Test
    public void aColdStartEndsAtTheSigningHashCheck() {
        // Guards the rest of the test: if the running build's signature hash equals this value,
        // the test stops here with the message, because the assertions below expect a build whose
        // hash differs.
        assertNotEquals("this build is not signed with the release key",
                350072125, SigntureUtil.getSignatureHash(RuntimeEnvironment.getApplication(), "com.homeldlc"));
        // Empties the shared activity stack, so LoadingActivity starts with nothing recorded from
        // earlier tests in the same JVM.
        ActivityStack.getInstance().activities.clear();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        // The screen must have finished and started nothing, and its version label must not yet
        // read with a leading V.
        assertTrue(loading.isFinishing());
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertFalse("loading stopped before it showed its version",
                ((TextView) loading.findViewById(R.id.loading_verision)).getText().toString().startsWith("V"));
    }

    @Test
    public void theSignInFormReachesTheMainScreenAndRefusesAWrongPassword() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_et, "demo");
        // The wrong password is tried first on the same form, so the retry below reuses the user
        // name already typed.
        type(login, R.id.password_et, "wrong-pass1");
        login.findViewById(R.id.login_btn).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.common_passwd_error), ShadowToast.getTextOfLatestToast());
        // A refused sign-in must not start any screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.password_et, "demo1234");
        login.findViewById(R.id.login_btn).performClick();
        nextStarted(login, MainTabActivity.class);
        // After starting the main screen, the form must also finish itself.
        assertTrue(login.isFinishing());
    }

    @Test
    public void aPhoneRegistrationMakesAnAccountThatSignsIn() throws Exception {
        Intent start = new Intent().putExtra("areaItem", new AreaItem(1, "United States", "1"));
        RegisterPhoneStep phone = open(RegisterPhoneStep.class, start);
        // A number the server already holds is tried first; it must be refused with the phone-used
        // toast before a free number is typed.
        type(phone, R.id.tel_no_et, "555-0100");
        phone.findViewById(R.id.register_verify_btn).performClick();
        idleUntil(() -> phone.getString(R.string.register_phone_used).equals(ShadowToast.getTextOfLatestToast()));
        type(phone, R.id.tel_no_et, "555-0199");
        phone.findViewById(R.id.register_verify_btn).performClick();

        RegisterVerifyStep verify = open(RegisterVerifyStep.class, nextStarted(phone, RegisterVerifyStep.class));
        // The code is looked up under the area code 1 followed by the number's digits without the
        // dash, so this depends on registration sending to the number joined that way.
        type(verify, R.id.verify_code_et, server.lastCodeSentTo("15550199"));
        verify.findViewById(R.id.register_verify_next_btn).performClick();

        RegisterSetPasswdStep password = open(RegisterSetPasswdStep.class,
                nextStarted(verify, RegisterSetPasswdStep.class));
        type(password, R.id.username_et, "newcomer");
        type(password, R.id.password_et, "fresh5678");
        type(password, R.id.confirmpsw_et, "fresh5678");
        password.findViewById(R.id.complete_btn).performClick();
        nextStarted(password, RetrieveSuccessWelcomeActivity.class);

        // Signing in through LoginCtrl checks the new account on the server, not only the success
        // screen. A different password must then be refused with the expected error code.
        signIn("newcomer", "fresh5678");
        assertRefused("newcomer", "fresh0000");
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        RetrievePwdStepOne one = open(RetrievePwdStepOne.class, new Intent().putExtra("userName", "demo"));
        // Step one gets the user name from its intent, so nothing is typed before continuing.
        one.findViewById(R.id.complete_btn).performClick();

        RetrievePwdStepTwo two = open(RetrievePwdStepTwo.class, nextStarted(one, RetrievePwdStepTwo.class));
        // The code sent to demo goes into the field with id phone_no_et.
        type(two, R.id.phone_no_et, server.lastCodeSentTo("demo"));
        two.findViewById(R.id.next_btn).performClick();

        RetrievePwdStepThree three = open(RetrievePwdStepThree.class, nextStarted(two, RetrievePwdStepThree.class));
        type(three, R.id.password_et, "renewed77");
        type(three, R.id.confirmpsw_et, "renewed77");
        three.findViewById(R.id.complete_btn).performClick();
        nextStarted(three, RetrieveSuccessWelcomeActivity.class);

        signIn("demo", "renewed77");
        // The old password must now be refused, so the reset replaced it rather than leaving both
        // usable.
        assertRefused("demo", "demo1234");
    }

    @Test
    public void theMainScreenOpensOnTheTabItsExtraNamesAndATapShowsAnother() throws Exception {
        // Signs in first so the main screen opens with a session, and the extra names the message
        // tab to show first.
        signIn("demo", "demo1234");
        Intent intent = new Intent().putExtra(MainTabActivity.EXTRA_MAIN_TAB, "message");
        MainTabActivity main = open(MainTabActivity.class, intent);
        // showCurrentTab returns the activity of the selected tab; the label check below shows the
        // message tab sits at index 1 of the tab bar.
        assertTrue(TabScreens.showCurrentTab(main) instanceof MessageTabActivity);

        TabWidget tabBar = (TabWidget) main.findViewById(android.R.id.tabs);
        assertEquals(main.getString(R.string.tab_message),
                ((TextView) tabBar.getChildTabViewAt(1).findViewById(R.id.main_tab_label)).getText().toString());
        // Clicking the tab view at index 2 must switch to the More tab screen.
        tabBar.getChildTabViewAt(2).performClick();
        assertTrue(TabScreens.showCurrentTab(main) instanceof LocalMgtActivity);
        // setTabClicked selects a tab by its constant, and the tab host must then report the tag
        // asserted below.
        main.setTabClicked(MainTabActivity.TAB_CAMERA);
        assertEquals("myvstone", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }
}
