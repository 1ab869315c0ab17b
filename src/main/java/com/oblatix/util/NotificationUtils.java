/*
 * checkNotificationEnable answers from NotificationManagerCompat. When notifications are off, it
 * shows a dialog whose confirm button calls openNotificationSettings. The return value gives the
 * state at the time of the call, not the user's later choice.
 */
package com.oblatix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.oblatix.R;

/**
 * The app's notification permission.
 */
public class NotificationUtils {

    /**
     * When the app's notifications are turned off (alarms would not show), asks the user to turn
     * them on and opens the app's notification settings on confirm.
     *
     * @return whether notifications are on
     */
    public static boolean checkNotificationEnable(final Activity activity) {
        // A null activity returns true, so callers treat it as nothing to ask.
        if (activity == null || NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return true;
        }
        // No dialog is shown on a finishing activity, so no window is attached to a screen that is
        // going away; false is still returned.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.notification_disabled_tip)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openNotificationSettings(activity);
                        }
                    })
                    .show();
        }
        return false;
    }

    static void openNotificationSettings(Activity activity) {
        Intent intent;
        // From API 26 the app's own notification settings screen takes the package as an extra.
        // Earlier versions open the app details page instead, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        // On a device with no matching settings screen, startActivity throws; the exception is
        // swallowed, so the tap does nothing.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // no settings screen to open
        }
    }
}
