/*
 * Wraps one native Player decoding port and one IClient stream source into a single player. A
 * source is chosen with a setDataSource overload (plus setPlaybackRange for recorded ranges);
 * start() asks the client for a preview, playback or cloud download, and the client's
 * onDataCallBack feeds the first header into play()/openPlayer and later bytes into inputData.
 * Watchdog timeouts, retries to the error path and most listener calls go through a Handler on the
 * task manager's looper, while stream callbacks, native display callbacks and retry threads change
 * the same fields from their own threads. Per-attempt timings collect in mStreamTime and are
 * folded into the current statistics record by restoreStatistics before each stop or retry. A
 * static map and one background thread track frame gaps for every started player and raise onDelay
 * callbacks.
 */
package com.oblatix.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;

import com.oblatix.statistics.BaseStatistics;
import com.oblatix.statistics.BaseStreamStatistics;
import com.oblatix.statistics.CloudPlaybackStatistics;
import com.oblatix.statistics.DirectPlaybackStatistics;
import com.oblatix.statistics.DirectPreviewStatistics;
import com.oblatix.statistics.NetSDKPlaybackStatistics;
import com.oblatix.statistics.NetSDKPreviewStatistics;
import com.oblatix.statistics.P2PPlaybackStatistics;
import com.oblatix.statistics.P2PPreviewStatistics;
import com.oblatix.statistics.PingCheckDef;
import com.oblatix.statistics.PingImp;
import com.oblatix.statistics.PrivateStreamPlaybackStatistics;
import com.oblatix.statistics.PrivateStreamPreviewStatistics;
import com.oblatix.statistics.RootStatistics;
import com.oblatix.stream.DownloadCloudParam;
import com.oblatix.stream.EZStreamCallback;
import com.oblatix.stream.EZStreamClientManager;
import com.oblatix.stream.EZTaskMgr;
import com.oblatix.stream.IClient;
import com.oblatix.stream.InitParam;
import com.oblatix.stream.JsonUtils;
import com.oblatix.stream.LogUtil;
import com.oblatix.stream.MD5Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

/**
 * {@hide}
 */
public class EZMediaPlayer implements Handler.Callback, EZStreamCallback {

    /**
     * Rate codes shared by setPlaybackRate and the stream client. EZ_PLAY_RATE_0 is the normal
     * rate that every rollback and stream restart returns to; the others are turned into one to
     * four native fast or slow steps, so EZ_PLAY_RATE_8 means three fast calls and
     * EZ_PLAY_RATE_1_16 means four slow calls.
     */
    public static final int EZ_PLAY_RATE_0 = 1;
    public static final int EZ_PLAY_RATE_2 = 2;
    public static final int EZ_PLAY_RATE_1_2 = 3;
    public static final int EZ_PLAY_RATE_4 = 4;
    public static final int EZ_PLAY_RATE_1_4 = 5;
    public static final int EZ_PLAY_RATE_8 = 6;
    public static final int EZ_PLAY_RATE_1_8 = 7;
    public static final int EZ_PLAY_RATE_16 = 8;
    public static final int EZ_PLAY_RATE_1_16 = 9;

    /**
     * Holds every player that has a data source; setDataSource adds it and releaseIn removes it by
     * identity, both under sPlayerListLock.
     */
    static ArrayList<EZMediaPlayer> sPlayerList = null;
    static ReentrantLock sPlayerListLock = null;

    /**
     * Frame-gap counters of every player started on a stream other than a cloud download, keyed by
     * player. The single sDelayCalcuHandle thread loops only while this map is non-empty.
     * stopInternal removes this player's entry under sDelayThreadLock.
     */
    static Map<EZMediaPlayer, EZStreamDelayInfo> sDelayInfoMap = null;
    static Thread sDelayCalcuHandle = null;
    static ReentrantLock sDelayThreadLock = null;

    static final String TAG = "EZMediaPlayer";

    /**
     * Handler message codes. Each is sent delayed as a watchdog and handled in handleMessage, and
     * removeTimeOutMsg cancels all five together.
     */
    static final int MSG_TIMEOUT_DISPLAY = 101;

    /**
     * Derived as 100, so the retry message stays distinct from the four timeout codes 101 to 104.
     */
    static final int MSG_RETRY_LATER = MSG_TIMEOUT_DISPLAY - 1;

    static final int MSG_TIMEOUT_HEADER = 102;
    static final int MSG_TIMEOUT_DATE = 103;
    static final int MSG_TIMEOUT_DELAY = 104;


    /**
     * Source buffer size passed to openStream: 2 * 1024 * 1024 = 2097152 bytes.
     */
    static final int PLAYBUF_SIZE = 2 * 1024 * 1024;


    /**
     * -1 means no native port is open; nearly every native call is guarded on it, and each failure
     * path that frees the port sets it back to -1. Volatile because stream callbacks, native
     * callbacks, the handler thread and retry threads all read it.
     */
    volatile int mPlayPort = -1;

    /**
     * Set to this in the constructor so anonymous inner classes can pass the player to listeners
     * and use it as the sDelayInfoMap key.
     */
    EZMediaPlayer mMediaPlayer;

    static {

        // The locks and collections are built once, before any player exists, so instances can use
        // them without null checks.
        sPlayerListLock = new ReentrantLock();
        sPlayerList = new ArrayList<EZMediaPlayer>();

        sDelayInfoMap = new HashMap<EZMediaPlayer, EZStreamDelayInfo>();
        sDelayThreadLock = new ReentrantLock();

    }


    /**
     * Serializes releasing mStreamClient in releaseIn with the stop-and-restart sequence in
     * retryForError, so a release cannot interleave with a retry's restart.
     */
    ReentrantLock mStreamClientLock = new ReentrantLock();
    IClient mStreamClient;

    /**
     * A non-null mStartTime or mCloudFileId (like mDownloadParam or mFileName) puts the player in
     * playback mode, as tested by isPlayback, startStream, stopStream and openPlayer. mStartTime
     * is overwritten with the current on-screen time on pause, retry and cloud rate change, so a
     * restarted stream continues from where the picture stopped.
     */
    String mStartTime = null;
    String mStopTime = null;
    String mCloudFileId = null;

    /**
     * Copy of the last stream header. openPlayer fails with 17 while it is null, and
     * onDataCallBack compares each new header with it to decide whether to feed it again.
     */
    byte[] mHeaderData = null;
    int mVideoWidth = 0;
    int mVideoHeight = 0;
    Object mDisplay;
    String mSecretKey = null;
    /**
     * Number of retries spent; retryForError only restarts while it is below mStreamMaxRetryCount.
     * start, setDataSource and the pause methods reset it to 0, and a display timeout with data
     * still flowing also counts as one.
     */
    volatile int mRetryCount = 0;

    /**
     * Parameters for device streams; retryForError and needRetryWhenError rewrite several of its
     * fields between attempts, and it stays null for URL, download and file sources.
     */
    InitParam mInitParam = null;


    Handler mHandler;
    /**
     * Display watchdog delay in milliseconds. The constructor replaces the 15000 default with the
     * manager's iFrame value, and setDataSource or updateParam may replace it again with the
     * source's own iStreamTimeOut.
     */
    int mStreamTimeOut = 15000;
    /**
     * The constructor stores ezRetry - 1 here; with ezRetry 3 this is 2, so retryForError restarts
     * while mRetryCount is 0 or 1 and reports the error on the third failure.
     */
    int mStreamMaxRetryCount = 3;


    /**
     * Output streams of the current recording; the native pre-record callback writes through
     * mRecordFileHandle, and both are closed together.
     */
    BufferedOutputStream mRecordFileHandle;
    FileOutputStream mFos;

    private OnConvertDataCallback mConvertDataCallbackFun;

    /**
     * This player's entry in sDelayInfoMap, updated by the display callback and read by
     * stopInternal to compute delay ratios.
     */
    EZStreamDelayInfo mStreamDelayInfo = null;

    /**
     * Last rate accepted by setPlaybackRate; playback stop, resume and failed rate changes put it
     * back to EZ_PLAY_RATE_0.
     */
    volatile int mCurrentRate = EZ_PLAY_RATE_0;
    /**
     * Set once by needRetryWhenError to grant a single extra retry after the budget is spent;
     * nothing shown clears it.
     */
    volatile boolean mIsRetryVTDU = false;

    /**
     * Reads the timeout settings from the manager, then requires a task manager and throws
     * RuntimeException without one. The Handler is bound to the task manager's looper, so
     * handleMessage and every posted runnable run on that one thread.
     */
    public EZMediaPlayer(EZStreamClientManager manager) {
        mManager = manager;
        mEZTaskMgr = manager.getTaskMgr();

        mStreamTimeOut = mManager.getTimeoutParam().iFrame;
        mStreamMaxRetryCount = mManager.getTimeoutParam().ezRetry - 1;

        if (mEZTaskMgr == null) {
            throw new RuntimeException("EZTaskMgr cannot be null");
        }
        mHandler = new Handler(mEZTaskMgr.getLooper(), this);

        mPlayer = Player.getInstance();
        mMediaPlayer = this;
    }


    EZStreamClientManager mManager = null;
    EZTaskMgr mEZTaskMgr = null;


    /**
     * Pulls the UDP report JSON from the client and parses it. mUDPReport keeps its previous
     * value, initially all -1, when there is no client, no JSON or parsing returns null. Called
     * before restoreStatistics so the private-stream record copies fresh numbers.
     */
    void getUDPReport() {
        UDPReport result = null;
        String reportJson = null;
        if (mStreamClient != null) {
            reportJson = mStreamClient.getUDPReport();
        }
        if (reportJson != null) {
            result = JsonUtils.fromJson(reportJson, UDPReport.class);
        }
        if (result != null) {
            mUDPReport = result;
        }
    }


    /**
     * Returns null when there is no client or no JSON. timeBegin and timeEnd are divided by 1000
     * before restoreStatistics writes them into mStreamTime; for example 1500000 becomes 1500.
     */
    NativePlayInfo getNativePlayInfo() {
        NativePlayInfo result = null;
        String playInfoJson = null;
        if (mStreamClient != null) {
            playInfoJson = mStreamClient.getPlayInfo();
        }
        if (playInfoJson != null) {
            result = JsonUtils.fromJson(playInfoJson, NativePlayInfo.class);
            if (result != null) {
                result.timeBegin /= 1000;
                result.timeEnd /= 1000;
            }
        }
        return result;
    }


    OnDisplayListener mOnDisplayListener;

    public void setOnDisplayListener(OnDisplayListener listener) {
        mOnDisplayListener = listener;
    }

    OnOblatixAdditionalInfoListener mOnOblatixInfoListener;

    public void setOnOblatixInfoListener(OnOblatixAdditionalInfoListener listener) {
        mOnOblatixInfoListener = listener;
    }

    /**
     * Must be set before start(): prepare tells the client whether to deliver data to Java from
     * whether this listener is non-null at that moment.
     */
    private OnStreamDataListener mOnStreamDataListener;

    public void setOnStreamDataListener(OnStreamDataListener listener) {
        mOnStreamDataListener = listener;
    }

    private OnInfoListener mOnInfoListener;

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    OnErrorListener mOnErrorListener;

    /**
     * Taken both by setOnErrorListener and by the runnable that onError posts, so swapping the
     * listener cannot overlap a call into the old one.
     */
    ReentrantLock mErrorListenerLock = new ReentrantLock();

    public void setOnErrorListener(OnErrorListener listener) {
        try {
            mErrorListenerLock.lock();
            mOnErrorListener = listener;
        } finally {
            mErrorListenerLock.unlock();
        }
    }

    OnCompletionListener mOnCompletionListener;

    public void setCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }


    OnDelayListener mOnDelayListener;

    public void setDelayListener(OnDelayListener listener) {
        mOnDelayListener = listener;
    }


    /**
     * Called by the stream client with typed data. dataStamp is taken before any work so
     * headerTime and dataFirstTime record arrival rather than processing time.
     */
    @Override
    public void onDataCallBack(int dataType, byte[] data, int dataSize) {

        long dataStamp = System.currentTimeMillis();

        switch (dataType) {
            case 1: { // header
                // A header ends the header watchdog; when optimized timeouts apply,
                // getTimeoutParam is non-null and the data watchdog is armed for the first data
                // packet.
                mHandler.removeMessages(MSG_TIMEOUT_HEADER);

                LogUtil.i(TAG, "streamtime_log header come len = " + dataSize);

                TimeOutParam params = getTimeoutParam();
                if (params != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DATE, params.mDataTimeout);
                    LogUtil.i(TAG, "send msg for data  timeout = " + params.mDataTimeout);
                }

                if (mOnStreamDataListener != null) {
                    mOnStreamDataListener.onDataCallBack(dataType, data, dataSize);
                }

                // mStreamTime is replaced by every startStream, so this keeps the first header of
                // the current attempt only.
                if (mStreamTime.headerTime == 0) {
                    mStreamTime.headerTime = dataStamp;
                }

                // The first header opens the native port through play(). Later headers are fed to
                // the decoder only when their bytes differ from the saved copy, so a repeated
                // identical header is dropped.
                if (mPlayPort == -1) {
                    mHeaderData = new byte[dataSize];
                    System.arraycopy(data, 0, mHeaderData, 0, dataSize);
                    play();
                } else {
                    if (mHeaderData != null && data != null && !Arrays.equals(mHeaderData, data)) {
                        mHeaderData = new byte[dataSize];
                        System.arraycopy(data, 0, mHeaderData, 0, dataSize);
                        mPlayer.inputData(mPlayPort, mHeaderData, dataSize);
                        LogUtil.i(TAG, "header changed size = " + dataSize);
                    }
                }
                break;
            }
            case 2: { // stream data
                if (mOnStreamDataListener != null) {
                    mOnStreamDataListener.onDataCallBack(dataType, data, dataSize);
                }
                // Payload goes to the native port; inputData drops it while no port is open and
                // may block up to about 200 ms on a full buffer.
                inputData(data, dataSize);
            }
            break;
            case 4: { // pid
                // The value is stored only when the current record is a private-stream preview;
                // other record types ignore it.
                if (data != null && dataSize > 0 && mCurrentStreamStatistics != null) {
                    if (mCurrentStreamStatistics instanceof PrivateStreamPreviewStatistics) {
                        ((PrivateStreamPreviewStatistics) mCurrentStreamStatistics).pid = new String(data);
                    }
                }
                break;
            }
            case 5: { // proxy key MD5
                // Kept as text and later compared by getSecretKey with the MD5 of the device key;
                // null data clears it.
                mProxyMD5 = data == null ? null : new String(data);
                break;
            }
            case 6: { // udp header
                LogUtil.i(TAG, "udp header come:");
                // The flag is consumed by play() to pick a one-frame display buffer, and udpFlag
                // is copied into the private-stream record by restoreStatistics.
                mIsUDPVtdu.set(true);
                mStreamTime.udpFlag = 1;
            }
            break;
            case 50: // first data
                LogUtil.i(TAG, "streamtime_log first data come:EZ_STREAM_TYPE_FIRST_DATA");
                // Marks first data for the statistics and ends both the data watchdog and the
                // five-second MSG_TIMEOUT_DELAY wait.
                if (mStreamTime.dataFirstTime == 0) {
                    mStreamTime.dataFirstTime = dataStamp;
                }
                if (mOnStreamDataListener != null) {
                    mOnStreamDataListener.onDataCallBack(dataType, data, dataSize);
                }
                mHandler.removeMessages(MSG_TIMEOUT_DATE);
                mHandler.removeMessages(MSG_TIMEOUT_DELAY);
                break;

            case 100: { // reply
                // Passes a null buffer with size -1 to the native port, but only once a header has
                // been received.
                if (mHeaderData != null) {
                    inputData(null, -1);
                }
            }
            break;
        }
    }

    /**
     * 流服务内部方法调用过程中的错误回调
     */
    @Override
    public void onMessageCallBack(int what, int arg1) {
        // Codes 1 and 8 record the result in the statistics and go through handleError; 3 raises
        // MEDIA_INFO_NEED_TOKENS; 5 turns arg1 values 0, 1, 2, 3 and 6 into switch infos; 2 closes
        // the current record; 6 retries with arg1. Other codes and other arg1 values under 5 are
        // ignored.
        LogUtil.d(TAG, "ezmessage:msg = " + what + ",result = " + arg1);
        switch (what) {
            case 1:
                setErrorResultForStatistics(arg1);
                handleError(arg1);
                break;
            case 8:
                setErrorResultForStatistics(arg1);
                handleError(arg1);
                break;
            case 3:
                onInfo(MediaInfo.MEDIA_INFO_NEED_TOKENS);
                break;
            case 5:
                switch (arg1) {
                    case 0:
                        onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM);
                        break;
                    case 1:
                        onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_P2P);
                        break;
                    case 2:
                        onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_INNER);
                        break;
                    case 3:
                        onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_OUTER);
                        break;
                    case 6:
                        onInfo(MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE);
                        break;
                }
                break;
            case 2:
                // The record is closed before mStreamTime is replaced, so the old attempt's
                // timings are folded in first and the next attempt starts from zeros.
                restoreStatistics();
                setErrorResultForStatistics(arg1);
                mStreamTime = new StreamTime();
                break;
            case 6:
                // The statistics get the fixed value 20 while the retry itself is decided on arg1.
                setErrorResultForStatistics(20);
                retryForError(arg1);
                break;
        }
    }


    /**
     * streamClient返回的统计信息
     *
     * @param id
     * @param result
     */

    @Override
    public void onStatisticsCallBack(int id, String result) {

        // Each branch parses the JSON into its statistics type, stamps the root uuid, usually
        // closes the previous record with restoreStatistics, takes the next sequence number,
        // appends to the matching root list and makes it current. Its request start and end times
        // are copied into mStreamTime for the duration math in restoreStatistics. Nothing is
        // recorded while the player is not started.
        if (!mIsStartPlaying) {
            return;
        }
        long dataStamp = System.currentTimeMillis();
        switch (id) {
            case 0: {
                DirectPreviewStatistics statistics = JsonUtils.fromJson(result, DirectPreviewStatistics.class);
                if (statistics != null) {
                    statistics.uuid = mRootStatistics.uuid;
                    restoreStatistics();
                    // Post-increment: with mSeq at 3 this record gets seq 3 and the root moves on
                    // to 4.
                    statistics.seq = mRootStatistics.mSeq++;
                    mRootStatistics.mDirectPreviewStatisticsList.add(statistics);
                    mCurrentStreamStatistics = statistics;

                    mStreamTime.startRequestTime = mCurrentStreamStatistics._startTime;
                    mStreamTime.endRequestTime = mCurrentStreamStatistics._endTime;

                } else {
                    LogUtil.d("onStatisticsCallBack EZ_STATISTICS_DIRECT_PREVIEW", "statistics");
                }
            }
            break;
            case 1: {
                PrivateStreamPreviewStatistics statistics = JsonUtils.fromJson(result, PrivateStreamPreviewStatistics.class);
                if (statistics != null) {
                    statistics.uuid = mRootStatistics.uuid;
                    // mIsForceStream is set by a timeout retry, so every later private-stream
                    // preview record of this player is typed 6.
                    if (mIsForceStream) {
                        statistics.type = 6;
                    }
                    restoreStatistics();
                    statistics.seq = mRootStatistics.mSeq++;
                    mRootStatistics.mPrivateStreamPreviewStatisticsList.add(statistics);
                    mCurrentStreamStatistics = statistics;

                    mStreamTime.startRequestTime = mCurrentStreamStatistics._startTime;
                    mStreamTime.endRequestTime = mCurrentStreamStatistics._endTime;
                } else {
                    LogUtil.d("onStatisticsCallBack EZ_STATISTICS_PRIVATE_STREAM_PREVIEW", "statistics");
                }
            }
            break;
            case 2: {
                P2PPreviewStatistics statistics = JsonUtils.fromJson(result, P2PPreviewStatistics.class);
                if (statistics != null) {
                    statistics.uuid = mRootStatistics.uuid;
                    restoreStatistics();
                    statistics.seq = mRootStatistics.mSeq++;
                    mRootStatistics.mP2PPreviewStatisticsList.add(statistics);
                    mCurrentStreamStatistics = statistics;

                    mStreamTime.startRequestTime = mCurrentStreamStatistics._startTime;
                    mStreamTime.endRequestTime = mCurrentStreamStatistics._endTime;
                } else {
                    LogUtil.d("onStatisticsCallBack EZ_STATISTICS_P2P_PREVIEW", "statistics");
                }
            }
            break;
            case 3: {
                DirectPlaybackStatistics statistics = JsonUtils.fromJson(result, DirectPlaybackStatistics.class);
                if (statistics != null) {
                    statistics.uuid = mRootStatistics.uuid;
                    restoreStatistics();
                    statistics.seq = mRootStatistics.mSeq++;
                    mRootStatistics.mDirectPlaybackStatisticsList.add(statistics);
                    mCurrentStreamStatistics = statistics;

                    mStreamTime.startRequestTime = mCurrentStreamStatistics._startTime;
                    mStreamTime.endRequestTime = mCurrentStreamStatistics._endTime;
                } else {
                    LogUtil.d("onStatisticsCallBack EZ_STATISTICS_DIRECT_PLAYBACK", "statistics");
                }
            }
            break;
            case 4: {
                CloudPlaybackStatistics statistics = JsonUtils.fromJson(result, CloudPlaybackStatistics.class);
                if (statistics != null) {
                    // Cloud records skip restoreStatistics. When the previous record holds a
                    // nonzero r or decd, the new record gets op 5, the value EZCloudPlaybackOp
                    // lists as retry.
                    boolean isCloudResumePlayback = mCurrentStreamStatistics != null && (mCurrentStreamStatistics.r != 0 || mCurrentStreamStatistics.decd != 0);
                    statistics.uuid = mRootStatistics.uuid;
                    statistics.seq = mRootStatistics.mSeq++;
                    if (isCloudResumePlayback) {
                        statistics.op = 5;
                    }
                    mRootStatistics.mCloudPlaybackStatisticsList.add(statistics);
                    mCurrentStreamStatistics = statistics;

                    mStreamTime.startRequestTime = mCurrentStreamStatistics._startTime;
                    mStreamTime.endRequestTime = mCurrentStreamStatistics._endTime;
                } else {
                    LogUtil.d("onStatisticsCallBack EZ_STATISTICS_CLOUD_PLAYBACK", "statistics");
                }
            }
            break;
            case 5: {
                PrivateStreamPlaybackStatistics statistics = JsonUtils.fromJson(result, PrivateStreamPlaybackStatistics.class);
                if (statistics != null) {
                    statistics.uuid = mRootStatistics.uuid;
                    restoreStatistics();
                    statistics.seq = mRootStatistics.mSeq++;
                    mRootStatistics.mPrivateStreamPlaybackStatisticsList.add(statistics);
                    mCurrentStreamStatistics = statistics;

                    mStreamTime.startRequestTime = mCurrentStreamStatistics._startTime;
                    mStreamTime.endRequestTime = mCurrentStreamStatistics._endTime;
                } else {
                    LogUtil.d("onStatisticsCallBack EZ_STATISTICS_PRIVATE_STREAM_PLAYBACK", "statistics");
                }
            }
            break;
            case 8: {
                NetSDKPreviewStatistics statistics = JsonUtils.fromJson(result, NetSDKPreviewStatistics.class);
                if (statistics != null) {
                    statistics.uuid = mRootStatistics.uuid;
                    restoreStatistics();
                    statistics.seq = mRootStatistics.mSeq++;
                    mRootStatistics.mNetSDKPreviewStatisticsList.add(statistics);
                    mCurrentStreamStatistics = statistics;

                    mStreamTime.startRequestTime = mCurrentStreamStatistics._startTime;
                    mStreamTime.endRequestTime = mCurrentStreamStatistics._endTime;
                } else {
                    LogUtil.d("onStatisticsCallBack EZ_STATISTICS_NETSDK_PREVIEW", "statistics");
                }
            }
            break;
            case 9: {
                NetSDKPlaybackStatistics statistics = JsonUtils.fromJson(result, NetSDKPlaybackStatistics.class);
                if (statistics != null) {
                    // Unlike the other branches, this one neither closes the previous record nor
                    // assigns a sequence number; seq keeps whatever the parsed JSON held.
                    statistics.uuid = mRootStatistics.uuid;
                    mRootStatistics.mNetSDKPlaybackStatisticsList.add(statistics);
                    mCurrentStreamStatistics = statistics;

                    mStreamTime.startRequestTime = mCurrentStreamStatistics._startTime;
                    mStreamTime.endRequestTime = mCurrentStreamStatistics._endTime;
                } else {
                    LogUtil.d("onStatisticsCallBack EZ_STATISTICS_NETSDK_PLAYBACK", "statistics");
                }
            }
            break;
            case 10: {
                P2PPlaybackStatistics statistics = JsonUtils.fromJson(result, P2PPlaybackStatistics.class);
                if (statistics != null) {
                    statistics.uuid = mRootStatistics.uuid;
                    restoreStatistics();
                    statistics.seq = mRootStatistics.mSeq++;
                    mRootStatistics.mP2PPlaybackStatisticsList.add(statistics);
                    mCurrentStreamStatistics = statistics;

                    mStreamTime.startRequestTime = mCurrentStreamStatistics._startTime;
                    mStreamTime.endRequestTime = mCurrentStreamStatistics._endTime;
                } else {
                    LogUtil.d("onStatisticsCallBack EZ_STATISTICS_P2P_PLAYBACK", "statistics");
                }
            }
            break;
        }
        // Logs the raw JSON and how many milliseconds the parsing and bookkeeping took.
        LogUtil.d(TAG, "statistics:" + result + ",t = " + (System.currentTimeMillis() - dataStamp));
    }


    /**
     * Chooses the decoding key. With explicit encryption it uses mSecretKey and fails without one.
     * Otherwise, when the stream sent a proxy MD5, the device key is accepted only if its MD5
     * matches, refetching device info once on mismatch. Otherwise a plain mSecretKey is returned
     * marked as not encrypted. With none of these the result stays successful with a null key,
     * which openPlayer treats as no key needed.
     */
    SecretKey getSecretKey() {
        SecretKey result = new SecretKey();


        if (mIsEncrypt) {
            result.isIsEncrypt = true;
            if (mSecretKey != null) {
                result.secretKey = mSecretKey.getBytes();
                result.result = true;
            } else {
                result.result = false;
            }
        } else if (mProxyMD5 != null) {
            result.isIsEncrypt = true;
            // Device info is fetched lazily and cached in mDevInfo; the false call serves normal
            // lookups and the true call is used only after an MD5 mismatch.
            if (mDevInfo == null) {
                mDevInfo = mStreamClient.getDevInfo(false);
            }
            if (mDevInfo != null && mDevInfo.szKey != null) {
                String mdtMD5 = MD5Util.getMD5String(mDevInfo.szKey);
                if (mProxyMD5.compareTo(mdtMD5) != 0) {
                    mDevInfo = mStreamClient.getDevInfo(true);
                    mdtMD5 = mDevInfo != null && mDevInfo.szKey != null ? MD5Util.getMD5String(mDevInfo.szKey) : null;
                    if (mdtMD5 == null || mProxyMD5.compareTo(mdtMD5) != 0) {
                        // On a second mismatch the port is released here and mPlayPort set to -1,
                        // so the failure branch in openPlayer computes getPlayerError as plain
                        // 1000.
                        mPlayer.freePort(mPlayPort);
                        mPlayPort = -1;
                        LogUtil.i(TAG, "mPlayer.setSecretKey error");
                        result.result = false;
                    } else {
                        result.secretKey = mDevInfo.szKey.getBytes();
                        result.result = true;
                    }
                } else {
                    result.secretKey = mDevInfo.szKey.getBytes();
                    result.result = true;
                }
            } else {
                result.result = false;
            }
        } else if (mSecretKey != null) {
            result.secretKey = mSecretKey.getBytes();
            result.result = true;
            result.isIsEncrypt = false;
        }

        return result;
    }


    Player mPlayer;

    String mStreamUrl = null;
    String mFileName = null;

    DownloadCloudParam mDownloadParam = null;

    /**
     * Read only by playLocalFile, which enables FEC on the port when this is true.
     */
    boolean m_bFEC = false;

    /**
     * Set by setDataSource or setEncrypt; checkKey, openPlayer, getSecretKey and playLocalFile
     * read it. setDataSource(String fileName) leaves the previous value.
     */
    volatile boolean mIsEncrypt = false;


    /**
     * Returns 0 on success, 17 without a header, 21 when encryption is requested without a key,
     * 1000 when no port is free, or 1000 plus the native error. After a port is taken it sets up
     * the key, the encryption-type, display, optional additional-info and file-end callbacks, the
     * open mode, opens the stream with the saved header, and applies the decode mode. Any failure
     * after getPort frees the port and resets mPlayPort.
     */
    private int openPlayer() {
        int result = 21;

        do {
            if (mHeaderData == null) {
                result = 17;
                break;
            }
            if (mIsEncrypt && mSecretKey == null) {
                result = 21;
                break;
            }

            mPlayPort = mPlayer.getPort();
            if (-1 == mPlayPort) {
                result = 1000;
                break;
            }
            SecretKey secretKey = getSecretKey();
            if (secretKey != null && secretKey.result) {
                // Cleared before the key is applied so the encryption-type callback can tell
                // whether setSecretKey ran on this port; setSecretKey sets it back to true.
                mIsSecretKeySet = false;
                LogUtil.i(TAG, "secretKey.secretKey = " + secretKey.secretKey + ",secretKey.isIsEncrypt = " + secretKey.isIsEncrypt);
                // The key is sent to the native port only when there are key bytes and they are
                // marked as encrypted; a missing or plain key skips straight to the callbacks.
                if ((secretKey.secretKey == null || secretKey.secretKey.length <= 0) || !secretKey.isIsEncrypt || setSecretKey(secretKey)) {
                    if (!mPlayer.setEncryptTypeCallBack(mPlayPort, 1, mPlayerEncryptTypeCB)) {
                        result = getPlayerError();
                        LogUtil.i(TAG, "mPlayer.setEncryptTypeCallBack error = " + result);
                        mPlayer.freePort(mPlayPort);
                        mPlayPort = -1;
                        break;
                    }
                    if (!mPlayer.setDisplayCBEx(mPlayPort, mPlayerDisplayCBEx)) {
                        result = getPlayerError();
                        mPlayer.freePort(mPlayPort);
                        mPlayPort = -1;
                        LogUtil.i(TAG, "mPlayer.setDisplayCB error ret = " + result);
                        break;
                    }
                    // The additional-info callback is registered only here, so the listener must
                    // be set before the first header arrives. The callback re-checks the listener
                    // on the handler thread because it may be cleared between post and run.
                    if (mOnOblatixInfoListener != null) {
                        mPlayer.setAdditionalCallback(mPlayPort, 0x1005, new PlayerCallBack.PlayerAdditionalCB() {
                            @Override
                            public void onAdditional(int port, final int nType, final int nStrVersion, int reserved,
                                                     final int nLength, final byte[] strBuf) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mOnOblatixInfoListener != null)
                                            mOnOblatixInfoListener.onAdditionalInfo(mMediaPlayer, nType, nStrVersion, nLength, strBuf);
                                    }
                                });
                            }
                        });
                    }

                    if (!mPlayer.setFileEndCB(mPlayPort, mPlayerPlayEndCB)) {
                        result = getPlayerError();
                        mPlayer.freePort(mPlayPort);
                        mPlayPort = -1;
                        LogUtil.i(TAG, "mPlayer.setFileEndCB error = " + result);
                        break;
                    }

                    // 0: realtime stream, 1: file stream
                    if (mStartTime == null && mDownloadParam == null && mCloudFileId == null) {
                        // The live-versus-file choice uses the same fields that startStream uses
                        // to pick preview or playback.
                        mPlayer.setStreamOpenMode(mPlayPort, 0);
                    } else {
                        mPlayer.setStreamOpenMode(mPlayPort, 1);
                    }

                    // The saved header opens the stream with the 2 MiB source buffer; the decode
                    // mode is applied only after a successful open.
                    if (mPlayer.openStream(mPlayPort, mHeaderData, mHeaderData.length, PLAYBUF_SIZE)) {
                        result = 0;

                        if (mIsHardDecodeEnabled) {
                            mPlayer.setHardDecode(mPlayPort, 1);
                        } else {
                            mPlayer.setHardDecode(mPlayPort, 0);
                        }

                        break;
                    } else {
                        result = getPlayerError();
                        mPlayer.freePort(mPlayPort);
                        mPlayPort = -1;
                    }
                } else {
                    result = getPlayerError();
                    mPlayer.freePort(mPlayPort);
                    mPlayPort = -1;
                    LogUtil.i(TAG, "mPlayer.setSecretKey error = " + result);
                }
            }
        } while (false);

        return result;
    }


    /**
     * Runs on the native decoder thread for each displayed frame. Gaps above 150 ms between frames
     * are added to one of three totals: under 300 ms slight, under 1000 ms middle, otherwise
     * serious. For example, frames at 1000 and 1400 ms add 400 to delayMiddle, while a 100 ms gap
     * adds nothing.
     */
    PlayerCallBack.PlayerDisplayCBEx mPlayerDisplayCBEx = new PlayerCallBack.PlayerDisplayCBEx() {
        @Override
        public void onDisplayEx(int nPort, byte[] pBuf, int nSize, final int nWidth, final int nHeight,
                                int reserver1, int reserver2, int reserver3, int reserver4, int reserver5, int reserver6,
                                int reserver7, int reserver8, int reserve9, int reserve10) {

            long dataStamp = System.currentTimeMillis();


            // mStreamTime is per attempt, so this keeps the first frame of the current attempt for
            // the statistics.
            if (mStreamTime.displayTime == 0) {
                mStreamTime.displayTime = System.currentTimeMillis();
                LogUtil.i(TAG, "streamtime_log display come");
            }

            if (mStreamDelayInfo != null) {
                if (mStreamDelayInfo.displayTimeStamp == 0) {
                    mStreamDelayInfo.displayTimeStamp = dataStamp;
                }

                long delayTime = dataStamp - mStreamDelayInfo.lastDisplayCBTime;
                if ((mStreamDelayInfo.lastDisplayCBTime > 0)
                        && (delayTime > 150)) {
                    if (delayTime < 300) {
                        mStreamDelayInfo.delaySlight += delayTime;
                    } else if (delayTime < 1000) {
                        mStreamDelayInfo.delayMiddle += delayTime;
                    } else {
                        mStreamDelayInfo.delaySerious += delayTime;
                    }
                }

                // Refreshing lastOnDelayTime on every frame keeps the background thread from
                // calling onDelay until more than 1000 ms pass without one.
                mStreamDelayInfo.lastDisplayCBTime = dataStamp;
                mStreamDelayInfo.lastOnDelayTime = dataStamp;
            }

            // A new non-zero size is saved. Only a change from an earlier non-zero size posts
            // setDisplayRegion(null); the first frame of a stream does not.
            if ((mVideoWidth != nWidth || mVideoHeight != nHeight) && nWidth > 0 && nHeight > 0) {
                boolean isREsetDisplay = false;
                if (mVideoWidth != 0) {
                    isREsetDisplay = true;
                }
                mVideoWidth = nWidth;
                mVideoHeight = nHeight;
                if (isREsetDisplay) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setDisplayRegion(null);
                        }
                    });
                }
                LogUtil.i(TAG, "mPlayerDisplayCB width = " + nWidth + ",height = " + nHeight);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once a picture size is known the encryption-type callback is
                        // unregistered on the handler thread, so it can only report during the
                        // first frames.
                        mPlayer.setEncryptTypeCallBack(mPlayPort, 1, null);
                    }
                });

                onInfo(MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED);
            }

            // The display watchdog is re-armed on every frame of a started, unpaused stream, so
            // MSG_TIMEOUT_DISPLAY fires only after mStreamTimeOut ms without a frame. Local files
            // get no watchdog.
            mHandler.removeMessages(MSG_TIMEOUT_DISPLAY);
            if (mIsStartPlaying && mFileName == null && !mIsPaused) {
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DISPLAY, mStreamTimeOut);
            }
            if (mOnDisplayListener != null) {
                // Called directly on the native thread, not through the handler, with the native
                // buffer of this frame.
                mOnDisplayListener.onDisplay(pBuf, nSize, nWidth, nHeight);
            }
        }
    };

    PlayerCallBack.PlayerPlayEndCB mPlayerPlayEndCB = new PlayerCallBack.PlayerPlayEndCB() {
        @Override
        public void onPlayEnd(int port) {
            // End of file or stream stops the stream, closes the statistics and then posts the
            // completion listener.
            onComplete();
        }
    };

    /**
     * Posted to the handler, where it first unregisters itself. When the video reports a nonzero
     * encryption type and no key was applied to the port, MEDIA_ERROR_SECRET_KEY is raised with
     * detail 21.
     */
    PlayerCallBack.PlayerEncryptTypeCB mPlayerEncryptTypeCB = new PlayerCallBack.PlayerEncryptTypeCB() {
        @Override
        public void onEncrypt(int nPort, final int nVideoEncrtpyType, final int nAudioEnryptType,
                              final int nSetSecretKey) {
            LogUtil.d(TAG, "onEncrypt nVideoEncrtpyType = " + nVideoEncrtpyType + ",nAudioEnryptType = "
                    + nAudioEnryptType + ",nSetSecretKey = " + nSetSecretKey);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPlayer.setEncryptTypeCallBack(mPlayPort, 1, null);
                    if (!mIsSecretKeySet && nVideoEncrtpyType != 0) {
                        onError(MediaError.MEDIA_ERROR_SECRET_KEY, 21);
                    }
                }
            });
        }
    };

    /**
     * Feeds one packet to the native port, retrying up to 10 times with a 20 ms sleep after each
     * failure, so a packet that never fits blocks the stream thread for about 200 ms. The loop
     * also stops once playing ends or the port is freed, and the method returns false with no
     * port.
     */
    private boolean inputData(byte[] data, int dataSize) {
        boolean isSuccess = false;
        int inputCount = 0;

        if (mPlayPort == -1 || mPlayer == null) {
            LogUtil.d(TAG, "inputData mPlayPort error");
            return isSuccess;
        }


        mPlayer.getSourceBufferRemain(mPlayPort);
        do {
            isSuccess = mPlayer.inputData(mPlayPort, data, dataSize);
            inputCount++;
            if (!isSuccess) {
                LogUtil.d(TAG, "inputData error:" + inputCount);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } while (!isSuccess && 10 > inputCount && mIsStartPlaying && mPlayPort != -1);
        return isSuccess;
    }

    /**
     * Returns the client's result, or 1 with no client after that 1 goes through handleError and
     * reaches the listener as MEDIA_ERROR_UNKNOWN. Each call starts a fresh StreamTime and picks
     * download, playback or preview in the same order as stopStream. Success arms the header
     * watchdog when optimized timeouts give a positive header timeout and otherwise the display
     * watchdog; failure is recorded and handled.
     */
    private int startStream() {
        int result = 1;
        // Cleared per attempt so only a UDP header of this attempt selects the one-frame display
        // buffer in play().
        mIsUDPVtdu.set(false);
        if (mStreamClient == null) {
            handleError(1);
        } else {
            mStreamTime = new StreamTime();
            LogUtil.i(TAG, "streamtime_log startStream begin");
            if (mDownloadParam != null) {
                result = mStreamClient.startDownloadFromCloud(mDownloadParam);
            } else if (mCloudFileId != null || mStartTime != null) {
                result = mStreamClient.startPlayback(mStartTime, mStopTime, mCloudFileId);
            } else {
                result = mStreamClient.startPreview();
            }
            LogUtil.i(TAG, "streamtime_log startStream leave ret = " + result);
            if (result == 0) {
                TimeOutParam params = getTimeoutParam();
                mHandler.removeMessages(MSG_TIMEOUT_HEADER);
                if (params != null && params.mHeaderTimeout > 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_HEADER, params.mHeaderTimeout);
                    LogUtil.i(TAG, "send msg for header  timeout = " + params.mHeaderTimeout);
                } else {
                    LogUtil.i(TAG, "send msg for header.  mStreamTime.headerTime = " + mStreamTime.headerTime);
                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DISPLAY, mStreamTimeOut);
                }
            } else {
                setErrorResultForStatistics(result);
                handleError(result);
            }
        }
        return result;
    }

    /**
     * Mirrors the choice in startStream so the matching stop call is made; stopping playback also
     * resets the rate to normal.
     */
    private void stopStream() {
        if (mStreamClient != null) {
            if (mDownloadParam != null) {
                mStreamClient.stopDownloadFromCloud();
            } else if (mCloudFileId != null || mStartTime != null) {
                mStreamClient.stopPlayback();
                mCurrentRate = EZ_PLAY_RATE_0;
            } else {
                mStreamClient.stopPreview();
            }
        }
    }

    volatile boolean mIsStartPlaying = false;
    volatile boolean mIsPaused = false;

    /**
     * Requires a client and mIsStartPlaying, so start() must set the flag before calling in.
     * Otherwise it reports MEDIA_ERROR_UNKNOWN with detail 1 and returns 2.
     */
    private int prepare() {
        int result = 0;

        if (mStreamClient != null && mIsStartPlaying) {
            mStreamClient.setDataCallback2Java(mOnStreamDataListener != null);
            result = startStream();
        } else {
            onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
            result = 2;
        }

        return result;
    }

    /**
     * Does nothing when already started. The root start time is stamped only while it is still
     * negative, so restarts keep the first value. A failed checkKey raises MEDIA_ERROR_SECRET_KEY
     * with 21 and leaves the player stopped. mIsStartPlaying is set before the stream is requested
     * because prepare, inputData and the retry thread check it.
     */
    public void start() {

        synchronized (this) {
            synchronized (this) {
                do {
                    if (mIsStartPlaying) {
                        break;
                    }
                    if (mRootStatistics.start_st < 0) {
                        mRootStatistics.start_st = System.currentTimeMillis();
                    }
                    mRetryCount = 0;
                    if (!checkKey()) {
                        onError(MediaError.MEDIA_ERROR_SECRET_KEY, 21);
                        break;
                    }
                    mIsStartPlaying = true;
                    removeTimeOutMsg();
                    if (mFileName != null) {
                        playLocalFile(mFileName);
                    } else {
                        startInternal();
                    }
                } while (false);
            }
        }
    }

    /**
     * Returns false when prepare fails. On success it re-arms the display watchdog, registers this
     * player's gap counters except for cloud downloads, and starts the shared delay thread when
     * none is alive.
     */
    private boolean startInternal() {
        boolean result = false;
        int prepareResult = prepare();
        do {

            result = (prepareResult == 0);
            if (!result) {
                break;
            }
            mHandler.removeMessages(MSG_TIMEOUT_DISPLAY);
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DISPLAY, mStreamTimeOut);

            if (mDownloadParam == null) {
                sDelayThreadLock.lock();
                mStreamDelayInfo = new EZStreamDelayInfo();
                mStreamDelayInfo.displayTimeStamp = 0;
                sDelayInfoMap.put(mMediaPlayer, mStreamDelayInfo);
                sDelayThreadLock.unlock();
            }


            // A new thread is created only when the previous one has ended, and ends itself once
            // the map empties.
            if ((sDelayCalcuHandle == null || !sDelayCalcuHandle.isAlive()) && !sDelayInfoMap.isEmpty()) {
                sDelayCalcuHandle = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Every 100 ms, under the lock, each entry whose last frame or last
                        // onDelay is more than 1000 ms old gets onDelay(1000) and its
                        // lastOnDelayTime moved to now, so a stall produces about one callback per
                        // second.
                        while (!sDelayInfoMap.isEmpty()) {
                            sDelayThreadLock.lock();
                            long currentTime = System.currentTimeMillis();
                            for (EZMediaPlayer playerItem : sDelayInfoMap.keySet()) {
                                EZStreamDelayInfo delayInfo = sDelayInfoMap.get(playerItem);
                                if (delayInfo.lastOnDelayTime > 0 &&
                                        currentTime - delayInfo.lastOnDelayTime > 1000 &&
                                        mStartTime == null &&
                                        mDownloadParam == null &&
                                        mCloudFileId == null) {
                                    playerItem.onDelay(1000);
                                    delayInfo.lastOnDelayTime = currentTime;
                                }
                            }
                            sDelayThreadLock.unlock();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                // An interrupt clears the map for every player before the thread
                                // ends.
                                sDelayThreadLock.lock();
                                sDelayInfoMap.clear();
                                sDelayThreadLock.unlock();
                                break;
                            }
                        }
                    }
                });
                sDelayCalcuHandle.start();
            }
        } while (false);


        return result;
    }


    /**
     * Set by a UDP header callback, cleared by startStream and consumed by play() with getAndSet,
     * so it affects only the port opened in the same attempt.
     */
    AtomicBoolean mIsUDPVtdu = new AtomicBoolean(false);

    public int getPlayPort() {
        return mPlayPort;
    }

    public void setPlaybackConvert(int enableConvert, int width, int height) {
        if (mStreamClient != null) {
            mStreamClient.setPlaybackConvert(enableConvert, width, height);
        }
    }

    /**
     * Needs an open port, a path and a client, and returns false otherwise. Parent folders are
     * created, any earlier recording streams are closed, the new file is opened, native
     * pre-recording is enabled and a callback writes each buffer to the file on the native thread.
     * If the callback cannot be set, pre-recording is turned off and the file closed; an
     * IOException runs the full stopRecordingEx teardown.
     */
    public boolean startRecordingEx(String recordPath) {
        boolean isSuccess = false;
        boolean isRecordAvaliable = true;
        if (mPlayPort == -1 || recordPath == null || mStreamClient == null) {
            return isSuccess;
        }

        File recordFile = new File(recordPath);
        File pathFile = recordFile.getParentFile();
        if (pathFile != null) {
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
        }

        try {
            if (mRecordFileHandle != null) {
                mRecordFileHandle.close();
                mRecordFileHandle = null;
            }
            if (mFos != null) {
                mFos.close();
                mFos = null;
            }
            mFos = new FileOutputStream(recordPath);
            mRecordFileHandle = new BufferedOutputStream(mFos);

            isSuccess = mPlayer.setPreRecordFlag(mPlayPort, true);

            if (isSuccess) {
                boolean isCallbackSet = mPlayer.setPreRecordCallBack(mPlayPort, new PlayerCallBack.PlayerPreRecordCB() {
                    @Override
                    public void onPreRecord(int port, byte[] pBuf, int nBufLen) {
                        try {
                            mRecordFileHandle.write(pBuf, 0, nBufLen);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

                if (!isCallbackSet) {
                    mPlayer.setPreRecordFlag(mPlayPort, false);
                    isSuccess = false;
                    if (mRecordFileHandle != null) {
                        mRecordFileHandle.flush();
                        mRecordFileHandle.close();
                        mRecordFileHandle = null;
                    }

                    if (mFos != null) {
                        mFos.close();
                        mFos = null;
                    }
                }
                mIsRecordingStarted = isCallbackSet;
            }
        } catch (IOException e) {
            e.printStackTrace();
            isRecordAvaliable = false;
        }

        if (!isRecordAvaliable) {
            stopRecordingEx();
            mIsRecordingStarted = false;
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Does nothing while no port is open. Native pre-recording and its callback are turned off
     * before the streams are flushed and closed, so no callback writes to a closed stream.
     */
    public void stopRecordingEx() {
        do {
            if (mPlayPort == -1 || mPlayer == null) {
                break;
            }

            mPlayer.setPreRecordFlag(mPlayPort, false);
            mPlayer.setPreRecordCallBack(mPlayPort, null);
            try {
                if (mRecordFileHandle != null) {
                    mRecordFileHandle.flush();
                    mRecordFileHandle.close();
                    mRecordFileHandle = null;
                }

                if (mFos != null) {
                    mFos.close();
                    mFos = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            mIsRecordingStarted = false;

        } while (false);
    }

    /**
     * Returns 1 when no port is open, otherwise the native port's own last error.
     */
    public int getLastError() {
        int result = 1;

        if (mPlayPort != -1) {
            result = mPlayer.getLastError(mPlayPort);
        }
        return result;
    }

    /**
     * Also called after freePlayer, so the client is told about -1 too.
     */
    void setPlayPortToClient() {
        if (mStreamClient != null) {
            mStreamClient.setPlayPort(mPlayPort);
        }
    }

    /**
     * Runs on the stream thread when the first header arrives. After openPlayer it hands the port
     * to the client, sets every renderPrivateData flag from 1 to 32 to 0, picks the display
     * buffer, turns off audio sync and starts output on the current surface. If output cannot
     * start, the stream is closed and the port freed before MEDIA_ERROR_UNKNOWN is raised;
     * otherwise PLAY_PREPARED is sent, plus a size change when a size is already known.
     */
    void play() {
        int result = openPlayer();
        if (result != 0) {
            onError(MediaError.MEDIA_ERROR_UNKNOWN, result);
        } else {
            setPlayPortToClient();
            mPlayer.renderPrivateData(mPlayPort, 1, 0);
            mPlayer.renderPrivateData(mPlayPort, 2, 0);
            mPlayer.renderPrivateData(mPlayPort, 4, 0);
            mPlayer.renderPrivateData(mPlayPort, 8, 0);
            mPlayer.renderPrivateData(mPlayPort, 16, 0);
            mPlayer.renderPrivateData(mPlayPort, 32, 0);
            mPlayer.skipErrorData(mPlayPort, 0);
            if (mIsUDPVtdu.getAndSet(false)) {
                // UDP stream: display buffer of a single frame
                mPlayer.setDisplayBuf(mPlayPort, 1);
            } else if (mDisplayNum != -1) {
                // mDisplayNum is -1 until setDisplayBuf is called, and then the native default is
                // left as it is.
                mPlayer.setDisplayBuf(mPlayPort, mDisplayNum);
            }
            mPlayer.syncToAudio(mPlayPort, 0);

            if (!playEx()) {
                int detailError = getPlayerError();
                mPlayer.closeStream(mPlayPort);
                mPlayer.freePort(mPlayPort);
                mPlayPort = -1;
                LogUtil.i(TAG, "mPlayer.play error");
                onError(MediaError.MEDIA_ERROR_UNKNOWN, detailError);
            } else {
                if (mInitParam != null) {
                    LogUtil.d(TAG, "MEDIA_INFO_PLAY_PREPARED = " + mInitParam.szDevSerial
                            + "_" + mInitParam.iChannelNumber);
                }
                onInfo(MediaInfo.MEDIA_INFO_PLAY_PREPARED);
                if (mVideoWidth > 0 && mVideoHeight > 0) {
                    onInfo(MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED);
                }
            }
        }

    }

    /**
     * Closes the current record at most once: __isDone is set atomically, so later calls for the
     * same record return at once. Native play info, when present, replaces the first-data time,
     * last-data time and flow before the record is written. Timing fields are offsets from the
     * request start.
     */
    private void restoreStatistics() {
        if (mCurrentStreamStatistics == null || mCurrentStreamStatistics.__isDone.getAndSet(true)) {
            return;
        }
        NativePlayInfo nativePlayInfo = getNativePlayInfo();
        if (nativePlayInfo != null) {
            mStreamTime.dataFirstTime = nativePlayInfo.timeBegin;
            mStreamTime.dataLastTime = nativePlayInfo.timeEnd;
            mStreamTime.flow = nativePlayInfo.flow;
        }
        // The next line turns bytes into kilobytes rounded up: 1025 bytes become (1025 + 1023) >>
        // 10 = 2, and 0 stays 0.
        mCurrentStreamStatistics.sbt = mStreamTime.dataFirstTime;
        mCurrentStreamStatistics.sst = mStreamTime.dataLastTime;
        // flow in KB, rounded up
        mCurrentStreamStatistics.flow = (mStreamTime.flow + 1023) >> 10;
        // For via 8, 23 and 26 every timing is -1. Otherwise, with request start 1000, request end
        // 1100, header 1200, first data 1300 and display 1500, b = 100, c = 200, e = 300, t = 500
        // and d = 1500 - 1300 = 200. Each value is written only when its timestamps are non-zero.
        if (mCurrentStreamStatistics.via != 8 && mCurrentStreamStatistics.via != 23
                && mCurrentStreamStatistics.via != 26) {
            if (mStreamTime.startRequestTime > 0) {
                if (mStreamTime.endRequestTime > 0) {
                    mCurrentStreamStatistics.b = (int) (mStreamTime.endRequestTime - mStreamTime.startRequestTime);
                }
                if (mStreamTime.headerTime > 0) {
                    mCurrentStreamStatistics.c = (int) (mStreamTime.headerTime - mStreamTime.startRequestTime);
                }
                if (mStreamTime.displayTime > 0) {
                    mCurrentStreamStatistics.d = (int) (mStreamTime.displayTime - mStreamTime.dataFirstTime);
                    mCurrentStreamStatistics.t = (int) (mStreamTime.displayTime - mStreamTime.startRequestTime);
                }
                if (mStreamTime.dataFirstTime > 0) {
                    mCurrentStreamStatistics.e = (int) (mStreamTime.dataFirstTime - mStreamTime.startRequestTime);
                }
            }
        } else {
            mCurrentStreamStatistics.b = -1;
            mCurrentStreamStatistics.c = -1;
            mCurrentStreamStatistics.d = -1;
            mCurrentStreamStatistics.e = -1;
            mCurrentStreamStatistics.t = -1;
        }
        // The first attempt that showed a picture is copied into the root once, while mFirstVIA_OK
        // is still -1, and the root result is set to 0.
        if (mRootStatistics.mFirstVIA_OK == -1 && mStreamTime.displayTime > 0) {
            mRootStatistics.mFirstVIA_OK = mCurrentStreamStatistics.via;
            mRootStatistics.mFirstStreamTime = mCurrentStreamStatistics.sbt;
            mRootStatistics.mDisplayTime = mStreamTime.displayTime;
            mRootStatistics.r = 0;
        }
        mRootStatistics.mLastVIA = mCurrentStreamStatistics.via;
        // An attempt that ended without a frame and without a recorded error is marked -2, and a
        // generic timeout 15 is refined by getTimeoutError.
        if (mStreamTime.displayTime == 0 && mCurrentStreamStatistics.r == 0) {
            mCurrentStreamStatistics.r = -2;
        }
        if (mCurrentStreamStatistics.r == 15) {
            mCurrentStreamStatistics.r = getTimeoutError();
        }
        if (mCurrentStreamStatistics instanceof PrivateStreamPreviewStatistics) {
            PrivateStreamPreviewStatistics privateStatistics = (PrivateStreamPreviewStatistics) mCurrentStreamStatistics;
            privateStatistics.udpFlag = mStreamTime.udpFlag;
            if (mUDPReport != null) {
                privateStatistics.firstTransDelay = mUDPReport.firstTransDelay;
                privateStatistics.lagTimes = mUDPReport.lagTimes;
                privateStatistics.maxDelay = mUDPReport.maxDelay;
                privateStatistics.freqDelay = mUDPReport.freqDelay;
                privateStatistics.maxLossPacketRate = mUDPReport.maxLossPacketRate;
                privateStatistics.freqLossPacketRate = mUDPReport.freqLossPacketRate;
            }
        }
    }

    /**
     * Splits a timeout by how far the attempt got: 23 without a header, 24 with a header but no
     * data, 25 once data arrived. Returns 15 when there is no StreamTime.
     */
    private int getTimeoutError() {

        if (null != mStreamTime) {

            if (mStreamTime.headerTime == 0) {
                return 23;
            } else if (mStreamTime.dataFirstTime == 0) {
                return 24;
            } else {
                return 25;
            }
        }

        return 15;

    }

    /**
     * Tears down a stream in order: forget the size, cancel watchdogs, pull the UDP report, close
     * the record, compute delay ratios, drop this player from the delay map, free the native port
     * and only then stop the client stream. Each bucket is divided by the milliseconds since the
     * first frame, so 2000 ms of serious gaps over 20000 ms gives 0.1. The gap since the last
     * frame is counted too.
     */
    private void stopInternal() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        removeTimeOutMsg();
        getUDPReport();
        restoreStatistics();
        if (mStreamDelayInfo != null && mCurrentStreamStatistics != null) {
            long currentTime = System.currentTimeMillis();
            long delayTime = currentTime - mStreamDelayInfo.lastDisplayCBTime;
            if (mStreamDelayInfo.lastDisplayCBTime > 0 && delayTime > 150) {
                if (delayTime < 300) {
                    mStreamDelayInfo.delaySlight += delayTime;
                } else if (delayTime < 1000) {
                    mStreamDelayInfo.delayMiddle += delayTime;
                } else {
                    mStreamDelayInfo.delaySerious += delayTime;
                }
            }
            long playDuration = currentTime - mStreamDelayInfo.displayTimeStamp;
            if (playDuration > 0) {
                mCurrentStreamStatistics.delaySlight = (float) mStreamDelayInfo.delaySlight / playDuration;
                mCurrentStreamStatistics.delayMiddle = (float) mStreamDelayInfo.delayMiddle / playDuration;
                mCurrentStreamStatistics.delaySerious = (float) mStreamDelayInfo.delaySerious / playDuration;
            }
            LogUtil.d(TAG, "delay calculation\uff0cslight " + mCurrentStreamStatistics.delaySlight + "\uff0cmiddle "
                    + mCurrentStreamStatistics.delayMiddle + "\uff0cserious " + mCurrentStreamStatistics.delaySerious);
        }
        // Removal is by identity under the same lock the delay thread holds while it iterates the
        // map.
        sDelayThreadLock.lock();
        for (EZMediaPlayer playerItem : sDelayInfoMap.keySet()) {
            if (playerItem == mMediaPlayer) {
                sDelayInfoMap.remove(playerItem);
                break;
            }
        }
        sDelayThreadLock.unlock();
        freePlayer();
        stopStream();
    }

    /**
     * Stops output, turns off hardware decoding, closes the file or stream, and frees the port.
     * mPlayPort becomes -1 and the client is told even when nothing was open.
     */
    void freePlayer() {
        if (mPlayPort != -1 && mPlayer != null) {
            LogUtil.d(TAG, "freePlayer:" + mPlayPort);
            mPlayer.stop(mPlayPort);
            mPlayer.setHardDecode(mPlayPort, 0);
            if (mFileName != null) {
                mPlayer.closeFile(mPlayPort);
            } else {
                mPlayer.closeStream(mPlayPort);
            }
            mPlayer.freePort(mPlayPort);
        }
        mPlayPort = -1;
        setPlayPortToClient();
    }

    /**
     * Clears the flags first so the inputData loop, the display watchdog rearm and a pending retry
     * thread see the player as stopped.
     */
    public void stop() {
        synchronized (this) {
            mIsStartPlaying = false;
            mIsPaused = false;
            removeTimeOutMsg();
            if (mFileName != null) {
                stopPlayLocalFile();
            } else {
                stopInternal();
            }
        }
    }

    public void setEncrypt(boolean isEncrypt) {
        mIsEncrypt = isEncrypt;
    }

    /**
     * releaseIn first stops and releases any earlier source and removes this player from the list;
     * it is then re-added. The source's own stream timeout is used only when iStreamSource is
     * nonzero, iStreamTimeOut is positive and the manager is not using optimized timeouts. Device
     * info is fetched eagerly for getSecretKey.
     */
    public void setDataSource(InitParam param, boolean isEncrypt) {
        releaseIn();
        try {
            sPlayerListLock.lock();
            mInitParam = null;
            mDownloadParam = null;
            mStreamUrl = null;
            mFileName = null;
            mInitParam = param;
            LogUtil.d(TAG, "setDataSource isEncrypt = " + isEncrypt);
            LogUtil.d(TAG, "setDataSource param = " + JsonUtils.toJson(mInitParam));
            mRetryCount = 0;
            mStreamClient = mManager.createClient(mInitParam);
            mStreamClient.setCallback(this);
            mStartTime = null;
            mStopTime = null;
            mCloudFileId = null;
            mIsEncrypt = isEncrypt;
            if (mInitParam.iStreamSource != 0 && mInitParam.iStreamTimeOut > 0 && !mManager.mIsOptForTimeout) {
                mStreamTimeOut = mInitParam.iStreamTimeOut;
            }
            mDevInfo = mStreamClient.getDevInfo(false);
            sPlayerList.add(this);
            LogUtil.d(TAG, "add player playerCount = " + sPlayerList.size() + ",this = " + this);
        } finally {
            sPlayerListLock.unlock();
        }
    }

    /**
     * Uses the manager's CAS client for cloud downloads; the timeout override applies under the
     * same manager condition, and no device info is fetched.
     */
    public void setDataSource(DownloadCloudParam param, boolean isEncrypt) {
        releaseIn();
        try {
            sPlayerListLock.lock();
            mInitParam = null;
            mStreamUrl = null;
            mFileName = null;
            mDownloadParam = param;
            mRetryCount = 0;
            mStreamClient = mManager.createCASClient();
            mStreamClient.setCallback(this);
            mStartTime = null;
            mStopTime = null;
            mCloudFileId = null;
            mIsEncrypt = isEncrypt;
            if (mDownloadParam.iStreamTimeOut > 0 && !mManager.mIsOptForTimeout) {
                mStreamTimeOut = mDownloadParam.iStreamTimeOut;
            }
            sPlayerList.add(this);
            LogUtil.d(TAG, "add player playerCount = " + sPlayerList.size() + ",this = " + this);
        } finally {
            sPlayerListLock.unlock();
        }
    }

    /**
     * URL sources keep the current stream timeout.
     */
    public void setDataSource(String streamUrl, boolean isEncrypt) {
        releaseIn();
        try {
            sPlayerListLock.lock();
            mDownloadParam = null;
            mInitParam = null;
            mFileName = null;
            mStreamUrl = streamUrl;
            mRetryCount = 0;
            mStreamClient = mManager.createClientWithUrl(mStreamUrl);
            mStreamClient.setCallback(this);
            mStartTime = null;
            mStopTime = null;
            mCloudFileId = null;
            mIsEncrypt = isEncrypt;
            sPlayerList.add(this);
            LogUtil.d(TAG, "add player playerCount = " + sPlayerList.size() + ",this = " + this);
        } finally {
            sPlayerListLock.unlock();
        }
    }

    /**
     * Creates no stream client, so start() goes to playLocalFile. mIsEncrypt keeps its last value
     * for the key check in playLocalFile.
     */
    public void setDataSource(String fileName) {
        releaseIn();
        try {
            sPlayerListLock.lock();
            mDownloadParam = null;
            mInitParam = null;
            mStreamUrl = null;
            mFileName = fileName;
            mRetryCount = 0;
            mStartTime = null;
            mStopTime = null;
            mCloudFileId = null;
            sPlayerList.add(this);
            LogUtil.d(TAG, "add player playerCount = " + sPlayerList.size() + ",this = " + this);
        } finally {
            sPlayerListLock.unlock();
        }
    }

    /**
     * Stores the surface for later playEx calls and applies it at once to an open port. When it is
     * the first surface given to a started player, the display watchdog is armed, since the
     * watchdog only retries while a surface exists.
     */
    public void setDisplay(SurfaceHolder display) {
        boolean isFirstDisplay = mDisplay == null && display != null;
        mDisplay = display;
        LogUtil.d(TAG, "setDisplay = " + display);
        if (mPlayPort != -1 && mPlayer != null) {
            mPlayer.setVideoWindow(mPlayPort, 0, display);
            if (isFirstDisplay && mIsStartPlaying) {
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DISPLAY, mStreamTimeOut);
            }
        }
    }

    public void setDisplayEx(SurfaceTexture display) {
        boolean isFirstDisplay = mDisplay == null && display != null;
        mDisplay = display;
        LogUtil.d(TAG, "setDisplayEx = " + display);
        if (mPlayPort != -1 && mPlayer != null) {
            mPlayer.setVideoWindowEx(mPlayPort, 0, display);
            if (isFirstDisplay && mIsStartPlaying) {
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DISPLAY, mStreamTimeOut);
            }
        }
    }

    /**
     * Casts the stored surface, so it throws ClassCastException if a SurfaceTexture was set
     * through setDisplayEx.
     */
    public SurfaceHolder getDisplay() {
        return (SurfaceHolder) mDisplay;
    }

    public SurfaceTexture getDisplayEx() {
        return (SurfaceTexture) mDisplay;
    }

    /**
     * After releaseIn the collected statistics are logged, and only the completion, error and info
     * listeners are dropped; display, delay, stream-data and additional-info listeners stay set.
     */
    public void release() {
        releaseIn();
        printAllStatistics();
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    /**
     * stop() runs before the client is released so the client's stream is stopped first; only the
     * first identity match is removed from the list.
     */
    void releaseIn() {
        stop();
        try {
            mStreamClientLock.lock();
            if (mStreamClient != null) {
                mStreamClient.release();
                mStreamClient = null;
            }
        } finally {
            mStreamClientLock.unlock();
        }
        try {
            sPlayerListLock.lock();
            int size = sPlayerList.size();
            for (int i = 0; i < size; i++) {
                if (sPlayerList.get(i) == this) {
                    sPlayerList.remove(i);
                    LogUtil.d(TAG, "remove player playerCount = " + sPlayerList.size() + ",this = " + this);
                    return;
                }
            }
        } finally {
            sPlayerListLock.unlock();
        }
    }

    /**
     * Must be called before start: a non-null start time or file id makes startStream ask for
     * playback instead of preview.
     */
    public void setPlaybackRange(String startTime, String stopTime, String cloudFileId) {
        mCloudFileId = cloudFileId;
        mStartTime = startTime;
        mStopTime = stopTime;
    }

    public int getVideoHeight() {
        // A zero size is read from the native port on demand, which also fills the width; without
        // a port it stays 0.
        if (mVideoHeight == 0 && mPlayPort != -1) {
            Player.MPInteger width = new Player.MPInteger();
            Player.MPInteger height = new Player.MPInteger();
            mPlayer.getPictureSize(mPlayPort, width, height);
            mVideoHeight = height.value;
            mVideoWidth = width.value;
        }
        return mVideoHeight;
    }

    public int getVideoWidth() {
        if (mVideoWidth == 0 && mPlayPort != -1) {
            Player.MPInteger width = new Player.MPInteger();
            Player.MPInteger height = new Player.MPInteger();
            mPlayer.getPictureSize(mPlayPort, width, height);
            mVideoHeight = height.value;
            mVideoWidth = width.value;
        }
        return mVideoWidth;
    }

    /**
     * A root result still at -2 is replaced by the detail code, with 15 refined by
     * getTimeoutError. The listener runs on the handler thread under mErrorListenerLock.
     */
    private void onError(final MediaError error, final int detailErrorCode) {
        if (mInitParam != null) {
            LogUtil.d(TAG, "onError sn = " + mInitParam.szDevSerial + "_" + mInitParam.iChannelNumber
                    + ",error = " + error + "_" + detailErrorCode);
        }
        if (mRootStatistics.r == -2) {
            mRootStatistics.r = detailErrorCode;
            if (mRootStatistics.r == 15) {
                mRootStatistics.r = getTimeoutError();
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mErrorListenerLock.lock();
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(EZMediaPlayer.this, error, detailErrorCode);
                    }
                } finally {
                    mErrorListenerLock.unlock();
                }
            }
        });
    }

    /**
     * The listener is checked again inside the runnable because release can clear it between post
     * and run.
     */
    private void onInfo(final MediaInfo info) {
        if (mOnInfoListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(EZMediaPlayer.this, info);
                    }
                }
            });
        }
    }

    private void onDelay(final float delayTime) {
        if (mOnDelayListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnDelayListener != null) {
                        mOnDelayListener.onDelay(EZMediaPlayer.this, delayTime);
                    }
                }
            });
        }
    }

    /**
     * Runs on the native file-end thread; the stream is stopped and the record closed before
     * completion is posted.
     */
    private void onComplete() {
        stopStreamAndrestoreStatistics();
        if (mOnCompletionListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(EZMediaPlayer.this);
                    }
                }
            });
        }
    }

    /**
     * Code 0 is ignored; 7 and 8 raise MEDIA_ERROR_INVALID_TOKEN; 11 schedules a retry after 500
     * ms; 10423 only marks a paused source-3 playback for a full restart on resume. The five
     * listed codes queue a ping check to szVtmIP when one is set and then fall through to the
     * default, where needRetryWhenError decides: for example 20005 is retried, while 25400 goes to
     * the listener as MEDIA_ERROR_UNKNOWN.
     */
    private void handleError(int errCode) {
        switch (errCode) {
            case 0:
                break;
            case 7:
            case 8:
                onError(MediaError.MEDIA_ERROR_INVALID_TOKEN, errCode);
                break;
            case 11:
                replayAfter500MS();
                break;
            case 10423:
                if (mIsStartPlaying && mIsPaused && mInitParam != null && mInitParam.iStreamSource == 3) {
                    mIsTimeOutWhenPause = true;
                }
                break;
            case 20001:
            case 21008:
            case 21009:
            case 21208:
            case 21209:
                if (mInitParam != null && mInitParam.szVtmIP != null && mInitParam.szVtmIP.length() > 0) {
                    PingCheckDef.PingCheckReq req = new PingCheckDef.PingCheckReq();
                    req.uuid = mRootStatistics.uuid;
                    req.eventTime = System.currentTimeMillis();
                    req.vtmHost = mInitParam.szVtmIP;
                    req.errCode = errCode;
                    PingImp.getInstance().addPingTask(req);
                }
                // falls through
            default:
                if (needRetryWhenError(errCode)) {
                    retryForError(errCode);
                } else {
                    onError(MediaError.MEDIA_ERROR_UNKNOWN, errCode);
                }
                break;
        }
    }

    /**
     * Delivered as MSG_RETRY_LATER, which records 11 and runs retryForError(11) on the handler
     * thread.
     */
    private void replayAfter500MS() {
        mHandler.sendEmptyMessageDelayed(MSG_RETRY_LATER, 500);
    }

    /**
     * The buffer is width * height * 3 / 2 bytes, 3110400 for 1920 by 1080, and the JPEG written
     * into it is decoded as RGB_565. Returns null with no port, an unknown size, a failed snapshot
     * or OutOfMemoryError.
     */
    @Deprecated
    public Bitmap capture() {
        Bitmap bitmap = null;
        if (mPlayer != null && mPlayPort != -1 && mVideoWidth > 0 && mVideoHeight > 0) {
            int bufSize = mVideoWidth * mVideoHeight * 3 / 2;
            try {
                byte[] buf = new byte[bufSize];
                Player.MPInteger jpegSize = new Player.MPInteger();
                if (mPlayer.getJPEG(mPlayPort, buf, bufSize, jpegSize)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapFactory.decodeByteArray(buf, 0, jpegSize.value, options);
                }
            } catch (OutOfMemoryError e) {
                // returns null
            }
        }
        return bitmap;
    }

    /**
     * Returns 0 after writing the JPEG, 2 for a null stream, 4 on OutOfMemoryError, and 1 with no
     * port, an unknown size, a failed snapshot or a write exception.
     */
    public int capture(OutputStream stream) {
        int result = 1;
        if (stream == null) {
            result = 2;
        } else if (mPlayer != null && mPlayPort != -1 && mVideoWidth > 0 && mVideoHeight > 0) {
            int bufSize = mVideoWidth * mVideoHeight * 3 / 2;
            try {
                byte[] buf = new byte[bufSize];
                Player.MPInteger jpegSize = new Player.MPInteger();
                if (mPlayer.getJPEG(mPlayPort, buf, bufSize, jpegSize)) {
                    stream.write(buf, 0, jpegSize.value);
                    stream.flush();
                    result = 0;
                } else {
                    result = 1;
                }
            } catch (OutOfMemoryError e) {
                result = 4;
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Chooses the native call by surface type; returns false without a port or surface. The
     * display callback passes null after a size change.
     */
    public boolean setDisplayRegion(Player.MPRect rect) {
        boolean result = false;
        if (mPlayer != null && mPlayPort != -1) {
            if (mDisplay instanceof SurfaceHolder) {
                result = mPlayer.setDisplayRegion(mPlayPort, 0, rect, (SurfaceHolder) mDisplay, 1);
            } else if (mDisplay instanceof SurfaceTexture) {
                result = mPlayer.setDisplayRegionEx(mPlayPort, 0, rect, (SurfaceTexture) mDisplay, 1);
            }
        }
        return result;
    }

    public boolean isRecording() {
        return mIsRecordingStarted;
    }

    /**
     * True whenever a native port is open, including while paused; it does not read
     * mIsStartPlaying.
     */
    public boolean isPlaying() {
        return mPlayPort != -1;
    }

    public void playSound() {
        if (isPlaying()) {
            mPlayer.playSound(mPlayPort);
        }
    }

    public void stopSound() {
        if (isPlaying()) {
            mPlayer.stopSound();
        }
    }

    void printAllStatistics() {
        LogUtil.d(TAG, "statistics begin");
        LogUtil.d(TAG, mRootStatistics.getRootStaticJson());

        printStatistics(mRootStatistics.mDirectPreviewStatisticsList);
        printStatistics(mRootStatistics.mPrivateStreamPreviewStatisticsList);
        printStatistics(mRootStatistics.mP2PPreviewStatisticsList);
        printStatistics(mRootStatistics.mDirectPlaybackStatisticsList);
        printStatistics(mRootStatistics.mCloudPlaybackStatisticsList);
        printStatistics(mRootStatistics.mPrivateStreamPlaybackStatisticsList);
        printStatistics(mRootStatistics.mNetSDKPreviewStatisticsList);
        printStatistics(mRootStatistics.mNetSDKPlaybackStatisticsList);

        LogUtil.d(TAG, "statistics end");
    }

    void printStatistics(ArrayList<? extends BaseStatistics> lists) {
        for (BaseStatistics statistics : lists) {
            LogUtil.d(TAG, statistics.toJson());
        }
    }

    /**
     * Names for the op codes sent to cloudPlaybackControl: pause sends 1, resume 2, rate 3 and
     * seek 4, and 5 is written into cloud statistics as op.
     */
    public static class EZCloudPlaybackOp {
        public final int EZ_EZ_CLOUD_PLAYBACK_OP_PLAY = 0;
        public final int EZ_EZ_CLOUD_PLAYBACK_OP_PAUSE = 1;
        public final int EZ_EZ_CLOUD_PLAYBACK_OP_RESUME = 2;
        public final int EZ_EZ_CLOUD_PLAYBACK_OP_SPEED = 3;
        public final int EZ_EZ_CLOUD_PLAYBACK_OP_SEEK = 4;
        public final int EZ_EZ_CLOUD_PLAYBACK_OP_RETRY = 5;
    }

    /**
     * Runs on the task manager looper. A display timeout with no frame yet but flow reported by
     * the client counts one retry and waits 5000 ms more through MSG_TIMEOUT_DELAY; with no flow,
     * or after frames stopped, it retries with 15 only while a surface exists. Header and data
     * timeouts retry only if that stage never happened. Always returns true.
     */
    @Override
    public boolean handleMessage(Message msg) {

        int what = msg.what;
        LogUtil.i(TAG, "handleMessage = " + what);
        switch (what) {
            case MSG_TIMEOUT_DISPLAY: {
                if (mStreamClient != null && mStreamTime != null && mStreamTime.displayTime == 0) {
                    if (mStreamClient.getFlow() > 0) {
                        Log.d(TAG, "timeout, flow>0, send delay message MSG_TIMEOUT_DELAY");
                        mRetryCount += 1;
                        // This also cancels the other watchdogs, so only the five-second
                        // MSG_TIMEOUT_DELAY wait remains.
                        removeTimeOutMsg();
                        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DELAY, 5000);
                    } else {
                        Log.d(TAG, "timeout, flow=0, retry");
                        if (mDisplay != null) {
                            setErrorResultForStatistics(15);
                            retryForError(15);
                        }
                    }
                } else {
                    Log.d(TAG, "timeout, mStreamClient is null. or display is 0");
                    if (mDisplay != null) {
                        setErrorResultForStatistics(15);
                        retryForError(15);
                    }
                }
                break;
            }
            case MSG_TIMEOUT_HEADER: {
                if (mStreamTime.headerTime == 0) {
                    setErrorResultForStatistics(15);
                    retryForError(15);
                }
                break;
            }
            case MSG_TIMEOUT_DATE: {
                if (mStreamTime.dataFirstTime == 0) {
                    setErrorResultForStatistics(15);
                    retryForError(15);
                }
                break;
            }
            case MSG_TIMEOUT_DELAY: {
                if (mDisplay != null) {
                    setErrorResultForStatistics(15);
                    retryForError(15);
                }
                break;
            }
            case MSG_RETRY_LATER: {
                // The error code 11 scheduled by handleError is recorded first, then retried like
                // any other failure.
                setErrorResultForStatistics(11);
                retryForError(11);
                break;
            }
        }

        return true;
    }

    String mProxyMD5 = null;

    /**
     * result defaults to true, so a SecretKey with no key counts as success.
     */
    class SecretKey {
        byte[] secretKey = null;
        boolean result = true;
        boolean isIsEncrypt = false;
    }

    IClient.DevInfo mDevInfo = null;

    /**
     * Fails only when encryption is requested for an InitParam source and no mSecretKey is set;
     * URL, download and file sources always pass here.
     */
    boolean checkKey() {
        boolean ret = true;
        do {
            if (!mIsEncrypt) {
                break;
            }
            if (mInitParam == null) {
                break;
            }
            if (mSecretKey != null) {
                break;
            }
            ret = false;
        } while (false);
        return ret;
    }

    /**
     * Only the flag changes; it is applied when the next port is opened, or at once through
     * switchToHard.
     */
    public void setHard(boolean enable) {
        LogUtil.d(TAG, "setHard enable:" + enable);

        mIsHardDecodeEnabled = enable;
    }

    boolean mIsHardDecodeEnabled = false;

    public boolean isHard() {
        return mIsHardDecodeEnabled;
    }

    /**
     * Reads the time shown in the current picture; null without a port or when the native call
     * fails. Pause, retry and cloud methods turn it into a restart time.
     */
    public EZOSDTime getOSDTime() {
        EZOSDTime time = null;
        Player.MPSystemTime sysTime = new Player.MPSystemTime();
        if (mPlayPort != -1 && mPlayer.getSystemTime(mPlayPort, sysTime)) {
            time = new EZOSDTime(sysTime.year, sysTime.month, sysTime.day, sysTime.hour, sysTime.min, sysTime.sec,
                    sysTime.ms);
        }
        return time;
    }

    public RootStatistics getRootStatistics() {
        return mRootStatistics;
    }

    public int getClientType() {
        return mStreamClient != null ? mStreamClient.getClientType() : -1;
    }

    /**
     * Only for playback sources that are started and not paused. Files are paused natively.
     * Streams need the current picture time, saved as mStartTime in the form
     * %04d%02d%02dT%02d%02d%02dZ so hour 9 becomes 09; the native port is paused and the stream
     * stopped, and without a picture time the pause is undone.
     */
    public synchronized void pausePlayback() {
        if ((mStartTime != null || mDownloadParam != null || mCloudFileId != null || mFileName != null)
                && mIsStartPlaying && !mIsPaused) {
            mIsPaused = true;
            if (mFileName != null) {
                mPlayer.pause(mPlayPort, 1);
            } else {
                EZOSDTime osdTime = getOSDTime();
                if (osdTime != null) {
                    mStartTime = String.format("%04d%02d%02dT%02d%02d%02dZ", osdTime.year, osdTime.month,
                            osdTime.day, osdTime.hour, osdTime.min, osdTime.sec);
                    mRetryCount = 0;
                    mPlayer.pause(mPlayPort, 1);
                    removeTimeOutMsg();
                    stopStreamAndrestoreStatistics();
                } else {
                    mIsPaused = false;
                }
            }
        }
    }

    /**
     * Files are simply unpaused. Streams forget the size so the next frame raises a size change,
     * clear the native buffers of old data, restart from the saved mStartTime and unpause. The
     * rate is normal again afterwards.
     */
    public synchronized void resumePlayback() {
        if ((mStartTime != null || mDownloadParam != null || mCloudFileId != null || mFileName != null)
                && mIsStartPlaying && mIsPaused) {
            mIsPaused = false;
            if (mFileName != null) {
                mPlayer.pause(mPlayPort, 0);
            } else {
                mVideoWidth = 0;
                mVideoHeight = 0;
                resetBuffer();
                startStream();
                mPlayer.pause(mPlayPort, 0);
            }
            mCurrentRate = EZ_PLAY_RATE_0;
        }
    }

    public boolean isPlaybackPaused() {
        return mIsPaused;
    }

    /**
     * Returns 2 without a parameter or client, otherwise the client's result; the timeout override
     * follows the same condition as setDataSource.
     */
    int updateParam(InitParam param) {
        int result = 2;
        if (param != null && mStreamClient != null) {
            mInitParam = param;
            if (mInitParam.iStreamSource != 0 && mInitParam.iStreamTimeOut > 0 && !mManager.mIsOptForTimeout) {
                mStreamTimeOut = mInitParam.iStreamTimeOut;
            }
            result = mStreamClient.updateParam(mInitParam);
        }
        return result;
    }

    /**
     * Prefers the flow stored by the last restoreStatistics, then live native play info, then 0.
     */
    public long getStreamFlow() {
        long flow = 0;
        if (mStreamTime.flow != 0) {
            flow = mStreamTime.flow;
        } else {
            NativePlayInfo nativePlayInfo = getNativePlayInfo();
            if (nativePlayInfo != null) {
                flow = nativePlayInfo.flow;
            }
        }
        return flow;
    }

    /**
     * Needs a playback range or file and a client. The same rate returns true with no calls. The
     * client rate changes first, then playEx runs, then native fast or slow steps: from normal to
     * EZ_PLAY_RATE_8 means client rate 6, playEx and three fast calls, after which mCurrentRate is
     * 6. A failed step sets the client and player back to normal; a failed playEx restores the
     * client's previous rate and returns false.
     */
    public boolean setPlaybackRate(int rate) {
        boolean result = false;
        if ((mStartTime != null || mCloudFileId != null || mFileName != null) && mStreamClient != null) {
            if (mCurrentRate == rate) {
                result = true;
            } else {
                int ret;
                if (mFileName != null) {
                    ret = 0;
                } else {
                    ret = mStreamClient.setPlaybackRate(rate);
                }
                if (ret == 0) {
                    if (!playEx()) {
                        mStreamClient.setPlaybackRate(mCurrentRate);
                        return result;
                    }
                    switch (rate) {
                        case EZ_PLAY_RATE_2:
                            result = mPlayer.fast(mPlayPort);
                            break;
                        case EZ_PLAY_RATE_1_2:
                            result = mPlayer.slow(mPlayPort);
                            break;
                        case EZ_PLAY_RATE_4:
                            result = false;
                            for (int i = 0; i < 2; i++) {
                                result = mPlayer.fast(mPlayPort);
                                if (!result) {
                                    break;
                                }
                            }
                            break;
                        case EZ_PLAY_RATE_1_4:
                            result = false;
                            for (int i = 0; i < 2; i++) {
                                result = mPlayer.slow(mPlayPort);
                                if (!result) {
                                    break;
                                }
                            }
                            break;
                        case EZ_PLAY_RATE_8:
                            result = false;
                            for (int i = 0; i < 3; i++) {
                                result = mPlayer.fast(mPlayPort);
                                if (!result) {
                                    break;
                                }
                            }
                            break;
                        case EZ_PLAY_RATE_1_8:
                            result = false;
                            for (int i = 0; i < 3; i++) {
                                result = mPlayer.slow(mPlayPort);
                                if (!result) {
                                    break;
                                }
                            }
                            break;
                        case EZ_PLAY_RATE_16:
                            result = false;
                            for (int i = 0; i < 4; i++) {
                                result = mPlayer.fast(mPlayPort);
                                if (!result) {
                                    break;
                                }
                            }
                            break;
                        case EZ_PLAY_RATE_1_16:
                            result = false;
                            for (int i = 0; i < 4; i++) {
                                result = mPlayer.slow(mPlayPort);
                                if (!result) {
                                    break;
                                }
                            }
                            break;
                        // Any other value, including EZ_PLAY_RATE_0, only restarts output through
                        // playEx.
                        default:
                            result = playEx();
                            break;
                    }
                    if (!result) {
                        mStreamClient.setPlaybackRate(EZ_PLAY_RATE_0);
                        playEx();
                        mCurrentRate = EZ_PLAY_RATE_0;
                    } else {
                        mCurrentRate = rate;
                    }
                } else {
                    result = false;
                }
                Log.d(TAG, "setPlaybackRate ret " + ret + ". rate " + rate);
            }
        }
        return result;
    }

    /**
     * Each of these getters returns -1 while no port is open.
     */
    public int getPlayTime() {
        return mPlayer != null && mPlayPort != -1 ? mPlayer.getPlayedTime(mPlayPort) : -1;
    }

    public int getSourceBufferRemain() {
        return mPlayer != null && mPlayPort != -1 ? mPlayer.getSourceBufferRemain(mPlayPort) : -1;
    }

    public long getFileTime() {
        return mPlayer != null && mPlayPort != -1 ? mPlayer.getFileTime(mPlayPort) : -1L;
    }

    /**
     * Turns a position in the units of getFileTime into a frame number: with 3000 frames, fileTime
     * 120 and progress 60, frame 3000 * 60 / 120 + 1 = 1501 is set. Returns false without a port
     * or a positive file time.
     */
    public boolean setPlayProgress(int progress) {
        boolean result = false;
        if (mPlayer != null && mPlayPort != -1) {
            long fileTime = getFileTime();
            if (fileTime > 0) {
                int frameNum = (int) (mPlayer.getFileTotalFrames(mPlayPort) * progress / fileTime) + 1;
                result = mPlayer.setCurrentFrameNum(mPlayPort, frameNum);
            }
        }
        return result;
    }

    /**
     * The inverse of setPlayProgress: fileTime 120, frame 1500 of 3000 gives 120 * 1500 / 3000 =
     * 60. Returns -1 without a port or a positive file time.
     */
    public int getPlayProcess() {
        int result = -1;
        if (mPlayer != null && mPlayPort != -1) {
            long fileTime = getFileTime();
            if (fileTime > 0) {
                int fileTotalFrames = mPlayer.getFileTotalFrames(mPlayPort);
                result = (int) (fileTime * mPlayer.getCurrentFrameNum(mPlayPort) / fileTotalFrames);
            }
        }
        return result;
    }

    /**
     * Acts only on a started player and a changed value. With a port it also needs a surface and a
     * known size; a failed native switch is only logged, the flag is updated anyway and the result
     * comes from restarting output. Without a port only the preference is stored and false is
     * returned.
     */
    public boolean switchToHard(boolean enable) {
        boolean result = false;
        if (mIsStartPlaying && enable != mIsHardDecodeEnabled) {
            if (mPlayer != null && mPlayPort != -1) {
                if (mDisplay != null && mVideoWidth != 0 && mVideoHeight != 0) {
                    if (enable ? !mPlayer.switchToHard(mPlayPort) : !mPlayer.switchToSoft(mPlayPort)) {
                        LogUtil.d(TAG, (enable ? "switchToHard fail:" : "switchToSoft fail:")
                                + mPlayer.getLastError(mPlayPort));
                    }
                    setHard(enable);
                    if (!playEx()) {
                        LogUtil.d(TAG, (enable ? "switchToHard play fail:" : "switchToSoft play fail:")
                                + mPlayer.getLastError(mPlayPort));
                        result = false;
                    } else {
                        result = true;
                    }
                }
            } else {
                setHard(enable);
            }
        }
        return result;
    }

    /**
     * Live streams always retry codes 10355 to 10357; when the retry budget is used up, the first
     * such error buys one extra try by lowering mRetryCount and setting mIsRetryVTDU. For 20001 to
     * 29999 the listed sub-codes are final, 5410 is final only for live streams, and the rest
     * retry. Every other code is final. For example, with budget 2 and count 2, live 10356 drops
     * the count to 1 and allows one more restart.
     */
    boolean needRetryWhenError(int errCode) {
        boolean needRetry = true;
        if (!isPlayback() && errCode >= 10355 && errCode <= 10357) {
            if (mRetryCount >= mStreamMaxRetryCount && !mIsRetryVTDU) {
                mRetryCount--;
                mIsRetryVTDU = true;
            }
        } else if (errCode > 20000 && errCode < 30000) {
            int subCode = errCode - 20000;
            if (subCode == 0) {
                needRetry = false;
            } else if (subCode == 5410) {
                if (mStartTime == null) {
                    needRetry = false;
                }
            } else if (subCode == 5400 || subCode == 5402 || subCode == 5404 || subCode == 5407 || subCode == 5409
                    || subCode == 5415 || subCode == 5451 || subCode == 5452 || subCode == 5454 || subCode == 5503
                    || subCode == 5544 || subCode == 5545 || subCode == 5546 || subCode == 5600 || subCode == 3) {
                needRetry = false;
            }
        } else {
            needRetry = false;
        }
        return needRetry;
    }

    /**
     * Works on its own named thread. While the budget lasts and the player is started it asks for
     * the small stream without proxy; a timeout also marks forced streaming and, by client type,
     * sets an iStreamInhibit bit or clears the NetSDK user, while codes 10355 to 10357 set
     * iStreamInhibit to -1. It then pushes the parameters, saves the playback position, restarts
     * the stream around a native pause, re-arms the display watchdog and counts the retry. Past
     * the budget it stops and reports MEDIA_ERROR_TIMEOUT for 15, otherwise MEDIA_ERROR_UNKNOWN.
     */
    void retryForError(final int result) {
        StringBuilder builder = new StringBuilder("retryForError");
        if (mInitParam != null) {
            builder.append("_").append(mInitParam.szDevSerial).append("_").append(mInitParam.iChannelNumber)
                    .append("_").append(result);
            LogUtil.d(TAG, "retry sn = " + mInitParam.szDevSerial + "_" + mInitParam.iChannelNumber
                    + ",mRetryCount = " + mRetryCount + ",result = " + result);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mRetryCount < mStreamMaxRetryCount && mIsStartPlaying) {
                    if (mInitParam != null) {
                        mInitParam.iSmallStream = 1;
                        mInitParam.iNeedProxy = 0;
                    }
                    if (result == 15) {
                        LogUtil.i(TAG, "timeout");
                        int clientType = getClientType();
                        if (mInitParam != null) {
                            mIsForceStream = true;
                            boolean isResetProxy = false;
                            switch (clientType) {
                                case 0:
                                    isResetProxy = true;
                                    break;
                                case 1:
                                    // For client type 1, a timeout after the header but before
                                    // data first switches to small MTU; once small MTU is set, bit
                                    // 4 is set instead.
                                    if (getTimeoutError() == 24 && mInitParam.isSmallMtu == 0) {
                                        mInitParam.isSmallMtu = 1;
                                    } else {
                                        mInitParam.iStreamInhibit |= 4;
                                    }
                                    break;
                                case 2:
                                    mInitParam.iStreamInhibit |= 1;
                                    break;
                                case 3:
                                    mInitParam.iStreamInhibit |= 2;
                                    break;
                                case 6:
                                    mInitParam.iStreamInhibit |= 8;
                                    break;
                                case 7:
                                    mInitParam.iNetSDKUserId = -1;
                                    isResetProxy = true;
                                    break;
                                default:
                                    break;
                            }
                            if (isResetProxy && mInitParam.iNeedProxy != 0) {
                                mInitParam.iNeedProxy = 0;
                            }
                        }
                    } else if (result >= 10355 && result <= 10357 && mInitParam != null) {
                        mInitParam.iStreamInhibit = -1;
                    }
                    updateParam(mInitParam);
                    // Playback restarts from the time on screen, so the user does not jump back to
                    // the original start.
                    if (mStartTime != null || mDownloadParam != null || mCloudFileId != null) {
                        EZOSDTime osdTime = getOSDTime();
                        if (osdTime != null) {
                            mStartTime = String.format("%04d%02d%02dT%02d%02d%02dZ", osdTime.year, osdTime.month,
                                    osdTime.day, osdTime.hour, osdTime.min, osdTime.sec);
                        }
                    }
                    mVideoWidth = 0;
                    mVideoHeight = 0;
                    mPlayer.pause(mPlayPort, 1);
                    removeTimeOutMsg();
                    // The stop, buffer reset and restart are done under mStreamClientLock so
                    // releaseIn cannot release the client in between.
                    try {
                        mStreamClientLock.lock();
                        stopStreamAndrestoreStatistics();
                        resetBuffer();
                        onInfo(MediaInfo.MEDIA_INFO_RETRY_PLAYING);
                        if (mIsStartPlaying) {
                            startStream();
                        }
                    } finally {
                        mStreamClientLock.unlock();
                    }
                    mHandler.removeMessages(MSG_TIMEOUT_DISPLAY);
                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DISPLAY, mStreamTimeOut);
                    mPlayer.pause(mPlayPort, 0);
                    mRetryCount++;
                } else {
                    stopInternal();
                    MediaError error = result == 15 ? MediaError.MEDIA_ERROR_TIMEOUT : MediaError.MEDIA_ERROR_UNKNOWN;
                    onError(error, result);
                }
            }
        }, builder.toString()).start();
    }

    /**
     * Opens a local file on a new port. Open, callback setup and play failures free the port and
     * report MEDIA_ERROR_UNKNOWN. The early return after a key failure does not free the port.
     */
    boolean playLocalFile(String fileName) {
        boolean result = false;
        mPlayPort = mPlayer.getPort();
        if (-1 == mPlayPort) {
            return result;
        }
        // Registers a file-reference callback that does nothing when indexing finishes.
        mPlayer.setFileRefCB(mPlayPort, new PlayerCallBack.PlayerFileRefCB() {
            @Override
            public void onFileRefDone(int port) {
            }
        });
        // Encrypted files need a non-empty mSecretKey applied to the port before it is opened.
        if (mIsEncrypt && mSecretKey != null && mSecretKey.length() > 0 && !setSecretKey(mSecretKey.getBytes())) {
            return result;
        }
        if (!mPlayer.openFile(mPlayPort, fileName)) {
            LogUtil.e(TAG, "openFile is failed with: " + mPlayer.getLastError(mPlayPort));
            mPlayer.freePort(mPlayPort);
            mPlayPort = -1;
            onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
        } else if (!mPlayer.setDisplayCBEx(mPlayPort, mPlayerDisplayCBEx)) {
            mPlayer.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.i(TAG, "mPlayer.setDisplayCB error");
            onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
        } else if (!mPlayer.setFileEndCB(mPlayPort, mPlayerPlayEndCB)) {
            mPlayer.freePort(mPlayPort);
            mPlayPort = -1;
            LogUtil.i(TAG, "mPlayer.setFileEndCB error");
            onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
        } else {
            // Files always use open mode 1; decode mode and the renderPrivateData flags are set
            // before the encryption-type callback and output start.
            mPlayer.setStreamOpenMode(mPlayPort, 1);
            if (mIsHardDecodeEnabled) {
                mPlayer.setHardDecode(mPlayPort, 1);
            } else {
                mPlayer.setHardDecode(mPlayPort, 0);
            }
            mPlayer.renderPrivateData(mPlayPort, 1, 0);
            mPlayer.renderPrivateData(mPlayPort, 2, 0);
            mPlayer.renderPrivateData(mPlayPort, 4, 0);
            mPlayer.renderPrivateData(mPlayPort, 8, 0);
            mPlayer.renderPrivateData(mPlayPort, 16, 0);
            mPlayer.renderPrivateData(mPlayPort, 32, 0);
            if (!mPlayer.setEncryptTypeCallBack(mPlayPort, 1, mPlayerEncryptTypeCB)) {
                LogUtil.i(TAG, "mPlayer.setEncryptTypeCallBack error = " + mPlayer.getLastError(mPlayPort));
                onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
                mPlayer.freePort(mPlayPort);
                mPlayPort = -1;
            } else if (!playEx()) {
                mPlayer.closeFile(mPlayPort);
                mPlayer.freePort(mPlayPort);
                mPlayPort = -1;
                LogUtil.i(TAG, "mPlayer.play error");
                onError(MediaError.MEDIA_ERROR_UNKNOWN, 1);
            } else {
                onInfo(MediaInfo.MEDIA_INFO_PLAY_PREPARED);
                // FEC is tried only when m_bFEC is set, and a failure is only logged; the file
                // still counts as opened.
                if (m_bFEC && !mPlayer.enableFEC(mPlayPort)) {
                    LogUtil.e(TAG, "enableFEC is failed with: " + mPlayer.getLastError(mPlayPort));
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Local files have no stream or statistics to close, only watchdogs and the native port.
     */
    void stopPlayLocalFile() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        removeTimeOutMsg();
        freePlayer();
    }

    /**
     * A SurfaceHolder starts output with play; anything else, including a null surface, is cast
     * and passed to playEx.
     */
    boolean playEx() {
        return mDisplay instanceof SurfaceHolder ? mPlayer.play(mPlayPort, (SurfaceHolder) mDisplay)
                : mPlayer.playEx(mPlayPort, (SurfaceTexture) mDisplay);
    }

    /**
     * mIsSecretKeySet becomes true before the native call, even if the call then fails.
     */
    boolean setSecretKey(SecretKey key) {
        mIsSecretKeySet = true;
        return setSecretKey(key.secretKey);
    }

    boolean setSecretKey(byte[] key) {
        mIsSecretKeySet = true;
        // Key length is given in bits, so a 16-byte key is sent as 128.
        return mPlayer.setSecretKey(mPlayPort, 1, key, key.length * 8);
    }

    /**
     * The UDP report is pulled before the record is closed so a private-stream record copies fresh
     * numbers; the stream is stopped last.
     */
    void stopStreamAndrestoreStatistics() {
        getUDPReport();
        restoreStatistics();
        stopStream();
    }

    /**
     * Formats a millisecond timestamp as HH:mm:ss:SSS, with 0 shown as "0".
     */
    String getTimeString(long time) {
        return time == 0 ? "0" : mDateFormat.format(time);
    }

    /**
     * Before the first frame, both by time and by the record's t, the first positive error wins as
     * r. After a frame was shown only the first error is kept, as decd. Without a current record
     * nothing is stored.
     */
    void setErrorResultForStatistics(int result) {
        if (mCurrentStreamStatistics != null) {
            if (mStreamTime.displayTime <= 0 && mCurrentStreamStatistics.t <= 0) {
                if (mCurrentStreamStatistics.r <= 0) {
                    mCurrentStreamStatistics.r = result;
                }
            } else if (mCurrentStreamStatistics.decd == 0) {
                mCurrentStreamStatistics.decd = result;
            }
        }
    }

    void removeTimeOutMsg() {
        mHandler.removeMessages(MSG_TIMEOUT_DISPLAY);
        mHandler.removeMessages(MSG_RETRY_LATER);
        mHandler.removeMessages(MSG_TIMEOUT_HEADER);
        mHandler.removeMessages(MSG_TIMEOUT_DATE);
        mHandler.removeMessages(MSG_TIMEOUT_DELAY);
    }

    /**
     * Only live streams with the manager's optimized timeouts get per-client values: types 0 and 1
     * read header and data timeouts from the manager, types 2 and 3 use a 3000 ms header timeout,
     * and type 7 uses 3000 and 4000 ms. In every other case null makes callers fall back to the
     * display watchdog.
     */
    TimeOutParam getTimeoutParam() {
        TimeOutParam param = null;
        if (mManager.mIsOptForTimeout && mDownloadParam == null && mCloudFileId == null && mStartTime == null) {
            switch (getClientType()) {
                case 0:
                    param = new TimeOutParam(mManager.getTimeoutParam().vtduHeader, mManager.getTimeoutParam().vtduData);
                    break;
                case 1:
                    param = new TimeOutParam(mManager.getTimeoutParam().p2pHeader, mManager.getTimeoutParam().p2pData);
                    break;
                case 2:
                    param = new TimeOutParam(3000, mManager.getTimeoutParam().p2pData);
                    break;
                case 3:
                    param = new TimeOutParam(3000, mManager.getTimeoutParam().p2pData);
                    break;
                case 7:
                    param = new TimeOutParam(3000, 4000);
                    break;
                default:
                    break;
            }
        }
        return param;
    }

    /**
     * The uuid that every statistics record of this player carries.
     */
    public String getUUID() {
        return mRootStatistics.uuid;
    }

    /**
     * Returns 3 when the player is not a started, unpaused source-3 playback or no picture time is
     * available. It closes the record, saves the position and asks the client to pause. On success
     * the native port is paused and the stream stays open; on failure the stream is stopped,
     * mIsTimeOutWhenPause set so resume restarts, and 0 returned anyway.
     */
    public synchronized int pauseCloudPlayback() {
        int result = 3;
        if (mIsStartPlaying && !mIsPaused && mInitParam != null && mInitParam.iStreamSource == 3
                && (mStartTime != null || mCloudFileId != null)) {
            EZOSDTime osdTime = getOSDTime();
            if (osdTime != null) {
                restoreStatistics();
                mStartTime = String.format("%04d%02d%02dT%02d%02d%02dZ", osdTime.year, osdTime.month,
                        osdTime.day, osdTime.hour, osdTime.min, osdTime.sec);
                mRetryCount = 0;
                result = mStreamClient.cloudPlaybackControl(1, null, mInitParam.iPlaybackSpeed);
                LogUtil.d(TAG, "cloudPlaybackControl op = EZ_EZ_CLOUD_PLAYBACK_OP_PAUSE,ret = " + result);
                if (result == 0) {
                    mIsTimeOutWhenPause = false;
                    mPlayer.pause(mPlayPort, 1);
                } else {
                    mIsTimeOutWhenPause = true;
                    mPlayer.pause(mPlayPort, 1);
                    stopStream();
                    result = 0;
                }
                mIsPaused = true;
                removeTimeOutMsg();
            }
        }
        return result;
    }

    /**
     * Returns 1 when not a paused source-3 playback. If the pause stopped the stream it is
     * restarted from mStartTime after clearing the buffers; otherwise the client resumes in place
     * with a fresh StreamTime and, on success, the data or display watchdog is armed. In both
     * cases the size is forgotten and the native port unpaused.
     */
    public synchronized int resumeCloudPlayback() {
        int result = 0;
        if (mIsStartPlaying && mIsPaused && mInitParam != null && mInitParam.iStreamSource == 3
                && (mStartTime != null || mCloudFileId != null)) {
            if (mIsTimeOutWhenPause) {
                stopStream();
                resetBuffer();
                startStream();
            } else {
                removeTimeOutMsg();
                mStreamTime = new StreamTime();
                result = mStreamClient.cloudPlaybackControl(2, null, mInitParam.iPlaybackSpeed);
                mStreamTime.headerTime = mStreamTime.endRequestTime;
                if (result == 0) {
                    TimeOutParam params = getTimeoutParam();
                    if (params != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DATE, params.mDataTimeout);
                        LogUtil.i(TAG, "send msg for data  timeout = " + params.mDataTimeout);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DISPLAY, mStreamTimeOut);
                    }
                }
            }
            mVideoWidth = 0;
            mVideoHeight = 0;
            mPlayer.pause(mPlayPort, 0);
            mIsPaused = false;
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Returns 3 for a null time or a non-source-3 player. When the stream was stopped by a pause
     * it restarts from startTime; otherwise the client seeks in place, headerTime is set to now
     * because no new header follows, and on success a watchdog is armed. Buffers are cleared and
     * the port unpaused either way.
     */
    public synchronized int seekCloudPlayback(String startTime) {
        int result = 3;
        if (startTime != null && mIsStartPlaying && mInitParam != null && mInitParam.iStreamSource == 3
                && (mStartTime != null || mCloudFileId != null)) {
            restoreStatistics();
            removeTimeOutMsg();
            if (mIsTimeOutWhenPause) {
                mStartTime = startTime;
                stopStream();
                startStream();
                result = 0;
            } else {
                mStreamTime = new StreamTime();
                result = mStreamClient.cloudPlaybackControl(4, startTime, mInitParam.iPlaybackSpeed);
                mStreamTime.headerTime = System.currentTimeMillis();
                if (result == 0) {
                    TimeOutParam params = getTimeoutParam();
                    if (params != null) {
                        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DATE, params.mDataTimeout);
                        LogUtil.i(TAG, "send msg for data  timeout = " + params.mDataTimeout);
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DISPLAY, mStreamTimeOut);
                    }
                }
            }
            resetBuffer();
            mVideoWidth = 0;
            mVideoHeight = 0;
            mPlayer.pause(mPlayPort, 0);
            mIsPaused = false;
        }
        return result;
    }

    /**
     * Returns 3 when not a started source-3 playback. The client restarts at the current picture
     * time with the new speed, and the speed is stored in mInitParam only on success, where the
     * later pause, resume and seek calls read it.
     */
    public synchronized int setCloudPlaybackRate(int iPlaybackSpeed) {
        int result = 3;
        if (mIsStartPlaying && mInitParam != null && mInitParam.iStreamSource == 3
                && (mStartTime != null || mCloudFileId != null)) {
            restoreStatistics();
            removeTimeOutMsg();
            EZOSDTime osdTime = getOSDTime();
            if (osdTime != null) {
                mStartTime = String.format("%04d%02d%02dT%02d%02d%02dZ", osdTime.year, osdTime.month,
                        osdTime.day, osdTime.hour, osdTime.min, osdTime.sec);
            }
            mStreamTime = new StreamTime();
            result = mStreamClient.cloudPlaybackControl(3, mStartTime, iPlaybackSpeed);
            mStreamTime.headerTime = System.currentTimeMillis();
            if (result == 0) {
                mInitParam.iPlaybackSpeed = iPlaybackSpeed;
                TimeOutParam params = getTimeoutParam();
                if (params != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DATE, params.mDataTimeout);
                    LogUtil.i(TAG, "send msg for data  timeout = " + params.mDataTimeout);
                } else {
                    mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT_DISPLAY, mStreamTimeOut);
                }
            }
            resetBuffer();
            mVideoWidth = 0;
            mVideoHeight = 0;
        }
        return result;
    }

    /**
     * The same test that decides between preview and playback throughout this player.
     */
    boolean isPlayback() {
        return mStartTime != null || mDownloadParam != null || mCloudFileId != null || mFileName != null;
    }

    public boolean refreshPlay() {
        return mPlayPort != -1 && mPlayer != null ? mPlayer.refreshPlay(mPlayPort) : false;
    }

    /**
     * Clears all six native buffer kinds so data of an old position is not shown after a restart
     * or seek.
     */
    private void resetBuffer() {
        if (mPlayPort != -1 && mPlayer != null) {
            mPlayer.resetBuffer(mPlayPort, 1);
            mPlayer.resetBuffer(mPlayPort, 2);
            mPlayer.resetBuffer(mPlayPort, 3);
            mPlayer.resetBuffer(mPlayPort, 4);
            mPlayer.resetBuffer(mPlayPort, 5);
            mPlayer.resetBuffer(mPlayPort, 6);
        }
    }

    public boolean setHSParam(boolean enable, int param1, int param2) {
        boolean result = false;
        if (mPlayPort != -1 && mPlayer != null) {
            result = mPlayer.setHSParam(mPlayPort, enable ? 1 : 0, param1, param2);
        }
        return result;
    }

    /**
     * -1 means no timeout; startStream only arms the header watchdog when mHeaderTimeout is
     * positive.
     */
    static class TimeOutParam {
        int mHeaderTimeout = -1;
        int mDataTimeout = -1;

        TimeOutParam(int headerTimeout, int dataTimeout) {
            mHeaderTimeout = headerTimeout;
            mDataTimeout = dataTimeout;
        }
    }

    /**
     * ms is filled but the restart strings built from this time stop at seconds.
     */
    public static class EZOSDTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;

        EZOSDTime(int year, int month, int day, int hour, int min, int sec, int ms) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.min = min;
            this.sec = sec;
            this.ms = ms;
        }
    }

    public interface OnCompletionListener {
        void onCompletion(EZMediaPlayer mp);
    }


    public interface OnDelayListener {
        void onDelay(EZMediaPlayer mp, float delayMs);
    }

    public interface OnErrorListener {
        boolean onError(EZMediaPlayer mp, MediaError error, int detailErrorCode);
    }

    public interface OnInfoListener {
        boolean onInfo(EZMediaPlayer mp, MediaInfo info);
    }

    public interface OnStreamDataListener {
        void onDataCallBack(int dataType, byte[] data, int dataSize);
    }

    public interface OnConvertDataCallback {
        void onConvertData(final int iType, byte[] data, int iSize);
    }

    public interface OnDisplayListener {
        void onDisplay(byte[] data, int size, int width, int height);
    }

    public interface OnOblatixAdditionalInfoListener {
        void onAdditionalInfo(EZMediaPlayer mp, int nType, int nStrVersion, int nLength, byte[] strBuf);
    }

    public enum MediaInfo {
        MEDIA_INFO_VIDEO_SIZE_CHANGED,
        MEDIA_INFO_NEED_TOKENS,
        MEDIA_INFO_SWITCH_TO_DIRECT_INNER,
        MEDIA_INFO_SWITCH_TO_DIRECT_OUTER,
        MEDIA_INFO_SWITCH_TO_P2P,
        MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM,
        MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE, MEDIA_INFO_PLAY_PREPARED, MEDIA_INFO_RETRY_PLAYING,
    }

    public enum MediaError {
        MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_INVALID_TOKEN, MEDIA_ERROR_OUTOF_MEMORY, MEDIA_ERROR_SECRET_KEY, MEDIA_ERROR_TIMEOUT, MEDIA_ERROR_NO_SURFACE,
    }

    /**
     * Times are stored after division by 1000; flow feeds the statistics and getStreamFlow.
     */
    static class NativePlayInfo {
        long timeBegin;
        long timeEnd;
        long flow;
    }

    /**
     * Values of -1 mean the client never reported; restoreStatistics copies them into
     * private-stream preview records.
     */
    class UDPReport {
        int firstTransDelay = -1;
        int lagTimes = -1;
        int maxDelay = -1;
        int freqDelay = -1;
        int maxLossPacketRate = -1;
        int freqLossPacketRate = -1;
    }

    UDPReport mUDPReport = new UDPReport();

    volatile boolean mIsRecordingStarted = false;

    /**
     * Timestamps of one stream attempt; startStream, message 2 and the cloud resume, seek and rate
     * methods replace it with a fresh one.
     */
    static class StreamTime {
        long startRequestTime = 0;
        long endRequestTime = 0;
        long headerTime = 0;
        long dataFirstTime = 0;
        long dataLastTime = 0;
        long displayTime = 0;
        long flow = 0;
        int udpFlag = 0;    //使用udp流地址标识，自定义状态，不是从native返回的
    }


    StreamTime mStreamTime = new StreamTime();

    /**
     * Collects every record of this player and the first-success summary; release logs it.
     */
    RootStatistics mRootStatistics = new RootStatistics();

    /**
     * The record that errors and timings are written into; onStatisticsCallBack replaces it and
     * restoreStatistics closes it.
     */
    BaseStreamStatistics mCurrentStreamStatistics = null;

    /**
     * Used only by getTimeString.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.ENGLISH);

    /**
     * mIsForceStream is set by timeout retries; mIsSecretKeySet tells the encryption callback
     * whether a key was applied; mIsTimeOutWhenPause makes cloud resume and seek restart the
     * stream.
     */
    volatile boolean mIsForceStream = false;
    volatile boolean mIsSecretKeySet = false;
    volatile boolean mIsTimeOutWhenPause = false;

    public void setSecretKey(String secretKey) {
        mSecretKey = secretKey;
    }


    /**
     * -1 leaves the native display buffer count unchanged; setDisplayBuf takes effect on the next
     * port opened by play().
     */
    volatile int mDisplayNum = -1;

    public void setDisplayBuf(int num) {
        mDisplayNum = num;
    }

    /**
     * Offsets the native error by 1000, so native error 5 gives 1005; with no port it returns
     * 1000, the same code openPlayer uses when no port is free.
     */
    int getPlayerError() {
        int result = 1000;
        if (mPlayPort != -1) {
            result = 1000 + mPlayer.getLastError(mPlayPort);
        }
        return result;
    }


}
