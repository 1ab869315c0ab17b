/*
 * Runs one full app launch under Robolectric and reports what ends up on screen, instead of
 * checking results against expectations. The order matters: permissions are granted before
 * anything reaches the lazily loaded application, and sign-in runs before the target activity is
 * built so its session is already in place. After the tabs and surfaces are set up, the main
 * looper and the real clock advance together, then any screens started meanwhile are followed.
 * Results go to standard output plus one PNG. A refused or slow sign-in ends as an AssertionError,
 * and the finally block stops the server either way.
 */
package com.oblatix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.oblatix.login.LoginActivity;
import com.videogo.permission.PermissionsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.AppServer;

/**
 * The start command (README): starts the stand-in server, then the app as Android would: the Application
 * from the manifest, then the launcher activity, or the activity given as -Dstart.activity with the
 * extras of -Dstart.extras (name=value,..., name:int=value for a number), as `am start` does; with -Dstart.user and -Dstart.password it
 * signs in through the sign-in form first. A tab screen shows its current tab (TabScreens), and the window's
 * surface views and texture views get their surfaces (Surfaces, with its shadow for a texture's surface). Prints the
 * window's visible texts and writes target/start.png. Run with: mvn -B -ntp -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the application starts at its first use, after the permissions that its user granted at its first start
@LazyApplication(LazyApplication.LazyLoad.ON)
// the screen is the size of the picture, so the windows' own layout passes agree with its one
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = Surfaces.TextureSurface.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        grantFirstStartPermissions();
        // Started before any screen is built, and stopped in the finally below even when sign-in
        // throws.
        AppServer server = StandIn.startServer();
        try {
            // Null when -Dstart.user is empty or unset; otherwise the intent that the sign-in form
            // started.
            Intent signedIn = signIn();
            Intent intent = launchIntent(signedIn);
            // The intent only names a class, and the controller needs the Class object; asSubclass
            // throws ClassCastException at once if the name is not an activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives create, start, postCreate, resume and visible, so the activity is
            // fully on screen before the tab loop.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // Tab screens may nest: each pass replaces tab with the activity inside its shown tab,
            // and the loop stops at the first one that is not a TabActivity.
            for (Activity tab = controller.get(); tab instanceof TabActivity; ) {
                tab = TabScreens.showCurrentTab((TabActivity) tab);
                System.out.println("tab: " + tab.getClass().getName());
            }
            Surfaces.create(controller.get().getWindow().getDecorView());
            // 12 s in step with the real clock, on which the players' worker threads wait (up to 10 s for a surface)
            for (int i = 0; i < 48; i++) {
                // idleFor moves the looper's clock 250 ms and runs whatever falls due, while the
                // sleep gives other threads the same real time; 48 steps of 250 ms make up the 12
                // s.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
                Thread.sleep(250);
            }
            // Starts from the outer activity that the controller built, not from the last tab the
            // loop reached.
            Activity shown = shownActivity(controller.get());
            // isFinishing marks an activity that has called finish, such as one that closed itself
            // during the idle loop.
            System.out.println("activity: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
            View root = shown.getWindow().getDecorView();
            printTexts(root);
            // The path is relative, so the picture lands under the working directory; writePng
            // creates the folder when it is missing.
            writePng(root, new File("target/start.png"));
        } finally {
            server.stop();
        }
    }

    /**
     * Grants what the app asks for at its first start (its forced permissions), as its user did then, before
     * the application starts (it starts lazily, at its first use), so that the application's own start runs
     * what it runs once they are granted.
     */
    private static void grantFirstStartPermissions() {
        // Only forced requests are granted; the others stay ungranted.
        for (PermissionsRequest request : PermissionsRequest.values()) {
            if (request.isForce()) {
                InstrumentationRegistry.getInstrumentation().getUiAutomation()
                        .grantRuntimePermission("com.homeldlc", request.getPermission());
            }
        }
    }

    /**
     * With -Dstart.user and -Dstart.password, signs in through the sign-in form (LoginActivity) as a user
     * would, so the app keeps its session as after any sign-in; hands back the screen that the form opened.
     */
    private static Intent signIn() throws Exception {
        // An empty or missing user skips sign-in entirely, and the password is read only once a
        // user is given.
        String user = System.getProperty("start.user", "");
        if (user.isEmpty()) {
            return null;
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText(user);
        ((EditText) login.findViewById(R.id.password_et)).setText(System.getProperty("start.password", ""));
        // The click only starts sign-in; its outcome comes later, so the loop below polls for it.
        login.findViewById(R.id.login_btn).performClick();
        // Polls every 20 ms for up to 10 s of real time, running what the main looper has pending
        // on each turn so that results posted to it are handled.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the recorded intent, so each start is seen only
            // once.
            Intent next = shadowOf(login).getNextStartedActivity();
            if (next != null) {
                System.out.println("signed in as " + user);
                // as the main screen's first tab does, so that a screen started after it knows the devices
                com.videogo.cameralist.CameraListCtrl.getInstance().getCameraList();
                return next;
            }
            // Checked only after no activity was started, so a toast shown alongside a successful
            // start does not fail the sign-in.
            if (ShadowToast.getTextOfLatestToast() != null) {
                throw new AssertionError("sign-in refused: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // Reached when neither a started activity nor a toast appeared within the 10 s.
        throw new AssertionError("sign-in timed out");
    }

    /**
     * Picks the intent to launch in this order: -Dstart.activity first, then the signed-in screen,
     * then the manifest's launcher. -Dstart.extras is then added to whichever one was picked.
     */
    private static Intent launchIntent(Intent signedIn) {
        String activity = System.getProperty("start.activity", "");
        Intent intent;
        if (activity.isEmpty() && signedIn != null) {
            intent = signedIn;
        } else if (activity.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            // The class name is used as given, with the application's package as the component's
            // package.
            intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activity));
        }
        String extras = System.getProperty("start.extras", "");
        // An empty property splits into one empty string, which has no '=' and so adds nothing;
        // for example 'id=7,count:int=3' gives the string extra id='7' and the int extra count=3.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs with no '=' or with '=' first, and only the first '=' splits, so
            // a value may contain more; for 'count:int=3' eq is 9, and eq - 4 cuts the name to
            // 'count'.
            if (eq > 0 && pair.substring(0, eq).endsWith(":int")) {
                // name:int=value gives an int extra, as a caller that puts a number builds it
                intent.putExtra(pair.substring(0, eq - 4), Integer.parseInt(pair.substring(eq + 1)));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /** Follows the activities that the shown one started, as the system would bring them to front. */
    private static Activity shownActivity(Activity current) throws Exception {
        // At most five hops, so two screens that start each other cannot loop forever; each hop
        // builds the started activity, gives its window surfaces and runs the main looper once.
        for (int i = 0; i < 5; i++) {
            Intent next = shadowOf(current).getNextStartedActivity();
            // An intent with no component names no class to build, so the chain ends there.
            if (next == null || next.getComponent() == null) {
                break;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("started: " + cls.getName());
            current = Robolectric.buildActivity(cls, next).setup().get();
            Surfaces.create(current.getWindow().getDecorView());
            // idle runs only what is due now, unlike the timed loop in start, so a screen that
            // starts another after a delay ends the chain.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return current;
    }

    /**
     * Walks the tree depth first in child order, so texts print in layout order; a view that is
     * invisible or gone hides its whole subtree, as the picture does.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Marks every view, not just the root, because measure skips a child whose layout was not
     * requested and whose specs are unchanged.
     */
    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // a phone lays a window out again when a view asks for it in its first pass (on a size change)
        for (int pass = 0; pass < 2; pass++) {
            forceLayout(root);
            // 480 by 800 pixels matches the configured qualifiers, since one dp is one pixel at
            // mdpi.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        // ARGB_8888 keeps alpha, so areas that nothing drew stay transparent in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // mkdirs creates the target folder when it is absent; its false result when the folder
        // already exists is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
