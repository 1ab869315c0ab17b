/*
 * Holds what one playback window needs and passes most settings straight to its IMediaPlayback.
 * The constructor builds a MediaPlayback for the mode. When fisheye is enabled it also builds a
 * FECMediaPlayer, sets it on that player and wraps it in FECHelper. The player receives the
 * device, camera and handler only through setDeviceCameraInfo and setHandler. The sound flag and
 * the last seen picture time are kept here alongside the player's own state.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.fecplay.FECHelper;
import com.videogo.fecplay.FECMediaPlayer;
import com.videogo.fecplay.IFECMediaPlayer;
import com.videogo.player.PlayState;
import com.videogo.util.LogUtil;

import java.util.Calendar;

/**
 * The state of one playback window: its player (MediaPlayback), the fisheye player on top of it
 * when the camera needs one, the recordings searched for it, the file being played and the play
 * state. RemotePlayBackHelper runs the work on it; results reach the handler as messages.
 */
public class RemotePlayBackManager {
    private static final String TAG = "RemotePlayBackManager";

    public final IMediaPlayback player;
    public IFECMediaPlayer fecPlayer = null;
    /** The fisheye controls over fecPlayer, null when there is none. */
    public FECHelper fecHelper = null;
    /**
     * Starts as a new RemoteFileSearch. startPlayBack searches again whenever it holds no device
     * or cloud file.
     */
    public RemoteFileSearch fileSearch = new RemoteFileSearch();
    public RemotePlayBackFile remotePlayBackFile = null;
    /**
     * Volatile because the helper's pool threads and the caller's thread both read and write it.
     */
    public volatile PlayState playState = PlayState.STOP_STAGE;

    private final int playBackMode;
    private CameraInfoEx cameraInfo;
    private DeviceInfoEx deviceInfo;
    private Handler handler;
    private boolean soundEnabled = true;
    private int errorCode = 0;
    private int reportErrorCode = 0;
    /**
     * The last non-null OSD time, so getPlayTime still has a value when no frame time is
     * available.
     */
    private Calendar lastPlayTime = null;

    /**
     * playBackMode: 0 device files through the stream server, 1 cloud clips, 2 cloud with OSD end
     * checks, 3 device files over the LAN, 4 LAN falling back to the stream server.
     */
    public RemotePlayBackManager(Context context, int playBackMode, boolean fecEnabled, boolean playNextOnCompletion) {
        this.playBackMode = playBackMode;
        this.player = new MediaPlayback(context, playBackMode, playNextOnCompletion);
        if (fecEnabled) {
            this.fecPlayer = new FECMediaPlayer(context);
            // The fisheye player is handed to the main player at construction. fecPlayer and
            // fecHelper stay null when fisheye is disabled.
            this.player.setFecPlayer(this.fecPlayer);
            this.fecHelper = new FECHelper(this.fecPlayer);
        }
    }

    public RemotePlayBackManager(Context context, int playBackMode, boolean fecEnabled) {
        // Passes true for playNextOnCompletion.
        this(context, playBackMode, fecEnabled, true);
    }

    public void setDeviceCameraInfo(CameraInfoEx cameraInfo, DeviceInfoEx deviceInfo) {
        this.cameraInfo = cameraInfo;
        this.deviceInfo = deviceInfo;
        // The manager's fields are set even to null, but the player is told only when both are
        // non-null. The channel comes from the camera.
        if (cameraInfo != null && deviceInfo != null) {
            player.setDeviceInfo(deviceInfo, cameraInfo, cameraInfo.getChannelNo(), null);
        }
    }

    public CameraInfoEx getCameraInfo() {
        return cameraInfo;
    }

    public DeviceInfoEx getDeviceInfo() {
        return deviceInfo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        // One handler serves both the player's own messages and the helper's results.
        player.setHandler(handler);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setDisplaySurfaceHolder(SurfaceHolder holder) {
        player.setSurfaceHolder(holder);
    }

    public void setDisplaySurfaceTexture(SurfaceTexture texture) {
        player.setSurfaceTexture(texture);
    }

    /** Whether sound starts with playback. */
    public void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
        player.setAutoSound(enabled);
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    public boolean openSound() {
        // The flag and auto-sound are switched on even when openSound returns false.
        soundEnabled = true;
        player.setAutoSound(true);
        return player.openSound();
    }

    public boolean closeSound() {
        // The flag and auto-sound are switched off even when stopSound returns false.
        soundEnabled = false;
        player.setAutoSound(false);
        return player.stopSound();
    }

    public int getPlayBackMode() {
        return playBackMode;
    }

    /** The type of the stream being played (see RemotePlayBackConstant). */
    public int getPlaybackType() {
        return player.getPlayType();
    }

    /** The time shown in the picture, or null before the first frame. */
    public Calendar getOSDTime() {
        Calendar time = player.getOsdTime();
        if (time != null) {
            // Every call that returns a time updates lastPlayTime, which getPlayTime falls back
            // on.
            lastPlayTime = time;
        }
        return time;
    }

    /** The time being played: the picture's time, else the last one seen, else the file start. */
    public Calendar getPlayTime() {
        Calendar time = getOSDTime();
        if (time != null) {
            return time;
        }
        if (lastPlayTime != null) {
            return lastPlayTime;
        }
        // Example: an OSD time of 10:02:30 returns 10:02:30. A later null OSD time returns
        // 10:02:30 again. With neither, the file's startTime is returned, or null when no file is
        // set.
        return remotePlayBackFile != null ? remotePlayBackFile.startTime : null;
    }

    public long getStreamFlow() {
        return player.getStreamFlow();
    }

    public boolean setDisplayRegion(boolean enable, RectF original, RectF current) throws BaseException {
        return player.setZoomRegion(enable, original, current);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The error to send with the playback report. */
    public void setReportErrorCode(int errorCode) {
        this.reportErrorCode = errorCode;
    }

    public int getReportErrorCode() {
        return reportErrorCode;
    }
}
