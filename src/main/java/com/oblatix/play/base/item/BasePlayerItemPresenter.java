/*
 * Drives one live-video player tile. It builds a RealPlayerManager from the data holder's camera
 * and device info, binds the view's surfaces to it, and starts or stops playback, talk, recording,
 * capture, PTZ and fish-eye operations through RealPlayerHelper. Results arrive later as messages
 * on playerHandler, and handleMessage() routes each msg.what code to a handle method that updates
 * the holder's play and operation statuses and then notifies the view and the operation callback.
 * The holder is the shared state, and its play status gates most commands; for instance
 * prePlayCheck() refuses START and PLAY, so a restart must first move the status away from them.
 * Rx timers for record time, alarm and battery countdowns go through subscribe(), so release()
 * cancels them all. After release(), the valid flag makes handleMessage() and most commands return
 * at once.
 */
package com.oblatix.play.base.item;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.oblatix.R;
import com.oblatix.play.base.interceptor.NotCheck;
import com.oblatix.play.base.operation.PlayerOperationCallBack;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.fecplay.IFECMediaPlayer;
import com.videogo.realplay.RealPlayerAdditionalInfo;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.stat.HikStat;
import com.videogo.util.AudioPlayUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.voicetalk.VoiceTalkManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 所有播放器项的基础presenter
 */

public abstract class BasePlayerItemPresenter<DH extends PlayerItemDataHolder, IV extends PlayerItemContract.ItemView,
        CB extends PlayerOperationCallBack>
        implements Handler.Callback, PlayerItemContract.ItemPresenter<DH, IV, CB>, PlayerItemHandler {
    /**
     * Latches to false when release() runs or when the data holder is found invalid, at
     * construction or in isValid(). Nothing here sets it back to true, and most commands and
     * handleMessage() return early while it is false.
     */
    private boolean valid = true;
    /**
     * Shared state for the tile: its play status and its per-OperationType OperationInfo records
     * are read and written by many methods here, including the message handlers.
     */
    private DH playerDataHolder;
    private IV playerItemView;
    private CB operationCallBack;
    /**
     * Receives the event messages for play, record, capture, talk and device commands. Because it
     * is built with this presenter as its callback, each of those messages ends in
     * handleMessage().
     */
    private Handler playerHandler;

    private RealPlayerHelper mRealPlayerHelper;
    /**
     * Replaced with a new instance on every pass through startPlay() that gets past
     * prePlayCheck(). getRealPlayerManager() creates one lazily only while none exists yet, and
     * many methods silently do nothing while it is null.
     */
    private RealPlayerManager mRealPlayMgr;
    /**
     * Null until the first talk request; each startTalk() stops the previous instance and creates
     * a new one.
     */
    private VoiceTalkManager mVoiceTalkManager;

    /**
     * Collects the Disposable of every stream routed through subscribe(), so release() can cancel
     * all timers in one call; once it is disposed, RxJava's CompositeDisposable also disposes
     * anything added to it later.
     */
    private CompositeDisposable mCompositeSubscription;

    /**
     * Each countdown timer keeps its own Disposable, so a new run of the same timer can cancel the
     * previous run without touching the others.
     */
    private Disposable recordSubscriber;
    private Disposable alarmSubscriber;
    private Disposable limitSubscriber;
    private Disposable batterySubscriber;

    /**
     * Handler(Callback) binds playerHandler to the looper of the calling thread, so the presenter
     * must be built on a thread that has a Looper, and its messages are handled on that thread. A
     * holder that is already invalid leaves the presenter invalid from the start, which turns
     * release() into a no-op.
     */
    public BasePlayerItemPresenter(@NonNull DH playerDataHolder, @NonNull IV playerItemView, @NonNull CB operationCallBack) {
        this.playerDataHolder = playerDataHolder;
        this.playerItemView = playerItemView;
        this.operationCallBack = operationCallBack;
        playerHandler = new Handler(this);
        this.mRealPlayerHelper = RealPlayerHelper.getInstance(LocalInfo.getInstance().context);
        mCompositeSubscription = new CompositeDisposable();
        if (!playerDataHolder.isValid()) {
            valid = false;
        }
    }

    @Override
    public void init() {
        getPlayerItemView().initView();
        getPlayerItemView().updateDeviceName(playerDataHolder.getCameraName());
    }

    @Override
    public final @NonNull
    @NotCheck
    DH getPlayerDataHolder() {
        return playerDataHolder;
    }

    @Override
    public final @NotCheck
    IV getPlayerItemView() {
        return playerItemView;
    }

    @Override
    public final @NotCheck
    CB getOperationCallBack() {
        return operationCallBack;
    }

    /**
     * Subscription happens on the io scheduler and delivery on the Android main thread. For
     * example, the deferred getImage() in stopPlayAfterCaptureCover() runs on io, while its onNext
     * touches the view on the main thread.
     */
    @Override
    public final <T> void subscribeAsync(Observable<T> o, Observer<T> subscriber) {
        subscribe(o
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()), subscriber);

    }

    /**
     * Wraps the observer only to register each Disposable in mCompositeSubscription before passing
     * it on; every signal is forwarded unchanged. A stream subscribed any other way is not
     * cancelled by release().
     */
    @Override
    public final <T> void subscribe(Observable<T> o, final Observer<T> subscriber) {
        o.subscribe(new Observer<T>() {

            @Override
            public void onSubscribe(Disposable d) {
                mCompositeSubscription.add(d);
                subscriber.onSubscribe(d);
            }

            @Override
            public void onNext(T t) {
                subscriber.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onComplete() {
                subscriber.onComplete();
            }
        });
    }

    /**
     * Its body runs at most once because valid is cleared last. stopRealPlay() and
     * stopAllOperation() both return early when valid is false, so clearing it earlier would skip
     * both stops. Disposing the subscriptions first stops the record, alarm and battery timers
     * from calling into the view during teardown.
     */
    @Override
    public final @NotCheck
    void release() {
        if (valid) {
            playerDataHolder.savePlayData();
            mCompositeSubscription.dispose();
            stopRealPlay();
            stopAllOperation();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            valid = false;
        }
    }

    /**
     * Re-reads the holder on each call and latches the result, so a holder that was invalid once
     * keeps the presenter invalid even if it later reports valid again.
     */
    @Override
    public final @NotCheck
    boolean isValid() {
        if (!playerDataHolder.isValid()) {
            valid = false;
        }
        return valid;
    }

    /**
     * Builds a manager only when none exists; after startPlay() has built one, that same instance
     * is returned. The FEC flag here counts fish-eye and horizontal panoramic support, and the
     * play type is 2 for LAN data and 0 otherwise. The view's surface texture is used whenever it
     * is non-null, with the surface holder as the fallback.
     */
    @Override
    public final @NonNull
    @NotCheck
    RealPlayerManager getRealPlayerManager() {
        if (mRealPlayMgr == null) {
            boolean supportFec = playerDataHolder.supportFishEyeMode() || playerDataHolder.supportHorizontalPanoramic();
            int playType = playerDataHolder.getPlayerDataType() == PlayerDataType.LAN ? 2 : 0;
            mRealPlayMgr = new RealPlayerManager(LocalInfo.getInstance().context, playType, supportFec);
            mRealPlayMgr.setEventHandler(playerHandler);

            if (playerItemView.getSurfaceTexture() != null) {
                mRealPlayMgr.setSurfaceTexture(playerItemView.getSurfaceTexture());
            } else {
                mRealPlayMgr.setSurfaceHolder(playerItemView.getSurfaceHolder());
            }

            mRealPlayMgr.setDeviceInfo(playerDataHolder.getCameraInfoEx(), playerDataHolder.getDeviceInfoEx());
        }

        return mRealPlayMgr;
    }

    @Override
    public @NotCheck
    IFECMediaPlayer getFecMediaPlayer() {
        return mRealPlayMgr == null ? null : mRealPlayMgr.fecMediaPlayer;
    }

    @Override
    public final @NotCheck
    RealPlayerHelper getRealPlayerHelper() {
        return mRealPlayerHelper;
    }

    @Override
    public @NotCheck
    int getPlayStreamType() {
        // Reports the manager's stream type, or 0 when no manager exists.
        return mRealPlayMgr == null ? 0 : mRealPlayMgr.getRealPlayType();
    }

    /**
     * Returns null unless the holder is in STATUS_PLAY and a manager exists. The view's texture
     * bitmap is tried first, and the manager's current frame is used only when that bitmap is
     * null; any exception while grabbing is printed and also yields null.
     */
    @Override
    public @NotCheck
    Bitmap getImage() {
        if (playerDataHolder.getPlayStatus() == PlayStatus.STATUS_PLAY) {
            if (mRealPlayMgr != null) {
                try {
                    Bitmap result = getPlayerItemView().getTextureBitmap();
                    if (result != null) {
                        return result;
                    }
                    return mRealPlayMgr.getCurrentBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Stops each OperationInfo in the holder by its type, so operationStatusChanged() fires once
     * per entry, even for operations that were not running.
     */
    @Override
    public void stopAllOperation() {
        if (!valid || !playerDataHolder.isValid()) {
            return;
        }

        for (OperationInfo info : playerDataHolder.getOperationInfoList()) {
            stopOperation(info.getOperationType());
        }
    }

    @Override
    public void stopOperation(OperationType type) {
        if (!valid || !playerDataHolder.isValid()) {
            return;
        }
        OperationInfo info = playerDataHolder.getOperationInfo(type);

        // TALK and RECORD delegate to their stop methods, which set their own statuses; the other
        // branches mark the info STOPPED directly. Every path ends with operationStatusChanged().
        switch (type) {
            case TALK:
                stopTalk(null);
                break;
            case RECORD:
                stopRecord();
                break;
            case PTZ:
                // -1 means no PTZ move is pending. Otherwise the last direction is sent again with
                // startOrStop 5 and no log, and the marker is reset so a second stop sends
                // nothing.
                int lastPtzCmd = info.getLastPtzCommand();
                if (lastPtzCmd != -1) {
                    setPtzCommand(lastPtzCmd, 5, false);
                    info.setLastPtzCommand(-1);
                }

                // A zoom scale of 0 means no zoom is in progress. A scale above 1.01 sends
                // direction 5 and any other non-zero scale sends 6; for example 1.5 sends 5 and
                // 0.8 sends 6.
                float lastZoom = info.getZoomScale();
                if (lastZoom != 0) {
                    setPtzCommand(lastZoom > 1.01 ? 5 : 6, 5, false);
                    info.setZoomScale(0);
                }
                info.setOperationStatus(OperationStatus.STOPPED);
                playerDataHolder.clearPtzLog();
                // Hides the PTZ angle indicator by passing zeroed values.
                playerItemView.updatePtzAngle(false, true, 0, 0, 0);
                break;
            // ENLARGE resets the scale to 1 and falls through to default, so it is marked STOPPED
            // as well.
            case ENLARGE:
                info.setEnlargeScale(1);
            default:
                info.setOperationStatus(OperationStatus.STOPPED);
        }
        operationCallBack.operationStatusChanged(this, type);
    }

    @Override
    public void updateTextureView(boolean enabled) {
        if (!valid) {
            return;
        }

        // Enabling hands the view's current SurfaceTexture to the manager and disabling detaches
        // it with null. Without a manager nothing happens here; startPlay() binds the surface
        // itself.
        if (enabled && mRealPlayMgr != null) {
            mRealPlayMgr.setSurfaceTexture(playerItemView.getSurfaceTexture());
        } else if (!enabled && mRealPlayMgr != null) {
            mRealPlayMgr.setSurfaceTexture(null);
        }
    }

    @Override
    public void updateTextureViewSize(int width, int height) {
        if (valid && mRealPlayMgr != null) {
            // The size goes to the main media player's FEC display size, not to fecMediaPlayer.
            mRealPlayMgr.mediaPlayer.setFecDisplaySize(width, height);
        }
    }

    @Override
    public void updateFecTextureView(int index, boolean enabled) {
        if (!valid || mRealPlayMgr == null || mRealPlayMgr.fecMediaPlayer == null) {
            return;
        }

        // The view count moves by exactly one per call, with no check of the index's previous
        // state, so enable and disable calls must be paired. For example, enabling views 0 and 1
        // and then disabling 1 leaves the count one higher than before.
        if (enabled) {
            //fec状态变化时手动更新当前展示的view数量
            playerDataHolder.setFecViewCount(playerDataHolder.getFecViewCount() + 1);
            mRealPlayMgr.fecMediaPlayer.setSurfaceTexture(index, getPlayerItemView().getFecSurfaceTexture(index));
            mRealPlayMgr.fecMediaPlayer.setViewport(index, getPlayerItemView().getFecSurfaceTextureWidth(index), getPlayerItemView().getFecSurfaceTextureHeight(index));
        } else {
            mRealPlayMgr.fecMediaPlayer.setSurfaceTexture(index, null);
            playerDataHolder.setFecViewCount(playerDataHolder.getFecViewCount() - 1);
        }
    }

    @Override
    public void updateFecTextureViewSize(int index, int width, int height) {
        if (!valid || mRealPlayMgr == null || mRealPlayMgr.fecMediaPlayer == null) {
            return;
        }

        mRealPlayMgr.fecMediaPlayer.setViewport(index, width, height);
    }

    @Override
    public void updateFecPosition(int index, MotionEvent event) {
        if (!valid || mRealPlayMgr == null || mRealPlayMgr.fecMediaPlayer == null) {
            return;
        }

        // Down and move events pass the touch point to the FEC player for that index. On up, the
        // player's resulting face points are stored in the holder through updateFecLoc(); other
        // actions, such as cancel, are ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mRealPlayMgr.fecMediaPlayer.onTouchDown(index, event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mRealPlayMgr.fecMediaPlayer.onTouchMove(index, event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            playerDataHolder.updateFecLoc(mRealPlayMgr.fecMediaPlayer.getFacePoints());
        }
    }

    @Override
    public void updateFecScale(int index, float fecScaleVetor, float fecScaleRadius) {
        if (mRealPlayMgr == null || mRealPlayMgr.fecMediaPlayer == null) {
            return;
        }

        int fecMode = getPlayerDataHolder().getLastFecCorrectMode();
        // Mode 0 applies the vector scale and mode 8 the radius scale; any other correction mode
        // leaves the scale unchanged.
        if (fecMode == 0) {
            mRealPlayMgr.fecMediaPlayer.setScale(index, fecScaleVetor);
        } else if (fecMode == 8) {
            mRealPlayMgr.fecMediaPlayer.setScale(index, fecScaleRadius);
        }
    }

    @Override
    public void updateSurfaceView(boolean enabled) {
        if (!valid) {
            return;
        }
        // Same pattern as updateTextureView(), but for the SurfaceHolder path.
        if (enabled && mRealPlayMgr != null) {
            mRealPlayMgr.setSurfaceHolder(playerItemView.getSurfaceHolder());
        } else if (!enabled && mRealPlayMgr != null) {
            mRealPlayMgr.setSurfaceHolder(null);
        }
    }

    @Override
    public void updateSurfaceViewSize(int width, int height) {
        if (!valid) {
            return;
        }
    }

    @Override
    public void startPlay() {
        // Equivalent to startPlay(null, false): no password and the active flag off.
        startPlay(null);
    }


    @Override
    public void startPlay(String password) {
        startPlay(password, false);
    }

    @Override
    public void startPlay(String password, boolean activeFlag) {
        if (!valid) {
            return;
        }
        // The lifecycle-stop flag and the active flag are written before prePlayCheck(), so they
        // are set even when the check refuses to play.
        playerDataHolder.setStopByLifeCycle(false);
        playerDataHolder.setPlayActiveFlag(activeFlag);

        if (!prePlayCheck()) {
            // On refusal, the callback gets whatever status prePlayCheck() left. For example, an
            // offline device reports STATUS_FAIL, while playback that is already running reports
            // its unchanged STATUS_PLAY.
            operationCallBack.playStatusChanged(this, playerDataHolder.getPlayStatus());
            return;
        }

        // A fresh manager is built on every call; prePlayCheck() has already stopped the previous
        // one. FEC support here counts fish-eye, horizontal panoramic or vertical panoramic, and
        // the play type is 2 for LAN data and 0 otherwise.
        boolean supportFec = playerDataHolder.supportFishEyeMode() || playerDataHolder.supportHorizontalPanoramic() || playerDataHolder.supportVerticalPanoramic();
        int playType = playerDataHolder.getPlayerDataType() == PlayerDataType.LAN ? 2 : 0;
        mRealPlayMgr = new RealPlayerManager(LocalInfo.getInstance().context, playType, supportFec);
        mRealPlayMgr.setEventHandler(playerHandler);
        mRealPlayMgr.mediaPlayer.setStreamType(playerDataHolder.getStreamType());
        // The surface is chosen by isTextureView(), so exactly one of the texture and the holder
        // is bound.
        if (playerItemView.isTextureView()) {
            mRealPlayMgr.setSurfaceTexture(playerItemView.getSurfaceTexture());
        } else {
            mRealPlayMgr.setSurfaceHolder(playerItemView.getSurfaceHolder());
        }
        mRealPlayMgr.setDeviceInfo(playerDataHolder.getCameraInfoEx(), playerDataHolder.getDeviceInfoEx());
        // When supportV17() holds, a preparePlay pass with true runs first, unless the device is
        // both shared and supports the remote auth rand code. If that pass fails, the method
        // returns with the play status unchanged and no callback.
        if (playerDataHolder.supportV17()) {
            if (!playerDataHolder.isShared() || !playerDataHolder.supportRemoteAuthRandCode()) {
                if (!mRealPlayerHelper.preparePlay(mRealPlayMgr, password, true)) {
                    return;
                }
            }
        }
        // Sound opens automatically only while talk is not OPERATING and the saved sound
        // preference is on, so live audio does not start during a running talk session.
        mRealPlayMgr.setAutoOpenSound(playerDataHolder.getOperationStatus(OperationType.TALK) != OperationStatus.OPERATING && playerDataHolder.isOpenSound());
        mRealPlayerHelper.startRealPlay(mRealPlayMgr, password, false);
        // STATUS_START only marks the request. STATUS_PLAY is set later, by handlePlaySuccess(),
        // when message 102 arrives.
        playerDataHolder.setPlayStatus(PlayStatus.STATUS_START);
        operationCallBack.playStatusChanged(this, PlayStatus.STATUS_START);

        //如果支持的话需要把fec的surfaceView设置上
        if (supportFec && mRealPlayMgr.fecMediaPlayer != null) {
            // All four FEC viewports, indices 0 to 3, are bound at once from the view's current
            // textures and sizes.
            for (int index = 0; index < 4; index++) {
                mRealPlayMgr.fecMediaPlayer.setSurfaceTexture(index, getPlayerItemView().getFecSurfaceTexture(index));
                mRealPlayMgr.fecMediaPlayer.setViewport(index,
                        getPlayerItemView().getFecSurfaceTextureWidth(index),
                        getPlayerItemView().getFecSurfaceTextureHeight(index));
            }
        }

        // getRealPlayerManager() returns the manager built above, so this is a second preparePlay
        // pass with no password and false. When it returns true, the loading indicator starts at
        // 0, and messages 124, 125 and 126 later move it to 25, 50 and 75.
        if (getRealPlayerHelper().preparePlay(getRealPlayerManager(), null, false)) {
            playerItemView.showLoadingPercent(0);
        }
    }

    @Override
    public void stopRealPlay() {
        // Acts only when a manager exists and the status is none of FAIL, ENCRYPT, STOP or PAUSE,
        // such as START or PLAY. A second call returns at once because the first one leaves STOP.
        if (!valid || !playerDataHolder.isValid() || mRealPlayMgr == null || playerDataHolder.getPlayStatus() == PlayStatus.STATUS_FAIL
                || playerDataHolder.getPlayStatus() == PlayStatus.STATUS_ENCRYPT || playerDataHolder.getPlayStatus() == PlayStatus.STATUS_STOP
                || playerDataHolder.getPlayStatus() == PlayStatus.STATUS_PAUSE) {
            return;
        }
        // The status becomes STOP before the helper stops. Both surfaces are then detached and the
        // sound is closed, so the manager no longer draws into or plays through the view.
        playerDataHolder.setPlayStatus(PlayStatus.STATUS_STOP);
        mRealPlayerHelper.stopRealPlay(mRealPlayMgr, false, 0);
        mRealPlayMgr.setSurfaceTexture(null);
        mRealPlayMgr.setSurfaceHolder(null);
        mRealPlayMgr.closeSound();

        // Privacy status 1 shows the privacy view instead of the plain stopped view; in both cases
        // handlePlayStopped() reports STATUS_STOP.
        if (playerDataHolder.getPrivacyStatus() == 1) {
            playerItemView.deviceOnPrivacyMode(!getPlayerDataHolder().isShared());
        } else {
            playerItemView.playStop();
        }
        handlePlayStopped();
    }

    @Override
    public void stopPlayAfterCaptureCover() {
        // Only a stream in STATUS_PLAY that is neither fish-eye nor horizontal panoramic gets a
        // cover grab; every other case stops at once.
        if (getPlayerDataHolder().getPlayStatus() == PlayStatus.STATUS_PLAY && !getPlayerDataHolder().supportFishEyeMode() && !getPlayerDataHolder().supportHorizontalPanoramic()) {
            // defer() makes getImage() run at subscription time, on the io scheduler chosen by
            // subscribeAsync(). A null frame becomes an error, so onError still stops playback.
            Observable<Bitmap> observable = Observable.defer(new Callable<Observable<Bitmap>>() {
                @Override
                public Observable<Bitmap> call() {
                    Bitmap bitmap = getImage();
                    if (bitmap != null) {
                        return Observable.just(bitmap);
                    }
                    return Observable.error(new NullPointerException("bitmap is null"));
                }
            });

            subscribeAsync(observable, new Observer<Bitmap>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Bitmap bitmap) {
                    getPlayerItemView().updateCover(bitmap);
                    stopRealPlay();
                }

                @Override
                public void onError(Throwable e) {
                    stopRealPlay();
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            stopRealPlay();
        }
    }

    @Override
    public void restartPlay() {
        // When stopRealPlay() acts it leaves STATUS_STOP, which prePlayCheck() accepts, so the
        // restart is not refused as already playing. From STATUS_FAIL the stop is skipped and the
        // start still proceeds.
        stopRealPlay();
        startPlay();
    }

    @Override
    public void startDecrypt() {
        // Acts only in STATUS_ENCRYPT. It marks the play as active, then asks the callback to run
        // the decrypt flow with sendLog false, passing the holder's shared flag.
        if (!valid || playerDataHolder.getPlayStatus() != PlayStatus.STATUS_ENCRYPT) {
            return;
        }

        playerDataHolder.setPlayActiveFlag(true);

        if (playerDataHolder.isShared()) {
            operationCallBack.playDeviceEncrypt(this, false, true);
        } else {
            operationCallBack.playDeviceEncrypt(this, false, false);
        }
    }

    @Override
    public void updateDeviceCameraInfo(boolean startPlay) {
        if (!valid) {
            return;
        }

        // Both updateData() flags follow startPlay: (true, true) when it is set, (false, false)
        // otherwise.
        if (startPlay) {
            playerDataHolder.updateData(true, true);
        } else {
            playerDataHolder.updateData(false, false);
        }
    }

    @Override
    public boolean prePlayCheck() {
        if (!valid) {
            return false;
        }
        // A tile that is already starting or playing is refused without a status change, so a
        // repeated startPlay() only repeats the status callback.
        if (playerDataHolder.getPlayStatus() == PlayStatus.STATUS_START || playerDataHolder.getPlayStatus() == PlayStatus.STATUS_PLAY) {
            return false;
        }
        // Unlike the two checks above, an invalid holder records STATUS_FAIL.
        if (!playerDataHolder.isValid()) {
            playerDataHolder.setPlayStatus(PlayStatus.STATUS_FAIL);
            return false;
        }

        // Any previous manager is reset to play status 0 and stopped before the checks below, so a
        // refusal further down still leaves no old stream running.
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setPlayStatus(0);
            mRealPlayerHelper.stopRealPlay(mRealPlayMgr, false, 0);
        }

        // A paused holder is refused without a status change or a view update.
        if (playerDataHolder.isPause()) {
            return false;
        }
        // LAN data skips every share, device, network, storage and privacy check below.
        if (playerDataHolder.getPlayerDataType() != PlayerDataType.LAN) {
            // The checks run in a fixed order and the first match wins: share status 4, device
            // status 5, device status other than 1, no network, a pending SD format on NORMAL
            // data, then privacy status 1. For example, a device with status 5 and privacy 1 gets
            // deviceStandby(), not the privacy view.
            if (playerDataHolder.getShareStatus() == 4) {
                playerItemView.playFail("", -1);
                playerDataHolder.setPlayStatus(PlayStatus.STATUS_FAIL);
                if (playerDataHolder.isShared()) {
                    getOperationCallBack().onShareCheckPermissionFail(this);
                }
                return false;
            }
            if (playerDataHolder.getDeviceStatus() == 5) {
                playerItemView.deviceStandby(playerDataHolder.getDeviceBatteryStatus());
                playerDataHolder.setPlayStatus(PlayStatus.STATUS_FAIL);
                return false;
            }
            if (playerDataHolder.getDeviceStatus() != 1) {
                playerItemView.deviceOffline(getPlayerDataHolder().isShared(),
                        playerDataHolder.getOfflineNotifyStatus() == 1,
                        playerDataHolder.getOfflineTime());
                playerDataHolder.setPlayStatus(PlayStatus.STATUS_FAIL);
                return false;
            }
            if (!ConnectionDetector.isNetworkAvailable(LocalInfo.getInstance().context)) {
                playerItemView.showToast(R.string.realplay_play_fail_becauseof_network);
                playerItemView.playFail(getPlayerItemView().getActivity().getString(R.string.realplay_play_fail), 99991);
                playerDataHolder.setPlayStatus(PlayStatus.STATUS_FAIL);
                return false;
            }
            // This is the only refusal in the list that records STATUS_STOP rather than
            // STATUS_FAIL; it also shows the plain stopped view.
            if (playerDataHolder.getPlayerDataType() == PlayerDataType.NORMAL && playerDataHolder.needToShowSdFormatDialog()) {
                operationCallBack.storageNeedFormat(this);
                playerDataHolder.setPlayStatus(PlayStatus.STATUS_STOP);
                playerItemView.playStop();
                return false;
            }
            if (playerDataHolder.getPrivacyStatus() == 1) {
                playerItemView.deviceOnPrivacyMode(!getPlayerDataHolder().isShared());
                playerDataHolder.setPlayStatus(PlayStatus.STATUS_FAIL);
                return false;
            }
        }
        return true;
    }

    @Override
    public void startTalk(RealPlayerManager[] attachPlayMgrs) {
        if (!valid) {
            return;
        }
        // A request while talk is already REQUESTING or OPERATING is ignored, so repeated requests
        // never build a second VoiceTalkManager.
        if (playerDataHolder.getOperationStatus(OperationType.TALK) != OperationStatus.REQUESTING &&
                playerDataHolder.getOperationStatus(OperationType.TALK) != OperationStatus.OPERATING) {
            playerDataHolder.setOperationStatus(OperationType.TALK, OperationStatus.REQUESTING);
            getOperationCallBack().talkStatusChanged(this, OperationStatus.REQUESTING, -1);
            // Any earlier talk manager is stopped, with null for the attached managers, before it
            // is replaced.
            if (mVoiceTalkManager != null) {
                mRealPlayerHelper.stopVoiceTalk(mVoiceTalkManager, null);
            }
            if (playerDataHolder.isDoorVideo()) {
                // Door-video devices use the VoiceTalkManager constructor that takes the extra
                // argument 2.
                mVoiceTalkManager = new VoiceTalkManager(playerItemView.getActivity(), 2);
            } else {
                mVoiceTalkManager = new VoiceTalkManager(playerItemView.getActivity());
            }
            mVoiceTalkManager.setDeviceInfo(playerDataHolder.getCameraInfoEx(), playerDataHolder.getDeviceInfoEx());
            // The manager reports to playerHandler, so the outcome returns as message 113, 114 or
            // 115 to handleVoiceTalkSucceed(), handleVoiceTalkFailed() or
            // handleVoiceTalkStopped().
            mVoiceTalkManager.setEventHandler(playerHandler);
            mRealPlayerHelper.startVoiceTalk(mVoiceTalkManager, attachPlayMgrs);
        }
    }

    @Override
    public void stopTalk(RealPlayerManager[] attachPlayMgrs) {
        if (!valid) {
            return;
        }

        // The view and the STOPPING status are updated even when no talk manager exists. STOPPED
        // is set only later, by handleVoiceTalkStopped(), when message 115 arrives.
        getPlayerItemView().changeTalkStatus(false);
        if (mVoiceTalkManager != null) {
            mRealPlayerHelper.stopVoiceTalk(mVoiceTalkManager, attachPlayMgrs);
        }
        playerDataHolder.getOperationInfo(OperationType.TALK).setOperationStatus(OperationStatus.STOPPING);
        operationCallBack.talkStatusChanged(this, OperationStatus.STOPPING, 0);
    }

    @Override
    public void closeTalkMicrophone() {
        if (valid) {
            if (mVoiceTalkManager != null) {
                mVoiceTalkManager.setMicrophoneEnabled(false);
            }
        }
    }

    @Override
    public void openTalkMicrophone() {
        if (valid) {
            if (mVoiceTalkManager != null) {
                mVoiceTalkManager.setMicrophoneEnabled(true);
            }
        }
    }

    @Override
    public void setTalkSpeakerType(boolean speaker) {
        if (valid && mVoiceTalkManager != null) {
            // setEarpieceMode receives the inverse of speaker, so speaker true turns earpiece mode
            // off.
            mVoiceTalkManager.talkEngine.setEarpieceMode(!speaker);
        }
    }

    @Override
    public void setTalkStatus(boolean isTalking) {
        if (valid && mVoiceTalkManager != null) {
            mVoiceTalkManager.setTalking(isTalking);
        }
    }

    @Override
    public void setVideoLevel(int level, boolean fromH5) {
        if (!valid) {
            return;
        }
        // When the stream is transmitted and rate limiting is supported, levels 2 and 3 are
        // reported as finished successfully at once, without contacting the device.
        if (getPlayerDataHolder().isStreamTransmit() && getPlayerDataHolder().supportRateLimit() &&
                (level == 2 || level == 3)) {
            operationCallBack.onSetVideoLevelFinished(this, true, 0);
            return;
        }
        if (mRealPlayMgr != null) {
            // A call from H5 skips the start callback and passes null instead of playerHandler to
            // the helper.
            if (!fromH5) {
                getOperationCallBack().onSetVideoLevelStart(this);
            }
            mRealPlayerHelper.setVideoLevel(mRealPlayMgr, fromH5 ? null : playerHandler, level);
        } else {
            // With no manager, the request fails locally with code -1.
            handleSetVideoLevelFail(-1);
        }
    }

    @Override
    public void startRecord() {
        if (!valid) {
            return;
        }
        if (mRealPlayMgr == null) {
            return;
        }

        // A second start while recording is REQUESTING or OPERATING is dropped.
        if (playerDataHolder.getOperationStatus(OperationType.RECORD) == OperationStatus.OPERATING ||
                playerDataHolder.getOperationStatus(OperationType.RECORD) == OperationStatus.REQUESTING) {
            return;
        }
        if (!SDCardUtil.isSDCardAvailable()) {
            playerItemView.showToast(R.string.remoteplayback_SDCard_disable_use);
            return;
        }

        // The threshold 10485760 equals 10 × 1024 × 1024; capturePicture() uses the same value.
        if (SDCardUtil.getAvailableSize() < 10485760L) {
            playerItemView.showToast(R.string.remoteplayback_record_fail_for_memory);
            return;
        }

        // REQUESTING is set before the helper call. handleRecordSucceed() (message 107) later
        // moves it to OPERATING and starts the elapsed-time timer, and handleRecordFailed()
        // (message 108) moves it to FAIL.
        playerDataHolder.setOperationStatus(OperationType.RECORD, OperationStatus.REQUESTING);
        AudioPlayUtil.getInstance(LocalInfo.getInstance().context).playSound(AudioPlayUtil.SOUND_RECORD);
        mRealPlayerHelper.startRecord(mRealPlayMgr, playerItemView.getActivity().getResources());
    }

    @Override
    public void stopRecord() {
        if (!valid) {
            return;
        }

        // The view is reset first, even without a manager. STOPPED, the sound and the callback
        // happen only when a recording was REQUESTING or OPERATING, so stopOperation(RECORD) is
        // silent when nothing was recording. The helper stop and the timer disposal run whenever a
        // manager exists.
        playerItemView.changeRecordStatus(false, -1);
        if (mRealPlayMgr != null) {
            if (playerDataHolder.getOperationStatus(OperationType.RECORD) == OperationStatus.OPERATING ||
                    playerDataHolder.getOperationStatus(OperationType.RECORD) == OperationStatus.REQUESTING) {
                playerDataHolder.setOperationStatus(OperationType.RECORD, OperationStatus.STOPPED);
                AudioPlayUtil.getInstance(LocalInfo.getInstance().context).playSound(AudioPlayUtil.SOUND_RECORD);
                operationCallBack.recordStatusChanged(this, OperationStatus.STOPPED, 0);
            }
            mRealPlayerHelper.stopRecord(mRealPlayMgr);
            if (recordSubscriber != null) {
                recordSubscriber.dispose();
            }
        }
    }

    @Override
    public void setPtzCommand(int direction, int startOrStop, boolean sendLog) {
        if (!valid) {
            return;
        }
        if (mRealPlayMgr != null) {
            // The PTZ uuid is generated from direction, startOrStop and sendLog before the helper
            // call, while controlPtz() receives only direction and sendLog. Without a manager
            // nothing is sent, but the flag and the view below are still updated.
            playerDataHolder.generatePtzUuid(direction, startOrStop, sendLog);
            mRealPlayerHelper.controlPtz(mRealPlayMgr, playerHandler, direction, sendLog);
        }
        OperationInfo info = playerDataHolder.getOperationInfo(OperationType.PTZ);

        boolean updateDirection = false;

        // Only directions 0 to 3 can highlight a direction on the view, and only while sendLog is
        // true and PTZ is OPERATING. A zoom stop with direction 5, for example, always clears the
        // highlight.
        if (direction == 0 || direction == 1
                || direction == 2 || direction == 3) {
            updateDirection = true;
        }

        // handlePlayAdditionalInfo() reads this flag to decide whether to show the PTZ angle.
        info.setSendingPtzCommand(sendLog);
        playerItemView.updatePtzDirection(updateDirection && sendLog && info.getOperationStatus() == OperationStatus.OPERATING, direction);
    }

    @Override
    public void capturePicture() {
        if (!valid) {
            return;
        }

        // The storage checks run before the manager check, so a missing SD card is reported even
        // when nothing is playing. The capture result comes back as message 109 or 110.
        if (!SDCardUtil.isSDCardAvailable()) {
            playerItemView.showToast(R.string.remoteplayback_SDCard_disable_use);
            return;
        }

        if (SDCardUtil.getAvailableSize() < 10485760L) {
            playerItemView.showToast(R.string.remoteplayback_capture_fail_for_memory);
            return;
        }

        if (mRealPlayMgr != null) {
            mRealPlayerHelper.capturePicture(mRealPlayMgr);
        }
    }

    @Override
    public void captureForCover() {
        if (!valid) {
            return;
        }
        mRealPlayerHelper.captureCover(mRealPlayMgr);
    }

    @Override
    public void switchOperateStatus(int operation_type, int operation_code) {
        if (!valid) {
            return;
        }

        // The lazy getter is called for its side effect of creating mRealPlayMgr, so a switch
        // command can be sent before any playback. Results return as message 128 or 129, with arg2
        // naming the command.
        if (mRealPlayMgr == null) {
            getRealPlayerManager();
        }
        mRealPlayerHelper.setDeviceSwitch(mRealPlayMgr, playerHandler, operation_code, operation_type);
    }

    @Override
    public void setSoundStatus(boolean sound, boolean saveSetting) {
        if (!valid) {
            return;
        }

        if (mRealPlayMgr != null) {
            if (sound) {
                mRealPlayMgr.openSound();
            } else {
                mRealPlayMgr.closeSound();
            }
        }

        // saveSetting stores the choice that startPlay() and the talk handlers read when deciding
        // whether to open sound; without it, only the current stream changes.
        if (saveSetting) {
            playerDataHolder.setOpenSound(sound);
        }
    }

    @Override
    public void setScaleRegion(float currentScale, RectF newRect, RectF range) {
        if (!valid) {
            return;
        }

        // The scale is applied only with a manager, in STATUS_PLAY, and more than 100 ms after the
        // info's last enlarge time; otherwise the view scale is reset to 1. For example, with the
        // last enlarge at t, a call at t + 50 ms gives scale 1.
        OperationInfo info = playerDataHolder.getOperationInfo(OperationType.ENLARGE);
        //解决缩放时由于手指按下而移动时时间太短而引起放大效果不断跳动问题
        if (mRealPlayMgr != null
                && playerDataHolder.getPlayStatus() == PlayStatus.STATUS_PLAY
                && (System.currentTimeMillis() - info.getLastEnlargeTime() > 100)) {
            info.setOperationStatus(OperationStatus.OPERATING);
            info.setEnlargeScale(currentScale);
            // The enlarged flag is true only above 1, so a scale of exactly 1.0 counts as not
            // enlarged.
            boolean enlarged = currentScale > 1;
            if (mRealPlayMgr != null) {
                // The display region is applied on the helper's executor. The returned Future is
                // only logged, so this method neither waits for the result nor learns it.
                RealPlayerHelper.DisplayRegionTask regionTask = new RealPlayerHelper.DisplayRegionTask(mRealPlayerHelper, mRealPlayMgr, enlarged, newRect, range);
                Future<?> future = mRealPlayerHelper.executorService.submit(regionTask);
                LogUtil.debugLog("RealPlayerHelper",
                        "setDisplayRegionTask: " + mRealPlayMgr + " executorService.submit ret:" + future);
            }
            getPlayerItemView().updateScale(currentScale);
        } else {
            getPlayerItemView().updateScale(1);
        }
    }

    @Override
    public void setFecMode(int placeIndication, int mode) {
        if (!valid) {
            return;
        }

        // The info is chosen by fish-eye support, with HORIZONTAL_PANORAMIC otherwise. Mode and
        // place are recorded in it even when no FEC player exists, but the player, the holder and
        // the view change only when one does.
        OperationType operationType = playerDataHolder.supportFishEyeMode() ? OperationType.FISH_EYE : OperationType.HORIZONTAL_PANORAMIC;
        OperationInfo info = playerDataHolder.getOperationInfo(operationType);
        info.setFecCorrect(mode);
        info.setFecPlace(placeIndication);

        if (mRealPlayMgr != null && mRealPlayMgr.fecMediaPlayer != null) {
            mRealPlayMgr.fecMediaPlayer.startFec(mode, placeIndication);
            // For mode 0, the holder's last saved face points, if any, are applied after
            // startFec().
            if (mode == 0) {
                PointF[] pointFS = playerDataHolder.getLastFecPtzLoc();
                if (pointFS != null) {
                    mRealPlayMgr.fecMediaPlayer.setFacePoints(pointFS);
                }
            }
            playerDataHolder.updateFecMode(placeIndication, mode);
            getPlayerItemView().changeFecView(mode);
        }
    }

    @Override
    public void configMicroscope(int mode, int view, int playMode) {
        if (!valid) {
            return;
        }
        if (mRealPlayMgr != null) {
            // No device call of this app carries a microscope setting, so the request is answered
            // at once as not supported (message 133).
            playerHandler.obtainMessage(133, VideoGoNetSDKException.VIDEOGONETSDK_DIVICE_UNSUPPORT, 0).sendToTarget();
        }
    }

    /**
     * Does nothing in this class; it is not final, so a subclass may supply the behaviour.
     */
    @Override
    public void setAlarmStatus(boolean enable) {

    }

    /**
     * Empty here; a subclass may override it.
     */
    @Override
    public void updatePlayLimitTask(boolean donotStartNewTask) {

    }

    @Override
    public void updateBatteryOperation(final OperationType operationType, boolean operationFinished) {
        // Any running countdown is cancelled first, so every call stops the previous countdown,
        // including calls that return early below. handleVoiceTalkStopped() uses this by passing
        // false, which cancels the countdown and starts none.
        if (batterySubscriber != null) {
            batterySubscriber.dispose();
        }

        boolean playing = playerDataHolder.getPlayStatus() == PlayStatus.STATUS_PLAY;

        // With a null operationType, only the play status counts.
        boolean isOperating = operationType != null && playerDataHolder.getOperationStatus(operationType) == OperationStatus.OPERATING;

        if (!playing && !isOperating) {
            return;
        }
        // A new countdown starts only when the device alive time is positive and operationFinished
        // is true.
        if (playerDataHolder.getDeviceAliveTime() > 0) {
            if (operationFinished) {
                final int count = playerDataHolder.getDeviceAliveTime();

                Observable<Long> o;
                // With an alive time of 30, the stream ticks at 0 s through 30 s with values 30
                // down to 0, and the filter passes only 10 down to 0, so the first warning comes
                // 20 s in. With an alive time of 5, all values from 5 to 0 pass, starting at once.
                o = Observable
                        .interval(0, 1, TimeUnit.SECONDS) //每一秒发送一个数字
                        .take(count + 1)                      //发送count+1个数字
                        .map(new Function<Long, Long>() {
                            @Override
                            public Long apply(Long aLong) {
                                return count - aLong;
                            }
                        })
                        .filter(new Predicate<Long>() { //只取10秒及以内的数据
                            @Override
                            public boolean test(Long aLong) {
                                if (aLong <= 10 && aLong >= 0) {
                                    return true;
                                }
                                return false;
                            }
                        });

                subscribeAsync(o, new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        batterySubscriber = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // At 0, playing stops through stopPlayAfterCaptureCover() and an OPERATING
                        // talk is stopped; in both cases the value is still pushed to the view as
                        // a warning.
                        boolean showWarn = false;
                        if (playerDataHolder.getPlayStatus() == PlayStatus.STATUS_PLAY) {
                            if (aLong <= 0) {
                                stopPlayAfterCaptureCover();
                            }
                            showWarn = true;
                        }
                        if (playerDataHolder.getOperationInfo(OperationType.TALK).getOperationStatus() == OperationStatus.OPERATING) {
                            if (aLong <= 0) {
                                stopOperation(OperationType.TALK);
                            }
                            showWarn = true;
                            playerItemView.updateBatteryDeviceOperationWarn(operationType, aLong.intValue());
                        }
                        if (showWarn) {
                            playerItemView.updateBatteryDeviceOperationWarn(operationType, aLong.intValue());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }
    }

    /**
     * Empty here; a subclass may override it.
     */
    @Override
    public void delayBatterySleep(OperationType type) {

    }

    @Override
    public void requestForSelect() {
        getOperationCallBack().itemRequestForSelected(this);
    }

    @Override
    public void handlePlaySuccess() {
        // Marks the actual start of playback by recording the start time, setting STATUS_PLAY and
        // notifying the view and the callback, then runs a battery countdown with no operation
        // type.
        playerDataHolder.setPlayStartTime(System.currentTimeMillis());
        playerDataHolder.setPlayStatus(PlayStatus.STATUS_PLAY);
        playerItemView.playSuccess();
        operationCallBack.playStatusChanged(this, PlayStatus.STATUS_PLAY);
        updateBatteryOperation(null, true);
    }

    /**
     * Status 400034 is ignored completely. Any other status is saved as the manager's play status
     * and stops playback before the code is mapped to a message; some codes return early with
     * their own handling.
     */
    @Override
    public void handlePlayFail(int status, int errorCode) {
        if (status == 400034) {
            return;
        }
        // stopRealPlay() itself sets STATUS_STOP and reports it through handlePlayStopped(), so
        // for the codes that reach the end of this method, listeners see STOP first and then FAIL.
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setPlayStatus(status);
        }
        stopRealPlay();
        String errorMsg = null;
        int mType = -1;
        Activity context = playerItemView.getActivity();
        switch (status) {
            case 99997:
            case 245412:
            case 380146:
            case 380253:
                // Session codes go to handleSessionException() and skip both the FAIL status and
                // the FAIL callback.
                handleSessionException();
                return;
            case 102003:
            case 245404:
            case 380121:
            case 400003: //设备不存在
                // Device-not-exist codes give playFail() the not-exist message with type 8. Three
                // of them (102003, 245404 and 380121) also refresh the holder data at the end;
                // 400003 does not.
                playerDataHolder.handleDeviceNotExist();
                errorMsg = context.getString(R.string.realplay_fail_device_not_exist);
                mType = 8;
                break;
            case 102004:
                errorMsg = context.getString(R.string.realplay_fail_connect_device);
                break;
            case 106002:
            case 380128: //硬件故障
                handleHardwareError();
                return;
            case 245409:// 安全看护
            case 330409:
                // Privacy codes show the privacy view and set privacy status 1, but leave the
                // holder's play status as stopRealPlay() set it. Data is refreshed only when the
                // holder did not already have privacy 1 and the privacy operation is not
                // NOT_SUPPORT.
                playerItemView.deviceOnPrivacyMode(!getPlayerDataHolder().isShared());
                if (getPlayerDataHolder().getPrivacyStatus() != 1 && getPlayerDataHolder().getOperationStatus(OperationType.PRIVACY) != OperationStatus.NOT_SUPPORT) {
                    getPlayerDataHolder().updateData(false, false);
                }
                getPlayerDataHolder().updatePrivacyStatus(1);
                getOperationCallBack().playStatusChanged(this, PlayStatus.STATUS_FAIL);
                return;
            case 245410:
            case 245546:
            case 330005:
            case 330426:
            case 380045:
                // These codes show an empty message with type 18; of them, only 380045 also
                // triggers the data refresh below.
                errorMsg = "";
                mType = 18;
                break;
            case 245411: //没有权限
                if (playerDataHolder.isShared()) {
                    errorMsg = context.getString(R.string.realplay_share_no_permission);
                } else {
                    errorMsg = context.getString(R.string.realplay_no_permission);
                }
                break;
            case 245454:
                errorMsg = "";
                break;
            case 245544:
                errorMsg = "";
                break;
            case 330001:
            case 330002:
                // Encryption codes hand over to the decrypt flow with sendLog true, and share
                // status 2 or 5 selects the shared variant. No FAIL status is written for them.
                if (playerDataHolder.getShareStatus() == 2 || playerDataHolder.getShareStatus() == 5) {
                    operationCallBack.playDeviceEncrypt(this, true, true);
                } else {
                    operationCallBack.playDeviceEncrypt(this, true, false);
                }
                return;
            case 245451:
            default:
                // 245451 and every unlisted code get a generic tip built from the status. For
                // example, 380356 lands here and then also triggers the data refresh below.
                errorMsg = Utils.getErrorTip(context,
                        R.string.realplay_play_fail, status);
        }
        playerDataHolder.setPlayStatus(PlayStatus.STATUS_FAIL);
        playerItemView.playFail(errorMsg, mType);
        if (status == 380356 || status == 102003 || status == 245404
                || status == 380121 || status == 380045) {
            playerDataHolder.updateData(false, false);
        }
        getOperationCallBack().playStatusChanged(this, PlayStatus.STATUS_FAIL);
    }

    @Override
    public void handlePlayStopped() {
        operationCallBack.playStatusChanged(this, PlayStatus.STATUS_STOP);
    }

    /**
     * Empty here, so the session codes in handlePlayFail() only stop playback unless a subclass
     * overrides it.
     */
    @Override
    public void handleSessionException() {

    }

    /**
     * Empty here, so the hardware codes in handlePlayFail() only stop playback unless a subclass
     * overrides it.
     */
    @Override
    public void handleHardwareError() {

    }

    /**
     * Saves 135 as the manager's play status, then stops. This runs the same flow as
     * handlePlayFail but also revokes the share permission.
     */
    @Override
    public void handleCheckPermissionFail(int errorCode, String msg) {
        if (mRealPlayMgr != null) {
            mRealPlayMgr.setPlayStatus(135);
        }
        // Unlike handlePlayFail(), this method never writes STATUS_FAIL to the holder; the holder
        // keeps the STATUS_STOP that stopRealPlay() sets when it acts.
        stopRealPlay();
        playerItemView.playFail(msg, -1);
        getOperationCallBack().playStatusChanged(this, PlayStatus.STATUS_FAIL);
        playerDataHolder.setSharePermission(false);
        getOperationCallBack().onShareCheckPermissionFail(this);
    }

    @Override
    public void handlePlayDelay(float fDelay) {
        // Only delays above 999.9 clear the show-delay flag; for example 1200 clears it and 500
        // leaves it. Nothing in this class sets the flag back to true.
        if (fDelay > 999.9f) {
            if (playerDataHolder.isShowDelayFlag()) {
                playerDataHolder.setShowDelayFlag(false);
            }
        }
    }

    @Override
    public void handlePlayEncrypt(boolean sendLog) {
        // Messages 111 and 112 both land here and differ only in sendLog, true and false
        // respectively.
        playerDataHolder.setPlayStatus(PlayStatus.STATUS_ENCRYPT);
        operationCallBack.playStatusChanged(this, PlayStatus.STATUS_ENCRYPT);

        if (playerDataHolder.isShared()) {
            operationCallBack.playDeviceEncrypt(this, sendLog, true);
        } else {
            operationCallBack.playDeviceEncrypt(this, sendLog, false);
        }
        playerItemView.playEncrypt();
    }


    @Override
    public void handleCaptureSucceed(String path) {
        playerDataHolder.getOperationInfo(OperationType.CAPTURE).setCapturePath(path);
        operationCallBack.onCaptureFinished(this, true, 0);
    }

    @Override
    public void handleCaptureFailed(int errorCode) {
        operationCallBack.onCaptureFinished(this, false, errorCode);
    }

    @Override
    public void handleRecordSucceed(String localFile) {
        playerDataHolder.setOperationStatus(OperationType.RECORD, OperationStatus.OPERATING);
        final OperationInfo info = playerDataHolder.getOperationInfo(OperationType.RECORD);
        info.setRecordPath(localFile);
        operationCallBack.recordStatusChanged(this, OperationStatus.OPERATING, 0);
        // The start time is taken after the callback and is the base for the elapsed time shown on
        // the view.
        info.setLastOperationTime(System.currentTimeMillis());
        // Any previous timer is disposed, so a repeated success never leaves two timers running.
        if (recordSubscriber != null) {
            recordSubscriber.dispose();
        }

        // The timer ticks every second from 0 and, while the record info is OPERATING, pushes the
        // elapsed milliseconds to the view; a recording started at T shows about 3000 at the tick
        // near T + 3 s. The stream never ends by itself and stops only when stopRecord(),
        // handleRecordFailed(), a later success or release() disposes it.
        Observer<Long> o = new Observer<Long>() {
            @Override
            public void onNext(Long aLong) {
                if (info.getOperationStatus() == OperationStatus.OPERATING) {
                    playerItemView.changeRecordStatus(true,
                            System.currentTimeMillis() - info.getLastOperationTime());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                recordSubscriber = d;
            }

            @Override
            public void onComplete() {

            }
        };

        subscribeAsync(Observable.interval(0, 1, TimeUnit.SECONDS), o);
    }

    @Override
    public void handleRecordFailed(int errorCode) {
        // Sets FAIL, stops the helper's recording and disposes the timer; both the record and the
        // talk indicators on the view are reset.
        playerItemView.changeRecordStatus(false, -1);
        playerDataHolder.setOperationStatus(OperationType.RECORD, OperationStatus.FAIL);
        operationCallBack.recordStatusChanged(this, OperationStatus.FAIL, errorCode);
        if (mRealPlayMgr != null) {
            mRealPlayerHelper.stopRecord(mRealPlayMgr);
        }
        getPlayerItemView().changeTalkStatus(false);
        if (recordSubscriber != null) {
            recordSubscriber.dispose();
        }
    }

    @Override
    public void handleVoiceTalkSucceed() {
        OperationInfo talkInfo = playerDataHolder.getOperationInfo(OperationType.TALK);
        // Live sound is closed while talking. handleVoiceTalkStopped() and handleVoiceTalkFailed()
        // reopen it only if the saved sound preference is on, and the battery countdown starts
        // here for TALK.
        talkInfo.setOperationStatus(OperationStatus.OPERATING);
        talkInfo.setLastOperationTime(System.currentTimeMillis());
        if (mRealPlayMgr != null) {
            mRealPlayMgr.closeSound();
        }
        operationCallBack.talkStatusChanged(this, OperationStatus.OPERATING, 0);
        getPlayerItemView().changeTalkStatus(true);
        updateBatteryOperation(OperationType.TALK, true);
    }

    @Override
    public void handleVoiceTalkStopped() {
        // The updateBatteryOperation() call below passes false, which cancels any countdown and
        // starts none, even if video is still playing.
        playerDataHolder.setOperationStatus(OperationType.TALK, OperationStatus.STOPPED);

        if (mRealPlayMgr != null && playerDataHolder.isOpenSound()) {
            mRealPlayMgr.openSound();
        }

        operationCallBack.talkStatusChanged(this, OperationStatus.STOPPED, 0);
        getPlayerItemView().changeTalkStatus(false);
        updateBatteryOperation(OperationType.TALK, false);
    }

    @Override
    public void handleVoiceTalkFailed(int errorCode, String errorwords, int trigger) {
        playerDataHolder.setOperationStatus(OperationType.TALK, OperationStatus.FAIL);
        if (mRealPlayMgr != null && playerDataHolder.isOpenSound()) {
            mRealPlayMgr.openSound();
        }
        operationCallBack.talkStatusChanged(this, OperationStatus.FAIL, errorCode);
        if (mVoiceTalkManager != null) {
            mRealPlayerHelper.stopVoiceTalk(mVoiceTalkManager, null);
        }
        updateBatteryOperation(OperationType.TALK, false);
    }

    @Override
    public void handlePtzControlFail(Message msg) {

    }

    @Override
    public void handleSetVideoLevelSucceed() {
        // When playback is active and not paused, the status is reset to INIT before startPlay(),
        // because prePlayCheck() refuses START and PLAY; this restarts the stream at the new
        // level. The finished callback reports success in every case.
        if (!playerDataHolder.isPause()
                && mRealPlayMgr != null
                && (playerDataHolder.getPlayStatus() == PlayStatus.STATUS_PLAY
                || playerDataHolder.getPlayStatus() == PlayStatus.STATUS_START)) {
            playerDataHolder.setPlayStatus(PlayStatus.STATUS_INIT);
            startPlay();
        }
        operationCallBack.onSetVideoLevelFinished(this, true, 0);
    }

    @Override
    public void handleSetVideoLevelFail(int errorCode) {
        operationCallBack.onSetVideoLevelFinished(this, false, errorCode);
    }

    @Override
    public void handleSetPrivacySucceed() {
        // The branch follows the holder's privacy status as it reads at this point: 1 leads to
        // startPlay() and any other value to stopRealPlay(). Command 7 is then reported finished,
        // matching the arg2 value 7 that message 128 routes here.
        boolean newStatus = playerDataHolder.getPrivacyStatus() == 1;
        playerDataHolder.getOperationInfo(OperationType.PRIVACY).setLastOperationTime(System.currentTimeMillis());

        if (newStatus) {
            //关闭隐私模式
            startPlay();
        } else {
            //开启隐私模式
            stopRealPlay();
        }
        operationCallBack.deviceCommandFinished(this, 7, true, 0);
        playerItemView.updatePrivacyStatus(getPlayerDataHolder().getPrivacyStatus() == 1, !getPlayerDataHolder().isShared());
    }

    @Override
    public void handleSetSoundLocalizationSucceed() {
        operationCallBack.deviceCommandFinished(this, 8, true, 0);
    }

    @Override
    public void handleSetPrivacyFailed(Message msg) {
        // arg1 of the failure message is passed on as the error code.
        operationCallBack.deviceCommandFinished(this, 7, false, msg.arg1);
    }

    @Override
    public void handleSetSoundLocalizationFailed(Message msg) {
        operationCallBack.deviceCommandFinished(this, 8, false, msg.arg1);
    }

    @Override
    public void handleSetMicroscopeSucceed() {
        operationCallBack.setMicroscopeFinished(this, true, 0);
    }

    @Override
    public void handleSetMicroscopeFail(int errorCode) {
        operationCallBack.setMicroscopeFinished(this, false, errorCode);
    }

    @Override
    public void handleSetAlarmSucceed() {
        final OperationInfo info = playerDataHolder.getOperationInfo(OperationType.ALARM);
        // Counts whole seconds since the last alarm operation; a last operation 15.8 s ago gives
        // 15.
        int interval = (int) ((System.currentTimeMillis() - info.getLastOperationTime()) / 1000);

        if (alarmSubscriber != null) {
            alarmSubscriber.dispose();
        }
        // A STOPPED info turns the indicator off. Otherwise a countdown runs only when fewer than
        // 60 s have passed, and at 60 s or more the view is left unchanged. Success is reported in
        // every case.
        if (info.getOperationStatus() == OperationStatus.STOPPED) {
            playerItemView.changeAlarmStatus(false, 0);
        } else if (interval < 60) {
            // With an interval of 15, count is 45, so values 45 down to 0 are emitted once a
            // second.
            final int count = 60 - interval;

            Observable<Long> o = Observable
                    .interval(0, 1, TimeUnit.SECONDS)
                    .take(count + 1)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(Long aLong) {
                            return count - aLong;
                        }
                    });
            subscribeAsync(o, new Observer<Long>() {
                @Override
                public void onSubscribe(Disposable d) {
                    alarmSubscriber = d;
                }

                @Override
                public void onNext(Long aLong) {
                    // At 0 the indicator is turned off, and the else branch below also marks the
                    // info STOPPED and reports it. A status other than OPERATING or STOPPING ends
                    // the alarm display at the next tick in the same way.
                    if (aLong <= 0) {
                        playerItemView.changeAlarmStatus(false, 0);
                    }
                    //如果在时间结束前用户取消布防
                    if ((info.getOperationStatus() == OperationStatus.OPERATING || info.getOperationStatus() == OperationStatus.STOPPING) && aLong != 0)
                        playerItemView.changeAlarmStatus(true, aLong.intValue());
                    else {
                        playerItemView.changeAlarmStatus(false, 0);
                        info.setOperationStatus(OperationStatus.STOPPED);
                        operationCallBack.operationStatusChanged(BasePlayerItemPresenter.this, OperationType.ALARM);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {
                }
            });

        }
        operationCallBack.setAlarmFinished(this, true, null);
    }

    @Override
    public void handleSetAlarmFail(String errorCode) {
        operationCallBack.setAlarmFinished(this, false, errorCode);
    }

    @Override
    public void handleInfraredCovered() {
        operationCallBack.onInfraredCovered(this);
    }

    @Override
    public void handlePlayAdditionalInfo(RealPlayerAdditionalInfo info) {
        // Only info types 4097 and 4099 are read. The angle is shown only while PTZ is OPERATING
        // and a command is being sent: last command 2 or 3 shows the pan angle with its range, 0
        // or 1 shows the tilt angle, and any other command leaves the view unchanged.
        if (info.infoType == 4097 || info.infoType == 4099) {
            OperationInfo ptzInfo = playerDataHolder.getOperationInfo(OperationType.PTZ);
            if (ptzInfo.getOperationStatus() == OperationStatus.OPERATING && ptzInfo.isSendingPtzCommand()) {
                switch (ptzInfo.getLastPtzCommand()) {
                    case 2:
                    case 3:
                        playerItemView.updatePtzAngle(true, true, info.panAngle, info.panAngleMin, info.panAngleMax);
                        break;
                    case 0:
                    case 1:
                        playerItemView.updatePtzAngle(true, false, info.tiltAngle, info.tiltAngleMin, info.tiltAngleMax);
                    default:
                        break;
                }
            } else {
                playerItemView.updatePtzAngle(false, true, 0, 0, 0);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // After invalidation every message is swallowed. Returning true in all cases tells the
        // Handler that the message is consumed, so the Handler's own handleMessage never runs.
        if (!valid) {
            return true;
        }
        switch (msg.what) {
            case 102:
                // Records a stat event with the current time before the success handling runs.
                HikStat.onEvent(6001, 1, System.currentTimeMillis(), 0);
                handlePlaySuccess();
                break;

            case 103:
                handlePlayFail(msg.arg1, msg.arg2);
                break;

            case 105:
                handleSetVideoLevelSucceed();
                break;

            case 106:
                handleSetVideoLevelFail(msg.arg1);
                break;

            case 107:
                handleRecordSucceed((String) msg.obj);
                break;

            case 108:
                handleRecordFailed(msg.arg1);
                break;

            case 109:
                handleCaptureSucceed((String) msg.obj);
                break;

            case 110:
                handleCaptureFailed(msg.arg1);
                break;

            case 111:
                handlePlayEncrypt(true);
                break;

            case 112:
                handlePlayEncrypt(false);
                break;

            case 113:
                handleVoiceTalkSucceed();
                break;

            case 114:
                handleVoiceTalkFailed(msg.arg1, (String) msg.obj, msg.arg2);
                break;

            case 115:
                handleVoiceTalkStopped();
                break;

            case 123:
                handlePtzControlFail(msg);
                break;

            case 124:
                playerItemView.showLoadingPercent(25);
                break;
            case 125:
                playerItemView.showLoadingPercent(50);
                break;
            case 126:
                playerItemView.showLoadingPercent(75);
                break;

            // arg2 selects the command: 7 goes to the privacy handler and 8 to the
            // sound-localization handler, and any other value is ignored; message 129 uses the
            // same routing for failures.
            case 128:
                switch (msg.arg2) {
                    case 7:
                        handleSetPrivacySucceed();
                        break;
                    case 8:
                        handleSetSoundLocalizationSucceed();
                        break;
                }
                break;
            case 129:
                switch (msg.arg2) {
                    case 7:
                        handleSetPrivacyFailed(msg);
                        break;
                    case 8:
                        handleSetSoundLocalizationFailed(msg);
                        break;
                }
                break;

            case 132:
                handleSetMicroscopeSucceed();
                break;

            case 133:
                handleSetMicroscopeFail(msg.arg1);
                break;

            case 135:
                // A non-String obj yields null as the failure message.
                String extraInfo = msg.obj != null && msg.obj instanceof String ? (String) msg.obj : null;
                handleCheckPermissionFail(msg.arg1, extraInfo);
                break;

            case 136:
                handlePlayDelay((Float) msg.obj);
                break;

            case 140:
                // A String obj is handed to logPtzCommandEnd(); anything else is ignored.
                if (msg.obj != null && msg.obj instanceof String) {
                    playerDataHolder.logPtzCommandEnd((String) msg.obj);
                }
                break;
            case 143:
                // Only arg1 equal to 1 counts as the infrared sensor being covered.
                if (msg.arg1 == 1) {
                    handleInfraredCovered();
                }
                break;
            case 144:
                if (msg.obj != null && msg.obj instanceof RealPlayerAdditionalInfo) {
                    handlePlayAdditionalInfo((RealPlayerAdditionalInfo) msg.obj);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
