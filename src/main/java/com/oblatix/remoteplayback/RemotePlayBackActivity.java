/*
 * Forwards an alarm-video request to PlaybackActivity and then finishes itself, without setting a
 * content view. onCreate first checks the device id and, if asked, confirms mobile data use with a
 * dialog. Both paths end in openPlayback, which builds the playback intent from the time that
 * getAlarmTime reads.
 */
package com.oblatix.remoteplayback;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatix.R;
import com.oblatix.playback.PlaybackActivity;
import com.videogo.main.RootActivity;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.EZDateFormat;
import com.videogo.util.LogUtil;
import com.videogo.widget.dialog.EZDialog;

/**
 * The video of an alarm: opens the device's recordings (the playback screen's history mode) at the
 * alarm time, less the seconds the device records before an alarm. Extras: EXTRA_ALARM_TIME (millis,
 * or "yyyy-MM-dd HH:mm:ss"), EXTRA_ALARM_PRE_TIME (seconds, optional), EXTRA_DEVICE_ID,
 * EXTRA_CHANNEL_NO, and EXTRA_NETWORK_TIP: ask first when the phone is not on Wi-Fi.
 */
public class RemotePlayBackActivity extends RootActivity {
    private static final String TAG = "RemotePlayBackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final String deviceId = intent.getStringExtra("com.homeldlc.EXTRA_DEVICE_ID");
        // A missing or empty device id leaves nothing to play, so the activity ends before any
        // dialog or launch.
        if (TextUtils.isEmpty(deviceId)) {
            LogUtil.errorLog(TAG, "no device");
            finish();
            return;
        }
        // The prompt appears only when the caller asked for it and Wi-Fi is not connected; in
        // every other case playback opens at once.
        if (intent.getBooleanExtra("com.homeldlc.EXTRA_NETWORK_TIP", false)
                && !ConnectionDetector.isWifiConnected(this)) {
            // The dialog cannot be cancelled, so the user must pick: cancel ends the activity
            // without playing, and go on opens playback with the same intent and device id.
            new EZDialog.Builder(this)
                    .setMessage(R.string.wifi_status_prompt)
                    .setCancelable(false)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setButton(DialogInterface.BUTTON_POSITIVE, R.string.goon, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openPlayback(intent, deviceId);
                        }
                    })
                    .show();
        } else {
            openPlayback(intent, deviceId);
        }
    }

    private void openPlayback(Intent intent, String deviceId) {
        long playTime = getAlarmTime(intent);
        // The pre-alarm seconds are taken only from a real alarm time, so an unknown time of 0
        // stays 0 instead of going negative. For example, 1,000,000 ms with a pre time of 5
        // becomes 1,000,000 - 5000 = 995,000 ms.
        if (playTime > 0) {
            playTime -= intent.getIntExtra("com.homeldlc.EXTRA_ALARM_PRE_TIME", 0) * 1000L;
        }
        Intent playIntent = new Intent(this, PlaybackActivity.class);
        playIntent.putExtra("com.homeldlc.EXTRA_DEVICE_ID", deviceId);
        // The channel defaults to 1 when the caller gave none.
        playIntent.putExtra("com.homeldlc.EXTRA_CHANNEL_NO", intent.getIntExtra("com.homeldlc.EXTRA_CHANNEL_NO", 1));
        // The playback screen gets its mode as the HISTORY constant's ordinal, so reordering
        // PlaybackIndex changes what this number selects.
        playIntent.putExtra("com.homeldlc.EXTRA_INDEX", PlaybackActivity.PlaybackIndex.HISTORY.ordinal());
        playIntent.putExtra("com.homeldlc.EXTRA_CALENDAR_TIME", playTime);
        startActivity(playIntent);
        // Finishing here takes this forwarding screen off the back stack, so going back from
        // playback skips it.
        finish();
    }

    /** The alarm time in millis; 0 when missing or unreadable (the playback screen then opens today). */
    private static long getAlarmTime(Intent intent) {
        // The extra is read as a plain Object because it may arrive either as a long or as a
        // string; an intent with no extras at all counts as missing.
        Object time = intent.getExtras() != null ? intent.getExtras().get("com.homeldlc.EXTRA_ALARM_TIME") : null;
        // Only a boxed Long matches here, so an Integer extra falls through to 0.
        if (time instanceof Long) {
            return (Long) time;
        }
        if (time instanceof String && !TextUtils.isEmpty((String) time)) {
            // A non-empty string is parsed with DateTimeUtil.DEFAULT_PATTERN; an empty one skips
            // parsing and gives 0.
            return EZDateFormat.parseMillis(DateTimeUtil.DEFAULT_PATTERN, (String) time);
        }
        return 0;
    }
}
