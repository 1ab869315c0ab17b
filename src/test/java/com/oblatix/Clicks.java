/*
 * Shared test steps that drive screens the way a person would and then wait for the effects. Every
 * wait goes through idleUntil, which pumps the main looper against a real-time deadline, so steps
 * chain in order. A click is followed by nextStarted, which takes and checks the started intent,
 * and then by open, which builds that activity. Toasts and dialogs are found through Robolectric's
 * shadows, which record what was shown.
 */
package com.oblatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.oblatix.localmgt.LocalMgtActivity;
import com.oblatix.login.LoginActivity;
import com.oblatix.main.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

/** What a user does on the screens: sign in through the form, open the More tab, type, and follow what a click starts. */
public final class Clicks {

    private Clicks() {
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        idleUntil(10000, condition);
    }

    public static void idleUntil(long millis, Callable<Boolean> condition) throws Exception {
        // The condition is checked before each pass, so one that already holds returns with no
        // idling; otherwise the looper runs every 20 ms until it holds, or fail throws an
        // AssertionError once the deadline has passed.
        for (long end = System.currentTimeMillis() + millis; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The intent of the next activity that this one started, which must be of the expected class. */
    public static Intent nextStarted(final Activity from, Class<? extends Activity> expected) throws Exception {
        // peek leaves the intent recorded for the line below to take; only the oldest start not
        // yet taken is returned, so earlier starts must be consumed first.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // A mismatch fails with both class names; the intent has been consumed either way.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the activity that the click on this view of the screen opens. */
    public static <T extends Activity> T clickOpens(Activity screen, int id, Class<T> expected) throws Exception {
        // The click must lead to a started activity within 10 s, or nextStarted fails.
        screen.findViewById(id).performClick();
        return open(expected, nextStarted(screen, expected));
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs the whole sequence from create to resume, so the returned activity has its
        // views inflated and on screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Waits for a toast and hands back its text. */
    public static String toast() throws Exception {
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast().toString();
        // Resetting makes the next call wait for a new toast instead of returning this one again.
        ShadowToast.reset();
        return text;
    }

    /** Waits for a dialog on screen with a button of this text, and clicks it. */
    public static void clickInDialog(final String text) throws Exception {
        // A one-element array lets the lambda store the button, since a local it captures must be
        // effectively final.
        final View[] button = new View[1];
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // The first matching button is kept, and later dialogs are not searched once it is
                // set.
                if (dialog.isShowing() && button[0] == null) {
                    button[0] = find(dialog.getWindow().getDecorView(), text);
                }
            }
            return button[0] != null;
        });
        button[0].performClick();
        // an alert dialog hands the click to its listener through the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Matches any TextView, buttons included, by its whole text ignoring case; the search is
        // depth first, so the first match in child order wins.
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in through the sign-in form, as a user does; hands back the main screen's intent that it started. */
    public static Intent signIn(String user, String password) throws Exception {
        // a new start: ButterKnife keeps its click debounce in a static, which a click left pending by
        // a test before this one would keep off
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        login.findViewById(R.id.login_btn).performClick();
        // Fails unless the form starts MainTabActivity within the wait, so a refused sign-in ends
        // as a timeout or a class mismatch.
        return nextStarted(login, MainTabActivity.class);
    }

    /** Signs in through the sign-in form, as a user does, and opens the main screen on its More tab. */
    public static LocalMgtActivity signInToMoreTab(String user, String password) throws Exception {
        Intent main = signIn(user, password);
        // The extra is added before the screen is built, so it is present when the screen is
        // created; the cast fails if the shown tab is of another class.
        main.putExtra(MainTabActivity.EXTRA_MAIN_TAB, "more");
        return (LocalMgtActivity) TabScreens.showCurrentTab(open(MainTabActivity.class, main));
    }
}
