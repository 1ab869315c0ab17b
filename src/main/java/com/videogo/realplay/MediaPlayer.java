/*
 * Runs one live-preview session for a bound camera: it chooses a stream source from the preview
 * mode, builds and starts an EZMediaPlayer, and reports progress to a caller-supplied Handler as
 * numbered messages. Callers bind a device and camera, set a handler and a surface, then call
 * startRealPlay. Player callbacks feed errorListener and infoListener, which either post success,
 * size, transport-switch and sound events or route error codes through handlePlayFail and
 * sendPlayFail. Those two decide between a one-shot retry on a pool thread and a final failure
 * message that marks the session stopped. The stopped flag is checked by the callbacks, waits and
 * retry tasks, while start, stop, restart and surface attachment synchronize on this object.
 */
package com.videogo.realplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.oblatix.ezvizlog.OblatixLog;
import com.oblatix.player.EZFECMediaPlayer;
import com.oblatix.player.EZMediaPlayer;
import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.stream.InitParam;
import com.oblatix.utils.HistogramUtil;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.EZStreamClientException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.InnerException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.fecplay.IFECMediaPlayer;
import com.videogo.main.AppManager;
import com.videogo.player.PlayUtils;
import com.videogo.player.PreRealPlayHelper;
import com.videogo.player.RealPlayConstant;
import com.videogo.pre.http.api.CameraApi;
import com.videogo.pre.http.bean.camera.VTMInfoResp;
import com.videogo.pre.http.core.RetrofitFactory;
import com.videogo.pre.model.device.VTMInfo;
import com.videogo.report.realplay.RealPlayReportInfo;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.BitmapUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.FileUtil;
import com.videogo.util.JsonUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.MediaPlayer.PlayM4.Player;

/**
 * 实时预览Helper
 */
public class MediaPlayer implements IMediaPlayer {

    /** 实时预览类型 */
    private int realPlayMode = 0;
    /** 摄像机信息缓存 */
    CameraInfoEx cameraInfo = null;
    /** AppManager */
    AppManager appManager = null;
    /** 网络库接口 */
    private VideoGoNetSDK netSdk = null;
    /** 设备信息 */
    DeviceInfoEx deviceInfo = null;
    /** 上下文 */
    private Context context = null;
    /** 是否预播放 */
    private boolean preRealPlay = false;
    /** 是否已结束播放 */
    boolean stopped = false;
    /** 消息响应 */
    private Handler handler = null;
    /** 播放控制类 */
    private EZMediaPlayer player = null;
    /** 流媒体播放源参数 */
    private InitParam streamParam = null;
    /** NetSdk播放源参数 */
    InitParam initParam = null;
    /** 播放状态 */
    private int playStatus = -2;
    /** 取流类型 */
    private int playType;
    /** 本地录像存储路径 */
    private String recordFilePath = null;
    /** 抓图存储路径 */
    private String captureFilePath = null;
    /** 汇报信息 */
    private RealPlayReportInfo reportInfo = null;
    /** 是否已刷新Token重试过 */
    private boolean tokenRetried = false;
    /** 是否已重置设备状态重试过 */
    private boolean deviceRetried = false;
    /** 是否已进行过网络重试 */
    private boolean networkRetried = false;
    /** 是否已通过NetSDK登录设备 */
    private boolean netSdkLoggedIn = false;
    /** OSD时间 */
    private Calendar osdCalendar = null;
    /** 视频宽度 */
    private int videoWidth;
    /** 视频高度 */
    private int videoHeight;
    /** 是否立即尝试过重联 */
    private boolean reconnectRetried = false;
    /** FEC显示对象 */
    private IFECMediaPlayer fecPlayer = null;
    /** 是否已经展示 */
    private boolean displayed = false;
    /** VTM信息刷新次数，最多3次 */
    private int refreshCount = 0;
    /** HC预览模式下是否已重试 */
    private boolean lanRetried = false;
    /** 是否检查过直方图 */
    private boolean histogramChecked = false;
    /** 是否需要检查直方图 */
    private boolean histogramEnabled = false;
    /** 指定的码流类型，0为默认 */
    private int streamType = 0;

    /**
     * 构造createPlayer
     * @param context
     * @param rpType
     */
    public MediaPlayer(Context context, int rpType) {
        // The same report object is kept for the life of this instance, so it stays in place
        // across restartPlay, which only resets its start time through startRealPlay.
        this.reportInfo = new RealPlayReportInfo();
        this.realPlayMode = rpType;
        // Keeping the application context means this object holds no reference to a shorter-lived
        // Activity context.
        this.context = context.getApplicationContext();
        this.appManager = AppManager.getInstance();
        this.netSdk = VideoGoNetSDK.getInstance();
    }
    /**
     * Builds a label from the preview mode prefix and the stream type's description, e.g. rpType 2
     * gives the LAN prefix followed by RealPlayConstant.describeStreamType(streamType); modes
     * outside 0..3 get the unknown prefix.
     */
    public static String getPlayModeName(int rpType, int streamType) {
        String playModeName;
        switch (rpType) {
            case 0:
                playModeName = "普通预览->";
                break;
            case 1:
                playModeName = "直播预览->";
                break;
            case 2:
                playModeName = "局域网预览->";
                break;
            case 3:
                playModeName = "HC预览->";
                break;
            default:
                playModeName = "未知->";
                break;
        }
        playModeName += RealPlayConstant.describeStreamType(streamType);
        return playModeName;
    }
    @Override
    public final void setFecPlayer(IFECMediaPlayer fecPlayer){
        // Must be set before startRealPlay, because createPlayer reads it to choose between the
        // FEC player subclass and the plain player.
        this.fecPlayer = fecPlayer;
    }
    @Override
    public final void bindCamera(DeviceInfoEx deviceInfo,CameraInfoEx cameraInfo) {
        // A null device or camera leaves any earlier binding untouched; if nothing was ever bound,
        // startRealPlay throws 400001.
        if (deviceInfo == null || cameraInfo == null) {
            return;
        }
        this.cameraInfo = cameraInfo;
        this.deviceInfo = deviceInfo;

        reportInfo.deviceType = this.deviceInfo.getDeviceCategory();
        reportInfo.serialNumber = this.cameraInfo.getDeviceSerial();
        reportInfo.channelNum = this.cameraInfo.getChannelNo();
        // The camera's video level is stored in reverse order for the report: 0 becomes 2, 1 stays
        // 1, 2 becomes 0, and any other value becomes 3.
        switch (this.cameraInfo.getVideoLevel()) {
            case 0:
                reportInfo.videoLevel = 2;
                break;
            case 1:
                reportInfo.videoLevel = 1;
                break;
            case 2:
                reportInfo.videoLevel = 0;
                break;
            default:
                reportInfo.videoLevel = 3;
                break;
        }
    }
    @Override
    public final void disableHistogram(){
        // Clears the flag the display listener needs before it runs its single histogram check.
        this.histogramEnabled = false;
    }
    public final String getDeviceSerial() {
        // Returns an empty string before bindCamera so the many log lines that include the serial
        // can be built at any time.
        return deviceInfo != null ? deviceInfo.getDeviceSerial() : "";
    }
    public final int getChannelNo() {
        // Channel 0 stands in before a camera is bound; the same getter feeds NetSDK channel
        // conversion in createPlayer.
        return cameraInfo != null ? cameraInfo.getChannelNo() : 0;
    }
    @Override
    public final void setEventHandler(Handler handler) {
        // Every state report of the session goes to this handler; with none set, sendMessage logs
        // the message number and drops it.
        this.handler = handler;
    }
    private void sendMessage(int what, int arg1, int arg2) {
        sendMessage(what, arg1, arg2, null);
    }
    private void sendMessage(int what, int arg1, int arg2, Object object) {
        // The field is read once into a local so a concurrent setEventHandler(null) cannot clear
        // it between the null check and the send; the message is posted, so the handler's thread
        // receives it asynchronously.
        Handler handler = this.handler;
        if (handler == null) {
            LogUtil.warnLog("MediaPlayer-JAVA",
                "sendMessage mHandler is null:" + what);
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * 是否预播放
     * @return
     */
    @Override
    public final boolean isPreRealPlay() {
        return preRealPlay;
    }

    /**
     * 设置是否预播放
     * @param preRealPlay
     */
    @Override
    public final void setPreRealPlay(boolean preRealPlay) {
        // In pre-play mode startRealPlay only builds the player and stores it with
        // PreRealPlayHelper, stopRealPlay neither stops nor releases it, and a token refresh does
        // not restart the session.
        this.preRealPlay = preRealPlay;
    }

    private static boolean sEnabled = false;

    /**
     * 异步关闭播放器
     */
    private void stopPlayerAsync() {
        // Stops the player on a pool thread rather than the caller's, which can be a player
        // callback; the check is repeated under the object lock because a stop or restart may run
        // between scheduling and execution. It neither releases the player nor sets stopped.
        if (player != null && !stopped) {
            ThreadManager.getDefaultPool().execute(new Runnable() {

                @Override
                public void run() {
                    synchronized (MediaPlayer.this) {
                        if (player != null && !stopped) {
                            player.stop();
                        }
                    }
                }
            });
        }
    }
    /**
     * Maps a converted error code to either a single recovery attempt or a final sendPlayFail.
     * Each recovery kind has its own flag or counter (refreshCount, deviceRetried, networkRetried,
     * reconnectRetried, tokenRetried) that restartPlay does not reset, so a repeat of the same
     * error fails directly; only networkRetried is cleared again, when the video size event
     * reports success.
     */
    private void handlePlayFail(final int errorCode) {
        LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlayFail:" + errorCode);
        switch (errorCode) {
            case 241006:
            case 241007:
            case 241008:
            case 241009:
            case 245530:
                // Stream-server errors refetch the VTM configuration while refreshCount is below
                // 3, so counts 0, 1 and 2 each allow one refresh and the fourth such error fails
                // at once; device and camera must be bound because the request uses the camera's
                // serial and channel.
                if (deviceInfo != null && cameraInfo != null && refreshCount < 3) {
                    refreshCount++;
                    LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " refreshVTMInfoPlay:" + refreshCount);
                    ThreadManager.getRequestPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs on the request pool because execute() blocks on the
                                // network; the new VTM info and forced stream type are written to
                                // the shared device and camera objects before restartPlay rebuilds
                                // the player from them.
                                VTMInfoResp response = RetrofitFactory.createV3().create(CameraApi.class).getVTMInfo(cameraInfo.getDeviceSerial(), cameraInfo.getChannelNo()).execute();
                                VTMInfo vtmInfo = response.streamServerConfig;
                                deviceInfo.setVtmInfo(vtmInfo);
                                cameraInfo.forceStreamType = vtmInfo.getForceStreamType();
                            } catch (VideoGoNetSDKException e) {
                                e.printStackTrace();
                                sendPlayFail(e.getErrorCode());
                                return;
                            }
                            restartPlay();
                        }
                    });
                } else {
                    sendPlayFail(errorCode);
                }
                break;
            case 260008:
                // The failure goes out at once while the token refresh runs in the background; the
                // refresh task checks stopped when it starts and does nothing if sendPlayFail has
                // ended the session by then.
                refreshTokens(true);
                sendPlayFail(errorCode);
                break;
            case 330102:
            case 330154:
                // The device's link status is set to -1 before a single restart; deviceRetried is
                // set even when no restart is scheduled because the session stopped or no device
                // is bound, so a repeat fails directly.
                if (!deviceRetried) {
                    if (deviceInfo != null && !stopped) {
                        deviceInfo.setLinkStatus(-1);
                        ThreadManager.getDefaultPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                restartPlay();
                            }
                        });
                    }
                    deviceRetried = true;
                } else {
                    sendPlayFail(errorCode);
                }
                break;
            case 380355:
                // Retries once only when the phone still reports network connectivity; without it
                // the error is final at once.
                if (!networkRetried && !stopped && ConnectionDetector.isNetworkAvailable(context)) {
                    ThreadManager.getDefaultPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            restartPlay();
                        }
                    });
                    networkRetried = true;
                } else {
                    sendPlayFail(errorCode);
                }
                break;
            case 330004:
                if (!reconnectRetried && !stopped) {
                    // The flag is set before scheduling, so a second 330004 arriving while the
                    // restart is still queued fails instead of queuing another restart.
                    reconnectRetried = true;
                    ThreadManager.getDefaultPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayer.this.restartPlay();
                        }
                    });
                } else {
                    sendPlayFail(errorCode);
                }
                break;
            case 245411:
            case 260007:
                // The first token error refreshes tokens and restarts through refreshTokens
                // without any failure message; a second one is reported.
                if (tokenRetried) {
                    sendPlayFail(errorCode);
                } else {
                    refreshTokens(true);
                    tokenRetried = true;
                }
                break;
            case 260021:
                // Posts message 112 with the error code and stops the player asynchronously;
                // unlike sendPlayFail this neither sets stopped nor sends 103.
                sendMessage(112, errorCode, 0);
                stopPlayerAsync();
                break;
            case 245600:
            case 245601:
            case 245602:
                // These three codes stop the player and then fall through into the default branch,
                // so failure is reported as well.
                stopPlayerAsync();
            default:
                sendPlayFail(errorCode);
                break;
        }
    }
    /**
     * 停止播放,可以在内部再次启动播放
     * 媒体库内部重连操作
     */
    final synchronized void restartPlay() {
        // Called by retry tasks and error callbacks; synchronized so it cannot interleave with
        // stopRealPlay or another restart. Clearing player before startRealPlay means that if
        // createPlayer returns early on a concurrent stop, no released player stays referenced. A
        // BaseException from the new attempt goes back through handlePlayFail, and the retry flags
        // bound how often this can recurse.
        if (!stopped) {
            stopRealPlay();
            try {
                player = null;
                startRealPlay();
            } catch (BaseException e) {
                handlePlayFail(e.getErrorCode());
            }
        }
    }
    /**
     * 播放失败
     *
     * @param errorCode
     */
    final void sendPlayFail(int errorCode) {
        LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " mRealPlayMode:" + realPlayMode + ", mLanRetryed:" + lanRetried);
        // Mode 3 gets one extra attempt before any failure is reported, and createPlayer reads
        // lanRetried so that attempt skips NetSDK login and uses the stream-client source.
        if (realPlayMode == 3 && !lanRetried) {
            lanRetried = true;
            ThreadManager.getDefaultPool().execute(new Runnable() {
                @Override
                public void run() {
                    restartPlay();
                }
            });
        } else if (realPlayMode == 2 && errorCode == 330005 && !networkRetried) {
            networkRetried = true;
            ThreadManager.getDefaultPool().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    restartPlay();
                }
            });
        } else {
            // Final failure: markStopped sets stopped, so no later retry or restart goes ahead
            // after the message is sent.
            markStopped();
            // The report is closed with a stop time and userExit 0 before message 103 carries the
            // error code in arg1.
            reportInfo.markStopTime();
            reportInfo.userExit = 0;
            sendMessage(103, errorCode, 0);
            LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " sendPlayFailMsg:" + errorCode);
        }
    }

    /**
     * 当前线程睡眠,等待surface创建成功
     */
    final void waitForSurface() {
        // Blocks the calling thread in 100 ms steps until the surface is valid, the session stops,
        // or 100 checks pass, about ten seconds in all; returning does not mean success, so
        // callers check isSurfaceValid again.
        int waitCount = 0;
        while (!isSurfaceValid()) {
            if (stopped || waitCount >= 100) {
                break;
            }
            LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " waitting for surfaceview not create," + "waitCount:" + waitCount + "mStopStatus:" + stopped);
            waitCount++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置预览view
     *
     * @param surface
     */
    private synchronized void setDisplaySurface(Object surface) {
        // Synchronized with start and stop so the player cannot be swapped between the null check
        // and the call. A SurfaceTexture goes through setDisplayEx and a SurfaceHolder through
        // setDisplay; any other type is ignored and null detaches the display.
        if (player != null) {
            if (surface != null) {
                if (surface instanceof SurfaceTexture) {
                    player.setDisplayEx((SurfaceTexture) surface);
                } else if (surface instanceof SurfaceHolder) {
                    player.setDisplay((SurfaceHolder) surface);
                }
            } else {
                player.setDisplay(null);
            }
        }
    }
    /**
     * 同步取surface状态
     *
     * @return
     */
    @Override
    public final boolean isSurfaceValid() {
        // The field is read once so a concurrent setter cannot change it mid-check. A
        // SurfaceTexture is wrapped in a new Surface to ask isValid, a holder's own Surface is
        // used directly, and any other type or an invalid surface counts as not ready.
        Object surface = this.surface;
        if (surface == null) {
            return false;
        }
        Surface surf = null;
        if (surface instanceof SurfaceTexture) {
            surf = new Surface((SurfaceTexture) surface);
        } else if (surface instanceof SurfaceHolder) {
            surf = ((SurfaceHolder) surface).getSurface();
        }
        if (surf != null && surf.isValid()) {
            return true;
        }
        LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " is not valid");
        return false;
    }
    /**
     * 刷新Token
     *
     * @param restart
     */
    private void refreshTokens(final boolean restart) {
        // Runs on a pool thread. Tokens the NetSDK already holds are handed to the stream client
        // manager and the NetSDK copy is cleared, then a separate task calls getTokens again
        // without waiting for it. With restart true and not in pre-play mode the session restarts
        // at once; an empty or null list ends in failure.
        ThreadManager.getDefaultPool().execute(new Runnable() {

            @Override
            public void run() {
                if (!stopped) {
                    List<String> oldTokens = netSdk.getTokens();
                    if (oldTokens != null && oldTokens.size() > 0) {
                        // toArray with a list-sized array yields a String[] of exactly the list's
                        // length for setTokens.
                        String[] tokens = oldTokens.toArray(new String[oldTokens.size()]);
                        appManager.getEZStreamClientManager().setTokens(tokens);
                        netSdk.clearTokens();
                        ThreadManager.getDefaultPool().execute(new Runnable() {

                            @Override
                            public void run() {
                                netSdk.getTokens();
                            }
                        });
                        if (restart && !preRealPlay) {
                            restartPlay();
                        }
                    } else {
                        // 260008 is used when no error code was kept.
                        int errorCode = netSdk.getAndResetErrorCode();
                        sendPlayFail(errorCode != 0 ? errorCode : 260008);
                    }
                }
            }
        });
    }
    /**
     * 创建流媒体播放源
     */
    private void createPlayer() throws BaseException {
        // Chooses the data source. Modes 0 and 1, any unlisted mode, and mode 3 after its LAN
        // retry use stream-client parameters; mode 2, and mode 3 before that retry, go through
        // NetSDK login. Both parameter fields are cleared first because the key-frame task and the
        // size event tell the source kind apart by which one is non-null.
        LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " createEZMediaPlayer mRealPlayMode:" + realPlayMode + ", mIsPreRealPlay:" + preRealPlay + ", mLanRetryed:" + lanRetried + ", LastLoginStatus:" + deviceInfo.isLastLoginSuccess());
        initParam = null;
        streamParam = null;

        if (realPlayMode != 2 && (realPlayMode != 3 || lanRetried)) {
            streamParam = PlayUtils.buildInitParam(deviceInfo, cameraInfo, 0, 15);
            // A non-zero stream type from setStreamType overrides the built value only for
            // stream-client parameters; the NetSDK branch ignores it.
            if(streamType != 0){
                streamParam.iStreamType = streamType;
            }
            LogUtil.debugLog("MediaPlayer-JAVA", this + ":setDataSource:" + JsonUtils.toJson(streamParam));
        } else {
            int userId;
            // Here the mode is 2 or an unretried 3. In mode 3, a device whose last login failed is
            // not logged in again; its login status is refreshed in the background for a later
            // attempt and userId stays -1. Mode 2, and mode 3 after a successful last login, log
            // in through the NetSDK.
            if (realPlayMode != 2 && (realPlayMode != 3 || !deviceInfo.isLastLoginSuccess())) {
                if (realPlayMode == 3) {
                    ThreadManager.getDefaultPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (deviceInfo != null && !stopped) {
                                deviceInfo.refreshLoginStatus();
                            }
                        }
                    });
                }
                userId = -1;
            } else {
                userId = -1;
                try {
                    userId = deviceInfo.loginNetSdk(this, realPlayMode == 3);
                    netSdkLoggedIn = true;
                } catch (HCNetSDKException e) {
                    e.printStackTrace();
                    if (realPlayMode == 2) {
                        throw e;
                    }
                    if (realPlayMode == 3) {
                        e.getErrorCode();
                    }
                }
            }
            // Mode 3 without a NetSDK user takes the same stream-client parameters as the other
            // modes, so a failed or skipped login falls back instead of failing.
            if (realPlayMode == 3 && userId == -1) {
                streamParam = PlayUtils.buildInitParam(deviceInfo, cameraInfo, 0, 15);
                LogUtil.debugLog("MediaPlayer-JAVA", this + ":setDataSource:" + JsonUtils.toJson(streamParam));
            } else {
                initParam = new InitParam();
                initParam.iNetSDKUserId = userId;
                // Video level 2 or higher selects stream type 1, anything lower selects 2; the
                // key-frame request in startRealPlay picks its NetSDK call from this value.
                initParam.iStreamType = cameraInfo.getVideoLevel() >= 2 ? 1 : 2;
                initParam.iStreamTimeOut = 5000;
                // The camera's channel is converted to NetSDK numbering by
                // DeviceInfoEx.toNetSdkChannelNo.
                initParam.iNetSDKChannelNumber = deviceInfo != null ? DeviceInfoEx.toNetSdkChannelNo(getChannelNo()) : getChannelNo();
                initParam.iStreamSource = 0;

                LogUtil.debugLog("MediaPlayer-JAVA", this + ":setDataSource:" + JsonUtils.toJson(initParam));
            }
        }
        // A stop that lands during the login returns before any player object is created, leaving
        // player as it was.
        if (stopped) {
            return;
        }
        if (fecPlayer != null) {
            // With an FEC view set, the FEC player subclass is built and attached to that view;
            // otherwise a plain player is used.
            player = new EZFECMediaPlayer(appManager.getEZStreamClientManager());
            fecPlayer.attachPlayer((EZFECMediaPlayer) player, 1);
        } else {
            player = new EZMediaPlayer(appManager.getEZStreamClientManager());
        }
        // These four registrations tie the player's error, info, delay and additional-info events
        // to the listener fields further down.
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        player.setDelayListener(delayListener);
        player.setOnOblatixInfoListener(additionalInfoListener);
        // createPlayer leaves exactly one of the two parameter objects non-null, and useSecretKey
        // decides the flag passed with it.
        if (initParam != null) {
            player.setDataSource(initParam, useSecretKey());
        } else {
            player.setDataSource(streamParam, useSecretKey());
        }
        // A non-empty device secret key is applied after the data source, whatever useSecretKey
        // returned.
        if (!TextUtils.isEmpty(deviceInfo.getSecretKey())) {
            player.setSecretKey(deviceInfo.getSecretKey());
        }
    }
    /**
     * True unless the encrypt type is 0 and either the encrypt key is non-empty or both keys are
     * empty. E.g. type 0 with no keys gives false, type 0 with only a secret key gives true, type
     * 0 with an encrypt key gives false, and any other type gives true.
     */
    private boolean useSecretKey() {
        boolean secretKey = true;
        if (deviceInfo.getEncryptType() == 0 && TextUtils.isEmpty(deviceInfo.getEncryptKey())) {
            if (TextUtils.isEmpty(deviceInfo.getSecretKey())) {
                secretKey = false;
            }
        } else if (deviceInfo.getEncryptType() == 0) {
            secretKey = false;
        }
        return secretKey;
    }
    @Override
    public final synchronized void startRealPlay() throws BaseException {
        if (deviceInfo == null || cameraInfo == null) {
            throw new InnerException("player is null", 400001);
        }
        if (stopped) {
            return;
        }
        //记录播放开始时间
        reportInfo.setStartTime(System.currentTimeMillis());

        if (preRealPlay) {
            // Unless the device asks to keep its preconnection, stale preconnect info for the
            // serial is cleared before pre-play, but not while a session is already playing
            // through it.
            if (!deviceInfo.keepPreconnect) {
                EZStreamClientManager ezStreamClientManager = AppManager.getInstance().getEZStreamClientManager();
                if (!ezStreamClientManager.isPlayingWithPreconnect(getDeviceSerial())) {
                    LogUtil.debugLog("MediaPlayer-JAVA", "clearPreconnectInfo:" + getDeviceSerial());
                    ezStreamClientManager.clearPreconnectInfo(getDeviceSerial());
                } else {
                    LogUtil.debugLog("MediaPlayer-JAVA", "isPlayingWithPreconnect:" + getDeviceSerial());
                }
            }
            //预播放状态
            createPlayer();
            //保存到列表
            PreRealPlayHelper.getInstance().setPreMediaPlayer(cameraInfo.getDeviceSerial(), player);
        } else {
            LogUtil.infoLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " startPlay start time:" + DateTimeUtil.formatNow("HH:mm:ss:SSS"));
            // Message 125 is posted before the possibly slow login and player creation.
            sendMessage(125, 0, 0);
            createPlayer();

            if (stopped) {
                return;
            }

            if (!isSurfaceValid()) {
                waitForSurface();

                if (!isSurfaceValid()) {
                    throw new InnerException("surface is null", 400041);
                }
            }

            // The surface field is read again here, so a surface set during the wait is the one
            // that gets attached.
            setDisplaySurface(surface);
            waitForP2PPreview();
            // The flag is set before start, so isHardDecode() reports false and zoomRegion is
            // allowed.
            player.setHard(false);
            if (stopped) {
                return;
            }
            player.start();
            // The key-frame request runs on a pool thread so startRealPlay returns without waiting
            // on the NetSDK; a stream-client source leaves initParam null and skips it.
            ThreadManager.getDefaultPool().execute(new Runnable() {

                @Override
                public void run() {
                    if (initParam != null && !stopped) {
                        if (initParam.iStreamType == 1) {
                            appManager.getNetSDKInstance().NET_DVR_MakeKeyFrame(initParam.iNetSDKUserId, initParam.iChannelNumber);
                        } else if (initParam.iStreamType == 2) {
                            appManager.getNetSDKInstance().NET_DVR_MakeKeyFrameSub(initParam.iNetSDKUserId, initParam.iChannelNumber);
                        }
                    }
                }
            });
            LogUtil.infoLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " startPlay done");
        }
    }
    private void waitForP2PPreview() {
        // Only devices whose P2P connect state is 6 wait. While the stream client reports a P2P
        // preview for this camera, the thread sleeps 500 ms up to five times, about 2.5 seconds,
        // then carries on whether or not it ended, and leaves early on stop.
        if (deviceInfo == null || deviceInfo.getP2PConnectState() != 6) {
            return;
        }

        if (cameraInfo == null) {
            return;
        }
        int waitCount = 0;
        while (!stopped && waitCount < 5) {
            if (appManager.getEZStreamClientManager().isP2PPreviewing(cameraInfo.getDeviceSerial(), cameraInfo.getChannelNo())) {
                LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " isP2PPreviewing waiting");
                waitCount++;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }
    @Override
    public final synchronized void stopRealPlay() {
        // Does nothing without a player or in pre-play mode. The steps run in this order: finish
        // the local recording, stop the player, log out of the NetSDK, collect statistics, then
        // release. It neither sets stopped nor clears player; markStopped and restartPlay handle
        // those.
        if (player != null) {
            LogUtil.infoLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " stopPlay:" + preRealPlay);
            if (!preRealPlay) {
                Calendar calendar = getPlayTime();
                LogUtil.infoLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " stopPlay:" + (calendar != null ? calendar.toString() : "end"));
                stopLocalRecord();
                player.stop();

                //通过NetSDK登录过设备时，需要通知device模块
                if (netSdkLoggedIn && deviceInfo != null) {
                    deviceInfo.logoutNetSdk(this);
                }
                // Reports are built only when the player gathered statistics; the stop time is set
                // here as well as in sendPlayFail.
                if (player.getRootStatistics() != null) {
                    reportInfo.markStopTime();
                    String rootStaticJson = player.getRootStatistics().getRootStaticJson();
                    LogUtil.debugLog("MediaPlayer-JAVA", "rootStaticJson:" + rootStaticJson);
                    reportInfo.commonInfo = rootStaticJson;
                    ArrayList<String> allSubStatisticeJsons = player.getRootStatistics().getAllSubStatisticeJson();
                    LogUtil.debugLog("MediaPlayer-JAVA", "allSubStatisticeJsons:" + allSubStatisticeJsons);
                    reportInfo.addPlayInfos(allSubStatisticeJsons);
                    OblatixLog.group(reportInfo.buildReports());
                }
                player.release();
                // Clearing displayed makes the next size event after a restart post 102 again
                // instead of 139.
                displayed = false;
                LogUtil.infoLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " stopPlay release");
            }
        }
    }
    @Override
    public final Calendar getPlayTime() {
        Calendar calendar = null;
        if (player != null) {
            EZMediaPlayer.EZOSDTime osdTime = player.getOSDTime();

            if (osdTime != null || osdCalendar != null) {

                if (osdCalendar == null) {
                    osdCalendar = Calendar.getInstance();
                }

                if (osdTime != null) {
                    osdCalendar.set(osdTime.year, osdTime.month - 1, osdTime.day, osdTime.hour, osdTime.min, osdTime.sec);
                }

                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(osdCalendar.getTimeInMillis());
            }
        }
        return calendar;
    }
    /**
     * 开启本地录像
     *
     * @param recoedPath  录像路径
     * @param capturePath 抓图路径
     * @param res         资源
     * @param screenWidth screenWidth
     * @throws BaseException
     */
    @Override
    public final synchronized void startLocalRecord(String recoedPath, String capturePath, Resources res, int screenWidth) throws BaseException {
        // Needs a player that is not already recording, else 400002, which is also thrown when
        // player is null. The thumbnail is captured first, so a capture failure throws before
        // recording starts; the paths are kept for stopLocalRecord.
        if (player == null || player.isRecording()) {
            throw new InnerException("is recording", 400002);
        }
        if (stopped) {
            return;
        }
        capturePicture(capturePath, null, res, screenWidth);
        player.startRecordingEx(recoedPath);
        this.captureFilePath = capturePath;
        this.recordFilePath = recoedPath;
    }
    /**
     * 结束本地录像
     */
    @Override
    public final synchronized void stopLocalRecord() {
        // A recording that FileUtil judges invalid is removed from the database and from disk
        // along with its thumbnail; either way both paths are cleared, and a call with no
        // recording does nothing.
        if (player != null && player.isRecording()) {
            player.stopRecordingEx();

            if (FileUtil.isInvalidFile(recordFilePath)) {
                DatabaseUtil.deleteImage(context, recordFilePath);
                FileUtil.deleteFile(recordFilePath);
                FileUtil.deleteFile(captureFilePath);
            }
            captureFilePath = null;
            recordFilePath = null;
        }
    }

    @Override
    public final boolean isHardDecode() {
        return player == null ? false : player.isHard();
    }

    @Override
    public final boolean capturePicture(String capturePath, final String backupPath, final Resources res, final int screenWidth) throws BaseException {
        // captureBitmap throws 400001 without a player; the bitmap is then saved to the main and
        // backup paths by BitmapUtils, whose result is returned.
        Bitmap scaleBitmap = captureBitmap();
        return BitmapUtils.saveBitmapToPaths(capturePath, backupPath, scaleBitmap, res, screenWidth);
    }
    @Override
    public final Bitmap captureBitmap() throws BaseException {
        if (player == null) {
            throw new InnerException("player is null", 400001);
        }
        return player.capture();
    }

    /**
     * Read by the prepared event to decide whether to call openSound; closeSound clears it and
     * openSound sets it again while playing.
     */
    private boolean autoOpenSound = true;
    /**
     * Tracks the last sound call made by openSound and closeSound, so neither repeats playSound or
     * stopSound.
     */
    private boolean soundPlaying = false;

    @Override
    public final void setAutoOpenSound(boolean autoOpenSound) {
        this.autoOpenSound = autoOpenSound;
    }

    @Override
    public final void setStreamType(int streamType) {
        // Takes effect at the next createPlayer, including one run by restartPlay.
        this.streamType = streamType;
    }

    /**
     * Works out whether sound should be on and turns it on or off. Sound
     * stays off when the ringer is not in normal mode or a voice talk is active. If the check
     * throws, sound defaults to on.
     */
    @Override
    public final boolean openSound() {
        // Nothing is changed and false is returned unless a player is playing and the session has
        // not stopped.
        boolean isPreView = player != null && player.isPlaying() && !stopped;

        boolean isOpen = false;
        if (isPreView) {
            // 查看当前手机是否处于静音状态
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    LogUtil.debugLog("MediaPlayer-JAVA", "openSound getRingerMode not normal");
                    isOpen = false;
                } else if (appManager.isVoiceTalking()) {
                    LogUtil.debugLog("MediaPlayer-JAVA", "isVoiceTalking, openSound fail");
                    isOpen = false;
                } else {
                    isOpen = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isOpen = true;
            }
            // Playing state is checked again after the ringer and voice-talk checks; if playback
            // ended meanwhile, the result is false even when sound would be allowed.
            if (player != null && player.isPlaying() && !stopped) {
                if (isOpen && !soundPlaying) {
                    player.playSound();
                    soundPlaying = true;
                } else if (!isOpen && soundPlaying) {
                    player.stopSound();
                    soundPlaying = false;
                }
                LogUtil.debugLog("MediaPlayer-JAVA", "openSound playSound:" + isOpen);
                // This undoes an earlier closeSound even when isOpen is false, so the next
                // prepared event runs openSound again.
                autoOpenSound = true;
            } else {
                isOpen = false;
            }
        }
        return isOpen;
    }

    /**
     * Stops sound and turns off auto-open. It returns true only when a
     * player is playing.
     */
    @Override
    public final boolean closeSound() {
        if (player != null && player.isPlaying()) {
            LogUtil.debugLog("MediaPlayer-JAVA", "stopSound");
            if (soundPlaying) {
                player.stopSound();
                soundPlaying = false;
            }
            // Clearing autoOpenSound keeps the prepared event of a later restart from reopening
            // sound.
            autoOpenSound = false;
            return true;
        }
        return false;
    }

    /**
     * Delay values are posted as message 136 with the float in obj, only while the session runs
     * and the camera's video level is 2 or more.
     */
    private EZMediaPlayer.OnDelayListener delayListener = new EZMediaPlayer.OnDelayListener() {
        @Override
        public void onDelay(EZMediaPlayer ezPlayer, final float delay) {
            if (!stopped) {
                if(cameraInfo != null && cameraInfo.getVideoLevel() >= 2){
                    sendMessage(136, 0, 0, delay);
                }
            }
        }
    };
    /**
     * 捕获异常
     */
    private EZMediaPlayer.OnErrorListener errorListener = new EZMediaPlayer.OnErrorListener() {

        /**
         * 错误回调
         *
         * @param ezPlayer
         * @param errorEvent
         * @param errorCode
         * @return
         * @see EZMediaPlayer.OnErrorListener#onError(EZMediaPlayer,
         * EZMediaPlayer.MediaError,
         * int)
         */
        @Override
        public boolean onError(final EZMediaPlayer ezPlayer, EZMediaPlayer.MediaError errorEvent, int errorCode) {
            // Returns false once stopped and true after handling. Surface loss waits for a surface
            // and restarts, or fails with the converted code. Invalid tokens refresh and restart.
            // Timeout and out-of-memory map to the fixed codes 260015 and 269999, and every other
            // error has its library code converted before going through handlePlayFail.
            if (stopped) {
                return false;
            }
            LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " onError error:" + errorEvent + ", detailErrorCode:" + errorCode);
            switch (errorEvent) {
                case MEDIA_ERROR_NO_SURFACE: {
                    final int realErrorCode = EZStreamClientException.convertErrorCode(errorCode);
                    // The wait runs on a pool thread because waitForSurface can sleep for about
                    // ten seconds.
                    ThreadManager.getDefaultPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            waitForSurface();
                            if (!stopped) {
                                if (!isSurfaceValid()) {
                                    sendPlayFail(realErrorCode);
                                } else {
                                    restartPlay();
                                }
                            }
                        }
                    });
                }
                break;
                case MEDIA_ERROR_INVALID_TOKEN:
                    refreshTokens(true);
                    break;
                case MEDIA_ERROR_TIMEOUT:
                    sendPlayFail(260015);
                    break;
                case MEDIA_ERROR_OUTOF_MEMORY:
                    sendPlayFail(269999);
                    break;
                case MEDIA_ERROR_SECRET_KEY:
                    int realErrorCode = EZStreamClientException.convertErrorCode(errorCode);
                    sendMessage(112, realErrorCode, 0);
                    stopPlayerAsync();
                    break;
                default:
                    handlePlayFail(EZStreamClientException.convertErrorCode(errorCode));
                    break;
            }
            return true;
        }
    };

    private EZMediaPlayer.OnInfoListener infoListener = new EZMediaPlayer.OnInfoListener() {

        /**
         * 消息回调
         *
         * @param ezPlayer
         * @param ezInfo
         * @return
         * @see EZMediaPlayer.OnInfoListener#onInfo(EZMediaPlayer,
         * EZMediaPlayer.MediaInfo)
         */
        @Override
        public boolean onInfo(final EZMediaPlayer ezPlayer, EZMediaPlayer.MediaInfo ezInfo) {
            // Returns false once stopped. The size event is the success signal: it records the
            // play type on the device, sets playStatus 0 and posts 102 or 139. Switch events
            // record the transport as playType 1, 4, 5, 6 or 7. Token requests refresh without
            // restart, and the prepared event opens sound if allowed.
            if (stopped) {
                return false;
            }
            LogUtil.debugLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " onInfo info:" + ezInfo);
            switch (ezInfo) {
                case MEDIA_INFO_VIDEO_SIZE_CHANGED:
                    // Clearing networkRetried after a success gives a later network error a fresh
                    // retry.
                    networkRetried = false;

                    if(initParam != null){
                        // A NetSDK source reports 8 or 9 depending on the device's snapshotPlay
                        // flag; a stream-client source converts the player's client type, with 0
                        // when there is no player.
                        playType = deviceInfo != null && deviceInfo.snapshotPlay ? 8 : 9;
                    }else{
                        playType = RealPlayConstant.toInternalStreamType(player != null ? player.getClientType() : 0);
                    }

                    LogUtil.infoLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlaySuccess client type:" + getPlayModeName() + ", mIsDisplay:" + displayed);
                    if (deviceInfo != null) {
                        LogUtil.debugLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlaySuccess realPlayType:" + RealPlayConstant.describeStreamType(playType));
                        deviceInfo.setRealPlayType(playType);
                    }
                    playStatus = 0;

                    int width = ezPlayer.getVideoWidth();
                    int height = ezPlayer.getVideoHeight();
                    // A zero size keeps the last known value, e.g. a report of 0 by 720 keeps the
                    // previous width; the FEC view still receives the raw values, zeros included.
                    if (width != 0) {
                        videoWidth = width;
                    }
                    if (height != 0) {
                        videoHeight = height;
                    }

                    if (fecPlayer != null) {
                        fecPlayer.setFrameSize(width, height);
                    }

                    // The first frame sends 102; later size changes on the same player send 139
                    // until stopRealPlay clears displayed.
                    sendMessage(displayed ? 139 : 102,
                            videoWidth,
                            videoHeight);
                    // Once set, later size events on this session post 139 until stopRealPlay
                    // clears the flag.
                    displayed = true;

                    reportInfo.userExit = 0;
                    Calendar playTime = getPlayTime();
                    LogUtil.infoLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " stopPlay:" + (playTime != null ? playTime.toString() : "start"));
                    break;
                case MEDIA_INFO_SWITCH_TO_DIRECT_INNER: {
                    playType = 1;
                    StringBuilder realPlayInfo = new StringBuilder();
                    realPlayInfo.append(getDeviceSerial() + "/" + getChannelNo() + " 取流切换：" + getPlayModeName());
                    Utils.checkDebug();
                    LogUtil.infoLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlayTypeSwitch " + ezInfo + " :" + getPlayModeName());
                    if (deviceInfo != null) {
                        // Only the P2P switch, playType 6, sets p2pPlaying true; each other switch
                        // event clears it.
                        deviceInfo.p2pPlaying = playType == 6;
                        deviceInfo.setRealPlayType(playType);
                    }
                }
                break;
                case MEDIA_INFO_SWITCH_TO_DIRECT_OUTER: {
                    playType = 4;
                    StringBuilder realPlayInfo = new StringBuilder();
                    realPlayInfo.append(getDeviceSerial() + "/" + getChannelNo() + " 取流切换：" + getPlayModeName());
                    Utils.checkDebug();
                    LogUtil.infoLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlayTypeSwitch " + ezInfo + " :" + getPlayModeName());
                    if (deviceInfo != null) {
                        deviceInfo.p2pPlaying = playType == 6;
                        deviceInfo.setRealPlayType(playType);
                    }
                }
                break;
                case MEDIA_INFO_SWITCH_TO_P2P: {
                    playType = 6;
                    StringBuilder realPlayInfo = new StringBuilder();
                    realPlayInfo.append(getDeviceSerial() + "/" + getChannelNo() + " 取流切换：" + getPlayModeName());
                    Utils.checkDebug();
                    LogUtil.infoLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlayTypeSwitch " + ezInfo + " :" + getPlayModeName());
                    if (deviceInfo != null) {
                        deviceInfo.p2pPlaying = playType == 6;
                        deviceInfo.setRealPlayType(playType);
                    }
                }
                break;
                case MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM: {
                    playType = 5;
                    StringBuilder realPlayInfo = new StringBuilder();
                    realPlayInfo.append(getDeviceSerial() + "/" + getChannelNo() + " 取流切换：" + getPlayModeName());
                    Utils.checkDebug();
                    LogUtil.infoLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlayTypeSwitch " + ezInfo + " :" + getPlayModeName());
                    if (deviceInfo != null) {
                        deviceInfo.p2pPlaying = playType == 6;
                        deviceInfo.setRealPlayType(playType);
                    }
                }
                break;
                case MEDIA_INFO_NEED_TOKENS:
                    // Passing false hands tokens to the stream client without restarting the
                    // session.
                    refreshTokens(false);
                    break;
                case MEDIA_INFO_PLAY_PREPARED:
                    if (autoOpenSound) {
                        openSound();
                    }
                    break;
                case MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE:
                    playType = 7;
                    StringBuilder realPlayInfo = new StringBuilder();
                    realPlayInfo.append(getDeviceSerial() + "/" + getChannelNo() + " 取流切换：" + getPlayModeName());
                    Utils.checkDebug();
                    LogUtil.infoLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " handlePlayTypeSwitch " + ezInfo + " :" + getPlayModeName());
                    if (deviceInfo != null) {
                        deviceInfo.p2pPlaying = playType == 6;
                        deviceInfo.setRealPlayType(playType);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    /** 码流数据回调，写入dumpStream */
    private EZMediaPlayer.OnStreamDataListener streamDataListener = new EZMediaPlayer.OnStreamDataListener() {
        // For socket ids 1 and 2 the buffer is written and flushed to dumpStream on the
        // save-stream pool, and dropped when dumpStream is null or the session stopped before the
        // task ran; the type argument serves as the byte count.
        @Override
        public void onDataCallBack(int socketId, final byte[] buf, final int type) {
            if (!stopped) {
                if (socketId == 1 || socketId == 2) {
                    ThreadManager.getSinglePool("SINGLE_POOL_NAME_SAVE_STREAM_DATA").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (dumpStream != null && !stopped) {
                                try {
                                    dumpStream.write(buf, 0, type);
                                    dumpStream.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                }
            }
        }
    };

    private FileOutputStream dumpStream = null;

    /**
     * Holds the SurfaceTexture or SurfaceHolder from the last setter, or null; read without a lock
     * by isSurfaceValid and startRealPlay.
     */
    private Object surface = null;

    /**
     * Code 4097 needs at least 32 bytes: eight ints at offsets 0 to 28, pan and tilt with their
     * limits, then two more values. Code 4099 needs 76: the same eight ints, 32 bytes of text at
     * offset 32, and ints at 64, 68 and 72. Null or short data is dropped, other codes post
     * nothing, and a parsed result goes out as message 144.
     */
    private EZMediaPlayer.OnOblatixAdditionalInfoListener additionalInfoListener = new EZMediaPlayer.OnOblatixAdditionalInfoListener() {
        @Override
        public void onAdditionalInfo(EZMediaPlayer mediaPlayer, int infoCode, int extraValue, int extraValue2, byte[] data) {
            RealPlayerAdditionalInfo realPlayerAdditionalInfo = null;
            if (infoCode == 4097) {
                if (data == null || data.length < 32) {
                    return;
                }
                realPlayerAdditionalInfo = new RealPlayerAdditionalInfo(infoCode);
                realPlayerAdditionalInfo.panAngle = Utils.bytesToInt(data, 0);
                realPlayerAdditionalInfo.panAngleMin = Utils.bytesToInt(data, 4);
                realPlayerAdditionalInfo.panAngleMax = Utils.bytesToInt(data, 8);
                realPlayerAdditionalInfo.tiltAngle = Utils.bytesToInt(data, 12);
                realPlayerAdditionalInfo.tiltAngleMin = Utils.bytesToInt(data, 16);
                realPlayerAdditionalInfo.tiltAngleMax = Utils.bytesToInt(data, 20);
                realPlayerAdditionalInfo.valueAt24 = Utils.bytesToInt(data, 24);
                realPlayerAdditionalInfo.valueAt28 = Utils.bytesToInt(data, 28);
            } else if (infoCode == 4099) {
                if (data == null || data.length < 76) {
                    return;
                }
                realPlayerAdditionalInfo = new RealPlayerAdditionalInfo(infoCode);
                realPlayerAdditionalInfo.panAngle = Utils.bytesToInt(data, 0);
                realPlayerAdditionalInfo.panAngleMin = Utils.bytesToInt(data, 4);
                realPlayerAdditionalInfo.panAngleMax = Utils.bytesToInt(data, 8);
                realPlayerAdditionalInfo.tiltAngle = Utils.bytesToInt(data, 12);
                realPlayerAdditionalInfo.tiltAngleMin = Utils.bytesToInt(data, 16);
                realPlayerAdditionalInfo.tiltAngleMax = Utils.bytesToInt(data, 20);
                realPlayerAdditionalInfo.valueAt24 = Utils.bytesToInt(data, 24);
                realPlayerAdditionalInfo.valueAt28 = Utils.bytesToInt(data, 28);
                byte[] bytes = new byte[32];
                System.arraycopy(data, 32, bytes, 0, bytes.length);
                try {
                    // All 32 bytes are decoded, so any trailing bytes after the text stay in the
                    // string.
                    realPlayerAdditionalInfo.textAt32 = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                realPlayerAdditionalInfo.valueAt64 = Utils.bytesToInt(data, 64);
                realPlayerAdditionalInfo.valueAt68 = Utils.bytesToInt(data, 68);
                realPlayerAdditionalInfo.valueAt72 = Utils.bytesToInt(data, 72);
            }
            if (realPlayerAdditionalInfo != null) {
                sendMessage(144, 0, 0, realPlayerAdditionalInfo);
            }
        }
    };

    @Override
    public final void setSurfaceTexture(SurfaceTexture surface) {
        // The FEC view always receives the new surface. The player gets it only when one exists
        // and no correction is active, meaning no FEC view, correction type -1, or a null surface;
        // otherwise the FEC view draws and the player is left alone. Attaching goes through the
        // synchronized setDisplaySurface on a pool thread, so the caller does not wait on a start
        // or stop, and after a stop null is passed.
        if (fecPlayer != null) {
            fecPlayer.setDisplaySurface(surface);
        }
        this.surface = surface;

        if (player == null || (surface != null && fecPlayer != null && fecPlayer.getCorrectType() != -1)) {
            return;
        }
        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                if (player == null || (surface == null || fecPlayer == null || fecPlayer.getCorrectType() == -1)) {
                    if (player != null) {
                        setDisplaySurface(stopped ? null : surface);
                        LogUtil.infoLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " setPlaySurface done");
                    }
                }
            }
        });
    }

    @Override
    public final void setSurfaceHolder(SurfaceHolder surface) {
        // Same handling as setSurfaceTexture, for a SurfaceHolder.
        if (fecPlayer != null) {
            fecPlayer.setDisplaySurface(surface);
        }
        this.surface = surface;

        if (player == null || (surface != null && fecPlayer != null && fecPlayer.getCorrectType() != -1)) {
            return;
        }
        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {
                if (player == null || (surface == null || fecPlayer == null || fecPlayer.getCorrectType() == -1)) {
                    if (player != null) {
                        setDisplaySurface(stopped ? null : surface);
                        LogUtil.infoLog("MediaPlayer-JAVA", MediaPlayer.this + ":" + getDeviceSerial() + "/" + getChannelNo() + " setPlaySurface done");
                    }
                }
            }
        });
    }

    @Override
    public final void markStopped() {
        // Takes no lock, so it takes effect while startRealPlay holds the lock in a wait; every
        // wait loop, listener and retry task checks this flag. It releases the FEC view but not
        // the player, which stopRealPlay releases.
        stopped = true;
        if (fecPlayer != null) {
            fecPlayer.release();
        }
    }

    @Override
    public final int getRealPlayType() {
        return playType;
    }

    @Override
    public final RealPlayReportInfo getReportInfo() {
        return reportInfo;
    }

    @Override
    public final String getPlayModeName() {
        // Uses the current playType, which stays 0 until the first size or switch event.
        LogUtil.infoLog("MediaPlayer-JAVA", this + ":" + getDeviceSerial() + "/" + getChannelNo() + " getPlayType:" + playType);
        return getPlayModeName(realPlayMode, playType);
    }

    @Override
    public final long getStreamFlow() {
        return player != null ? player.getStreamFlow() : 0;
    }

    @Override
    public final boolean zoomRegion(boolean restore, RectF originalRect, RectF currentRect) throws BaseException {
        // When restore is false the display region is set to null; when true, the zoom region is
        // computed from the two rects. Only the distance between their left and top edges is used,
        // not its sign.
        boolean setDisplayRegion = false;
        if (player != null && player.isPlaying()) {
            if (!restore) {
                setDisplayRegion = player.setDisplayRegion(null);
            } else {
                if (originalRect == null || currentRect == null) {
                    throw new InnerException("original/current is null", 400001);
                }
                // Region zoom needs software decoding; a hard-decoding player throws 400037.
                if (isHardDecode()) {
                    throw new InnerException("player hard limit", 400037);
                }

                LogUtil.verboseLog("MediaPlayer-JAVA", "original:" + JsonUtils.toJson(originalRect));
                LogUtil.verboseLog("MediaPlayer-JAVA", "current:" + JsonUtils.toJson(currentRect));
                // These locals shadow the fields and take the player's size at call time.
                int videoWidth = player.getVideoWidth();
                int videoHeight = player.getVideoHeight();
                // Worked example: original width 1000, current width 2000, current left -500,
                // original left 0, video 1920 wide gives scale 0.5 and offsetX 1920 * 500 / 2000 =
                // 480, so the region spans x 480 to 1440 before PlayUtils.fitRectInside adjusts it
                // against the full-frame rectangle.
                float scale = (float) (originalRect.width() * 1.0 / currentRect.width());
                float offsetX = (float) (videoWidth * Math.abs(currentRect.left - originalRect.left) * 1.0 / currentRect.width());
                float offsetY = (float) (videoHeight * Math.abs(currentRect.top - originalRect.top) * 1.0 / currentRect.height());

                Player.MPRect left = new Player.MPRect();
                left.left = 0;
                left.top = 0;
                left.right = videoWidth;
                left.bottom = videoHeight;
                Player.MPRect right = new Player.MPRect();
                right.left = (int) offsetX;
                right.top = (int) offsetY;
                right.right = (int) (videoWidth * scale + offsetX);
                right.bottom = (int) (videoHeight * scale + offsetY);

                PlayUtils.fitRectInside(left, right);

                setDisplayRegion = player.setDisplayRegion(right);
            }
        }
        return setDisplayRegion;
    }

    @Override
    public final void markStartTime() {
        // Resets only the report's start time, which startRealPlay also sets on each attempt.
        reportInfo.setStartTime(System.currentTimeMillis());
    }
    @Override
    public final void setPlayModeAndWindow(int playMode, int window) {
        // Each value is written only while the report still holds 0, so the first non-zero call
        // wins, e.g. play mode 2 followed by 3 leaves 2.
        if (reportInfo.playMode == 0) {
            reportInfo.playMode = playMode;
        }
        if (reportInfo.pixelWidth == 0) {
            reportInfo.pixelWidth = window;
        }
    }


    @Override
    public final void setPlayStatus(int status) {
        playStatus = status;
    }

    @Override
    public final void setFecDisplaySize(int width, int height) {
        if (fecPlayer != null) {
            fecPlayer.setSize(width, height);
        }
    }

    /**
     * When histogramEnabled is set, the first displayed frame's histogram is checked once per
     * instance on a pool thread and the result posted as message 143; histogramChecked is set
     * before scheduling so later frames queue no more checks.
     */
    private EZMediaPlayer.OnDisplayListener displayListener = new EZMediaPlayer.OnDisplayListener() {
        @Override
        public void onDisplay(final byte[] data, int format, final int width, final int height) {
            if (!histogramChecked && histogramEnabled) {
                histogramChecked = true;
                ThreadManager.getDefaultPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        int checkHistogram = HistogramUtil.checkHistogram(data, width, height, 1.0f, 1.0f);
                        sendMessage(143, checkHistogram, 0);
                    }
                });
            }
        }
    };
}
