/*
 * Lazily created singleton that loads the shutter and record sounds into a SoundPool when
 * constructed and plays them by their SOUND_ constant. Each play first stops the previous stream.
 * It then rereads the ringer mode, so nothing sounds in silent or vibrate mode.
 */
package com.videogo.util;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.videogosdk.R;

public class AudioPlayUtil {
	public static int SOUND_SHUTTER = 1;
	public static int SOUND_RECORD = 2;

	private static AudioPlayUtil instance = null;

	private SoundPool soundPool = null;
	private boolean soundEnabled = true;

	private int streamId = 0;
	private Context context = null;
	private SparseIntArray soundMap = null;

	private AudioPlayUtil(Application app) {
		context = app.getApplicationContext();
		soundMap = new SparseIntArray();
		// Allows up to 10 simultaneous streams on the music stream. The third argument is
		// sample-rate quality, which SoundPool does not use.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		// soundMap translates the SOUND_ constants into the sample IDs that SoundPool.load
		// returns.
		soundMap.put(SOUND_SHUTTER, soundPool.load(context, R.raw.paizhao, 0));
		soundMap.put(SOUND_RECORD, soundPool.load(context, R.raw.record, 0));
	}

	public static AudioPlayUtil getInstance(Application app) {
		if (instance == null)
			instance = new AudioPlayUtil(app);
		return instance;
	}

	public final void playSound(int soundID) {
		stopSound();
		updateSoundEnabled();
		if (soundEnabled) {
			// An unknown soundID maps to 0 in the SparseIntArray, which is not a loaded sample.
			// The returned stream ID is kept so the next call can stop it.
			streamId = soundPool.play(soundMap.get(soundID), 1, 1, 0, 0, 1);
		}
	}

	public final void stopSound() {
		if (streamId != 0) {
			soundPool.stop(streamId);
		}
	}

	private void updateSoundEnabled() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		switch (audioManager.getRingerMode()) {
		case AudioManager.RINGER_MODE_SILENT:
		case AudioManager.RINGER_MODE_VIBRATE:
			soundEnabled = false;

			break;
		case AudioManager.RINGER_MODE_NORMAL:
			soundEnabled = true;
			break;
		}
	}
}
