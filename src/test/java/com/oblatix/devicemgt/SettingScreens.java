/*
 * Helpers the settings tests share: signing in with freshly loaded devices, opening screens as
 * their callers do, waiting for background work, and working dialogs, toasts and title bars. open
 * registers every controller in OPENED, and stop destroys them, then clears the device and camera
 * managers, then stops the server; a test must call signIn first and stop last. follow takes the
 * intent the previous screen started and opens the target with it, so the extras the app built
 * reach the new screen. Most actions end in idle, which runs the main looper several times with
 * short sleeps so results posted from other threads get handled.
 */
package com.oblatix.devicemgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oblatix.R;
import com.oblatix.StandIn;
import com.videogo.camera.CameraManager;
import com.videogo.cameralist.CameraListCtrl;
import com.videogo.device.DeviceManager;
import com.videogo.login.LoginCtrl;
import com.videogo.widget.TitleBar;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.AppServer;

/** What the settings tests share: the signed-in start, opening a screen as its caller does, dialogs and toasts. */
final class SettingScreens {

    private SettingScreens() {
    }

    /** Starts the stand-in server, signs in as demo and loads the devices as the camera list does. */
    static AppServer signIn() throws Exception {
        AppServer server = StandIn.startServer();
        // Devices and cameras are cleared before sign-in so none from an earlier test class stay
        // behind.
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        assertNotNull(LoginCtrl.getInstance().loginWithImageCode("demo", "demo1234", ""));
        // Loads the devices into DeviceManager and CameraManager, where the tests look them up by
        // serial.
        CameraListCtrl.getInstance().getCameraList();
        return server;
    }

    /** The screens opened, closed at the end as the user leaves them: their polls and timers stop with them. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * Closes the screens opened, forgets the devices loaded and stops the server, so that the next test class
     * starts with none and no screen of this one goes on polling and redrawing through it.
     */
    static void stop(AppServer server) {
        // Screens are destroyed before the managers are cleared and the server stopped, so none of
        // them polls a stopped server.
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        // Cleared so the next test's stop does not destroy the same controllers again.
        OPENED.clear();
        DeviceManager.getInstance().clearDevices();
        CameraManager.getInstance().clearCameras();
        server.stop();
    }

    /** The intent the camera list's settings action and the settings rows build: the device's serial. */
    static Intent forDevice(Class<? extends Activity> screen, String serial) {
        // The component's package is fixed to "com.homeldlc"; follow compares only the class name.
        return new Intent().setClassName("com.homeldlc", screen.getName()).putExtra("com.homeldlc.EXTRA_DEVICE_ID", serial);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // setup takes the screen through creation to resumed; the controller is kept so stop can
        // close it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        T activity = controller.get();
        // Idled so that the loads the screen started on creation have posted their results before
        // the caller reads it.
        idle();
        return activity;
    }

    /** Opens the screen that the last one started, with the intent it built. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
        // Waits until the screen has started another one, since some start only after a background
        // call returns.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        // Taking it removes it from the queue, so a later follow on the same screen sees the next
        // start.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Runs the main looper until the background tasks have posted their results. */
    static void idle() throws Exception {
        // Eight rounds of looper idle with a 30 ms sleep between them, about 240 ms in all, give
        // background threads time to post; the last idle handles what they posted during the final
        // sleep.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Delegates to com.oblatix.Clicks.idleUntil.
        com.oblatix.Clicks.idleUntil(condition);
    }

    static void click(Activity screen, int id) throws Exception {
        // Idled after the tap so the work it starts has posted before the next step.
        screen.findViewById(id).performClick();
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with this text (and the error code after it, as the screens show it). */
    static void toasted(Activity screen, int string, int... errorCode) throws Exception {
        // For example, string "Failed" with error code 5 is expected as "Failed (5)"; with no
        // code, just "Failed".
        String expected = screen.getString(string) + (errorCode.length > 0 ? " (" + errorCode[0] + ")" : "");
        // Polls every 20 ms, running the looper each time; once 10 seconds have passed,
        // assertEquals fails with the expected text and the latest toast.
        for (long end = System.currentTimeMillis() + 10000; !expected.equals(ShadowToast.getTextOfLatestToast()); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                assertEquals(expected, ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Shows the activity's managed dialog as Activity.showDialog does on a phone: Robolectric's showDialog
     * hands the dialog to onPrepareDialog before the dialog has its views, so a tap that shows one is done here.
     */
    static void showDialog(Activity screen, int id) {
        ((Dialog) ReflectionHelpers.callInstanceMethod(Activity.class, screen, "onCreateDialog",
                ReflectionHelpers.ClassParameter.from(int.class, id))).show();
    }

    /** The alert dialog shown last (a wait dialog may have been shown after it). */
    static AlertDialog latestAlert() {
        AlertDialog latest = null;
        // Keeps the last AlertDialog still showing in the order shown, so a wait dialog shown
        // after it is skipped; null if none is showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                latest = (AlertDialog) dialog;
            }
        }
        return latest;
    }

    /** Taps the button of the dialog on top that shows this text. */
    static void answer(Activity screen, int label) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is replaced by the latest alert when the latest is already closed, or
        // when it is not an alert while an alert is showing.
        if (!dialog.isShowing() || !(dialog instanceof AlertDialog) && latestAlert() != null) {
            dialog = latestAlert() != null ? latestAlert() : dialog;
        }
        String text = screen.getString(label);
        if (dialog instanceof AlertDialog) {
            // For an alert, only the positive and negative buttons are compared with the label;
            // other dialogs are searched for a clickable view showing that text.
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && text.contentEquals(button.getText())) {
                    button.performClick();
                    idle();
                    return;
                }
            }
        } else if (clickText(dialog.getWindow().getDecorView(), text)) {
            idle();
            return;
        }
        // Fails when no button with the label was found.
        fail("no button " + text);
    }

    /** The first view of this class on the screen. */
    static View find(Activity screen, Class<? extends View> type) {
        // Collects the whole view tree first and returns the first match in depth-first order, or
        // null if there is none.
        List<View> all = new ArrayList<View>();
        for (View view : descendants(screen.getWindow().getDecorView(), all)) {
            if (type.isInstance(view)) {
                return view;
            }
        }
        return null;
    }

    static List<View> descendants(View view, List<View> out) {
        // Each view is added before its children, giving depth-first pre-order.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                descendants(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Taps the right-hand button of the screen's title bar (save, confirm). */
    static void clickTitleRight(Activity screen) throws Exception {
        View right = null;
        View bar = screen.findViewById(R.id.title_bar);
        // The last clickable view in depth-first order is taken as the right-hand button; when the
        // screen has no title_bar id, the first TitleBar on the screen is searched instead.
        for (View view : clickables(bar != null ? bar : find(screen, TitleBar.class), new ArrayList<View>())) {
            right = view;
        }
        right.performClick();
        idle();
    }

    private static List<View> clickables(View view, List<View> out) {
        // Only views with a click listener count; their children are searched either way.
        if (view.hasOnClickListeners()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickables(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static boolean clickText(View view, String text) {
        // Stops at the first TextView in depth-first order that shows the text and has a click
        // listener, and returns what its performClick returns.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
