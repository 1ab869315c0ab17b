/*
 * Plays one audio clip from a path or URL through a single MediaPlayer on the music stream. The
 * constructor sets the stream and a prepared listener. play sets the source and prepares
 * asynchronously, and playback starts only when the listener fires. release stops any playback and
 * frees the player.
 */
package com.videogo.add.device;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.videogo.util.LogUtil;

public class WificonfigMediaManager {
    private static final String TAG = WificonfigMediaManager.class.getName();
    private MediaPlayer mediaPlayer = new MediaPlayer();

    public WificonfigMediaManager() {
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
    }

    public final void play(String str) {
        // An empty or null source is ignored. Errors from setting the source or preparing are
        // printed and logged, not thrown.
        if (!TextUtils.isEmpty(str)) {
            try {
                this.mediaPlayer.setDataSource(str);
                this.mediaPlayer.prepareAsync();
            } catch (Throwable th) {
                th.printStackTrace();
                LogUtil.infoLog(TAG, "播放器设置声音失败：" + th.getMessage());
            }
        }
    }

    public final void release() {
        if (this.mediaPlayer != null) {
            try {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }
                this.mediaPlayer.release();
            } catch (Throwable th) {
                LogUtil.errorLog(TAG, "播放器设置声音失败：", th);
            }
        }
    }
}
