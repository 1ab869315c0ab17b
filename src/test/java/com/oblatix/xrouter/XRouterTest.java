/*
 * Checks XRouter navigation by creating navigator interfaces from the router and calling their
 * methods. For an activity path, the intent is started from the activity in front, with the
 * method's arguments as extras and the route's flags. With no activity in front, the intent is
 * started from the application with FLAG_ACTIVITY_NEW_TASK. A service path returns a provider, the
 * same instance on each call, and a path with no class behind it starts nothing.
 */
package com.oblatix.xrouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.oblatix.login.LoginActivity;
import com.videogo.main.RootActivity;
import com.videogo.reactnative.RNActivityUtils;
import com.videogo.xrouter.navigator.MainNavigator;
import com.videogo.xrouter.navigator.ServiceNavigator;
import com.videogo.xrouter.navigator.UserNavigator;
import com.videogo.xrouter.service.ReactNativeProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The router: a navigator method opens the activity behind its path (ARouter's tables) with its extras. */
@RunWith(RobolectricTestRunner.class)
public class XRouterTest {

    /**
     * An empty RootActivity subclass that gives the router a screen in front to start from.
     */
    public static class Host extends RootActivity {
    }

    @Test
    public void aNavigatorPathOpensItsActivityWithTheExtras() {
        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        // The four arguments are expected back as the auto-login, keep-page, flag and password
        // extras, in that order.
        XRouter.getRouter().create(UserNavigator.class).toUserLoginActivity(true, false, true, "demo");

        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, next.getBooleanExtra("com.homeldlc.EXTRA_AUTO_LOGIN", false));
        assertEquals(false, next.getBooleanExtra("com.homeldlc.EXTRA_KEEP_PAGE", true));
        assertEquals(true, next.getBooleanExtra("com.homeldlc.EXTRA_FLAG", false));
        assertEquals("demo", next.getStringExtra("com.homeldlcEXTRA_USER_PWD"));
        // assertEquals compares the whole flag set, so any additional bit, FLAG_ACTIVITY_NEW_TASK
        // included, fails the test.
        assertEquals("the route's flags, no new task from an activity", Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertEquals("exampleapp://api.exampleapp.example/user/LoginActivity", next.getDataString());
    }

    @Test
    public void withNoScreenInFrontTheRouteStartsFromTheApplicationInANewTask() {
        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        // Finishing the only activity leaves none in front, so the router has to start from the
        // application instead.
        host.finish();
        XRouter.getRouter().create(UserNavigator.class).toUserLoginActivity();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only the new-task bit is checked, since other route flags may be set alongside it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aServicePathGivesOneProviderAndAPathWithNoClassStartsNothing() {
        ReactNativeProvider provider = XRouter.getRouter().create(ServiceNavigator.class).getReactNativeProvider();
        assertTrue(provider instanceof RNActivityUtils);
        // assertSame shows that a second navigator gets the very same provider instance.
        assertSame(provider, XRouter.getRouter().create(ServiceNavigator.class).getReactNativeProvider());

        Activity host = Robolectric.buildActivity(Host.class).setup().get();
        XRouter.getRouter().create(MainNavigator.class).toLogoutActivity();
        // A null result means that host started nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
