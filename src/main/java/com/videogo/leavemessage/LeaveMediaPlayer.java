/*
 * Moves one voicemail message between this device and the cloud, or plays it. It can upload a
 * local file in 4096-byte reads, download a message into a file, stream voice data into the
 * execute's audio engine, or play video through an EZMediaPlayer drawn on a stored surface.
 * Upload, download and voice playback each create a stream client, set execute.playing, loop until
 * that flag is cleared, then stop the transfer and destroy the client. The shared streamCallback
 * sends incoming chunks to the audio engine, to execute.outputStream, or to both. The player
 * listeners and the stop methods end the loops by clearing playing. Progress and errors reach
 * execute.handler as Messages carrying a what code, an error code in arg1 and the item in obj, and
 * setMessageExecute() must run before any start method or it throws InnerException 400001.
 */
package com.videogo.leavemessage;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.oblatix.player.EZMediaPlayer;
import com.oblatix.stream.DownloadCloudParam;
import com.oblatix.stream.EZStreamCallback;
import com.oblatix.stream.EZStreamClient;
import com.oblatix.stream.UploadVoiceParam;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.exception.BaseException;
import com.videogo.exception.EZStreamClientException;
import com.videogo.exception.InnerException;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.JsonUtils;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * Each upload, download or playback call below blocks the calling thread until execute.playing
 * goes false, so these methods must run off the UI thread. Other threads end them through
 * stopCloudVoicePlay(), stopDownloadCloud() or stopUploadCloud(), or through the stream and player
 * callbacks.
 */
public class LeaveMediaPlayer extends com.videogo.leavemessage.LeaveMessagePlayer {

    private Context context = null;
    private AppManager appManager = null;
    /**
     * Shared job state: the start methods set it up, and the callbacks and stop methods clear its
     * playing flag to end the waiting loops.
     */
    private LeaveMessageExecute execute = null;
    /**
     * Set by createStreamClient() at the start of an upload, download or voice playback, and set
     * back to null by destroyStreamClient() when that operation ends.
     */
    private EZStreamClient streamClient = null;
    /**
     * Built once here and installed with setCallback() on each new client before a download is
     * started.
     */
    private EZStreamCallback streamCallback = null;
    /**
     * Non-null only from startCloudVideoPlay() until stopCloudVideoPlay() releases it; the getters
     * fall back to the superclass values while it is null.
     */
    private EZMediaPlayer mediaPlayer = null;
    /**
     * Holds either a SurfaceHolder or a SurfaceTexture, whichever setter ran last; it is volatile
     * so startCloudVideoPlay() sees a value stored by another thread.
     */
    private volatile Object surface = null;
    /**
     * Created on first use by getOSDTime() and then reused, so callers get the same Calendar
     * instance with its fields overwritten.
     */
    private Calendar osdCalendar = null;

    public LeaveMediaPlayer(Context context) {
        super(context);
        this.context = context;
        this.appManager = AppManager.getInstance();

        streamCallback = new EZStreamCallback() {
            @Override
            public void onDataCallBack(int datatype, byte[] data, int len) {
                LogUtil.debugLog("LeaveMediaPlayer",
                        "onDataCallBack datatype:" + datatype + ", len:" + len);
                // Chunks that arrive after playing has been cleared are dropped without being
                // counted.
                if (execute != null && execute.playing) {
                    // Datatype 100 ends the transfer only once some payload has arrived; if it
                    // comes while bytesReceived is still 0, it is logged and the wait loop keeps
                    // running.
                    if (datatype == 100) {
                        if (execute.bytesReceived == 0) {
                            LogUtil.infoLog("LeaveMediaPlayer",
                                    execute.item.getMessageId() + " wait STREAM_TYPE_END");
                        } else {
                            execute.playing = false;
                            // Only the file download path sets outputStream, so only that path
                            // posts 205 and sets ended. Audio playback just stops the polling loop
                            // in startCloudVoicePlay().
                            if (execute.outputStream != null && LeaveMediaPlayer.this.execute != null) {
                                execute.ended = true;
                                postMessage(LeaveMediaPlayer.this.execute.handler, 205, 0, execute.item);
                            }
                        }
                    } else if (data == null || len == 0) {
                        LogUtil.debugLog("LeaveMediaPlayer", "onDataCallBack data null");
                    } else {
                        // bytesReceived lets a later type-100 callback tell whether any payload
                        // arrived; only non-null chunks with nonzero length reach this count.
                        execute.bytesReceived += len;
                        if (execute.audioEngine != null) {
                            // A nonzero result from the audio engine is only logged; the chunk
                            // still counts toward chunkCount.
                            if (execute.audioEngine.inputData(data, len) != 0) {
                                LogUtil.infoLog("LeaveMediaPlayer", "startPlayLeaveVoice processRemoteVoiceData fail");
                            }
                            execute.chunkCount++;
                        }
                        if (execute.outputStream != null) {
                            // Each chunk is written and flushed at once, so the file holds
                            // everything received so far; a write failure stops the loop and posts
                            // 203 with 400018.
                            synchronized (execute.outputStream) {
                                try {
                                    execute.outputStream.write(data, 0, len);
                                    execute.outputStream.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    execute.playing = false;
                                    postMessage(execute.handler, 203, 400018, execute.item);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onMessageCallBack(int msg, int result) {
                LogUtil.debugLog("LeaveMediaPlayer", "onMessageCallBack msg:" + msg + ", result:" + result);
                // Message 1 is handled as a failure: its result goes through convertErrorCode, the
                // loop is stopped and 203 is posted with the converted code, and other message
                // values are only logged.
                if (msg == 1) {
                    int error = EZStreamClientException.convertErrorCode(result);
                    LogUtil.debugLog("LeaveMediaPlayer", "handleDownloadFail:" + error);
                    if (execute != null) {
                        execute.playing = false;
                        postMessage(execute.handler, 203, error, execute.item);
                    }
                }
            }

            @Override
            public void onStatisticsCallBack(int type, String statistics) {
            }
        };
    }

    @Override
    public final void setMessageExecute(LeaveMessageExecute execute) {
        // The callbacks and listeners read this field, not the superclass copy, so it must be set
        // before any start method runs.
        super.setMessageExecute(execute);
        this.execute = execute;
    }

    /**
     * Each start method that calls this checks streamClient for null right after and throws
     * InnerException 400001 when it is.
     */
    private void createStreamClient() {
        streamClient = appManager.getEZStreamClientManager().createCASClient();
    }

    private void destroyStreamClient() {
        if (streamClient != null) {
            appManager.getEZStreamClientManager().destroyClient(streamClient);
            streamClient = null;
        }
    }

    private static void postMessage(Handler handler, int what, int arg1, Object obj) {
        sendMessage(handler, what, arg1, obj);
    }

    private static void sendMessage(Handler handler, int what, int arg1, Object obj) {
        // Without a handler the notification is dropped and nothing else happens.
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = 0;
        message.obj = obj;
        // The receiver gets only what, arg1 and obj, because arg2 is fixed at 0 and no Bundle is
        // attached.
        message.setData(null);
        handler.sendMessage(message);
    }

    @Override
    public final int getPlayTime() {
        // While a video player exists, its time is reported; otherwise the superclass value is
        // returned.
        if (mediaPlayer != null) {
            return mediaPlayer.getPlayTime();
        }
        return super.getPlayTime();
    }

    /**
     * 填充上传参数, 并开始上传
     */
    @Override
    public final void startUploadCloud(File file) throws BaseException {
        // This check runs before the file is opened, so nothing needs closing when it throws.
        if (execute == null) {
            throw new InnerException("LeaveMessageExecute is null", 400001);
        }

        LogUtil.infoLog("LeaveMediaPlayer", "startUploadCloud");
        FileInputStream inputStream = null;
        // A missing file is only printed here and then reported as InnerException 400017 just
        // below.
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (inputStream == null) {
            throw new InnerException("voicemailFile open fail", 400017);
        }

        // playing is set before the client is created, so a stopUploadCloud() that arrives during
        // setup makes the check below skip the upload.
        execute.playing = true;
        sendMessage(execute.handler, 201, 0, execute.item);

        createStreamClient();

        // When the client cannot be created, the file is closed and playing is reset before 400001
        // is thrown; 201 has already been posted by then.
        if (streamClient == null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            execute.playing = false;
            throw new InnerException("createCASClient fail", 400001);
        }

        // uploadFinished becomes true only when the file has been read to its end, and it is set
        // back to false if stopping the upload fails.
        execute.uploadFinished = false;

        if (execute.playing) {

            LeaveMessageItem item = execute.item;

            UploadVoiceParam uploadVoiceParam = new UploadVoiceParam();
            uploadVoiceParam.szAuthorization = "";
            VideoGoNetSDK.getInstance();
            // The client session is a fixed prefix followed by the current SDK session id, the
            // same form buildDownloadParam() uses.
            uploadVoiceParam.szClientSession =
                    "hik$shipin7#1#USK#" + VideoGoNetSDK.getSessionId();
            uploadVoiceParam.szFileID = item.getMessageId();
            uploadVoiceParam.iFrontType = 2;
            uploadVoiceParam.szFileName = item.getDeviceSerial() + "_1";
            uploadVoiceParam.iFileType = 5;
            uploadVoiceParam.szTimestamp = "";
            // The server address and port come from AppManager's streamer info, not from the
            // item's cloud server URL.
            ST_SERVER_INFO serverInfo = AppManager.getInstance().getStreamerInfo();
            uploadVoiceParam.szServerIP = serverInfo.szServerIP;
            uploadVoiceParam.iServerPort = serverInfo.nServerPort;

            LogUtil.infoLog("LeaveMediaPlayer",
                    "startUpload2Cloud:" + JsonUtils.toJson(uploadVoiceParam));
            // A nonzero start result skips the read loop and is reported as 200 with the converted
            // code.
            int ret = streamClient.startUpload2Cloud(uploadVoiceParam);
            if (ret == 0) {
                byte[] data = new byte[4096];
                // Each pass reads up to 4096 bytes: a 10000-byte file goes out as 4096, 4096 and
                // 1808 bytes, then the read returns -1, which ends the loop with uploadFinished
                // true.
                while (execute.playing) {
                    try {
                        int count = inputStream.read(data, 0, data.length);
                        if (count > 0) {
                            ret = streamClient.inputData2Cloud(data, count);
                            // A failed chunk stops the loop and posts 200 with the converted code;
                            // the upload is still stopped below.
                            if (ret != 0) {
                                ret = EZStreamClientException.convertErrorCode(ret);
                                LogUtil.infoLog("LeaveMediaPlayer", "inputData2Cloud fail:" + ret);
                                execute.playing = false;
                                sendMessage(execute.handler, 200,
                                        ret, execute.item);
                            }
                        } else {
                            execute.playing = false;
                            execute.uploadFinished = true;
                        }
                    } catch (IOException e) {
                        // A read error posts 200 with 400018 and falls through to the same stop
                        // and cleanup.
                        execute.playing = false;
                        sendMessage(execute.handler, 200,
                                400018, execute.item);
                        e.printStackTrace();
                    }
                }

                LogUtil.infoLog("LeaveMediaPlayer", "stopUpload2Cloud");
                // Stop runs whether the loop ended at end of file, on an error or through
                // stopUploadCloud(); a failed stop posts another 200.
                ret = streamClient.stopUpload2Cloud();
                if (ret != 0) {
                    ret = EZStreamClientException.convertErrorCode(ret);
                    LogUtil.infoLog("LeaveMediaPlayer", "stopUpload2Cloud fail:" + ret);
                    sendMessage(execute.handler, 200, ret,
                            execute.item);
                    execute.uploadFinished = false;
                }
            } else {
                ret = EZStreamClientException.convertErrorCode(ret);
                LogUtil.infoLog("LeaveMediaPlayer", "startUpload2Cloud fail:" + ret);
                execute.playing = false;
                sendMessage(execute.handler, 200, ret, execute.item);
            }
        }
        // Reached after success, failure or an early stop, so the file is closed and the client
        // destroyed in each of those cases.
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        destroyStreamClient();
    }

    @Override
    public final void stopUploadCloud() {
        if (execute != null) {
            // Only the flag is cleared; the uploading thread sees it on its next pass, then stops
            // the upload and releases its resources itself.
            execute.playing = false;
        }
    }

    /*
     * 从云端下载留言到文件
     */
    @Override
    public final void startDownloadCloud(File file) throws BaseException {
        if (execute == null) {
            throw new InnerException("LeaveMessageExecute is null", 400001);
        }

        LogUtil.infoLog("LeaveMediaPlayer", "startDownloadCloud");
        FileOutputStream outputStream = null;
        try {
            // FileOutputStream truncates any existing file; if the file cannot be opened, the
            // failure is reported as 400017.
            outputStream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (outputStream == null) {
            throw new InnerException("voicemailFile open fail", 400017);
        }
        // Storing the stream on execute makes the data callback write chunks into it and enables
        // its end notification 205.
        execute.outputStream = outputStream;

        execute.playing = true;
        // 204 is posted before the client exists, so a client failure after this throws without
        // posting 203.
        sendMessage(execute.handler, 204, 0, execute.item);

        createStreamClient();

        if (streamClient == null) {
            try {
                execute.outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            execute.playing = false;
            throw new InnerException("createCASClient fail", 400001);
        }

        if (execute.playing) {
            // Reset so the type-100 check in the callback counts only the bytes of this download.
            execute.bytesReceived = 0;

            // If setting the callback fails, its code goes straight to the failure branch below
            // and the download is never started.
            int ret = streamClient.setCallback(streamCallback);

            DownloadCloudParam downloadCloudParam = execute.item.buildDownloadParam();
            LogUtil.infoLog("LeaveMediaPlayer",
                    "startDownloadFromCloud:" + JsonUtils.toJson(downloadCloudParam));

            if (ret == 0) {
                ret = streamClient.startDownloadFromCloud(downloadCloudParam);
            }
            if (ret == 0) {
                // Polls every 200 ms; the callback clears playing at end of stream or on error,
                // and stopDownloadCloud() clears it from outside, so the loop exits within about
                // 200 ms.
                while (execute.playing) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A failed stop is only logged; no message is posted for it.
                ret = streamClient.stopDownloadFromCloud();
                if (ret != 0) {
                    ret = EZStreamClientException.convertErrorCode(ret);
                    LogUtil.infoLog("LeaveMediaPlayer", "stopDownloadFromCloud fail:" + ret);
                }
            } else {
                ret = EZStreamClientException.convertErrorCode(ret);
                LogUtil.infoLog("LeaveMediaPlayer", "startDownloadFromCloud fail:" + ret);
                execute.playing = false;
                // A start failure posts 203 with the converted code, the same what value that
                // stream error callbacks use.
                sendMessage(execute.handler, 203, ret, execute.item);
            }
        }

        try {
            execute.outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        destroyStreamClient();
    }

    @Override
    public final void stopDownloadCloud() {
        if (execute != null) {
            // Same flag-only stop as stopUploadCloud(); the downloading thread stops the download
            // and closes the file.
            execute.playing = false;
        }
    }

    @Override
    public final void startCloudVoicePlay() throws BaseException {
        if (execute == null) {
            throw new InnerException("LeaveMessageExecute is null", 400001);
        }

        LogUtil.infoLog("LeaveMediaPlayer", "startCloudVoicePlay");

        execute.playing = true;
        sendMessage(execute.handler, 204, 0, execute.item);

        createStreamClient();

        // This path has no file, so only playing is reset before 400001 is thrown.
        if (streamClient == null) {
            execute.playing = false;
            throw new InnerException("createCASClient fail", 400001);
        }

        // type stays 0 on success, which gives a final 224 with arg1 0; a start failure sets type
        // to 203 and errorCode to 400016.
        int errorCode = 0, type = 0;
        if (execute.playing) {
            execute.bytesReceived = 0;

            int ret = streamClient.setCallback(streamCallback);

            //下载云留言语音
            DownloadCloudParam downloadCloudParam = execute.item.buildDownloadParam();
            LogUtil.infoLog("LeaveMediaPlayer",
                    "startDownloadFromCloud:" + JsonUtils.toJson(downloadCloudParam));
            if (ret == 0) {
                ret = streamClient.startDownloadFromCloud(downloadCloudParam);
            }

            // The audio engine is started even if the callback or the download failed to start;
            // any nonzero result picks the failure branch with the fixed code 400016.
            int ret2 = execute.audioEngine.startPlay();
            if (ret == 0 && ret2 == 0) {
                //播放云留言语音开始
                sendMessage(execute.handler, 223, 0, execute.item);
                execute.chunkCount = 0;
                // Polls until the type-100 end marker, a stream error callback or
                // stopCloudVoicePlay() clears playing.
                while (execute.playing) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                execute.playing = false;
                errorCode = 400016;
                LogUtil.infoLog("LeaveMediaPlayer", "startDownloadFromCloud fail:400016");
                type = 203;
            }

            // The download is stopped only if it was started; a failed stop is logged after its
            // code is converted.
            if (ret == 0) {
                errorCode = streamClient.stopDownloadFromCloud();
                if (errorCode != 0) {
                    errorCode = EZStreamClientException.convertErrorCode(errorCode);
                    LogUtil.infoLog("LeaveMediaPlayer", "stopDownloadFromCloud fail:" + errorCode);
                }
            }
        }

        // The method ends with one closing message: 224 with 0 after normal playback or an early
        // stop, or 203 with errorCode after a start failure.
        sendMessage(execute.handler, type != 0 ? type : 224,
                type != 0 ? errorCode : 0, execute.item);
        //播放云留言语音结束
        destroyStreamClient();
    }

    @Override
    public final void stopCloudVoicePlay() {
        if (execute != null) {
            // Only clears the flag; the playing thread stops the download, posts 224 and destroys
            // the client.
            execute.playing = false;
        }
    }

    @Override
    public final synchronized void startCloudVideoPlay() throws BaseException {
        // Starting needs a stored surface and no existing player; otherwise playing is cleared and
        // 400001 is thrown.
        if (execute == null || surface == null || mediaPlayer != null) {
            if (execute != null) {
                execute.playing = false;
            }
            throw new InnerException("player is null", 400001);
        }

        mediaPlayer = new EZMediaPlayer(appManager.getEZStreamClientManager());
        // These listeners end the loop below on errors and turn on recording and sound once the
        // player is prepared.
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setCompletionListener(completionListener);

        DownloadCloudParam downloadCloudParam = execute.item.buildDownloadParam();

        // setDataSource is only told whether a key exists, and setSecretKey then passes the key
        // itself, which may be null.
        mediaPlayer.setDataSource(downloadCloudParam, execute.secretKey != null);
        LogUtil.debugLog("LeaveMediaPlayer", "setDataSource:" + JsonUtils.toJson(downloadCloudParam));

        mediaPlayer.setSecretKey(execute.secretKey);

        // The volatile field is read once, so the type checks and the display call below all use
        // the same object even if a setter changes the field meanwhile.
        Object surface = this.surface;
        if (mediaPlayer != null) {
            if (surface != null) {
                if (surface instanceof SurfaceTexture) {
                    mediaPlayer.setDisplayEx((SurfaceTexture) surface);
                } else if (surface instanceof SurfaceHolder) {
                    mediaPlayer.setDisplay((SurfaceHolder) surface);
                }
            } else {
                mediaPlayer.setDisplay(null);
            }
        }

        // Recording and sound are not started here; the MEDIA_INFO_PLAY_PREPARED callback starts
        // them.
        mediaPlayer.start();

        //消息广播: 开始播放云视频
        sendMessage(execute.handler, 204, 0, execute.item);
        // Blocks until an error listener, stopCloudVoicePlay() or another caller clears playing, then
        // tears the player down through stopCloudVideoPlay().
        while (execute.playing) {
            try {
                // wait() releases this object's monitor on each pass, so stopCloudVideoPlay(), the
                // surface setter tasks and other synchronized methods can run during playback.
                wait(200L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        LogUtil.infoLog("LeaveMediaPlayer", "startCloudVideoPlay end");
        // The caller still holds the monitor here; Java monitors are reentrant, so this nested
        // synchronized call goes ahead.
        stopCloudVideoPlay();
    }

    @Override
    public final synchronized void stopCloudVideoPlay() {

        // A second call after release returns at once, so calling it more than once does no harm.
        if (mediaPlayer == null) {
            return;
        }

        LogUtil.infoLog("LeaveMediaPlayer", "stopCloudVideoPlay");
        // When another thread stops playback here, clearing playing also ends the wait loop in
        // startCloudVideoPlay(), which then calls this method again and returns at the null check
        // above.
        if (execute != null && execute.playing) {
            execute.playing = false;
            mediaPlayer.stopSound();
        }

        // Clearing the stored surface means the next startCloudVideoPlay() throws until a new
        // surface is set.
        setSurfaceHolder((SurfaceHolder) null);

        // This ends the recording that was started when the player became prepared, before the
        // player is stopped and released.
        if (mediaPlayer.isRecording()) {
            mediaPlayer.stopRecordingEx();
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        // Set to null last, so the getters fall back to the superclass and a new video playback
        // may start.
        mediaPlayer = null;
    }

    @Override
    public final void resumePlay() throws BaseException {
        LogUtil.infoLog("LeaveMediaPlayer", "resumePlay");
        // Only video playback is affected; with no player this does nothing.
        if (mediaPlayer != null) {
            mediaPlayer.resumePlayback();
        }
    }

    @Override
    public final void pausePlay() throws BaseException {
        LogUtil.infoLog("LeaveMediaPlayer", "pausePlay");
        if (mediaPlayer != null) {
            mediaPlayer.pausePlayback();
        }
    }

    @Override
    public final void setSurfaceHolder(final SurfaceHolder holder) {
        // Stored at once so a later startCloudVideoPlay() picks it up even before the task below
        // runs.
        surface = holder;
        // Attaching runs on a pool thread under this object's monitor, so the caller does not wait
        // for a running startCloudVideoPlay() to release it.
        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {

                synchronized (LeaveMediaPlayer.this) {
                    if (LeaveMediaPlayer.this.mediaPlayer != null) {
                        LeaveMediaPlayer.this.mediaPlayer.setDisplay(holder);
                    } else {
                        // With no player yet, the task submits itself again and keeps retrying on
                        // the pool until a player exists.
                        setSurfaceHolder(holder);
                    }
                }
            }
        });
    }

    @Override
    public final void setSurfaceTexture(final SurfaceTexture texture) {

        surface = texture;
        ThreadManager.getDefaultPool().execute(new Runnable() {
            @Override
            public void run() {

                synchronized (LeaveMediaPlayer.this) {
                    if (mediaPlayer != null) {
                        mediaPlayer.setDisplayEx(texture);
                    } else {
                        // Same retry as in setSurfaceHolder(): the task keeps submitting itself
                        // until a player exists.
                        setSurfaceTexture(texture);
                    }
                }
            }
        });
    }

    @Override
    public final Calendar getOSDTime() {

        // Busy-waits with no timeout or sleep until a player exists. It spins forever if no
        // startCloudVideoPlay() is running, and mediaPlayer is not volatile.
        while (mediaPlayer == null) {
        }
        EZMediaPlayer.EZOSDTime osdTime = mediaPlayer.getOSDTime();
        // With no OSD time available, the previous Calendar is returned, which is null before the
        // first successful read.
        if (osdTime == null) {
            return osdCalendar;
        }

        if (osdCalendar == null) {
            osdCalendar = Calendar.getInstance();
        }
        // Calendar months count from 0, so an OSD month of 3 is set as 2; milliseconds keep
        // whatever value the instance already had.
        osdCalendar.set(osdTime.year, osdTime.month - 1, osdTime.day, osdTime.hour, osdTime.min, osdTime.sec);
        return osdCalendar;
    }

    @Override
    public final int getSourceBufferRemain() {

        if (mediaPlayer != null) {
            // Falls back to the superclass value whenever no video player exists.
            return mediaPlayer.getSourceBufferRemain();
        }
        return super.getSourceBufferRemain();
    }

    @Override
    public final double getVideoRatio() {
        if (mediaPlayer != null) {
            // The height-to-width ratio, for example 1080 / 1920 = 0.5625. The division is done
            // in double, so a width of 0 gives Infinity or NaN instead of throwing.
            return mediaPlayer.getVideoHeight() / (double) mediaPlayer.getVideoWidth();
        }
        return super.getVideoRatio();
    }

    /**
     * Registered on each new player in startCloudVideoPlay().
     */
    private EZMediaPlayer.OnErrorListener errorListener = new EZMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(EZMediaPlayer player,
                               EZMediaPlayer.MediaError error, int errorcode) {
            // Each handled error stops the startCloudVideoPlay() loop and posts 203. Timeout and
            // out-of-memory use fixed codes 260015 and 269999 in place of the player's code.
            switch (error) {
                case MEDIA_ERROR_UNKNOWN: {
                    errorcode = EZStreamClientException.convertErrorCode(errorcode);
                    LogUtil.debugLog("LeaveMediaPlayer", "handleDownloadFail:" + errorcode);
                    if (execute != null) {
                        execute.playing = false;
                        postMessage(execute.handler, 203, errorcode, execute.item);
                    }
                    break;
                }
                case MEDIA_ERROR_TIMEOUT: {
                    errorcode = 260015;
                    LogUtil.debugLog("LeaveMediaPlayer", "handleDownloadFail:" + errorcode);
                    if (execute != null) {
                        execute.playing = false;
                        postMessage(execute.handler, 203, errorcode, execute.item);
                    }
                    break;
                }
                case MEDIA_ERROR_OUTOF_MEMORY: {
                    errorcode = 269999;
                    LogUtil.debugLog("LeaveMediaPlayer", "handleDownloadFail:" + errorcode);
                    if (execute != null) {
                        execute.playing = false;
                        postMessage(execute.handler, 203, errorcode, execute.item);
                    }
                    break;
                }
                // Other error kinds change nothing and leave playing set, yet like all others they
                // are returned as handled.
                default:
                    break;
            }
            return true;
        }
    };

    private EZMediaPlayer.OnInfoListener infoListener = new EZMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(EZMediaPlayer player,
                              EZMediaPlayer.MediaInfo info) {
            switch (info) {
                case MEDIA_INFO_VIDEO_SIZE_CHANGED:
                    // sizeReported makes 242 fire at most once for a given execute object, because
                    // nothing here resets it.
                    if (execute != null && execute.playing && !execute.sizeReported) {
                        execute.sizeReported = true;
                        postMessage(execute.handler, 242, 0, execute.item);
                    }
                    break;
                case MEDIA_INFO_PLAY_PREPARED:
                    // Once the player is prepared, the stream is recorded to the cache folder
                    // under the message id and sound is turned on, but only while the job is still
                    // playing.
                    if (execute != null && execute.playing && mediaPlayer != null) {
                        String savePath = LeaveMessageManager.getCacheFolder() + "/" + execute.item.getMessageId();
                        mediaPlayer.startRecordingEx(savePath);
                        mediaPlayer.playSound();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private EZMediaPlayer.OnCompletionListener completionListener =
            new EZMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(EZMediaPlayer player) {
                    LogUtil.debugLog("LeaveMediaPlayer", "onCompletion");
                    // Completion posts 205 and then 224, but it does not clear playing, so
                    // startCloudVideoPlay() keeps waiting until something else stops it.
                    if (execute != null) {
                        // ended is set before 205 is posted, so a handler that reads execute.ended
                        // on 205 sees true.
                        execute.ended = true;
                        postMessage(execute.handler, 205, 0, execute.item);
                    }
                    if (execute != null) {
                        postMessage(execute.handler, 224, 0, execute.item);
                    }
                }
            };
}
