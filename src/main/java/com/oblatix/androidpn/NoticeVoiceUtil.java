/*
 * Plays a short alert that follows the ringer mode: nothing when silent, a vibration pattern in
 * vibrate mode, and otherwise a sound on the notification stream. The player and vibrator are held
 * in static fields shared by play and stop, so each play replaces the previous alert and stop
 * cancels whichever one is active.
 */
package com.oblatix.androidpn;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.oblatix.R;

import java.io.IOException;

public class NoticeVoiceUtil {
    /**
     * Shared by play and stop; released before it is replaced.
     */
    private static MediaPlayer mediaPlayer;
    private static Vibrator vibrator;

    public static void stop() {
        if (vibrator != null) {
            vibrator.cancel();
            // Set to null so the next vibrate-mode play fetches the service again.
            vibrator = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        // Set to null even if no player was ever created.
        mediaPlayer = null;
    }

    public static void play(Context context, boolean higherVolumn) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // In silent mode the method returns without sound or vibration.
        if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                if (vibrator == null) {
                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                } else {
                    // Cancels any pattern still running before a new one starts.
                    vibrator.cancel();
                }
                if (higherVolumn) {
                    // Durations in milliseconds, alternating off and on and starting with a 200 ms
                    // pause: three 1 s pulses here and one in the normal case; -1 means the
                    // pattern plays once.
                    vibrator.vibrate(new long[] { 200L, 1000L, 200L, 1000L, 200L, 1000L }, -1);
                } else {
                    vibrator.vibrate(new long[] { 200L, 1000L }, -1);
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }

                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    if (higherVolumn) {
                        // The stronger sound is a bundled raw resource, read through its
                        // descriptor with offset and length; the descriptor is closed once the
                        // data source is set.
                        AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(R.raw.notice_strong);
                        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                        fileDescriptor.close();
                    } else {
                        // The normal sound is the device's default notification tone.
                        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        mediaPlayer.setDataSource(context, defaultUri);
                    }

                    // prepare blocks until the player is ready. Any failure is printed and leaves
                    // no sound, with the failed player still held in the field.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
