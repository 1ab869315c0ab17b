/*
 * Keeps a tone generator plus beep and vibrate flags, which updatePrefs refreshes from the default
 * shared preferences. playBeepSoundAndVibrate acts on those flags, and close frees the generator.
 */
package com.videogo.add.qrcode.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Beeps and/or vibrates when a code was read, as the preferences say (beep on, vibrate off by
 * default). The beep is not played while the ringer is silent or on vibrate.
 */
public final class BeepManager {

    public static final String KEY_PLAY_BEEP = "preferences_play_beep";
    public static final String KEY_VIBRATE = "preferences_vibrate";

    private static final int BEEP_VOLUME = 50;
    /**
     * Passed to startTone as the tone length, so each beep stops by itself after this many
     * milliseconds.
     */
    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
        updatePrefs();
    }

    /**
     * Reads the preferences again and makes the tone player ready when a beep is wanted.
     */
    public synchronized void updatePrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The ringer is checked only here, so a change of ringer mode takes effect at the next
        // updatePrefs call.
        playBeep = prefs.getBoolean(KEY_PLAY_BEEP, true) && !isRingerSilent();
        vibrate = prefs.getBoolean(KEY_VIBRATE, false);
        // The generator is made once and reused; after close, the next updatePrefs that wants a
        // beep makes a new one.
        if (playBeep && toneGenerator == null) {
            // Points the volume keys at the music stream the beep plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            try {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
            } catch (RuntimeException e) {
                // No audio output can be had: stay silent.
                toneGenerator = null;
            }
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        // Both checks are needed, because playBeep can be true while the generator failed to be
        // made.
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_DURATION_MS);
            }
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    private boolean isRingerSilent() {
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // When no audio service is found the ringer counts as normal, so the beep stays allowed.
        return audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }
}
