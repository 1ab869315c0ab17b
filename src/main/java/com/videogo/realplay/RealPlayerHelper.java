/*
 * Process-wide helper, reached through getInstance, that holds the application context, a cached
 * thread pool and the map of preconnect managers. Each public operation first checks its manager,
 * then does any quick state change on the caller's thread. The blocking work is submitted to the
 * pool, and the result goes back as a handler message through sendMessage, which drops the message
 * when the handler is null. Play state is changed synchronously before a task is queued, so a stop
 * made while a start is still blocking is never overwritten by that start.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.videogo.camera.CameraInfoEx;
import com.videogo.cameralist.CameraCaptureCache;
import com.videogo.cameralist.CaptureManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.eventbus.DevicePicEvent;
import com.videogo.exception.BaseException;
import com.videogo.player.PlayState;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.model.cameramgr.SetVideoLevelReq;
import com.videogo.restful.model.cameramgr.SetVideoLevelResp;
import com.videogo.restful.NameValuePair;
import com.videogo.util.BitmapUtils;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.voicetalk.VoiceTalkManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the live-view work of RealPlayerManager windows off the main thread: password check,
 * start and stop, PTZ, capture, record, video level, device switches and the zoom region. Results
 * go to the window's handler: 103 play failed (arg1 code), 105/106 video level set/failed,
 * 107/108 record started (obj path)/failed, 109/110 capture done (obj path)/failed, 111 password
 * needed, 123 PTZ failed, 128/129 device switch done/failed (arg2 the switch type). The player
 * itself sends 102 and the loading steps, a voice talk 113/114/115. It also keeps the preconnect
 * managers, one per device.
 */
public class RealPlayerHelper {
    private static final String TAG = "RealPlayerHelper";

    /** PTZ speed used for every command. */
    public static final int PTZ_SPEED_DEFAULT = 5;

    /**
     * Volatile so that double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile RealPlayerHelper sInstance;

    public final Context context;

    /** Preconnect managers by device serial. */
    public final Map<String, IRealPlayerManager> preRealPlayMgrMap = new ConcurrentHashMap<String, IRealPlayerManager>();

    /** Where the play, capture, record and zoom tasks run. */
    public final ExecutorService executorService = Executors.newCachedThreadPool();

    private RealPlayerHelper(Context context) {
        // Only the application context is kept, so this long-lived singleton never holds on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls ignore the context they pass.
     */
    public static RealPlayerHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RealPlayerHelper.class) {
                if (sInstance == null) {
                    sInstance = new RealPlayerHelper(context);
                }
            }
        }
        return sInstance;
    }

    public IRealPlayerManager getPreRealPlayMgr(String deviceSerial) {
        return deviceSerial == null ? null : preRealPlayMgrMap.get(deviceSerial);
    }

    private static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        if (handler == null) {
            LogUtil.debugLog(TAG, "sendMessage handler is null:" + what);
            return;
        }
        // obtainMessage takes a pooled Message that already has the target handler set.
        Message msg = handler.obtainMessage(what, arg1, arg2, obj);
        handler.sendMessage(msg);
    }

    /**
     * Makes sure an encrypted device has a password to play with: the given one, the one the
     * device holds (for LAN devices the typed LAN password), or the one kept for the account.
     * Returns false when none is found, after sending 111 to the window's handler when
     * sendMessage is set.
     */
    public boolean preparePlay(IRealPlayerManager mgr, String password, boolean sendMessage) {
        if (mgr == null || mgr.getDeviceInfo() == null) {
            return false;
        }
        DeviceInfoEx device = mgr.getDeviceInfo();
        // An explicitly given password always wins and is kept on the device, even for a device
        // that is not encrypted.
        if (!TextUtils.isEmpty(password)) {
            device.setPassword(password);
            return true;
        }
        if (!device.isEncrypt()) {
            return true;
        }
        String devicePassword = device.getPassword();
        if (TextUtils.isEmpty(devicePassword)) {
            // Falls back to the password kept for this serial under the current account's user
            // name, passing along the device's support_modify_pwd value.
            devicePassword = DevPwdUtil.getPassword(context, device.getDeviceSerial(),
                    LocalInfo.getInstance().getUserName(), device.getSupportValue("support_modify_pwd"));
        }
        if (!TextUtils.isEmpty(devicePassword)) {
            device.setPassword(devicePassword);
            return true;
        }
        // An encrypted device with no password from any source gets 111 (if asked for), so the
        // window can prompt for one.
        if (sendMessage) {
            sendMessage(mgr.getHandler(), 111, 0, 0, null);
        }
        return false;
    }

    /**
     * Starts playing on the pool. A preconnect start only opens the stream (no picture);
     * failures of a normal start reach the handler as 103.
     */
    public void startRealPlay(final IRealPlayerManager mgr, String password, final boolean preRealPlay) {
        if (mgr == null) {
            return;
        }
        // The password is set before the task is queued, so the player already has it when it
        // opens the stream.
        if (!TextUtils.isEmpty(password) && mgr.getDeviceInfo() != null) {
            mgr.getDeviceInfo().setPassword(password);
        }
        final IMediaPlayer player = mgr.getMediaPlayer();
        player.setPreRealPlay(preRealPlay);
        player.markStartTime();
        // PLAY_STAGE is set at once, so the window shows the loading state before the task even
        // starts.
        mgr.setPlayState(PlayState.PLAY_STAGE);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    player.startRealPlay();
                    // Only moves on if the state is still PLAY_STAGE. If stopRealPlay set
                    // STOP_STAGE while startRealPlay was blocking, the window stays stopped.
                    if (mgr.getPlayState() == PlayState.PLAY_STAGE) {
                        mgr.setPlayState(PlayState.PLAYING_STAGE);
                    }
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "startRealPlay fail:" + e.getErrorCode());
                    mgr.setPlayState(PlayState.STOP_STAGE);
                    // A failed preconnect fails silently; the window only hears about failures of
                    // a start the user asked for.
                    if (!preRealPlay) {
                        sendMessage(mgr.getHandler(), 103, e.getErrorCode(), 0, null);
                    }
                }
            }
        });
    }

    /**
     * Stops playing: the stop flag is set at once so a start still queued does nothing, and the
     * stream is closed on the pool. stopReason 1 is a stop for a video level change, which is
     * not counted as the user leaving.
     */
    public void stopRealPlay(final IRealPlayerManager mgr, boolean preRealPlay, int stopReason) {
        if (mgr == null) {
            return;
        }
        final IMediaPlayer player = mgr.getMediaPlayer();
        player.setPreRealPlay(preRealPlay);
        // For any other stopReason the report's userExit is left as it was.
        if (stopReason == 1) {
            mgr.getReportInfo().userExit = 0;
        }
        // Both marks are made on the caller's thread before the close is queued, so the state
        // reads as stopped at once.
        mgr.markStopped();
        mgr.setPlayState(PlayState.STOP_STAGE);
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The statistics are saved on the same pool thread only after stopRealPlay
                // returns.
                player.stopRealPlay();
                // counts the play time of this session
                mgr.savePlayStatistics();
            }
        });
    }

    /** Called once the first picture is shown: marks the window playing and keeps its cover. */
    public void onRealPlaySuccess(IRealPlayerManager mgr) {
        if (mgr == null) {
            return;
        }
        // Sets PLAYING_STAGE directly, whatever state the window was in, then queues the cover
        // capture.
        mgr.setPlayState(PlayState.PLAYING_STAGE);
        captureCover(mgr);
    }

    /**
     * Sends a PTZ command (direction 0-3, zoom 5/6) as a start or a stop; a failure reaches the
     * handler as 123.
     */
    public void controlPtz(final IRealPlayerManager mgr, final Handler handler, final int command, final boolean start) {
        if (mgr == null) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // true maps to action 10 (start) and false to 11 (stop), always at
                // PTZ_SPEED_DEFAULT. A stop must follow every start, or the camera keeps moving.
                RealPlayerCtrl.getInstance().ptzControlLan(mgr, handler, command, start ? 10 : 11, PTZ_SPEED_DEFAULT);
            }
        });
    }

    /** Turns the picture upside down; a failure reaches the handler as 123. */
    public void setPtzFlip(final IRealPlayerManager mgr, final Handler handler) {
        if (mgr == null) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sends the flip with the fixed "CENTER" argument. Only failures are reported;
                    // success sends no message.
                    DeviceInfoCtrl.getInstance().setPtzFlip(mgr.getDeviceInfo(), mgr.getCameraInfo(), "CENTER");
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "setPtzFlip fail:" + e.getErrorCode());
                    sendMessage(handler, 123, e.getErrorCode(), 0, null);
                }
            }
        });
    }

    /**
     * Sets the camera's video level on the server (0 smooth, 1 balanced, 2 HD, 3 super HD);
     * 105 on success, 106 with the error otherwise. The window restarts the stream itself.
     */
    public void setVideoLevel(final IRealPlayerManager mgr, final Handler handler, final int videoLevel) {
        if (mgr == null || mgr.getCameraInfo() == null) {
            // With no camera the failure is sent at once on the caller's thread, with 400001 in
            // arg1, and nothing is queued.
            sendMessage(handler, 106, 400001, 0, null);
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                CameraInfoEx camera = mgr.getCameraInfo();
                SetVideoLevelReq req = new SetVideoLevelReq();
                // Public parameters go in first, then the serial, camera id, channel and level.
                // For example, videoLevel 2 is sent as the string "2".
                req.addPublicParams(new BaseInfo());
                req.nvps.add(new NameValuePair(SetVideoLevelReq.DEVICESERIAL, camera.getDeviceSerial()));
                req.nvps.add(new NameValuePair(SetVideoLevelReq.CAMERAID, camera.getCameraId()));
                req.nvps.add(new NameValuePair(SetVideoLevelReq.CHANNELNO, String.valueOf(camera.getChannelNo())));
                req.nvps.add(new NameValuePair(SetVideoLevelReq.VIDEOLEVEL, String.valueOf(videoLevel)));
                try {
                    RestfulUtils.postData(req.nvps, SetVideoLevelReq.URL, new SetVideoLevelResp());
                    // The local camera is updated only after the server accepts the change, so on
                    // failure it keeps its old level.
                    camera.setVideoLevel(videoLevel);
                    sendMessage(handler, 105, 0, 0, null);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "setVideoLevel fail:" + e.getErrorCode());
                    sendMessage(handler, 106, e.getErrorCode(), 0, null);
                }
            }
        });
    }

    /**
     * Turns a device switch on (1) or off (0), e.g. type 7 privacy or 8 sound localisation;
     * 128 on success, 129 with the error, arg2 the type.
     */
    public void setDeviceSwitch(final IRealPlayerManager mgr, final Handler handler, final int enable, final int type) {
        if (mgr == null || mgr.getDeviceInfo() == null) {
            // arg2 carries the switch type even on this early failure, so the window knows which
            // toggle to reset.
            sendMessage(handler, 129, 400001, type, null);
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                DeviceInfoEx device = mgr.getDeviceInfo();
                // A device with no camera info uses channel 0.
                int channel = mgr.getCameraInfo() != null ? mgr.getCameraInfo().getChannelNo() : 0;
                try {
                    DeviceInfoCtrl.setSwitchStatus(device.getDeviceSerial(), enable, type, channel);
                    sendMessage(handler, 128, 0, type, null);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "setDeviceSwitch fail:" + e.getErrorCode());
                    sendMessage(handler, 129, e.getErrorCode(), type, null);
                }
            }
        });
    }

    /** Saves the current picture to the album; 109 with the path, or 110 with the error. */
    public void capturePicture(final IRealPlayerManager mgr) {
        if (mgr == null) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // saves the picture and its thumbnail and adds them to the album
                    String path = mgr.capturePicture(LocalInfo.getPicturePath());
                    // The saved file path goes to the window in obj.
                    sendMessage(mgr.getHandler(), 109, 0, 0, path);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "capturePicture fail:" + e.getErrorCode());
                    sendMessage(mgr.getHandler(), 110, e.getErrorCode(), 0, null);
                }
            }
        });
    }

    /** Keeps the current picture as the camera's cover in the device list. */
    public void captureCover(final IRealPlayerManager mgr) {
        if (mgr == null || mgr.getCameraInfo() == null) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = mgr.getMediaPlayer().captureBitmap();
                    // With no frame to capture the task returns without telling anyone.
                    if (bitmap == null) {
                        return;
                    }
                    String path = CaptureManager.getNewCapturePath(mgr.getCameraInfo());
                    // The cache is filled and DevicePicEvent is posted only when the file was
                    // written, so the list never points to a missing file.
                    if (BitmapUtils.saveBitmap(bitmap, path)) {
                        CameraCaptureCache.getInstance().putBitmap(path, bitmap);
                        EventBus.getDefault().post(new DevicePicEvent(path));
                    }
                } catch (BaseException e) {
                    // Cover failures are only logged; the window is never told.
                    LogUtil.errorLog(TAG, "captureCover fail:" + e.getErrorCode());
                }
            }
        });
    }

    /** Starts recording to the album; 107 with the file path, or 108 with the error. */
    public void startRecord(final IRealPlayerManager mgr, final Resources res) {
        if (mgr == null) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // returns the file and its thumbnail
                    String[] paths = mgr.startRecord(LocalInfo.getPicturePath(), res, 0);
                    // Only the first path, the video file, goes to the window; the thumbnail path
                    // is not sent.
                    sendMessage(mgr.getHandler(), 107, 0, 0, paths[0]);
                } catch (BaseException e) {
                    LogUtil.errorLog(TAG, "startRecord fail:" + e.getErrorCode());
                    sendMessage(mgr.getHandler(), 108, e.getErrorCode(), 0, null);
                }
            }
        });
    }

    /**
     * Stops the recording on the pool. No message is sent from here, whatever the result.
     */
    public void stopRecord(final IRealPlayerManager mgr) {
        if (mgr == null) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                mgr.stopRecord();
            }
        });
    }

    /**
     * Opens a voice talk on the pool; the talk reports 113/114 to its own handler. The sound of
     * the given windows is closed first, so the phone's speaker does not feed the microphone.
     */
    public void startVoiceTalk(final VoiceTalkManager talkManager, RealPlayerManager[] attachPlayMgrs) {
        if (talkManager == null) {
            return;
        }
        // The sound is closed on the caller's thread before the talk task is queued, so it is
        // already off when the talk opens.
        if (attachPlayMgrs != null) {
            for (RealPlayerManager playMgr : attachPlayMgrs) {
                if (playMgr != null) {
                    playMgr.closeSound();
                }
            }
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                talkManager.startTalk();
            }
        });
    }

    /**
     * Ends a voice talk on the pool; it reports 115, on which each window gives its sound back
     * from its own setting.
     */
    public void stopVoiceTalk(final VoiceTalkManager talkManager, RealPlayerManager[] attachPlayMgrs) {
        if (talkManager == null) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The talk is ended on a pool thread, because stopTalk may block.
                talkManager.stopTalk();
            }
        });
    }

    /**
     * Shows a part of the picture enlarged (enlarged false: the whole picture again). Run on
     * executorService.
     */
    public static class DisplayRegionTask implements Runnable {
        /**
         * The manager whose player is zoomed; the task does nothing else with it.
         */
        private final IRealPlayerManager mgr;
        private final boolean enlarged;
        /**
         * region is the part of the picture to show, and range is the area it is measured against;
         * both go unchanged to zoomRegion.
         */
        private final RectF region;
        private final RectF range;

        public DisplayRegionTask(RealPlayerHelper helper, IRealPlayerManager mgr, boolean enlarged, RectF region, RectF range) {
            this.mgr = mgr;
            this.enlarged = enlarged;
            this.region = region;
            this.range = range;
        }

        @Override
        public void run() {
            try {
                mgr.zoomRegion(enlarged, region, range);
            } catch (BaseException e) {
                // A failed zoom is only logged and no message is sent, so the window keeps
                // whatever view it had.
                LogUtil.errorLog(TAG, "setDisplayRegion fail:" + e.getErrorCode());
            }
        }
    }
}
