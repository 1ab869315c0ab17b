/*
 * Plays device and cloud recordings on one EZMediaPlayer at a time. setDeviceInfo and
 * setPlayFileList supply the device, camera and segment, and a surface setter supplies the view.
 * startPlay then builds the stream parameters, checks the file's key against known credentials,
 * waits for a usable surface and starts the player. Player callbacks send errors to
 * handlePlayFail, which tries one recovery per cause (refresh tokens, fetch a ticket, restart,
 * skip ahead) and otherwise ends in onPlayFailed. Completion either finishes or continues through
 * playNextFile, which finds the segment at or after the current OSD time in the device and cloud
 * lists. Results reach the UI only as Handler messages, and the stopped flag set by stopAll makes
 * the callbacks and most queued tasks return early.
 */
package com.videogo.remoteplayback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.oblatix.ezvizlog.OblatixLog;
import com.oblatix.player.EZFECMediaPlayer;
import com.oblatix.player.EZMediaPlayer;
import com.oblatix.stream.InitParam;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;
import com.videogo.exception.BaseException;
import com.videogo.exception.EZStreamClientException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.fecplay.IFECMediaPlayer;
import com.videogo.main.AppManager;
import com.videogo.player.PlayUtils;
import com.videogo.player.RemotePlayBackConstant;
import com.videogo.report.playback.PlayBackReportInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.BitmapUtils;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.FileUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.MediaPlayer.PlayM4.Player;

public class MediaPlayback implements IMediaPlayback {
    private static boolean debugEnabled = false;
    private Context context = null;
    /**
     * Playback mode. In the code, 2 gets a 10 s stream timeout and a 2 s time offset, 3 and 4 log
     * in through the net SDK for device files, and 4 gets one retry through the stream client
     * after a failure.
     */
    private int playBackMode = 0;
    /**
     * Package-private so the helper tasks in this package can reach the net SDK and the surface
     * registry.
     */
    AppManager appManager = null;
    private VideoGoNetSDK netSdk = null;
    private LocalInfo localInfo = null;

    /**
     * getPlayDevice chooses between this device and backupDeviceInfo according to the kind of file
     * being played.
     */
    private DeviceInfoEx deviceInfo = null;
    private DeviceInfoEx backupDeviceInfo = null;
    CameraInfoEx cameraInfo = null;
    /**
     * Channel passed to setDeviceInfo; getChannelNo returns it for device files, and
     * TicketFetchTask sends it with the ticket request.
     */
    int playChannelNo = -1;

    /**
     * Current segment. A set cloudFile or fileInfo tells its kind, startTime and endTime bound it,
     * and fileIndex points into the matching list; switchPlayFile replaces it when playback moves
     * on.
     */
    private RemotePlayBackFile playBackFile = null;
    private List<RemoteFileInfo> remoteFileList = null;
    private List<CloudFile> cloudFileList = null;

    private Handler handler = null;

    private PlayBackReportInfo reportInfo = null;

    /**
     * A fresh player is built by every startPlay, which refuses to run while this is non-null, so
     * each restart path calls stopPlay and then sets it to null first.
     */
    EZMediaPlayer player = null;
    /**
     * Sink for raw stream bytes written by streamDataListener on its own pool; stopPlay closes it.
     */
    private FileOutputStream streamDataOutput = null;

    /**
     * Latest SurfaceTexture or SurfaceHolder from the setters, read by the surface checks and by
     * PlayRetryTask. playingSurface is the one this instance has marked as playing in AppManager.
     */
    Object surfaceObject = null;
    private Object playingSurface = null;
    /**
     * 播放状态
     */
    private int playStatus = -2;

    /**
     * Set only by stopAll and never cleared, so an instance cannot play again once stopped.
     * startPlay, the player callbacks and most queued tasks read it to return early.
     */
    boolean stopped = false;
    /**
     * When true, the prepared event calls openSound. openSound sets it and stopSound clears it, so
     * an explicit mute survives later prepared events.
     */
    private boolean autoSoundEnabled = true;
    /**
     * Whether playSound is active on the current player; reset by startPlay because each start
     * makes a new player.
     */
    private boolean soundOn = false;
    /**
     * Last known OSD time, kept across players. setOsdTime seeds it with a segment start or seek
     * target and getOsdTime refreshes it from the player.
     */
    private Calendar osdCalendar = null;

    /**
     * Last non-zero video size reported by the player; sent with the display messages 204 and 206.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Password or verify code whose double MD5 matched the file's key checksum. isEncryptionValid
     * sets it, and startPlay passes it to the player and uses its presence to flag the data
     * source.
     */
    private String secretKey = null;
    /**
     * startPlay fills at most one of these two: netSdkPlayParam for net-SDK device playback,
     * playParam for stream-client playback; isCloudStream reads playParam.
     */
    private InitParam playParam = null;
    InitParam netSdkPlayParam = null;

    /**
     * Stream kind recorded on each size change: 6 or 7 for net-SDK playback by the device's
     * isNetBridge flag, otherwise mapped from the player's client type.
     */
    private int playType;
    /**
     * One-shot guards for the recoveries in handlePlayFail, so a repeated error falls through to
     * onPlayFailed. None of them is ever reset except nextFileRetried, which a video size change
     * clears.
     */
    private boolean tokenRefreshed = false;
    private boolean ticketRequested = false;
    private boolean nextFileRetried = false;
    private boolean lanRetried = false;
    private boolean restartRequested = false;
    /**
     * Set by a successful net-SDK login in startPlay; stopPlay then logs the play device out. It
     * is never cleared.
     */
    private boolean netSdkLoggedIn = false;
    private boolean deviceResetRequested = false;

    /**
     * Rate code last applied by setPlaySpeed, which is not the speed itself (speed 8 is code 6).
     */
    private int playRate = 1;
    /**
     * False until the first successful size change after a start; it chooses between messages 204
     * and 206, and stopPlay resets it.
     */
    private boolean displaying = false;
    /**
     * Optional correction player. When set, startPlay builds an EZFECMediaPlayer and attaches it,
     * and the surface setters hand non-null surfaces to it.
     */
    private IFECMediaPlayer fecPlayer = null;
    /**
     * Set when playNextFile begins; in mode 2 it makes handlePlaySuccess check whether the new OSD
     * time already lies outside the segment.
     */
    boolean completed = false;
    /**
     * Copied into playParam.iPlaybackSpeed on every start, so a cloud rate survives restarts and
     * segment switches.
     */
    private int cloudPlaybackRate = 0;
    /**
     * Paths of the cover picture and the file of the running recording, kept so that stopRecording
     * can delete both when the recording is invalid.
     */
    private String captureFilePath = null;
    private String recordFilePath = null;
    /**
     * Chosen at construction: completion moves to the next segment when true, or finishes when
     * false.
     */
    private boolean playNextOnCompletion;

    private int pendingCount = 0;

    /**
     * Takes only the shared singletons. The device, the files and a surface must be supplied
     * before startPlay.
     */
    public MediaPlayback(Context context, int playBackMode, boolean playNextOnCompletion) {
        this.context = context;
        this.playBackMode = playBackMode;

        this.appManager = AppManager.getInstance();
        this.netSdk = VideoGoNetSDK.getInstance();
        this.localInfo = LocalInfo.getInstance();
        this.reportInfo = new PlayBackReportInfo();
        this.playNextOnCompletion = playNextOnCompletion;
    }

    /**
     * Ignores the call when either the device or the camera is null, and keeps earlier values. The
     * report fields are filled here through getPlayDevice, so the file set at that moment decides
     * which device's category is recorded.
     */
    @Override
    public final void setDeviceInfo(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo, int channelNo, DeviceInfoEx backupDeviceInfo) {
        if (deviceInfo == null || cameraInfo == null) {
            return;
        }
        this.deviceInfo = deviceInfo;
        this.cameraInfo = cameraInfo;
        this.playChannelNo = channelNo;
        this.backupDeviceInfo = backupDeviceInfo;
        this.reportInfo.deviceType = getPlayDevice().getDeviceCategory();
        this.reportInfo.serialNumber = this.cameraInfo.getDeviceSerial();
        this.reportInfo.channelNum = getChannelNo();
    }

    /**
     * Device files always play from the primary device. Cloud files, and the case where no file is
     * set yet, use the backup device when there is one.
     */
    final DeviceInfoEx getPlayDevice() {
        // 播放本地录像文件时使用deviceInfo
        if ((this.playBackFile != null) && (this.playBackFile.fileInfo != null)) {
            return this.deviceInfo;
        }
        return getBackupDevice();
    }

    /**
     * 优先返回backupDeviceInfo，为空时返回deviceInfo
     */
    private DeviceInfoEx getBackupDevice() {
        return backupDeviceInfo != null ? backupDeviceInfo : deviceInfo;
    }

    /**
     * Falls back to the cloud file's serial when no device is set at all, and to an empty string
     * when neither is available.
     */
    final String getDeviceSerial() {
        if (getPlayDevice() != null) {
            return getPlayDevice().getDeviceSerial();
        }
        if ((this.playBackFile != null) && (this.playBackFile.cloudFile != null)) {
            return this.playBackFile.cloudFile.getSerial();
        }
        return "";
    }

    /**
     * Order: a device file gives the channel passed to setDeviceInfo, then comes the camera's
     * channel, then the cloud file's, and 0 when none applies.
     */
    final int getChannelNo() {
        if ((this.playBackFile != null) && (this.playBackFile.fileInfo != null)) {
            return this.playChannelNo;
        }
        if (this.cameraInfo != null) {
            return this.cameraInfo.getChannelNo();
        }
        if ((this.playBackFile != null) && (this.playBackFile.cloudFile != null)) {
            return this.playBackFile.cloudFile.getChannelNo();
        }
        return 0;
    }

    /**
     * The lists are held by reference and read by the next-file search, so fileIndex in the
     * current file must index the list of its own kind.
     */
    @Override
    public final void setPlayFileList(RemotePlayBackFile playBackFile, List<RemoteFileInfo> remoteFileList, List<CloudFile> cloudFileList) {
        this.playBackFile = playBackFile;
        this.remoteFileList = remoteFileList;
        this.cloudFileList = cloudFileList;
    }

    /**
     * 这里只是调用停止播放的方法，并没有设置stopped为true
     */
    private void stopPlayerAsync() {
        // Returns at once without a player or after stop.
        if ((this.player == null) || (this.stopped)) {
            return;
        }
        // Runs on a pool thread under the instance lock and rechecks both fields there, since
        // either may change before the task runs.
        ThreadManager.getDefaultPool().execute(new Runnable() {
            public void run() {
                synchronized (MediaPlayback.this) {
                    if ((MediaPlayback.this.player != null) && (!MediaPlayback.this.stopped)) {
                        MediaPlayback.this.player.stop();
                    }
                    return;
                }
            }
        });
    }

    /**
     * Polls every 100 ms, at most 100 times (about 10 s), until the surface is valid and not
     * marked as playing in AppManager, or until stop. It returns silently on timeout, so callers
     * check the surface again, and it swallows interrupts.
     */
    final void waitForSurface() {
        for (int i = 0; ((!isSurfaceValid()) || (this.appManager.isSurfacePlaying(this.surfaceObject))) && (!this.stopped) && (i < 100); i++) {
            LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " waitting for surfaceview " + (this.surfaceObject == null ? "not create," : "is playing,") + "waitCount:" + i + ",mStopStatus:" + this.stopped);
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A SurfaceTexture goes to setDisplayEx and a SurfaceHolder to setDisplay; other types are
     * ignored, and null clears the display.
     */
    private synchronized void setDisplay(Object playSurface) {
        if (player == null) {
            return;
        }
        LogUtil.verboseLog("MediaPlayback setDisplay", "playSurface:" + playSurface);
        if (playSurface != null) {
            if ((playSurface instanceof SurfaceTexture)) {
                player.setDisplayEx((SurfaceTexture) playSurface);
            } else if ((playSurface instanceof SurfaceHolder)) {
                player.setDisplay((SurfaceHolder) playSurface);
            }
        } else {
            player.setDisplay(null);
        }
    }

    /**
     * False when no surface is set, when the object is of neither type, or when its Surface is not
     * valid. A SurfaceTexture is wrapped in a new Surface on each call to test it.
     */
    @Override
    public final boolean isSurfaceValid() {
        if (this.surfaceObject == null) {
            return false;
        }

        Surface surface = null;
        if ((this.surfaceObject instanceof SurfaceTexture)) {
            surface = new Surface((SurfaceTexture) this.surfaceObject);
        } else {
            if ((this.surfaceObject instanceof SurfaceHolder)) {
                surface = ((SurfaceHolder) this.surfaceObject).getSurface();
            }
        }
        if ((surface == null) || (!surface.isValid())) {
            LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " is not valid");
            return false;
        }
        return true;
    }

    /**
     * Marks the run completed, then moves to the next segment on a pool thread. First it tries to
     * go on from the current OSD time, then the next list entry, and finishes with errorCode when
     * there is none.
     */
    private void playNextFile(final int errorCode) {
        // Runs in two steps: the completed flag is set on the calling thread, and the switch
        // happens later on a pool thread.
        LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " playNextFile:" + errorCode);

        // Set before the task is queued, so a size-change event from the next start can already
        // see it.
        this.completed = true;
        ThreadManager.getDefaultPool().execute(new Runnable() {
            public void run() {
                boolean switched = false;
                if (MediaPlayback.this.stopped) {
                    return;
                }

                synchronized (MediaPlayback.this) {
                    // stopPlay reads the OSD time into osdCalendar before it releases the player,
                    // so the search below starts from the last time shown.
                    MediaPlayback.this.stopPlay();
                    if (MediaPlayback.this.playBackFile.cloudFile != null) {
                        // First try a file by time, from the current one or the lists; failing
                        // that, take the list entry after fileIndex. Example: with 3 cloud files
                        // and fileIndex 1, entry 2 is used; with fileIndex 2, playback finishes
                        // with errorCode.
                        RemotePlayBackFile nextFile = MediaPlayback.this.getNextPlayBackFile(true);
                        if (nextFile == null) {
                            int currentIndex = MediaPlayback.this.playBackFile.fileIndex;
                            if ((MediaPlayback.this.cloudFileList == null) || (MediaPlayback.this.cloudFileList.size() == 0) || (currentIndex >= MediaPlayback.this.cloudFileList.size() - 1)) {
                                LogUtil.debugLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " checkPlayNextFile CloudFileList null");
                                MediaPlayback.this.finishPlay(errorCode);
                                return;
                            }
                            LogUtil.debugLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " checkPlayNextFile cloud index:" + (currentIndex + 1));
                            CloudFile cloudFile = MediaPlayback.this.cloudFileList.get(currentIndex + 1);
                            nextFile = new RemotePlayBackFile();
                            nextFile.cloudFile = cloudFile;
                            nextFile.fileIndex = (currentIndex + 1);
                            nextFile.startTime = DateTimeUtil.toCalendar(cloudFile.getStartMillis());
                            // The new segment starts at the file's own start and keeps the overall
                            // end time of the current segment.
                            nextFile.endTime = MediaPlayback.this.playBackFile.endTime;
                        } else if (nextFile.cloudFile == null) {
                            LogUtil.debugLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " checkPlayNextFile CloudFile null");
                            MediaPlayback.this.finishPlay(errorCode);
                            return;
                        }

                        // switchPlayFile sends the finish message itself when it refuses the
                        // candidate.
                        switched = MediaPlayback.this.switchPlayFile(nextFile);
                    } else if (MediaPlayback.this.playBackFile.fileInfo != null) {
                        RemotePlayBackFile nextFile = MediaPlayback.this.getNextPlayBackFile(false);
                        if (nextFile == null) {
                            int currentIndex = MediaPlayback.this.playBackFile.fileIndex;
                            if ((MediaPlayback.this.remoteFileList == null) || (MediaPlayback.this.remoteFileList.size() == 0) || (currentIndex >= MediaPlayback.this.remoteFileList.size() - 1)) {
                                LogUtil.debugLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " checkPlayNextFile FileList null");
                                MediaPlayback.this.finishPlay(errorCode);
                                return;
                            }
                            LogUtil.debugLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " checkPlayNextFile file index:" + (currentIndex + 1));
                            RemoteFileInfo fileInfo = MediaPlayback.this.remoteFileList.get(currentIndex + 1);
                            nextFile = new RemotePlayBackFile();
                            nextFile.fileInfo = fileInfo;
                            nextFile.fileIndex = (currentIndex + 1);
                            nextFile.startTime = fileInfo.startTime;
                            nextFile.endTime = MediaPlayback.this.playBackFile.endTime;
                        } else if (nextFile.fileInfo == null) {
                            LogUtil.debugLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " checkPlayNextFile RemoteFileInfo null");
                            MediaPlayback.this.finishPlay(errorCode);
                            return;
                        }

                        switched = MediaPlayback.this.switchPlayFile(nextFile);
                    } else {
                        LogUtil.debugLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " checkPlayNextFile File null");
                        MediaPlayback.this.finishPlay(errorCode);
                        switched = false;
                    }
                    if (switched) {
                        try {
                            // The player is set to null because startPlay refuses to run while one
                            // exists. A start failure goes back through handlePlayFail with the
                            // exception's code.
                            MediaPlayback.this.player = null;
                            MediaPlayback.this.startPlay();
                        } catch (BaseException e) {
                            MediaPlayback.this.handlePlayFail(e.getErrorCode());
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * True when the frame time is more than 12 s before the segment start, or later than the end
     * time plus the mode's offset. Example in mode 2: with an end of 10:00:00 the segment counts
     * as finished once the OSD reads past 10:00:02. Null gives false.
     */
    boolean isOsdTimeFinish(EZMediaPlayer.EZOSDTime osdTime) {
        if (osdTime == null) {
            return false;
        }
        Calendar frameTime = Calendar.getInstance();
        // Calendar months count from 0, so the OSD month is shifted down by one; milliseconds keep
        // the current clock's value.
        frameTime.set(osdTime.year, osdTime.month - 1, osdTime.day, osdTime.hour, osdTime.min, osdTime.sec);
        LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " isOSDTimeFinish osdTime:" + DateFormat.format("yyyy-MM-dd HH:mm:ss", frameTime.getTime()));
        if ((this.playBackFile != null) && (this.playBackFile.startTime != null)) {
            LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " isOSDTimeFinish getStartTime:" + DateFormat.format("yyyy-MM-dd HH:mm:ss", this.playBackFile.startTime));
            if (this.playBackFile.startTime.getTimeInMillis() > frameTime.getTimeInMillis() + 12000L) {
                return true;
            }
        }
        if ((this.playBackFile != null) && (this.playBackFile.endTime != null)) {
            LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " isOSDTimeFinish getStopTime:" + DateFormat.format("yyyy-MM-dd HH:mm:ss", this.playBackFile.endTime));
            return this.playBackFile.endTime.getTimeInMillis() + getTimeOffset() < frameTime.getTimeInMillis();
        }
        return false;
    }

    /**
     * Throws InnerException 400001 without a player and does nothing after stop. A non-zero status
     * from the player becomes an EZStreamClientException with the converted code. On success the
     * OSD time is set to the target at once, so time reads do not lag the seek.
     */
    @Override
    public final void seekTo(Calendar time) throws BaseException {
        if (player == null) {
            throw new InnerException("player is null", 400001);
        }
        if (!this.stopped) {
            LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " seekCloudPlayback:" + time);

            String timeText = RemoteListUtil.formatDateTime(time);
            int status = this.player.seekCloudPlayback(timeText);
            if (status != 0) {
                throw new EZStreamClientException("seekCloudPlayback fail", EZStreamClientException.convertErrorCode(status));
            }
            setOsdTime(time);
        }
    }

    /**
     * The rate is stored before the player call, so a failed call still leaves it in place for the
     * next start's playParam.
     */
    @Override
    public final void setCloudPlaybackRate(int playRate) throws BaseException {
        if (player == null) {
            throw new InnerException("player is null", 400001);
        }
        if (!this.stopped) {
            LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " setCloudPlaybackRate:" + playRate);
            this.cloudPlaybackRate = playRate;
            int status = this.player.setCloudPlaybackRate(playRate);
            if (status != 0) {
                throw new EZStreamClientException("setCloudPlaybackRate fail", EZStreamClientException.convertErrorCode(status));
            }
        }
    }

    /**
     * Maps an error code to at most one recovery per cause, guarded by the flags. A code with no
     * case, or a repeat after its recovery, reaches onPlayFailed.
     */
    private void handlePlayFail(int errorCode) {
        LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlayFail:" + errorCode);
        switch (errorCode) {
            case 245411:
            case 260007:
                // The first occurrence refreshes the tokens and then restarts; a second occurrence
                // reports the failure.
                if (!this.tokenRefreshed) {
                    this.tokenRefreshed = true;
                    refreshTokens(true);
                    return;
                }
                break;
            case 330004:
                // Restarts once on a pool thread; when a restart was already requested, or after
                // stop, the error is reported instead.
                if ((this.restartRequested) || (this.stopped)) {
                    break;
                }
                this.restartRequested = true;
                ThreadManager.getDefaultPool().execute(new Runnable() {
                    public void run() {
                        MediaPlayback.this.restartPlayer();
                    }
                });
                return;
            case 330154:
            case 330102:
                // Clears the device's preferred stream type (-1) and restarts once. The flag is
                // set even when no restart was queued, so the next such error is reported.
                if (this.deviceResetRequested) {
                    break;
                }
                if ((this.deviceInfo != null) && (!this.stopped)) {
                    this.deviceInfo.setPreferredStreamType(-1);
                    ThreadManager.getDefaultPool().execute(new RestartPlayerTask(this));
                }
                this.deviceResetRequested = true;
                return;
            case 380422:
                // TicketFetchTask fetches a new ticket and then restarts, or reports the failure.
                if (!this.ticketRequested) {
                    ThreadManager.getDefaultPool().execute(new TicketFetchTask(this, errorCode));
                    this.ticketRequested = true;
                    return;
                }
                break;
            case 240029:
            case 245402:
            case 245454:
            case 380355:
            case 380356:
            case 380357:
                // Skips to the next segment once; the flag is cleared on the next video size
                // change, so one skip is allowed per successful start.
                if (!this.nextFileRetried) {
                    playNextFile(errorCode);
                    this.nextFileRetried = true;
                    return;
                }
                break;
            case 260021:
                // Sends 207 with the code and stops the player, without a failure report and
                // without setting stopped.
                sendMessage(207, errorCode, 0);
                stopPlayerAsync();
                return;
            case 260008:
                // Refreshes the tokens without a restart and then still falls through to
                // onPlayFailed.
                refreshTokens(true);
        }
        onPlayFailed(errorCode);
    }

    /**
     * Synchronized, so it cannot interleave with startPlay or stopPlay. stopPlay releases the
     * player, the field is set to null to meet startPlay's precondition, and a start failure goes
     * back through handlePlayFail. It does nothing after stop.
     */
    final synchronized void restartPlayer() {
        if (!this.stopped) {
            stopPlay();
            try {
                this.player = null;
                startPlay();
                return;
            } catch (BaseException e) {
                handlePlayFail(e.getErrorCode());
            }
        }
    }

    /**
     * In mode 4 the first failure restarts once with lanRetried set, which makes startPlay leave
     * net-SDK login and use the stream client. Otherwise the instance is marked stopped, the
     * report stop time is marked and 205 is sent with the code.
     */
    final void onPlayFailed(int errorCode) {
        LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " mPlayBackMode:" + this.playBackMode + ", mLanRetryed:" + this.lanRetried);

        if ((this.playBackMode == 4) && (!this.lanRetried)) {
            this.lanRetried = true;
            restartPlayer();
        } else {
            stopAll();
            this.reportInfo.markStopTime();
            sendMessage(205, errorCode, 0);
            LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " sendPlayFailMsg:" + errorCode);
        }
    }

    /**
     * Accepts the candidate only when it starts strictly after the current segment's start and no
     * later than its own end. Example: current start 10:00, candidate 10:05 to 11:00 switches and
     * returns true; a candidate starting 09:58 sends 201 and returns false.
     */
    private boolean switchPlayFile(RemotePlayBackFile playBackFile) {
        if ((playBackFile == null) || ((playBackFile.cloudFile == null) && (playBackFile.fileInfo == null))) {
            LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " checkNextPlayFileTime File null");
            sendMessage(201, 0, 0);
            return false;
        }

        LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " checkNextPlayFileTime old start time:" + this.playBackFile.startTime.toString());
        LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " checkNextPlayFileTime start time:" + playBackFile.startTime.toString());
        LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " checkNextPlayFileTime stop time:" + playBackFile.endTime.toString());
        if (!(this.playBackFile.startTime.getTimeInMillis() < playBackFile.startTime.getTimeInMillis() && playBackFile.startTime.getTimeInMillis() <= playBackFile.endTime.getTimeInMillis())) {
            LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " checkNextPlayFileTime time error");
            // On a time error the candidate still replaces the current file before the finish
            // message is sent.
            this.playBackFile = playBackFile;
            sendMessage(201, 0, 0);
            return false;
        }
        this.playBackFile = playBackFile;
        return true;
    }

    /**
     * With an error code, the finish message is kept only when the current play time, offset
     * included, is already past the segment end. Example: end 10:00:00 and a play time of 10:00:05
     * send 201, while 09:59:00 or no time at all send 205. A code of 0 always sends 201.
     */
    final void finishPlay(int errorCode) {
        int what = 201;// 播放完毕消息
        if (errorCode != 0) {
            Calendar playTime = getCurrentPlayTime();
            if ((playTime == null) || (playTime.getTimeInMillis() <= this.playBackFile.endTime.getTimeInMillis())) {
                what = 205;// 播放失败消息
            }
        }
        // Marks the instance stopped before the message goes out; the player itself is not
        // released here.
        stopAll();
        this.reportInfo.markStopTime();
        sendMessage(what, errorCode, 0);
        LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " sendPlayFinishMsg:" + what);
    }

    /**
     * 获取下一个播放文件
     */
    private RemotePlayBackFile getNextPlayBackFile(boolean isCloud) {
        // The play time already includes the mode offset from getCurrentPlayTime, and without one
        // there is no next file.
        Calendar currentTime = getCurrentPlayTime();// 获取当前播放时间
        if (currentTime == null) {
            return null;
        }
        CloudFile cloudFile = this.playBackFile.cloudFile;
        RemoteFileInfo remoteFileInfo = this.playBackFile.fileInfo;
        Calendar endTime = this.playBackFile.endTime;
        LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " getNextPlayBackFile startTime:" + currentTime.toString());
        RemotePlayBackFile backFile;
        // Resumes the current file when the play time is still inside it. A device file only has
        // to end later, while a cloud file must also have started. Example: a device file ending
        // 10:30 and a play time of 10:20 return the same file and index, starting at 10:20.
        if ((remoteFileInfo != null) && (remoteFileInfo.stopTime.getTimeInMillis() > currentTime.getTimeInMillis())) {
            backFile = new RemotePlayBackFile();
            backFile.startTime = currentTime;
            backFile.fileInfo = remoteFileInfo;
            backFile.endTime = endTime;
            backFile.fileIndex = this.playBackFile.fileIndex;
            return backFile;
        } else if ((cloudFile != null) && (cloudFile.getStopMillis() > currentTime.getTimeInMillis()) && (cloudFile.getStartMillis() <= currentTime.getTimeInMillis())) {
            backFile = new RemotePlayBackFile();
            backFile.startTime = currentTime;
            backFile.endTime = endTime;
            backFile.cloudFile = cloudFile;
            backFile.fileIndex = this.playBackFile.fileIndex;
            return backFile;
        }
        // Otherwise a file containing the time, then the first file starting at or after it.
        RemotePlayBackFile nextFile = findFileAtTime(isCloud, currentTime);
        if (nextFile == null) {
            nextFile = findNearestFile(isCloud, currentTime);
        }
        return nextFile;
    }

    /**
     * Scans both lists for a file whose start is at or before the time and whose stop is after it.
     * The list of the requested kind returns its first hit at once; otherwise a device hit wins
     * over a cloud hit, so a device file can come back even when isCloud is true.
     */
    private RemotePlayBackFile findFileAtTime(boolean isCloud, Calendar time) {
        RemotePlayBackFile deviceMatch = null;
        RemotePlayBackFile cloudMatch = null;
        Calendar endTime = this.playBackFile.endTime;
        if ((this.remoteFileList != null) && (this.remoteFileList.size() > 0)) {
            // 视频文件不为空、查找包含当前播放时间的文件
            for (int i = 0; i < this.remoteFileList.size(); i++) {
                RemoteFileInfo remoteFileInfo = this.remoteFileList.get(i);
                if ((remoteFileInfo.startTime.getTimeInMillis() <= time.getTimeInMillis()) && (time.getTimeInMillis() < remoteFileInfo.stopTime.getTimeInMillis())) {
                    RemotePlayBackFile match = new RemotePlayBackFile();
                    match.startTime = time;
                    match.fileInfo = remoteFileInfo;
                    match.endTime = endTime;
                    match.fileIndex = i;

                    if (!isCloud) {
                        return match;
                    }
                    deviceMatch = match;
                    break;
                }
            }
        }

        if ((this.cloudFileList != null) && (this.cloudFileList.size() > 0)) {
            for (int i = 0; i < this.cloudFileList.size(); i++) {
                // 云存储录像文件不为空，查找包含当前播放时间的文件
                CloudFile cloudFile = this.cloudFileList.get(i);
                // Cloud bounds are millisecond values turned into Calendars before they are
                // compared.
                if ((DateTimeUtil.toCalendar(cloudFile.getStartMillis()).getTimeInMillis() <= time.getTimeInMillis()) && (time.getTimeInMillis() < DateTimeUtil.toCalendar(cloudFile.getStopMillis()).getTimeInMillis())) {
                    cloudMatch = new RemotePlayBackFile();
                    cloudMatch.startTime = time;
                    cloudMatch.endTime = endTime;
                    cloudMatch.cloudFile = cloudFile;
                    cloudMatch.fileIndex = i;
                    if (isCloud) {
                        return cloudMatch;
                    }
                    break;
                }
            }
        }
        if (deviceMatch != null) {
            return deviceMatch;
        }
        return cloudMatch;
    }

    /**
     * Searches only the lists whose whole span, from the first entry's start to the list stop
     * time, covers the time. It takes the first entry in list order that starts at or after the
     * time, and playback starts at that entry's start.
     */
    private RemotePlayBackFile findNearestFile(boolean isCloud, Calendar time) {
        RemotePlayBackFile nearestFile = null;
        RemotePlayBackFile deviceMatch = null;
        Calendar endTime = this.playBackFile.endTime;
        int cloudListCoversTime;
        if ((this.cloudFileList == null) || (this.cloudFileList.size() <= 0)) {
            cloudListCoversTime = 0;
        } else {
            Calendar listStart = DateTimeUtil.toCalendar(this.cloudFileList.get(0).getStartMillis());
            Calendar listStop = RemoteFileSearch.getCloudStopTime(this.cloudFileList);
            cloudListCoversTime = (listStart.getTimeInMillis() <= time.getTimeInMillis()) && (listStop.getTimeInMillis() > time.getTimeInMillis()) ? 1 : 0;
        }
        int deviceListCoversTime;
        if ((this.remoteFileList == null) || (this.remoteFileList.size() <= 0)) {
            deviceListCoversTime = 0;
        } else {
            Calendar listStart = this.remoteFileList.get(0).startTime;
            Calendar listStop = RemoteFileSearch.getLocalStopTime(this.remoteFileList);
            deviceListCoversTime = (listStart.getTimeInMillis() <= time.getTimeInMillis()) && (listStop.getTimeInMillis() > time.getTimeInMillis()) ? 1 : 0;
        }

        // Without a covering span a list gives no candidate, even when it holds later files.
        if (deviceListCoversTime != 0) {
            for (int index = 0; index < this.remoteFileList.size(); index++) {
                RemoteFileInfo fileInfo = this.remoteFileList.get(index);
                if (time.getTimeInMillis() <= fileInfo.startTime.getTimeInMillis()) {
                    deviceMatch = new RemotePlayBackFile();
                    deviceMatch.startTime = fileInfo.startTime;
                    deviceMatch.fileInfo = fileInfo;
                    deviceMatch.endTime = endTime;
                    deviceMatch.fileIndex = index;
                    break;
                }
            }
        }

        if (cloudListCoversTime != 0) {
            for (int index = 0; index < this.cloudFileList.size(); index++) {
                CloudFile cloudFile = this.cloudFileList.get(index);
                Calendar cloudStartTime = DateTimeUtil.toCalendar(cloudFile.getStartMillis());
                if (time.getTimeInMillis() <= cloudStartTime.getTimeInMillis()) {
                    nearestFile = new RemotePlayBackFile();
                    nearestFile.startTime = cloudStartTime;
                    nearestFile.cloudFile = cloudFile;
                    nearestFile.endTime = endTime;
                    nearestFile.fileIndex = index;
                    break;
                }
            }
        }

        // The earlier start wins between a device and a cloud candidate, and isCloud breaks a tie.
        // Example: time 10:07 with a device entry at 10:10 and a cloud entry at 10:09 gives the
        // cloud entry, starting at 10:09.
        if ((deviceMatch != null) && (nearestFile != null)) {
            if (deviceMatch.startTime.getTimeInMillis() == nearestFile.startTime.getTimeInMillis()) {
                if (!isCloud) {
                    nearestFile = deviceMatch;
                }
            } else if (deviceMatch.startTime.getTimeInMillis() <= nearestFile.startTime.getTimeInMillis()) {
                nearestFile = deviceMatch;
            }
        } else if (nearestFile == null) {
            nearestFile = deviceMatch;
        }
        return nearestFile;
    }

    /**
     * Always works on a pool thread, and does nothing once stopped.
     */
    private void refreshTokens(boolean isRestart) {
        ThreadManager.getDefaultPool().execute(new Runnable() {
            public void run() {
                if (MediaPlayback.this.stopped) {
                    return;
                }
                List<String> tokens = MediaPlayback.this.netSdk.getTokens();
                // Tokens go to the stream-client manager, the SDK's copy is cleared and a second
                // task asks the SDK for tokens again; a restart follows only when one was asked
                // for.
                if ((tokens != null) && (tokens.size() > 0)) {
                    String[] tokenArray = tokens.toArray(new String[tokens.size()]);

                    MediaPlayback.this.appManager.getEZStreamClientManager().setTokens(tokenArray);
                    MediaPlayback.this.netSdk.clearTokens();
                    ThreadManager.getDefaultPool().execute(new Runnable() {
                        public void run() {
                            MediaPlayback.this.netSdk.getTokens();
                        }
                    });
                    if (isRestart) {
                        MediaPlayback.this.restartPlayer();
                    }
                } else {
                    // Without tokens, reports the SDK's last error, or 260008 when that is 0.
                    int errorCode = MediaPlayback.this.netSdk.getAndResetErrorCode();
                    if (errorCode == 0) {
                        errorCode = 260008;
                    }
                    MediaPlayback.this.onPlayFailed(errorCode);
                }
            }
        });
    }

    /**
     * Until a handler is set, every message is dropped with a warning.
     */
    @Override
    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Without a password the key check relies on the device credentials. When there is no device
     * at all, an encrypted file with a checksum sends 207 and does not start.
     */
    @Override
    public final synchronized void startPlay() throws BaseException {
        startPlay(null);
    }

    /**
     * Builds a player and its parameters for the current file and starts it. It throws
     * InnerException 400001 when no file is set or a player still exists, and returns quietly
     * after stop. It can also return without starting, when the key check fails with 207 sent or a
     * stop arrives midway, and it throws 400041 when no valid surface appears.
     */
    @Override
    public final synchronized void startPlay(String pwd) throws BaseException {
        if ((this.playBackFile == null) || (this.player != null)) {
            throw new InnerException("player is null", 400001);
        }
        if (this.stopped) {
            return;
        }
        this.reportInfo.markStartTime(System.currentTimeMillis());
        LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " startPlay start time:" + DateTimeUtil.formatNow("HH:mm:ss:SSS"));
        // The start message goes out before any setup, so the UI hears of a start even when setup
        // fails afterwards.
        sendMessage(215, 0, 0);
        LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " createEZMediaPlayer mPlayBackMode:" + this.playBackMode + ", mLanRetryed:" + this.lanRetried + (getPlayDevice() != null ? ", LastLoginStatus:" + getPlayDevice().isLastLoginSuccess() : ""));
        // With a correction player set, the new player is an EZFECMediaPlayer attached to it;
        // otherwise it is a plain EZMediaPlayer.
        if (this.fecPlayer != null) {
            EZFECMediaPlayer fecMediaPlayer = new EZFECMediaPlayer(this.appManager.getEZStreamClientManager());
            this.player = fecMediaPlayer;
            this.fecPlayer.attachPlayer(fecMediaPlayer, 2);
        }
        else {
            this.player = new EZMediaPlayer(this.appManager.getEZStreamClientManager());
        }
        // Per-start state is reset so that a restart rebuilds the parameters from scratch.
        this.soundOn = false;
        this.netSdkPlayParam = null;
        this.playParam = null;
        // Device files in mode 3, or in mode 4 before the LAN retry, take this net-SDK branch; it
        // builds parameters only when both a play device and a camera are set.
        if ((this.playBackFile.fileInfo != null) && ((this.playBackMode == 3) || ((this.playBackMode == 4) && (!this.lanRetried)))) {
            if ((getPlayDevice() != null) && (this.cameraInfo != null)) {
                int netSdkUserId = -1;
                // Mode 3 always logs in. Mode 4 logs in only when the device's last login
                // succeeded; otherwise it queues DeviceStartTask to recheck the login and plays
                // through the stream client below.
                if ((this.playBackMode == 3) || ((this.playBackMode == 4) && (getPlayDevice() != null) && (getPlayDevice().isLastLoginSuccess()))) {
                    try {
                        netSdkUserId = getPlayDevice().loginNetSdk(this, this.playBackMode == 4);
                        this.netSdkLoggedIn = true;
                    } catch (HCNetSDKException e) {
                        e.printStackTrace();
                        if (this.playBackMode == 3) {
                            // Login failure is fatal only in mode 3. Mode 4 keeps netSdkUserId at -1 and
                            // falls back to the stream-client parameters below.
                            throw e;
                        }
                    }
                } else if (this.playBackMode == 4) {
                    ThreadManager.getDefaultPool().execute(new DeviceStartTask(this));
                }
                // With netSdkUserId still -1 in mode 4, login was skipped or failed. Here the stream source
                // (2 for device files) and the 30 s timeout are fixed, since this branch only runs
                // for mode 4.
                if ((this.playBackMode == 4) && (netSdkUserId == -1)) {
                    this.playParam = PlayUtils.buildInitParam(getPlayDevice(), this.cameraInfo, this.playBackFile.fileInfo != null ? 2 : 3, this.playBackMode == 2 ? 10 : 30);
                    this.playParam.iChannelNumber = getChannelNo();
                } else {
                    // Net-SDK parameters: stream type 1 when the camera's type is 2 and 2
                    // otherwise, a 5000 ms timeout, and the channel converted with
                    // toNetSdkChannelNo.
                    this.netSdkPlayParam = new InitParam();
                    this.netSdkPlayParam.iNetSDKUserId = netSdkUserId;
                    this.netSdkPlayParam.iStreamType = ((this.cameraInfo.getStreamType() == 2) ? 1 : 2);
                    this.netSdkPlayParam.iStreamTimeOut = 5000;
                    this.netSdkPlayParam.iNetSDKChannelNumber = (getPlayDevice() != null ? DeviceInfoEx.toNetSdkChannelNo(getChannelNo()) : getChannelNo());
                    this.netSdkPlayParam.iStreamSource = 2;
                }
            }
        } else {
            // Without a device or a camera, the parameters come from the session and local info:
            // source 2 for device files and 3 otherwise, and "NULL" stands in for an empty session
            // id.
            if ((getPlayDevice() == null) || (this.cameraInfo == null)) {
                int streamSource;
                if (this.playBackFile.fileInfo == null) {
                    streamSource = 3;
                } else {
                    streamSource = 2;
                }
                int timeoutSeconds;
                //消息回放10秒
                if (this.playBackMode == 2) {
                    timeoutSeconds = 10;
                } else {
                    timeoutSeconds = 30;
                }
                VideoGoNetSDK.getInstance();
                String sessionId = VideoGoNetSDK.getSessionId();
                if (TextUtils.isEmpty(sessionId)) {
                    sessionId = "NULL";
                }
                this.playParam = new InitParam();
                this.playParam.iStreamInhibit = 0;
                this.playParam.iStreamTimeOut = timeoutSeconds * 1000; //流超时
                this.playParam.szHardwareCode = this.localInfo.getHardwareCode();//当前设备硬件特征串码
                this.playParam.iStreamSource = streamSource;
                this.playParam.iStreamType = 1;
                this.playParam.iChannelNumber = getChannelNo();
                this.playParam.szDevSerial = getDeviceSerial();
                this.playParam.szClientSession = sessionId;//当前用户的SessionId
                this.playParam.iClnType = 337;//客户端类型
                if (getPlayDevice() != null) {
                    this.playParam.iChannelCount = getPlayDevice().getChannelCount();
                }
                // The report takes the serial and channel that were actually sent.
                this.reportInfo.serialNumber = this.playParam.szDevSerial;
                this.reportInfo.channelNum = this.playParam.iChannelNumber;
            } else {
                // With both a device and a camera, PlayUtils builds the parameters with the same
                // source and timeout choices.
                int streamSource;
                if (this.playBackFile.fileInfo != null) {
                    streamSource = 2;
                } else {
                    streamSource = 3;
                }
                int timeoutSeconds;
                if (this.playBackMode == 2) {
                    timeoutSeconds = 10;
                } else {
                    timeoutSeconds = 30;
                }
                this.playParam = PlayUtils.buildInitParam(getPlayDevice(), this.cameraInfo, streamSource, timeoutSeconds);
                this.playParam.iChannelNumber = getChannelNo();
            }
        }
        // The stored cloud rate is applied on each start; net-SDK playback has no playParam and
        // skips it.
        if (this.playParam != null) {
            this.playParam.iPlaybackSpeed = this.cloudPlaybackRate;
        }
        DeviceModel deviceModel = getPlayDevice() != null ? getPlayDevice().getDeviceModel() : null;
        // The report records 9 for cloud streams and otherwise a number by device model, 0 for
        // models not listed.
        if (isCloudStream()) {
            this.reportInfo.playbackMode = 9;
        } else if (deviceModel != null) {
            switch (deviceModel) {
                case N1:
                    this.reportInfo.playbackMode = 1;
                    break;
                case R1:
                    this.reportInfo.playbackMode = 2;
                    break;
                case R2:
                    this.reportInfo.playbackMode = 3;
                    break;
                case X2:
                    this.reportInfo.playbackMode = 4;
                    break;
                case X3:
                    this.reportInfo.playbackMode = 5;
                    break;
                case D1:
                    this.reportInfo.playbackMode = 6;
                    break;
                case DVR:
                case OTHER:
                    this.reportInfo.playbackMode = 7;
                    break;
                case X4_108P:
                case X4_116P:
                case X5_104T:
                case X5_108T:
                case X5_116T:
                    this.reportInfo.playbackMode = 8;
                    break;
                default:
                    this.reportInfo.playbackMode = 0;
                    break;
            }
        }

        // A new player is built on every start, so the listeners are attached again each time.
        this.player.setOnErrorListener(this.errorListener);
        this.player.setOnInfoListener(this.infoListener);
        this.player.setCompletionListener(this.completionListener);
        // For a cloud file, a download path of the form host:port sets the cloud server. A missing
        // path is fetched once through fetchCloudFileDetail, with up to 2 requests. Host names are
        // resolved through AppManager, a non-numeric port is left unset, and a path with any other
        // number of colons is ignored.
        if (!((this.playBackFile == null) || (this.playParam == null) || (this.playBackFile.cloudFile == null))) {
            CloudFile cloudFile = this.playBackFile.cloudFile;
            String downloadPath = cloudFile.getDownLoadPath();
            if (TextUtils.isEmpty(downloadPath) && (fetchCloudFileDetail(cloudFile, getDeviceSerial(), getChannelNo()) == 0)) {
                downloadPath = cloudFile.getDownLoadPath();
            }
            if ((!TextUtils.isEmpty(downloadPath)) && (downloadPath.split(":").length == 2)) {
                String[] hostAndPort = downloadPath.split(":");
                if (!Utils.isIpAddress(hostAndPort[0])) {
                    this.playParam.szCloudServerIP = AppManager.getInetAddress(hostAndPort[0]);
                } else {
                    this.playParam.szCloudServerIP = hostAndPort[0];
                }
                if (Utils.isNumeric(hostAndPort[1])) {
                    this.playParam.iCloudServerPort = Integer.parseInt(hostAndPort[1]);
                }

            }

        }

        // The key check uses the backup or primary device's credentials whenever a device is set,
        // and the given password only when there is none. A failed check has already sent 207, and
        // start stops here.
        if (this.playParam != null) {
            if (getBackupDevice() != null) {
                if (!isEncryptionValid(getBackupDevice(), this.playBackFile, this.playParam)) {
                    return;
                }
            } else if (!isEncryptionValid(pwd, this.playBackFile, this.playParam)) {
                return;
            }
        }

        // Waits up to about 10 s for a usable surface and fails with 400041 when none appears.
        if (!isSurfaceValid()) {
            waitForSurface();
            if (!isSurfaceValid()) {
                throw new InnerException("surface is null", 400041);
            }
        }
        // Stop may have arrived during the wait.
        if (this.stopped) {
            return;
        }
        // The surface is claimed only when nothing else has it marked as playing; otherwise no
        // display is attached now, and a later call to a surface setter can attach one.
        if (!this.appManager.isSurfacePlaying(this.surfaceObject)) {
            updateSurfaceState(this.surfaceObject, true);
            setDisplay(this.surfaceObject);
        }
        // The flag is true exactly when a secret key is passed to the player next.
        if (this.netSdkPlayParam != null) {
            this.player.setDataSource(this.netSdkPlayParam, !TextUtils.isEmpty(this.secretKey));
            LogUtil.debugLog("MediaPlayback", this + ":setDataSource streamSource:" + this.netSdkPlayParam.iStreamSource);
        } else {
            this.player.setDataSource(this.playParam, !TextUtils.isEmpty(this.secretKey));
            LogUtil.debugLog("MediaPlayback", this + ":setDataSource streamSource:" + this.playParam.iStreamSource);
        }
        if (!TextUtils.isEmpty(this.secretKey)) {
            this.player.setSecretKey(this.secretKey);
        }
        String startTime = RemoteListUtil.formatDateTime(this.playBackFile.startTime);
        String stopTime;
        // Net-SDK device playback stops at the file's own stop time; the other paths stop at the
        // overall end time.
        if ((this.netSdkPlayParam != null) && (this.playBackFile.fileInfo != null)) {
            stopTime = RemoteListUtil.formatDateTime(this.playBackFile.fileInfo.stopTime);
        } else {
            stopTime = RemoteListUtil.formatDateTime(this.playBackFile.endTime);
        }
        String fileId = null;
        // Only cloud playback in mode 1 passes a file id.
        if ((this.playBackMode == 1) && (this.playBackFile.cloudFile != null)) {
            fileId = String.valueOf(this.playBackFile.cloudFile.getFileId());
        }
        this.player.setPlaybackRange(startTime, stopTime, fileId);
        LogUtil.debugLog("MediaPlayback", this + ":startTime:" + startTime + ", stopTime:" + stopTime);
        // The OSD time is seeded with the segment start, so time reads and the next-file search
        // work before the first frame arrives.
        setOsdTime(this.playBackFile.startTime);
        if (this.stopped) {
            return;
        }
        this.player.start();
        // KeyFrameTask asks for a key frame; it acts only for net-SDK playback.
        ThreadManager.getDefaultPool().execute(new KeyFrameTask(this));

        LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " startPlay done");

    }

    /**
     * Decides whether the file can be opened with the device's credentials, and sets secretKey and
     * playParam.szPermanetkey on success. An unencrypted cloud file, or an encrypted one without a
     * checksum, passes without a key. Otherwise the checksum is compared, ignoring case, with MD5
     * applied twice to the password and then to the verify code; no match sends 207 with the file
     * and returns false.
     */
    private boolean isEncryptionValid(DeviceInfoEx deviceInfo, RemotePlayBackFile playBackFile, InitParam playParam) {
        if (deviceInfo == null) {
            return false;
        }
        if ((playBackFile == null) || (playParam == null)) {
            return false;
        }
        // Cleared first, so that a key from an earlier file cannot carry over.
        this.secretKey = null;
        playParam.szPermanetkey = null;

        CloudFile cloudFile = playBackFile.cloudFile;
        RemoteFileInfo remoteFileInfo = playBackFile.fileInfo;
        String devicePwd;
        String devicePwdMd5;
        String deviceVerifyCode;
        String verifyCodeMd5;
        if (cloudFile != null) {
            if (cloudFile.getCrypt() != 0) {
                if (TextUtils.isEmpty(cloudFile.getKeyChecksum())) {
                    return true;
                }
            } else
                return true;
            devicePwd = deviceInfo.getPassword();
            devicePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(devicePwd));
            deviceVerifyCode = deviceInfo.cloudVerifyCode;
            verifyCodeMd5 = MD5Util.getMD5String(MD5Util.getMD5String(deviceVerifyCode));
            // Example: a cloud file whose checksum equals the double MD5 of the password, in any
            // letter case, plays with the password as key; failing that, the cloud verify code is
            // tried the same way.
            if ((!TextUtils.isEmpty(devicePwd)) && (devicePwdMd5.equalsIgnoreCase(cloudFile.getKeyChecksum()))) {
                playParam.szPermanetkey = cloudFile.getKeyChecksum();
                this.secretKey = devicePwd;
            } else {
                if ((!TextUtils.isEmpty(deviceVerifyCode)) && (verifyCodeMd5.equalsIgnoreCase(cloudFile.getKeyChecksum())))
                {
                    playParam.szPermanetkey = cloudFile.getKeyChecksum();
                    this.secretKey = deviceVerifyCode;
                } else {
                    sendMessage(207, cloudFile);
                    return false;
                }
            }
        } else {
            if (remoteFileInfo != null) {
                if (remoteFileInfo.crypt != 0) {
                    if (TextUtils.isEmpty(remoteFileInfo.keyChecksum)) {
                        return true;
                    }
                } else {
                    // An unencrypted device file can still carry the device's own key. When the
                    // device reports encryption, or reports none but has no permanent key and a
                    // non-empty password, the password becomes the key and the permanent key is
                    // the stored one or one derived from the password.
                    if (((deviceInfo.getEncryptStatus() == 0) && (TextUtils.isEmpty(deviceInfo.getPermanentKey()))) ? !TextUtils.isEmpty(deviceInfo.getPassword()) : (deviceInfo.getEncryptStatus() != 0)) {
                        this.secretKey = deviceInfo.getPassword();
                        playParam.szPermanetkey = (TextUtils.isEmpty(deviceInfo.getPermanentKey()) ? MD5Util.encryptPermanentKey(this.secretKey) : deviceInfo.getPermanentKey());
                    }
                    return true;
                }
                devicePwd = deviceInfo.getPassword();
                devicePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(devicePwd));
                // Device files are checked against the local verify code, while cloud files use
                // the cloud one.
                deviceVerifyCode = deviceInfo.localVerifyCode;
                verifyCodeMd5 = MD5Util.getMD5String(MD5Util.getMD5String(deviceVerifyCode));
                if ((!TextUtils.isEmpty(devicePwd)) && (devicePwdMd5.equalsIgnoreCase(remoteFileInfo.keyChecksum))) {
                    playParam.szPermanetkey = remoteFileInfo.keyChecksum;
                    this.secretKey = devicePwd;
                } else {
                    if ((!TextUtils.isEmpty(deviceVerifyCode)) && (verifyCodeMd5.equalsIgnoreCase(remoteFileInfo.keyChecksum))) {
                        playParam.szPermanetkey = remoteFileInfo.keyChecksum;
                        this.secretKey = deviceVerifyCode;
                    } else {
                        sendMessage(207, remoteFileInfo);
                        return false;
                    }
                }
            }
            return true;
        }
        // A file of neither kind passes.
        return true;
    }

    /**
     * The same checks with only the caller's password: there is no verify-code fallback, an empty
     * password fails any encrypted file that has a checksum, and a file of neither kind passes.
     */
    private boolean isEncryptionValid(String password, RemotePlayBackFile playBackFile, InitParam playParam) {
        if ((playBackFile == null) || (playParam == null)) {
            return false;
        }
        this.secretKey = null;
        playParam.szPermanetkey = null;

        CloudFile cloudFile = playBackFile.cloudFile;
        RemoteFileInfo remoteFileInfo = playBackFile.fileInfo;
        if (cloudFile != null) {
            if (cloudFile.getCrypt() != 0) {
                if (TextUtils.isEmpty(cloudFile.getKeyChecksum())) {
                    return true;
                }
            } else {
                return true;
            }
            String devicePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(password));
            if ((TextUtils.isEmpty(password)) || (!devicePwdMd5.equalsIgnoreCase(cloudFile.getKeyChecksum()))) {
                sendMessage(207, cloudFile);
                return false;
            }
            playParam.szPermanetkey = cloudFile.getKeyChecksum();
            this.secretKey = password;
        } else {
            if (remoteFileInfo != null) {
                if (remoteFileInfo.crypt != 0) {
                    if (TextUtils.isEmpty(remoteFileInfo.keyChecksum)) {
                        return true;
                    }
                } else {
                    return true;
                }
                String devicePwdMd5 = MD5Util.getMD5String(MD5Util.getMD5String(password));
                if ((TextUtils.isEmpty(password)) || (!devicePwdMd5.equalsIgnoreCase(remoteFileInfo.keyChecksum))) {
                    sendMessage(207, remoteFileInfo);
                    return false;
                }
                playParam.szPermanetkey = remoteFileInfo.keyChecksum;
                this.secretKey = password;
            }
        }
        return true;
    }

    /**
     * The claim on the previously playing surface is always released first. True claims
     * newSurface; false with null forgets the old surface; false with a surface keeps
     * playingSurface, now unclaimed.
     */
    private void updateSurfaceState(Object newSurface, boolean isPlaying) {
        this.appManager.setSurfacePlaying(this.playingSurface, false);
        if (isPlaying) {
            this.playingSurface = newSurface;
            this.appManager.setSurfacePlaying(this.playingSurface, isPlaying);
        } else if (newSurface == null) {
            this.playingSurface = null;
        }
    }

    /**
     * Source 3 marks a cloud stream; net-SDK playback has no playParam and never counts as one.
     */
    private boolean isCloudStream() {
        return (this.playParam != null) && (this.playParam.iStreamSource == 3);
    }

    /**
     * Does nothing without a player. It does not set stopped and leaves the released player in the
     * field, so restart paths set it to null before startPlay.
     */
    @Override
    public final synchronized void stopPlay() {
        if (this.player == null) {
            return;
        }

        // Reading the OSD time here also stores it in osdCalendar, which the next-file search
        // reads after the release.
        Calendar osdTime = getOsdTime();
        LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " stopPlay:" + (osdTime != null ? osdTime.toString() : "end"));
        if (this.streamDataOutput != null) {
            try {
                this.streamDataOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Recording stops before the player does; the surface claim and the net-SDK login are then
        // released.
        stopRecording();
        this.player.stop();
        updateSurfaceState(this.surfaceObject, false);
        if ((this.netSdkLoggedIn) && (getPlayDevice() != null) && (this.cameraInfo != null)) {
            getPlayDevice().logoutNetSdk(this);
        }
        // With statistics available, the mode, stop time and statistics JSON go into the report
        // and the built reports are logged before release, since they are read from the player.
        if (this.player.getRootStatistics() != null) {
            this.reportInfo.playbackPosition = this.playBackMode;
            this.reportInfo.markStopTime();
            String rootStaticJson = this.player.getRootStatistics().getRootStaticJson();
            LogUtil.debugLog("MediaPlayback", "rootStaticJson:" + rootStaticJson);
            this.reportInfo.commonInfo = rootStaticJson;
            ArrayList<String> subStatisticJsons = this.player.getRootStatistics().getAllSubStatisticeJson();
            LogUtil.debugLog("MediaPlayback", "allSubStatisticeJsons:" + subStatisticJsons);
            this.reportInfo.addPlaybackInfos(subStatisticJsons);
            OblatixLog.group(this.reportInfo.buildReports());
        }
        this.player.release();
        this.displaying = false;

        LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " stopPlay release");
    }

    /**
     * Cloud streams pause through pauseCloudPlayback and throw on a non-zero status; other streams
     * call pausePlayback, whose result is not checked. It throws without a player and does nothing
     * after stop.
     */
    @Override
    public final synchronized void pausePlay() throws BaseException {
        if (this.player == null) {
            throw new InnerException("player is null", 400001);
        }
        if (this.stopped) {
            return;
        }
        Calendar osdTime = getOsdTime();
        int status;
        if (isCloudStream()) {
            LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " pauseCloudPlayback:" + (osdTime != null ? osdTime.toString() : "end"));
            status = this.player.pauseCloudPlayback();
            if (status != 0) {
                throw new EZStreamClientException("pauseCloudPlayback fail", EZStreamClientException.convertErrorCode(status));
            }
        } else {
            LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " pausePlay:" + (osdTime != null ? osdTime.toString() : "end"));
            this.player.pausePlayback();
        }
    }

    /**
     * Throws without a player and does nothing after stop.
     */
    @Override
    public final synchronized void resumePlay() throws BaseException {
        if (this.player == null) {
            throw new InnerException("player is null", 400001);
        }
        if (this.stopped) {
            return;
        }
        if (isCloudStream()) {
            LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " resumeCloudPlayback");
            this.player.resumePlayback();
        } else {
            LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " resumePlay");
            this.player.resumePlayback();
        }
    }

    /**
     * Maps a speed to the player's rate code: 1/8 to 7, 1/4 to 5, 1/2 to 3, 1 to 1, 2 to 2, 4 to 4
     * and 8 to 6; any other speed becomes 1. Example: speed 4 sets code 4 and, if accepted, sends
     * 217 with 4.0.
     */
    @Override
    public final boolean setPlaySpeed(float speed) {
        if ((this.player == null) || (this.stopped)) {
            return false;
        }

        LogUtil.debugLog("MediaPlayback", "adjustPlaySpeed start:" + this.playRate);

        int rateCode = 1;// 播放速度
        if (speed == 0.125) {
            rateCode = 7;
        } else if (speed == 0.25) {
            rateCode = 5;
        } else if (speed == 0.5) {
            rateCode = 3;
        } else if (speed == 1) {
            rateCode = 1;
        } else if (speed == 2) {
            rateCode = 2;
        } else if (speed == 4) {
            rateCode = 4;
        } else if (speed == 8) {
            rateCode = 6;
        } else {
            rateCode = 1;
        }

        // Code 1 counts as success even when the player rejects it. Any other rejection resets the
        // code to 1 and sends 217 with 1.0 and then 218 with false.
        if ((this.player.setPlaybackRate(rateCode)) || (rateCode == 1)) {
            this.playRate = rateCode;
            LogUtil.debugLog("MediaPlayback", "adjustPlaySpeed success:" + this.playRate);

            sendMessage(217, speed);// 播放速度调整
            return true;
        }
        this.playRate = 1;
        LogUtil.debugLog("MediaPlayback", "adjustPlaySpeed fail:" + this.playRate);

        sendMessage(217, Float.valueOf(1.0F));// 播放速度调整
        sendMessage(218, Boolean.FALSE);// 播放速度调整提示

        return false;
    }

    /**
     * Stores the cloud rate for the next start without touching the current player.
     */
    @Override
    public final void setPlaybackRateValue(int cloudPlaybackRate) {
        this.cloudPlaybackRate = cloudPlaybackRate;
    }

    /**
     * Returns a copy, never the shared osdCalendar. With a player, a fresh OSD reading updates
     * osdCalendar; when the player has no reading, the last stored time is returned. Without a
     * player, or with neither a reading nor a stored time, it returns null.
     */
    @Override
    public final Calendar getOsdTime() {
        Calendar osdTimeCopy = null;
        if (this.player != null) {
            EZMediaPlayer.EZOSDTime osdTime = this.player.getOSDTime();
            if ((osdTime != null) || (this.osdCalendar != null)) {
                if (this.osdCalendar == null) {
                    this.osdCalendar = Calendar.getInstance();
                }
                if (osdTime != null) {
                    this.osdCalendar.set(osdTime.year, osdTime.month - 1, osdTime.day, osdTime.hour, osdTime.min, osdTime.sec);
                }
                osdTimeCopy = Calendar.getInstance();
                osdTimeCopy.setTimeInMillis(this.osdCalendar.getTimeInMillis());
            }
        }
        return osdTimeCopy;
    }

    /**
     * Copies the milliseconds, so later changes to the argument do not reach the stored time; null
     * is ignored.
     */
    private void setOsdTime(Calendar osdTime) {
        if (osdTime != null) {
            if (this.osdCalendar == null) {
                this.osdCalendar = Calendar.getInstance();
            }
            LogUtil.infoLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " setOSDTime:" + osdTime.toString());
            this.osdCalendar.setTimeInMillis(osdTime.getTimeInMillis());
        }
    }

    /**
     * Shifts the playback position forward by the mode offset. Example in mode 2: an OSD time of
     * 10:00:00 becomes 10:00:02.
     */
    private Calendar getCurrentPlayTime() {
        Calendar playTime;
        // Uses the stored time first and asks the player only when none is stored, and always
        // works on a copy.
        if (this.osdCalendar != null) {
            playTime = Calendar.getInstance();
            playTime.setTimeInMillis(this.osdCalendar.getTimeInMillis());
        } else {
            playTime = getOsdTime();
        }
        if (playTime != null) {
            playTime.add(Calendar.MILLISECOND, getTimeOffset());
        }
        return playTime;
    }

    /**
     * Throws 400043 both without a player and while already recording. A cover picture is taken
     * first, and if that throws no recording starts. The paths are kept for the cleanup in
     * stopRecording.
     */
    @Override
    public final synchronized void startRecording(String recordPath, String capturePath, Resources resources, int quality) throws BaseException {
        if ((this.player == null) || (this.player.isRecording())) {
            throw new InnerException("is recording", 400043);
        }

        if (this.stopped) {
            return;
        }

        capturePicture(capturePath, null, resources, quality);
        this.player.startRecordingEx(recordPath);
        this.captureFilePath = capturePath;
        this.recordFilePath = recordPath;
    }

    /**
     * Does nothing unless a recording is running. When FileUtil judges the recording invalid, its
     * database entry, the recording and the cover picture are deleted; the paths are cleared
     * either way.
     */
    @Override
    public final synchronized void stopRecording() {
        if ((this.player == null) || (!this.player.isRecording())) {
            return;
        }
        this.player.stopRecordingEx();
        if (FileUtil.isInvalidFile(this.recordFilePath)) {
            DatabaseUtil.deleteImage(this.context, this.recordFilePath);
            FileUtil.deleteFile(this.recordFilePath);
            FileUtil.deleteFile(this.captureFilePath);
        }
        this.captureFilePath = null;
        this.recordFilePath = null;
    }

    /**
     * Writes the current frame to capturePath, then decodes that file through Glide, blocking the
     * calling thread, and saves a copy at the same size when thumbnailPath is given. Any failure,
     * including a non-zero capture result, becomes InnerException 400001.
     */
    @Override
    public final boolean capturePicture(String capturePath, String thumbnailPath, Resources resources, int quality) throws BaseException {
        if (this.player == null) {
            throw new InnerException("player is null", 400001);
        }
        try {
            File localFile = new File(capturePath);
            FileOutputStream outputStream = new FileOutputStream(localFile);
            int captureResult = this.player.capture(outputStream);
            outputStream.close();
            if (captureResult != 0) {
                throw new InnerException("capture fail", 400001);
            }
            Bitmap capturedBitmap = Glide.with(this.context).asBitmap().load(localFile).submit().get();
            if (thumbnailPath != null) {
                BitmapUtils.saveScaledBitmap(capturedBitmap, capturedBitmap.getWidth(), capturedBitmap.getHeight(), thumbnailPath, resources, quality);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            throw new InnerException("capture fail", 400001);
        }
    }

    /**
     * Throws only without a player; a non-zero capture result also gives false.
     */
    @Override
    public final boolean captureToFile(String capturePath) throws BaseException {
        if (player == null) {
            throw new InnerException("player is null", 400001);
        }
        try {
            File localFile = new File(capturePath);
            FileOutputStream outputStream = new FileOutputStream(localFile);
            int captureResult = this.player.capture(outputStream);
            outputStream.close();
            // Returns false when opening or capturing throws; the exception is logged.
            if (captureResult != 0)
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public final Bitmap captureBitmap() throws BaseException {
        if (player == null) {
            throw new InnerException("player is null", 400001);
        }
        return this.player.capture();
    }

    @Override
    public final void setAutoSound(boolean autoSoundEnabled) {
        this.autoSoundEnabled = autoSoundEnabled;
    }

    /**
     * Fails without a playing player or after stop. Sound is left off in silent or vibrate ringer
     * mode and during a voice talk; an exception from these checks is logged and leaves sound on.
     */
    @Override
    public final boolean openSound() {
        if ((this.player == null) || (!this.player.isPlaying()) || (this.stopped)) {
            return false;
        }

        boolean sound = true;
        try {
            // Sound is enabled only in normal ringer mode and while no voice talk is running.
            AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            if ((audioManager != null) && (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)) {
                LogUtil.debugLog("MediaPlayback", "openSound getRingerMode not normal");
                sound = false;
            } else if (this.appManager.isVoiceTalking()) {
                LogUtil.debugLog("MediaPlayback", "isVoiceTalking, openSound fail");
                sound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Checked again because playback may have stopped during the checks above.
        if ((this.player == null) || (!this.player.isPlaying()) || (this.stopped)) {
            return false;
        }
        // Calls playSound or stopSound only when the decision differs from soundOn. Auto sound is
        // re-enabled even when sound stays off, and the decision is returned.
        if ((sound) && (!this.soundOn)) {
            this.player.playSound();
            this.soundOn = true;
        } else if ((!sound) && (this.soundOn)) {
            this.player.stopSound();
            this.soundOn = false;
        }
        LogUtil.debugLog("MediaPlayback", "openSound playSound:" + sound);
        this.autoSoundEnabled = true;
        return sound;
    }

    /**
     * Turns off auto sound so that the next prepared event does not reopen sound. Without a
     * playing player it returns false and leaves auto sound as it was.
     */
    @Override
    public final boolean stopSound() {
        if ((this.player == null) || (!this.player.isPlaying())) {
            return false;
        }
        LogUtil.debugLog("MediaPlayback", "stopSound");
        if (this.soundOn) {
            this.player.stopSound();
            this.soundOn = false;
        }
        this.autoSoundEnabled = false;
        return true;
    }

    /**
     * Stores the surface and, when a player exists, applies it on the named single pool shared by
     * both surface setters. While a correction player is active (correct type not -1), a non-null
     * surface is left to fecPlayer.
     */
    @Override
    public final void setSurfaceTexture(final SurfaceTexture playSurface) {

        if (this.fecPlayer != null) {
            this.fecPlayer.setDisplaySurface(playSurface);
        }

        this.surfaceObject = playSurface;
        if ((this.player == null) || ((this.surfaceObject != null) && (this.fecPlayer != null) && (this.fecPlayer.getCorrectType() != -1))) {
            return;
        }

        ThreadManager.getSinglePool("SINGLE_POOL_NAME_SET_VIDEO_WINDOW").execute(new Runnable() {
            @Override
            public void run() {
                if ((MediaPlayback.this.player == null) || ((playSurface != null) && (MediaPlayback.this.fecPlayer != null) && (MediaPlayback.this.fecPlayer.getCorrectType() != -1))) {
                    return;
                }
                // A null surface, or a stop, detaches the display and drops the claim; a surface
                // already marked as playing is left alone; otherwise it is claimed and attached.
                if ((MediaPlayback.this.stopped) || (playSurface == null) || (MediaPlayback.this.appManager.isSurfacePlaying(playSurface))) {
                    if ((playSurface == null) || (MediaPlayback.this.stopped)) {
                        MediaPlayback.this.setDisplay(null);
                        MediaPlayback.this.updateSurfaceState(null, false);
                    }

                } else {
                    MediaPlayback.this.updateSurfaceState(playSurface, true);
                    MediaPlayback.this.setDisplay(playSurface);
                }
                LogUtil.infoLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " setPlaySurface done");

            }
        });

    }

    @Override
    public final Object getSurface2() {
        return this.surfaceObject;
    }

    /**
     * Follows the same flow as setSurfaceTexture for a SurfaceHolder, on the same pool, so that
     * display changes from either setter apply in order.
     */
    @Override
    public final void setSurfaceHolder(final SurfaceHolder holder) {

        if (this.fecPlayer != null) {
            this.fecPlayer.setDisplaySurface(holder);
        }

        LogUtil.verboseLog("MediaPlayback", "holder  " + holder);

        this.surfaceObject = holder;
        if ((this.player == null) || ((this.surfaceObject != null) && (this.fecPlayer != null) && (this.fecPlayer.getCorrectType() != -1))) {
            return;
        }

        ThreadManager.getSinglePool("SINGLE_POOL_NAME_SET_VIDEO_WINDOW").execute(new Runnable() {
            @Override
            public void run() {
                if ((MediaPlayback.this.player == null) || ((holder != null) && (MediaPlayback.this.fecPlayer != null) && (MediaPlayback.this.fecPlayer.getCorrectType() != -1))) {
                    return;
                }
                if ((MediaPlayback.this.stopped) || (holder == null) || (MediaPlayback.this.appManager.isSurfacePlaying(holder))) {
                    if ((holder == null) || (MediaPlayback.this.stopped)) {
                        MediaPlayback.this.setDisplay(null);
                        MediaPlayback.this.updateSurfaceState(null, false);
                    }
                } else {
                    MediaPlayback.this.updateSurfaceState(holder, true);
                    MediaPlayback.this.setDisplay(holder);
                }

                LogUtil.infoLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " setPlaySurface done");

            }
        });
    }

    /**
     * Marks the instance stopped for good and releases fecPlayer. The EZMediaPlayer is neither
     * stopped nor released here; stopPlay does that.
     */
    @Override
    public final void stopAll() {
        this.stopped = true;
        if (this.fecPlayer != null) {
            this.fecPlayer.release();
        }
    }

    @Override
    public final int getPlayType() {
        return this.playType;
    }

    @Override
    public final PlayBackReportInfo getReportInfo() {
        return this.reportInfo;
    }

    @Override
    public final long getStreamFlow() {
        // Reports 0 bytes without a player.
        if (this.player != null) {
            return this.player.getStreamFlow();
        }
        return 0L;
    }

    /**
     * 设置播放视图的电子放大区域
     *
     * @param oriRect  原始尺寸
     * @param curRect  当前缩放后的尺寸
     */
    @Override
    public final boolean setZoomRegion(boolean zoomFlag, RectF oriRect, RectF curRect) throws BaseException {
        // Zoom applies only while playing and returns false otherwise; turning zoom off resets the
        // region to null.
        boolean isSuccess = false;
        if ((this.player != null) && (this.player.isPlaying())) {
            if (!zoomFlag) {
                isSuccess = this.player.setDisplayRegion(null);
            } else {
                if ((oriRect == null) || (curRect == null)) {
                    throw new InnerException("original/current is null", 400001);
                }
                int srcWidth = this.player.getVideoWidth();
                int srcHeight = this.player.getVideoHeight();
                // Both axes use the width ratio, and the offsets scale the distance between the
                // rectangles into video pixels. Example: 1920x1080 video, original 1000x500 at
                // 0,0, current 2000x1000 at -500,-250: ratio 0.5 and offsets 480 and 270, giving
                // 480,270 to 1440,810.
                float widthMultiple = (float) (oriRect.width() * 1.0D / curRect.width());
                float offsetX = (float) (srcWidth * Math.abs(curRect.left - oriRect.left) * 1.0D / curRect.width());
                float offsetY = (float) (srcHeight * Math.abs(curRect.top - oriRect.top) * 1.0D / curRect.height());
                Player.MPRect surfaceRect = new Player.MPRect();
                surfaceRect.left = 0;
                surfaceRect.top = 0;
                surfaceRect.right = srcWidth;
                surfaceRect.bottom = srcHeight;
                Player.MPRect zoomMPRect = new Player.MPRect();
                zoomMPRect.left = ((int) offsetX);
                zoomMPRect.top = ((int) offsetY);
                zoomMPRect.right = ((int) (srcWidth * widthMultiple + offsetX));
                zoomMPRect.bottom = ((int) (widthMultiple * srcHeight + offsetY));

                // The region then goes through PlayUtils.fitRectInside with the full-frame
                // rectangle before it is applied.
                PlayUtils.fitRectInside(surfaceRect, zoomMPRect);
                isSuccess = this.player.setDisplayRegion(zoomMPRect);
            }
        }
        return isSuccess;
    }

    @Override
    public final void recordPlayStart() {
        this.reportInfo.markStartTime(System.currentTimeMillis());
    }

    /**
     * Milliseconds added to the OSD time by the next-file and finish checks: 500 for modes 1 and
     * 5, 2000 for mode 2 and 10000 otherwise.
     */
    @Override
    public final int getTimeOffset() {
        switch (this.playBackMode) {
            case 1:
            case 5:
                return 500;
            case 2:
                return 2000;
        }
        return 10000;
    }

    @Override
    public final void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * Requests the file's details at most twice, stopping early once stopped. A non-empty result
     * is copied into cloudFile from its first entry and gives 0; anything else gives -1. It runs
     * on the caller's thread, inside startPlay's lock when startPlay calls it.
     */
    @Override
    public final int fetchCloudFileDetail(CloudFile cloudFile, String deviceSerial, int channelNo) {
        int errorRes = -1;
        CloudDetailInfo detailInfo = new CloudDetailInfo();
        detailInfo.setFileIds(String.valueOf(cloudFile.getFileId()));
        detailInfo.setDeviceSerial(deviceSerial);
        detailInfo.setChannelNo(channelNo);
        List<CloudFile> detailFiles = null;
        int tries = 0;
        while ((tries < 2) && (!this.stopped)) {
            try {
                detailFiles = VideoGoNetSDK.getCloudDetailFiles(detailInfo);
                break;
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                tries++;
            }
        }
        if ((detailFiles != null) && (detailFiles.size() > 0)) {
            errorRes = 0;
            // 这里写在while外面，不会重复进的
            cloudFile.copy(detailFiles.get(0));
        }
        return errorRes;
    }

    @Override
    public final void refreshPlay() {
        if (this.player != null) {
            this.player.refreshPlay();
        }
    }

    /**
     * Takes effect on the player type only at the next startPlay, and on the surface setters at
     * once.
     */
    @Override
    public final void setFecPlayer(IFECMediaPlayer fecPlayer) {
        this.fecPlayer = fecPlayer;
    }

    /**
     * Player errors after stop are ignored. A secret-key error sends 207 and stops the player
     * without a failure report. Timeout and out-of-memory fail with the fixed codes 260015 and
     * 269999, and a missing surface goes to PlayRetryTask, which waits for one. An invalid token
     * refreshes and restarts; any other error goes to handlePlayFail with the converted code.
     */
    private EZMediaPlayer.OnErrorListener errorListener = new EZMediaPlayer.OnErrorListener() {
        public boolean onError(EZMediaPlayer player, EZMediaPlayer.MediaError error, int detailErrorCode) {
            if (MediaPlayback.this.stopped) {
                return false;
            }
            LogUtil.debugLog("MediaPlayback", this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " onError error:" + error + ", detailErrorCode:" + detailErrorCode);
            switch (error) {

                case MEDIA_ERROR_SECRET_KEY:
                    MediaPlayback.this.sendMessage(207, EZStreamClientException.convertErrorCode(detailErrorCode), 0);
                    MediaPlayback.this.stopPlayerAsync();
                    return true;

                case MEDIA_ERROR_TIMEOUT:
                    MediaPlayback.this.onPlayFailed(260015);
                    return true;
                case MEDIA_ERROR_OUTOF_MEMORY:
                    MediaPlayback.this.onPlayFailed(269999);
                    return true;
                case MEDIA_ERROR_NO_SURFACE:
                    ThreadManager.getDefaultPool().execute(new PlayRetryTask(MediaPlayback.this, EZStreamClientException.convertErrorCode(detailErrorCode)));
                    return true;
                case MEDIA_ERROR_INVALID_TOKEN:
                    MediaPlayback.this.refreshTokens(true);
                    return true;
            }
            MediaPlayback.this.handlePlayFail(EZStreamClientException.convertErrorCode(detailErrorCode));
            return true;
        }
    };
    /**
     * Need-tokens refreshes the tokens without a restart, and the prepared event opens sound when
     * auto sound is on. A video size change counts as success: it re-arms the next-file skip,
     * records the stream kind and calls handlePlaySuccess.
     */
    private EZMediaPlayer.OnInfoListener infoListener = new EZMediaPlayer.OnInfoListener() {
        public boolean onInfo(EZMediaPlayer player, EZMediaPlayer.MediaInfo info) {
            if (MediaPlayback.this.stopped) {
                return false;
            }
            LogUtil.debugLog("MediaPlayback", this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " onInfo info:" + info);
            switch (info) {
                case MEDIA_INFO_NEED_TOKENS:
                    MediaPlayback.this.refreshTokens(false);
                    break;

                case MEDIA_INFO_PLAY_PREPARED:
                    if (MediaPlayback.this.autoSoundEnabled) {
                        MediaPlayback.this.openSound();
                    }
                    break;
                case MEDIA_INFO_VIDEO_SIZE_CHANGED:
                    MediaPlayback.this.nextFileRetried = false;

                    if (MediaPlayback.this.netSdkPlayParam != null) {
                        boolean isNet = true;
                        if ((MediaPlayback.this.getPlayDevice() == null) || (!MediaPlayback.this.getPlayDevice().isNetBridge)) {
                            isNet = false;
                        }
                        MediaPlayback.this.playType = (isNet ? 6 : 7);
                    } else {
                        MediaPlayback.this.playType = RemotePlayBackConstant.toInternalStreamType(MediaPlayback.this.player != null ? MediaPlayback.this.player.getClientType() : 0);
                    }

                    handlePlaySuccess(player);
                    break;
            }
            return true;
        }
    };
    /**
     * At the end of the range it either continues to the next segment with code 0 or finishes, as
     * chosen at construction.
     */
    private EZMediaPlayer.OnCompletionListener completionListener = new EZMediaPlayer.OnCompletionListener() {
        public void onCompletion(EZMediaPlayer player) {
            if (MediaPlayback.this.stopped) {
                return;
            }
            LogUtil.debugLog("MediaPlayback", this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " onCompletion");
            if (MediaPlayback.this.playNextOnCompletion) {
                MediaPlayback.this.playNextFile(0);
            } else {
                MediaPlayback.this.finishPlay(0);
            }
        }
    };

    /**
     * Records the play type on the device and then, in mode 2 after a segment switch or before the
     * first display, checks whether the OSD time already lies outside the segment and finishes if
     * so. Otherwise it stores the video size and tells the UI.
     */
    private void handlePlaySuccess(EZMediaPlayer player) {
        LogUtil.infoLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " getPlayType:" + this.playType);
        String modeName = "未知->";
        switch (MediaPlayback.this.playBackMode) {
            case 0:
                modeName = "时间轴回放->";
                break;
            case 1:
                modeName = "列表回放->";
                break;
            case 2:
                modeName = "消息回放->";
                break;
            case 3:
                modeName = "局域网列表回放->";
                break;
            case 4:
                modeName = "HC回放->";
                break;
        }
        LogUtil.infoLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " handlePlaySuccess client type:" + modeName + RemotePlayBackConstant.describeStreamType(MediaPlayback.this.playType) + ", mCompleted:" + MediaPlayback.this.completed + ", mIsDisplay:" + MediaPlayback.this.displaying);

        if (getPlayDevice() != null) {
            getPlayDevice().setPlayType(MediaPlayback.this.playType);
        }
        this.playStatus = 0;
        if ((this.playBackMode == 2) && (this.playStatus == 0) && (this.completed || !this.displaying)) {
            boolean isTimeFinish = false;
            if (this.player == null) {
                isTimeFinish = false;
            } else {
                EZMediaPlayer.EZOSDTime osdTime = this.player.getOSDTime();
                LogUtil.debugLog("MediaPlayback", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " isOSDTimeFinish:" + osdTime);
                // Without an OSD time yet, the check is tried once more after 2 s through
                // OsdCheckTask; without a handler it is skipped.
                if ((osdTime == null) && (this.handler != null)) {
                    this.handler.postDelayed(new OsdCheckTask(MediaPlayback.this), 2000L);
                } else if ((osdTime != null) && isOsdTimeFinish(osdTime)) {
                    isTimeFinish = true;
                } else {
                    // The time is inside the segment, so completed is cleared and later size
                    // changes skip this check.
                    this.completed = false;
                }
            }
            if (isTimeFinish) {
                finishPlay(0);
                return;
            }
        }
        // Zero sizes keep the earlier values for the message, while fecPlayer gets the raw
        // reading.
        int currentWidth = player.getVideoWidth();
        int currentHeight = player.getVideoHeight();
        if (currentWidth != 0) {
            videoWidth = currentWidth;
        }
        if (currentHeight != 0) {
            videoHeight = currentHeight;
        }

        if (this.fecPlayer != null) {
            this.fecPlayer.setFrameSize(currentWidth, currentHeight);
        }

        // 首次显示发送204，之后发送206
        sendMessage(!displaying ? 204 : 206, videoWidth, videoHeight);

        this.displaying = true;

        Calendar currentOsdTime = getOsdTime();
        LogUtil.infoLog("MediaPlayback", MediaPlayback.this + ":" + MediaPlayback.this.getDeviceSerial() + "/" + MediaPlayback.this.getChannelNo() + " handlePlaySuccess:" + (currentOsdTime != null ? currentOsdTime.toString() : "start"));
    }

    private EZMediaPlayer.OnStreamDataListener streamDataListener = new EZMediaPlayer.OnStreamDataListener() {
        @Override
        public void onDataCallBack(int streamType, byte[] data, int data_len) {
            if (MediaPlayback.this.stopped) {
                return;
            }
            if ((streamType != 1) && (streamType != 2)) {
                return;
            }
            ThreadManager.getSinglePool("SINGLE_POOL_NAME_SAVE_STREAM_DATA").execute(new Runnable() {
                public void run() {
                    if ((MediaPlayback.this.streamDataOutput != null) && (!MediaPlayback.this.stopped)) {
                        try {
                            MediaPlayback.this.streamDataOutput.write(data, 0, data_len);
                            MediaPlayback.this.streamDataOutput.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    };

    /**
     * Posts through the handler's message pool with arg1 and arg2; without a handler the message
     * is dropped with a warning.
     */
    private void sendMessage(int what, int arg1, int arg2) {
        if (this.handler == null) {
            LogUtil.warnLog("MediaPlayback", "sendMessage mHandler is null:" + what);
            return;
        }
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        this.handler.sendMessage(message);
    }

    private void sendMessage(int what, Object obj) {
        if (this.handler == null) {
            LogUtil.warnLog("MediaPlayback", "sendMessage mHandler is null:" + what);
            return;
        }
        Message message = this.handler.obtainMessage();
        message.what = what;
        message.obj = obj;
        this.handler.sendMessage(message);
    }
}
