/*
 * Plays a local recorded video file through one of three backends picked by playType: the play SDK
 * player on a port (0 or any value other than 1 and 2), the system MediaPlayer (1), or the FEC
 * players (2). Their callbacks are passed to a single PlaybackMessageListener as PlaybackMessage
 * codes. The caller sets playType and, for the non-SDK backends, the public player fields, then
 * hands in a surface with setSurfaceObject before startPlay, which opens the file only on the SDK
 * backend. stopPlay and the sound, time and seek calls then dispatch on the same playType.
 * mPlayStatus, playerPort, soundOn and the volatile stopping flag are shared by caller threads,
 * pool tasks and player callbacks, and they gate which calls may proceed. A static downloadVideo
 * helper separately copies or converts a recording and reports through its own listener.
 */
package com.videogo.fileplay;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.oblatix.player.EZFECMediaPlayer;
import com.oblatix.player.EZMediaPlayer;
import com.oblatix.stream.SystemTransformSim;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.exception.PlaySDKException;
import com.videogo.fecplay.IFECMediaPlayer;
import com.videogo.main.AppManager;
import com.videogo.util.FileUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MediaScanner;
import com.videogo.util.ThreadManager;

import java.io.File;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * Acts as the listener for every backend at once, so callbacks from the system MediaPlayer, the
 * FEC player and the play SDK all land in this one object. It does not construct mediaPlayer,
 * fecPlayer or ezFecPlayer. It only drives, stops and queries them once they are assigned to the
 * public fields.
 */
public class PlaybackControl implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        EZMediaPlayer.OnCompletionListener,
        EZMediaPlayer.OnErrorListener, EZMediaPlayer.OnInfoListener,
        PlayerCallBack.PlayerDisplayCB,PlayerCallBack.PlayerEncryptTypeCB,
        PlayerCallBack.PlayerFileRefCB, PlayerCallBack.PlayerPlayEndCB {
    private static final String TAG = "PlaybackControl";
    public Context context = null;

    /**
     * Comes from AppManager rather than being built here. Each startPlay takes a fresh port from
     * it, and stopSdkPlay frees that port.
     */
    public Player playSdkPlayer = null;
    public EZFECMediaPlayer ezFecPlayer = null;
    public IFECMediaPlayer fecPlayer = null;

    /**
     * Holds either a SurfaceTexture or a SurfaceHolder. Every branch that uses it tests for
     * exactly these two types, so an object of any other type is never bound to a player.
     */
    public Object surface = null;
    /**
     * Holds one of the status constants below. startPlay and stopSdkPlay read it to refuse
     * overlapping calls and to wait out a start in progress.
     */
    public int mPlayStatus = -1;
    /**
     * -1 means no port is held. It is set by startPlay, reset to -1 on every startPlay failure
     * path and by stopSdkPlay, and checked before any port-based SDK call.
     */
    public int playerPort = -1;
    /**
     * Selects the backend for every switch in this class: 2 for FEC, 1 for the system MediaPlayer,
     * and any other value for the play SDK.
     */
    public int playType = 0;
    /**
     * Must be true before sound can be turned on through openSdkSound, setSoundOn(true) or
     * playFecSound. stopPlay sets it back to false.
     */
    public boolean opened = false;
    private boolean soundOn = false;
    private PlaybackMessageListener messageListener = null;
    public MediaPlayer mediaPlayer = null;
    private AudioManager audioManager = null;
    /**
     * Captured in the constructor and again each time system-player sound is muted.
     * setSoundOn(true) writes this value back to the music stream.
     */
    private int savedVolume = 0;
    /**
     * Stores the last height/width ratio reported by onDisplay. Its start value of 0 makes the
     * first frame with a nonzero height always report.
     */
    private float displayRatio = 0;
    /**
     * When non-empty, startPlay passes this key to the SDK before opening the file.
     */
    public String encryptKey;
    /**
     * Stays true only while stopPlay runs, because it is cleared in a finally block. startPlay's
     * wait loop polls it from another thread, which is why it is volatile.
     */
    private volatile boolean stopping = false;

    public final static int ERROR_PLAY_STATUS = -1;
    public final static int START_FILE_OPERATE_STATEUS = 0;
    public final static int START_STATEUS = 1;
    public final static int STOP_STATEUS = 2;
    /**
     * startPlay refuses to start in this state, but no method here assigns it.
     */
    public final static int WAIT_PLAY_STATEUS = 3;

    /**
     * This class sends only START_PLAY_FAILED, ENCRYPT_PASSWORD_ERROR, VIDEO_SIZE_CHANGED and
     * PLAY_FINISHED. VIDEO_SIZE_CHANGED carries a Bundle with int keys "width" and "height"; the
     * other messages carry null.
     */
    public enum PlaybackMessage {
        SDCARD_UNUSABLED, CAPTURE_FAILED, CAPTURE_SUCCESSED, START_PLAY_FAILED,
        PAUSE_PLAY_FAILED, AUDIO_START_FAILED, AUDIO_STOP_FAILED,
        WINDOW_NOT_ON_PLAY, ENCRYPT_PASSWORD_ERROR, FILE_TOTAL_TIME, VIDEO_SIZE_CHANGED,
        PLAY_FINISHED
    }

    /**
     * Reads the current music stream volume up front, so a later unmute restores it even if no
     * mute came first.
     */
    public PlaybackControl(Context context, PlaybackMessageListener messageListener) {
        this.context = context;
        audioManager = (AudioManager) this.context
                .getSystemService(Context.AUDIO_SERVICE);
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        playSdkPlayer = AppManager.getInstance().getPlaySDKInstance();
        this.messageListener = messageListener;
    }

    /**
     * messageListener may be null. Every send in this class checks for null first and skips the
     * message if there is no listener.
     */
    public interface PlaybackMessageListener {
        void onPlaybackMessage(PlaybackMessage messageCode, Bundle message);
    }

    /**
     * 设置播放视图(带任务)
     *
     * @param surfaceObject surface对象
     */
    public final void setSurfaceObject(Object surfaceObject) {

        // Compares by identity, so handing in the same object again returns without rebinding any
        // player.
        if (surface != surfaceObject) {

            surface = surfaceObject;
        } else {
            return;
        }
        switch (playType) {
            case 2: // FEC 播放器
                if (fecPlayer != null) {
                    // The FEC interface player is rebound right away on the caller's thread, while
                    // ezFecPlayer is rebound later on a pool thread.
                    fecPlayer.setDisplaySurface(surface);
                }
                if (ezFecPlayer != null) {
                    ThreadManager.getDefaultPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (ezFecPlayer != null) {
                                // Reads the surface field when the task runs, not when it was
                                // queued, so a newer setSurfaceObject call made in between wins.
                                if (surface != null) {
                                    if (surface instanceof SurfaceTexture) {
                                        ezFecPlayer.setDisplayEx((SurfaceTexture) surface);
                                    } else if (surface instanceof SurfaceHolder){
                                        ezFecPlayer.setDisplay(((SurfaceHolder) surface));
                                    }
                                } else {
                                    ezFecPlayer.setDisplay(null);
                                }
                            }
                        }
                    });
                }
                break;
            case 1: // 系统 MediaPlayer
                if (mediaPlayer != null) {
                    try {
                        if (surface != null) {
                            if (surface instanceof SurfaceTexture) {
                                // A new Surface wraps the texture on every call. A SurfaceHolder
                                // goes through setDisplay instead.
                                mediaPlayer.setSurface(new Surface((SurfaceTexture) surface));
                            } else if (surface instanceof SurfaceHolder){
                                mediaPlayer.setDisplay(((SurfaceHolder) surface));
                            }
                        } else {
                            mediaPlayer.setSurface(null);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                // Without an open port there is nothing to rebind. startPlay passes the surface to
                // play or playEx when it opens the next file.
                if (playSdkPlayer == null || playerPort == -1) {
                    return;
                }
                ThreadManager.getDefaultPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Checks again on the pool thread, because stopSdkPlay may have freed the
                        // port and set playerPort to -1 after this task was queued.
                        if (playSdkPlayer == null || playerPort == -1) {
                            return;
                        }
                        if (surface != null) {
                            if (surface instanceof SurfaceTexture) {
                                playSdkPlayer.setVideoWindowEx(playerPort, 0, (SurfaceTexture) surface);
                            } else if (surface instanceof SurfaceHolder){
                                playSdkPlayer.setVideoWindow(playerPort, 0, ((SurfaceHolder) surface));
                            }
                        } else {
                            playSdkPlayer.setVideoWindow(playerPort, 0, null);
                        }
                    }
                });
                break;
        }
    }

    /**
     * 开始播放文件
     *
     * @throws InnerException
     * @throws PlaySDKException
     */
    public final void startPlay(String filePath) throws InnerException, PlaySDKException {
        // startPlay always opens the file with the play SDK, whatever playType is set to, and it
        // needs a surface already set for the final play call.
        if (null == surface) {
            LogUtil.errorLog(TAG, "surface == nul");
            throw new InnerException("surface == null");
        }
        if (playSdkPlayer == null) {
            LogUtil.errorLog(TAG, "mPlayer == null");
            throw new InnerException("mPlayer == null");
        }
        if (mPlayStatus == START_FILE_OPERATE_STATEUS || mPlayStatus == START_STATEUS
                || mPlayStatus == WAIT_PLAY_STATEUS) {
            LogUtil.errorLog(TAG, "play status error");
            throw new InnerException("play status error");
        }
        int sumPlayTime = 0;
        int sleepTime = 50;
        int maxTimes = 5;
        // 处于停止状态时等待，超过次数则抛出异常
        while (STOP_STATEUS == mPlayStatus && stopping) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sumPlayTime = sumPlayTime + sleepTime;

            if (sumPlayTime > maxTimes * sleepTime) {
                LogUtil.errorLog(TAG, "play status error");
                throw new InnerException("play status error");
            }

        }
        // Marks the open as in progress. stopSdkPlay spins while the status holds this value, so a
        // stop cannot free the port in the middle of an open.
        mPlayStatus = START_FILE_OPERATE_STATEUS;
        playerPort = playSdkPlayer.getPort();
        LogUtil.debugLog(TAG, "mPlayerPort:" + playerPort);
        if (-1 == playerPort) {
            mPlayStatus = ERROR_PLAY_STATUS;
            LogUtil.debugLog(TAG, "mPlayStatus = ERROR_PLAY_STATUS;");
            LogUtil.errorLog(TAG, "play sdk get port fai");
            throw new PlaySDKException("play sdk get port fail",
                    329998);
        }

        // Called once for each of the six values 1 through 32 on the new port, always with 0 as
        // the last argument, before any file is opened.
        playSdkPlayer.renderPrivateData(playerPort, 1, 0);
        playSdkPlayer.renderPrivateData(playerPort, 2, 0);
        playSdkPlayer.renderPrivateData(playerPort, 4, 0);
        playSdkPlayer.renderPrivateData(playerPort, 8, 0);
        playSdkPlayer.renderPrivateData(playerPort, 16, 0);
        playSdkPlayer.renderPrivateData(playerPort, 32, 0);

        // Each failed callback registration frees the port and resets playerPort and the status,
        // so the next startPlay begins from a clean state.
        if (!playSdkPlayer.setFileEndCB(playerPort, this)) {
            playSdkPlayer.freePort(playerPort);
            playerPort = -1;
            mPlayStatus = ERROR_PLAY_STATUS;
            throw new PlaySDKException("set file end cb fail",
                    329997);
        }

        if (!playSdkPlayer.setEncryptTypeCallBack(playerPort, 1, this)) {
            playSdkPlayer.freePort(playerPort);
            playerPort = -1;
            mPlayStatus = ERROR_PLAY_STATUS;
            throw new PlaySDKException("set encrypt type cb fail",
                    329996);
        }

        if (!TextUtils.isEmpty(encryptKey)) {
            // The key length is passed in bits. For example, a 16-character ASCII key gives 16
            // bytes and therefore 128 bits.
            byte[] bytes = encryptKey.getBytes();
            playSdkPlayer.setSecretKey(playerPort, 1, bytes,
                    bytes.length * 8);
        }

        if (!playSdkPlayer.openFile(playerPort, filePath)) {
            playSdkPlayer.freePort(playerPort);
            playerPort = -1;
            mPlayStatus = ERROR_PLAY_STATUS;
            LogUtil.debugLog(TAG, "mPlayStatus = ERROR_PLAY_STATUS;");
            LogUtil.errorLog(TAG, "play sdk open file fail");
            // SDK error codes are offset by 320000, so a last error of 5 is reported as 320005.
            // The same offset is used throughout this class.
            throw new PlaySDKException("play sdk open file fail",
                    playSdkPlayer.getLastError(playerPort) + 320000);
        } else {
            // The status becomes START_STATEUS as soon as the file opens, before play starts. A
            // play failure below resets it to ERROR_PLAY_STATUS.
            mPlayStatus = START_STATEUS;
            LogUtil.debugLog(TAG, "mPlayStatus = START_STATEUS;");
        }

        // A failure here is only logged; without this callback onDisplay is never called and size
        // changes are not reported.
        boolean ret1 = playSdkPlayer.setDisplayCB(playerPort, this);
        if (!ret1) {
            LogUtil.debugLog(TAG, "setDisplayCB fail");
        }

        if (surface instanceof SurfaceTexture) {
            ret1 = playSdkPlayer.playEx(playerPort, (SurfaceTexture) surface);
        } else if (surface instanceof SurfaceHolder) {
            ret1 = playSdkPlayer.play(playerPort, (SurfaceHolder) surface);
        }

        if (!ret1) {
            // After a play failure, the file is closed before the port is freed, undoing the
            // openFile call above.
            playSdkPlayer.closeFile(playerPort);
            playSdkPlayer.freePort(playerPort);
            playerPort = -1;
            mPlayStatus = ERROR_PLAY_STATUS;
            LogUtil.debugLog(TAG, "mPlayStatus = ERROR_PLAY_STATUS;");
            LogUtil.errorLog(TAG, "play sdk play fail");
            throw new PlaySDKException("play sdk play fail", playSdkPlayer.getLastError(playerPort)
                    + 320000);
        }
    }

    /**
     * 停止播放
     *
     * @throws PlaySDKException
     */
    private void stopSdkPlay() throws PlaySDKException {
        LogUtil.debugLog(TAG, "stopHIKPlay");

        // Returns quietly if nothing is playing, so calling stop twice or calling it after a
        // failed start does nothing.
        if (ERROR_PLAY_STATUS == mPlayStatus || STOP_STATEUS == mPlayStatus) {
            LogUtil.debugLog(TAG,
                    "mPlayStatus == ERROR_PLAY_STATUS || mPlayStatus == STOP_STATEUS");
            return;
        }

        // Waits with no time limit for a startPlay that is between taking a port and opening the
        // file to finish.
        while (START_FILE_OPERATE_STATEUS == mPlayStatus) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        // Set before the teardown below, so a startPlay racing with the stop sees STOP_STATEUS
        // together with stopping and waits in its loop.
        mPlayStatus = STOP_STATEUS;
        LogUtil.debugLog(TAG, "mPlayStatus = STOP_STATEUS");

        // A sound-close failure is held until stop, closeFile and freePort have all run. That way
        // the port is always released, and the first failure is thrown in this order: sound, stop,
        // close, free.
        PlaySDKException sdkException = null;
        try {
            closeSdkSound();
        } catch (InnerException e) {
            e.printStackTrace();
        } catch (PlaySDKException e1) {
            sdkException = e1;
        }
        boolean isStop = playSdkPlayer.stop(playerPort);
        LogUtil.debugLog(TAG, "mPlayer.stop:" + isStop);
        boolean isClose = playSdkPlayer.closeFile(playerPort);
        LogUtil.debugLog(TAG, "mPlayer.closeFile:" + isClose);
        boolean isFree = playSdkPlayer.freePort(playerPort);
        playerPort = -1;
        if (sdkException != null) {
            throw sdkException;
        }
        if (!isStop) {
            LogUtil.debugLog(TAG, "isStop:  " + isStop);
            throw new PlaySDKException("play sdk stop fail", playSdkPlayer.getLastError(playerPort)
                    + 320000);
        }
        if (!isClose) {
            LogUtil.debugLog(TAG, "isClose:  " + isClose);
            throw new PlaySDKException("play sdk close file fail", playSdkPlayer.getLastError(playerPort)
                    + 320000);
        }
        if (!isFree) {
            LogUtil.debugLog(TAG, "isFree:  " + isFree);
            throw new PlaySDKException("play sdk free port fail", playSdkPlayer.getLastError(playerPort)
                    + 320000);
        }
        LogUtil.debugLog(TAG, "stopHIKPlay end");
    }

    /**
     * 停止播放
     *
     * @throws PlaySDKException
     */
    public final void stopPlay() throws PlaySDKException {
        if (ERROR_PLAY_STATUS == mPlayStatus || STOP_STATEUS == mPlayStatus) {
            LogUtil.debugLog(TAG,
                    "mPlayStatus == ERROR_PLAY_STATUS || mPlayStatus == STOP_STATEUS");
            return;
        }
        LogUtil.debugLog(TAG, "stopPlay");
        // Raised before the backend stop and cleared in finally, so the flag cannot stay set if
        // stopSdkPlay throws.
        stopping = true;
        try {
            switch (playType) {
                case 2: // FEC 播放器
                    stopFecPlayer();
                    break;
                case 1: // 系统 MediaPlayer
                    stopMediaPlayer();
                    break;
                default:
                    stopSdkPlay();
                    break;
            }
        } finally {
            stopping = false;
        }
        // Reached only when the backend stop returns normally. On an SDK exception, stopSdkPlay
        // has already set STOP_STATEUS, but opened and soundOn keep their old values.
        mPlayStatus = STOP_STATEUS;
        opened = false;
        soundOn = false;
    }

    private void startMediaPlay() {
        LogUtil.debugLog(TAG, "startMediaPlay");
        if (mediaPlayer != null) {
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches sound on through the active backend unless the ringer is silent or vibrate, in
     * which case it turns sound off. If reading the ringer mode throws, the error is printed and
     * sound is turned on anyway.
     */
    public final void openSound() throws InnerException, PlaySDKException {
        try {
            AudioManager audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                LogUtil.debugLog(TAG, "openSound getRingerMode not normal");
                closeSound();
                return;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        switch (playType) {
            case 2: // FEC 播放器
                playFecSound();
                break;
            case 1: // 系统 MediaPlayer
                setSoundOn(true);
                break;
            default:
                openSdkSound();
                break;
        }

    }

    /**
     * 调用SDK播放器打开声音
     *
     * @throws InnerException
     * @throws PlaySDKException
     */
    private void openSdkSound() throws InnerException, PlaySDKException {
        // Does nothing if sound is already on. It then requires opened, a player and a held port,
        // and sets soundOn only after playSound succeeds.
        if (soundOn) {
            return;
        }
        if (!opened) {
            LogUtil.errorLog(TAG, "play status error");
            throw new InnerException("play status error");
        }
        if (playSdkPlayer == null) {
            LogUtil.errorLog(TAG, "mPlayer == null");
            throw new InnerException("mPlayer == null");
        }
        if (-1 == playerPort) {
            LogUtil.errorLog(TAG, "mPlayerPort error");
            throw new InnerException("mPlayerPort error");
        }
        if (!playSdkPlayer.playSound(playerPort)) {
            LogUtil.errorLog(TAG, "play sdk play sound fail");
            throw new PlaySDKException(
                    "play sdk play sound fail",
                    320000 + playSdkPlayer.getLastError(playerPort));
        }
        soundOn = true;
    }

    /**
     * Does nothing if sound is already off. soundOn stays true if stopSound fails, so a later call
     * will try again.
     */
    private void closeSdkSound() throws InnerException, PlaySDKException {
        if (!soundOn) {
            return;
        }
        LogUtil.debugLog(TAG, "closeHIKSound");

        if (playSdkPlayer == null) {
            LogUtil.errorLog(TAG, "mPlayer == null");
            throw new InnerException("mPlayer == null");
        }
        if (-1 == playerPort) {
            LogUtil.errorLog(TAG, "mPlayerPort error");
            throw new InnerException("mPlayerPort error");
        }
        if (!playSdkPlayer.stopSound()) {
            LogUtil.errorLog(TAG, "play sdk stop sound fail");
            throw new PlaySDKException(
                    "play sdk stop sound fail",
                    320000 + playSdkPlayer.getLastError(playerPort));
        }
        soundOn = false;
    }

    /**
     * Dispatches on playType the same way openSound does. Exceptions from the SDK and the sound
     * checks propagate to the caller.
     */
    private void closeSound() throws InnerException, PlaySDKException {
        switch (playType) {
            case 2: // FEC 播放器
                closeFecSound();
                break;
            case 1: // 系统 MediaPlayer
                setSoundOn(false);
                break;
            default:
                closeSdkSound();
                break;
        }
    }

    /**
     * stop can throw IllegalStateException in states where stopping is not allowed. Catching it
     * lets reset and release still run, so the native player is always released.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    /**
     * Only ezFecPlayer is released. fecPlayer is stopped and nothing more.
     */
    private void stopFecPlayer() {
        if (fecPlayer != null) {
            fecPlayer.stop();
        }
        if (ezFecPlayer != null) {
            ezFecPlayer.stop();
            ezFecPlayer.release();
        }
    }

    /**
     * 系统播放器通过媒体音量控制声音：on 为 true 时恢复保存的音量，否则保存音量后静音
     */
    private void setSoundOn(boolean on) throws InnerException {
        // Turning sound on goes ahead only when it is off and the file is opened. If it is already
        // on, the call returns; if the file is not opened, it throws. Turning sound off returns
        // right away if it is already off.
        if (on) {
            if (!(!soundOn && opened)) {
                if (soundOn) {
                    return;
                } else if (!opened) {
                    LogUtil.errorLog(TAG, "play status error");
                    throw new InnerException("play status error");
                } else {
                    return;
                }
            }
        } else {
            if (!soundOn) {
                return;
            }
        }
        if (audioManager != null) {
            if (!on) {
                // This changes the music stream volume for the whole device, not just this player.
                // The current level is saved first so that unmuting can restore it.
                savedVolume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
                audioManager
                        .setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        savedVolume, 0);
            }
        }
        soundOn = on;
    }

    private void playFecSound() throws InnerException {
        // Uses the same guard as setSoundOn(true). soundOn becomes true even if ezFecPlayer is
        // null.
        if (!soundOn && opened) {
            if (ezFecPlayer != null) {
                ezFecPlayer.playSound();
            }
            soundOn = true;
        } else {
            if (soundOn) {
                return;
            } else if (!opened) {
                LogUtil.errorLog(TAG, "play status error");
                throw new InnerException("play status error");
            } else {
                return;
            }
        }
    }

    private void closeFecSound() throws InnerException, PlaySDKException {
        if (!soundOn) {
            return;
        }
        LogUtil.debugLog(TAG, "closeFECSound");
        // Only ezFecPlayer is told to stop sound. fecPlayer is not involved.
        if (ezFecPlayer != null) {
            ezFecPlayer.stopSound();
        }
        soundOn = false;
    }

    @Override
    public void onPlayEnd(int nPort) {
        LogUtil.debugLog(TAG, "onPlayEnd:"+nPort);
        if (messageListener != null) {
            messageListener
                    .onPlaybackMessage(PlaybackMessage.PLAY_FINISHED, null);
        }
    }

    @Override
    public void onFileRefDone(int nPort) {
    }

    /**
     * 获取文件总时间
     *
     * @return 总时间
     */
    private long getSdkFileTime() {
        // Returns -1 when no player or port is held, which matches the other backends' "no player"
        // result.
        if (playSdkPlayer != null && -1 != playerPort) {
            return playSdkPlayer.getFileTime(playerPort);
        }
        return -1;
    }

    /**
     * For the system player the value is in whole seconds. The SDK and FEC backends return
     * whatever their players report, and -1 means there is no player.
     */
    public final long getTotalTime() {
        switch (playType) {
            case 2: // FEC 播放器
                return getFecFileTime();
            case 1: // 系统 MediaPlayer
                return getMediaDuration();
            default:
                return getSdkFileTime();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        LogUtil.infoLog(TAG, "onPrepared called");
        startMediaPlay();
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtil.infoLog(TAG, "onInfo called:" + what);
        // Returning false tells MediaPlayer that this info event was not handled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtil.infoLog(TAG, "onError called:" + what);
        // Only these three error kinds produce START_PLAY_FAILED. Any other what value is just
        // logged.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                LogUtil.infoLog(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                if (messageListener != null) {
                    messageListener.onPlaybackMessage(
                            PlaybackMessage.START_PLAY_FAILED, null);
                }
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                LogUtil.infoLog(TAG, "MEDIA_ERROR_SERVER_DIED");
                if (messageListener != null) {
                    messageListener.onPlaybackMessage(
                            PlaybackMessage.START_PLAY_FAILED, null);
                }
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                LogUtil.infoLog(TAG, "MEDIA_ERROR_UNKNOWN");
                if (messageListener != null) {
                    messageListener.onPlaybackMessage(
                            PlaybackMessage.START_PLAY_FAILED, null);
                }
                break;
            default:
                break;
        }
        // Returning false means MediaPlayer will also call its completion listener. If that
        // listener is this object, the listener receives PLAY_FINISHED after START_PLAY_FAILED.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtil.infoLog(TAG, "onBufferingUpdate percent:" + percent);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        LogUtil.infoLog(TAG, "onVideoSizeChanged called:" + width + "*" + height);
        // MediaPlayer reports 0 by 0 when the size is not yet known. Such sizes are logged and not
        // forwarded.
        if (width != 0 && height != 0) {
            if (messageListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("width", width);
                bundle.putInt("height", height);
                messageListener.onPlaybackMessage(
                        PlaybackMessage.VIDEO_SIZE_CHANGED, bundle);
            }
        } else {
            LogUtil.errorLog(TAG, "invalid video width(" + width + ") or height(" + height + ")");
        }
    }

    /**
     * Works only for the system MediaPlayer, which is the only backend it touches. progress is in
     * seconds, so 90 seeks to 90000 ms. It returns false without a player or when the seek is not
     * allowed.
     */
    public final boolean seekTo(int progress) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo(progress * 1000);
                return true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private int getMediaDuration() {
        if (mediaPlayer != null) {
            // Integer division truncates to whole seconds: 125400 ms gives 125.
            return mediaPlayer.getDuration() / 1000;
        }
        return -1;
    }

    private long getFecFileTime() {
        if (ezFecPlayer != null) {
            return ezFecPlayer.getFileTime();
        }
        return -1;
    }

    public final int getCurrentPosition() {
        if (mediaPlayer != null) {
            try {
                // Returns whole seconds, matching getTotalTime and seekTo for the system player.
                // It returns -1 if there is no player or the state is invalid.
                return mediaPlayer.getCurrentPosition() / 1000;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        LogUtil.debugLog(TAG, "onSeekComplete called");
    }

    @Override
    public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth,
                          int nHeight, int nStamp, int nType, int nReserved) {
        // The play SDK calls this for decoded frames registered by setDisplayCB. A message goes
        // out only when the height/width ratio changes, not on every frame or every size change.
        // For example, 1920x1080 and 1280x720 both give 0.5625, so switching between them sends
        // nothing. stopPlay does not reset displayRatio.
        float nRatio = nHeight*1.0f/nWidth;
        if (Math.abs(nRatio - displayRatio) > 0.0000001d) {
            LogUtil.debugLog(TAG, "onDisplay:" + nWidth + "*" + nHeight);
            displayRatio = nRatio;
            if (messageListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("width", nWidth);
                bundle.putInt("height", nHeight);
                messageListener.onPlaybackMessage(
                        PlaybackMessage.VIDEO_SIZE_CHANGED, bundle);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        LogUtil.debugLog(TAG, "onCompletion");
        if (messageListener != null) {
            messageListener
                    .onPlaybackMessage(PlaybackMessage.PLAY_FINISHED, null);
        }
    }

    @Override
    public void onCompletion(EZMediaPlayer mp) {
        if (messageListener != null) {
            messageListener
                    .onPlaybackMessage(PlaybackMessage.PLAY_FINISHED, null);
        }
    }

    @Override
    public boolean onError(EZMediaPlayer mp, EZMediaPlayer.MediaError error, int detailErrorCode) {
        LogUtil.debugLog(TAG, "onError error:" + error + ",detailErrorCode:" + detailErrorCode);
        switch (error) {
            // Only timeouts and secret-key errors stop the player before reporting. Every other
            // error is reported without stopping.
            case MEDIA_ERROR_TIMEOUT:
                if (ezFecPlayer != null) {
                    ezFecPlayer.stop();
                }
                if (messageListener != null) {
                    messageListener.onPlaybackMessage(
                            PlaybackMessage.START_PLAY_FAILED, null);
                }
                break;
            case MEDIA_ERROR_SECRET_KEY:
                if (ezFecPlayer != null) {
                    ezFecPlayer.stop();
                }
                if (messageListener != null) {
                    messageListener.onPlaybackMessage(
                            PlaybackMessage.ENCRYPT_PASSWORD_ERROR, null);
                }
                break;
            default:
                if (messageListener != null) {
                    messageListener.onPlaybackMessage(
                            PlaybackMessage.START_PLAY_FAILED, null);
                }
                break;
        }
        // Returns false for every error, after the listener message has been sent.
        return false;
    }

    @Override
    public boolean onInfo(EZMediaPlayer mp, EZMediaPlayer.MediaInfo info) {

        // Non-positive sizes are dropped and the method still returns true, so the event counts as
        // handled.
        if (info == EZMediaPlayer.MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED) {
            int videoWidth = mp.getVideoWidth();
            int videoHeight = mp.getVideoHeight();
            if (videoWidth <= 0 || videoHeight <= 0) {
                return true;
            }

            if (messageListener != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("width", videoWidth);
                bundle.putInt("height", videoHeight);
                messageListener.onPlaybackMessage(
                        PlaybackMessage.VIDEO_SIZE_CHANGED, bundle);
            }
        } else if (info == EZMediaPlayer.MediaInfo.MEDIA_INFO_PLAY_PREPARED) {
            try {
                openSound();
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    public void onEncrypt(int nPort, int nType, int nMethod, int nErrorCode) {
        try {
            stopPlay();
        } catch (PlaySDKException e) {
            e.printStackTrace();
        }

        if (messageListener != null) {
            messageListener.onPlaybackMessage(
                    PlaybackMessage.ENCRYPT_PASSWORD_ERROR, null);
        }
    }

    /**
     * Runs on the calling thread and does not return until the copy or conversion has finished.
     * Every outcome ends in exactly one listener call.
     */
    public static void downloadVideo(String curRecordPath, String outputPathName,
                                     final OnDownloadVideoListener listener) {
        // listener must not be null. It is called even when a path is null.
        if (curRecordPath == null || outputPathName == null) {
            listener.onDownloadVideoFailure();
            return;
        }

        boolean result = true;
        File src = new File(curRecordPath);
        File dst = new File(outputPathName);

        // If the output file is missing, its parent directories and an empty file are created
        // first. Failing either step reports failure right away.
        if (!dst.exists()) {
            File dstDir = dst.getParentFile();
            if (!dstDir.exists() && !dstDir.mkdirs()) {
                LogUtil.infoLog(TAG,
                        "downloadVideo failed, cause mkdirs return false");
                listener.onDownloadVideoFailure();
                return;
            }
            try {
                dst.createNewFile();
            } catch (Exception e) {
                LogUtil.errorLog(TAG,
                        "downloadVideo failed, cause createNewFile failed");
                listener.onDownloadVideoFailure();
                return;
            }
        }

        // A source path containing directCopyPath is copied byte for byte. Any other path goes
        // through SystemTransformSim.
        if (curRecordPath.contains(GenerateFilePath.directCopyPath)) {
            if (!FileUtil.copyFile(src, dst)) {
                LogUtil.errorLog(TAG,
                        "downloadVideo failed, cause copyFile failed");
                listener.onDownloadVideoFailure();
                return;
            }
        } else {
            try {
                SystemTransformSim sysTrans = SystemTransformSim.create(
                        5, curRecordPath,
                        outputPathName);
                // Only a return of 0 from start means the conversion began. Any other value
                // releases the converter and reports failure.
                int sucess = sysTrans.start(null);
                if (sucess == 0) {
                    // Polls progress every 20 ms. A percent of 100 or more is success, and a
                    // negative percent is failure. Both stop and release the converter before
                    // leaving the loop.
                    while (true) {
                        int percent = sysTrans.getPercent();
                        LogUtil.verboseLog(TAG, "Systransform percent " + percent);
                        if (percent >= 100) {
                            sysTrans.stop();
                            sysTrans.release();
                            result = true;
                            break;
                        }

                        if (percent < 0) {
                            sysTrans.stop();
                            sysTrans.release();
                            result = false;
                            break;
                        }

                        Thread.sleep(20);
                    }
                } else {
                    sysTrans.release();
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
                LogUtil.errorLog(TAG,
                        "downloadVideo failed, cause trans failed");
            }
        }

        if (result) {
            // The listener hears about success before the output is handed to MediaScanner with
            // type "mp4".
            listener.onDownloadVideoSuccess();

            MediaScanner scanner = new MediaScanner(LocalInfo.getInstance().context);
            scanner.scanFile(outputPathName, "mp4");
        } else {
            listener.onDownloadVideoFailure();
        }
    }
}
