/*
 * Covers what reaches the app from outside its own screens: a view link in which another app asks
 * for a grant, and the native-crash callback. grantLink builds the link and points its authDomain
 * at the local server, so the grant screen's requests go there. The first test follows the link
 * from the loading screen through sign-in to the grant screen, and back to the asking app's entry
 * activity. That entry activity must be installed in Robolectric's package manager before the
 * grant button is pressed. The teardown clears the static pending link in ActivityUtils and then
 * stops the server.
 */
package com.oblatix.main;

import static com.oblatix.Clicks.idleUntil;
import static com.oblatix.Clicks.nextStarted;
import static com.oblatix.Clicks.open;
import static com.oblatix.Clicks.toast;
import static com.oblatix.Clicks.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.oblatix.login.LoadingActivity;
import com.oblatix.login.LoginActivity;
import com.oblatix.opensdk.oauth.OblatixOpenSDKOAuthActivity;
import com.oblatix.util.ActivityUtils;
import com.videogo.common.ActivityStack;
import com.videogo.login.LoginCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.server.AppServer;

/** What comes in from outside the screens: a third-party app's link that asks for a grant, and a native crash. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Package of the asking app: it is the link's bundleId and the package that is installed for
     * the return trip.
     */
    private static final String DASHBOARD = "com.example.dashboard";

    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.startServer();
    }

    @After
    public void stopServer() {
        // a grant the test's link left pending would take the next sign-in to the grant screen
        ActivityUtils.handleLgUri = null;
        server.stop();
    }

    private Uri grantLink(String appKey) {
        return Uri.parse("hikezviz://thirdAuth?appKey=" + appKey + "&bundleId=" + DASHBOARD + "&state=s1&scope=read&authDomain="
                + Uri.encode(server.getBaseUrl()));
    }

    @Test
    public void aLinkFromAnAppGrantsItAccessOnceTheUserHasSignedIn() throws Exception {
        // the app is started by the link; it keeps it while it stops at the signing check
        ActivityStack.getInstance().activities.clear();
        Robolectric.buildActivity(LoadingActivity.class, new Intent(Intent.ACTION_VIEW, grantLink("a1b2c3d4e5f60718"))).setup();
        // A separate login screen; after sign-in, the link held from loading makes it start the
        // grant screen instead of the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_et, "demo");
        type(login, R.id.password_et, "demo1234");
        login.findViewById(R.id.login_btn).performClick();
        OblatixOpenSDKOAuthActivity grant = open(OblatixOpenSDKOAuthActivity.class,
                nextStarted(login, OblatixOpenSDKOAuthActivity.class));

        // the asking app's entry screen, which the grant goes back to
        ComponentName entry = new ComponentName(DASHBOARD, DASHBOARD + ".ezvizapi.OblatixEntryActivity");
        // Without this exported activity in the installed package, the grant screen would have
        // nothing to go back to.
        ActivityInfo entryInfo = new ActivityInfo();
        entryInfo.name = entry.getClassName();
        entryInfo.packageName = DASHBOARD;
        entryInfo.exported = true;
        PackageInfo dashboard = new PackageInfo();
        dashboard.packageName = DASHBOARD;
        dashboard.applicationInfo = new ApplicationInfo();
        dashboard.applicationInfo.packageName = DASHBOARD;
        entryInfo.applicationInfo = dashboard.applicationInfo;
        dashboard.activities = new ActivityInfo[] {entryInfo};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dashboard);
        TextView name = (TextView) grant.findViewById(R.id.oblatix_opensdk_auth_appname);
        // The app's name appears only after the grant screen has loaded it, so the test waits for
        // it before pressing the grant button.
        idleUntil(() -> "Home Dashboard".equals(name.getText().toString()));
        grant.findViewById(R.id.oblatix_opensdk_auth_btn).performClick();
        // The grant screen finishes itself once it has started the return intent.
        idleUntil(grant::isFinishing);
        Intent back = shadowOf(grant).getNextStartedActivity();
        assertEquals(entry, back.getComponent());
        // The return link must carry a non-empty authCode and echo the link's state.
        assertFalse(back.getData().getQueryParameter("authCode").isEmpty());
        assertEquals("s1", back.getData().getQueryParameter("state"));
    }

    @Test
    public void aLinkOfAnUnknownAppIsRefused() throws Exception {
        // Opens the grant screen directly, skipping the loading and login screens: the session
        // comes from a direct LoginCtrl sign-in, and apiDomain points the screen at the local
        // server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OblatixOpenSDKOAuthActivity.class)
                .setData(grantLink("0000000000000000"))
                .putExtra("apiDomain", server.getBaseUrl())
                .putExtra("sessionId", LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        OblatixOpenSDKOAuthActivity grant = open(OblatixOpenSDKOAuthActivity.class, intent);
        // The refusal shows a toast whose text ends in ":101", and the grant button stays
        // disabled.
        assertTrue(toast().endsWith(":101"));
        assertFalse(grant.findViewById(R.id.oblatix_opensdk_auth_btn).isEnabled());
    }

    @Test
    public void aNativeCrashShowsTheCrashScreenWhichSavesAReport() throws Exception {
        CrashHandler.onNativeCrashed();
        // The crash screen is started from the application rather than from an activity, so it is
        // read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NativeCrashActivity crash = open(NativeCrashActivity.class, started);
        assertEquals(crash.getString(R.string.app_crashed), toast());
        File files = crash.getFilesDir();
        idleUntil(crash::isFinishing);
        // Counts only files named crash-*<extension> in the files directory, and exactly one
        // report is expected.
        String[] reports = files.list((dir, name) -> name.startsWith("crash-") && name.endsWith(CrashHandler.CRASH_REPORTER_EXTENSION));
        assertEquals(1, reports.length);
    }
}
