/*
 * Shared helpers that walk the add-device screens under Robolectric: open screens, follow the next
 * one a screen starts, type, click, wait on the main looper, and answer the device code dialog.
 * next and follow consume the next started intent of a screen, so a test that also needs that
 * intent for receiveResult must peek at it before calling them. phoneOnWifi and join set the
 * connectivity and Wi-Fi shadows and broadcast the change, which the Wi-Fi setup pages read.
 */
package com.videogo.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.videogo.widget.common.SingleEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.concurrent.Callable;

/** Steps of a try through the add-device screens: follow the screens started, the phone's Wi-Fi, the code dialogs. */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        com.oblatix.Clicks.idleUntil(20000, condition);
    }

    /** The intent of the next screen that this one started, checked to be of the class expected. */
    static Intent next(final Activity from, Class<? extends Activity> expected) throws Exception {
        // Screens often start the next one from a posted callback, so the looper is run until a
        // start shows up.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test if a different screen was started.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // the system hands the next screen a copy of the intent, written when it was started
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        // Rewinds to the start before reading; otherwise createFromParcel would read from the end
        // of what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup runs create, start and resume, so the screen is ready to click.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the screen that this one starts next. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        return open(cls, next(from, cls));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        // a click that comes while the one before is still being handled is dropped (debounced)
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
    }

    /** The phone is on a Wi-Fi network, with location allowed and on (the Wi-Fi setup pages need both). */
    static void phoneOnWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        // The permission is granted on the application, so every screen built later sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network reports connected Wi-Fi: type TYPE_WIFI, subtype 0, available.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        join(ssid);
    }

    /** The phone joins a Wi-Fi network, as the system tells the app. */
    static void join(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // A fixed BSSID, so code that reads it gets a value.
        shadowOf(info).setBSSID("11:22:33:44:55:66");
        // COMPLETED marks the association as finished, so the SSID counts as connected.
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        // Screens that listen for connectivity changes re-read the Wi-Fi info when this broadcast
        // arrives.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Waits for a dialog that asks for a device's code (another than the one before). */
    static Dialog codeDialog(final Dialog before) throws Exception {
        idleUntil(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // Comparing with before lets a caller wait for the next code dialog after one it has
            // already answered.
            return latest != null && latest != before && latest.isShowing()
                    && latest.findViewById(R.id.new_password) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the dialog's code field and confirms. */
    static void enterCode(Dialog dialog, String code) {
        ((SingleEditText) dialog.findViewById(R.id.new_password)).editText.setText(code);
        // The confirm button is found by its text, searched through the dialog's whole view tree.
        if (!clickText(dialog.getWindow().getDecorView(), dialog.getContext().getString(R.string.confirm))) {
            fail("no Confirm button");
        }
    }

    /** Clicks the shown view of the tree that has this text. */
    private static boolean clickText(View view, String text) {
        // Only shown views count, so a hidden view with the same text is skipped.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first; the first match clicked ends the search.
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
