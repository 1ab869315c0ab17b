/*
 * Coordinates voice and video leave messages for the app process: it lists them from the server,
 * uploads, downloads, plays, marks read, saves and deletes them, and records new voice clips. Most
 * per-message operations build a LeaveMessageExecute, register it in mExecuteItemMap under the
 * message id, run on a pooled worker and remove the entry when they end. A second request for a
 * busy id is therefore refused with code 226, and stop calls can find the running entry. Results
 * reach the caller's Handler through the sendMessage overloads. Recording is a separate state
 * machine built from mRecordStatus, a dedicated thread and two audio engine callbacks that write
 * captured audio to a temporary file.
 */
package com.videogo.leavemessage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;

import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.devicemgt.DeviceInfoCtrl;
import com.videogo.exception.BaseException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.message.MessageCtrl;
import com.videogo.permission.PermissionHelper;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.GetLeavesBySerialInfo;
import com.videogo.restful.bean.req.GetSingleMsg;
import com.videogo.restful.bean.resp.LeaveItem;
import com.videogo.restful.bean.resp.LeavesMsgBySerialInfo;
import com.videogo.restful.model.msgmgr.GetLeavesBySerialReq;
import com.videogo.restful.model.msgmgr.GetLeavesBySerialResp;
import com.videogo.restful.model.msgmgr.GetSingleMsgReq;
import com.videogo.restful.model.msgmgr.GetSingleMsgResp;
import com.videogo.util.ByteUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.SDCardUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Future;

/**
 * 留言助手类
 */
public class LeaveMessageHelper {
    private static final String TAG = "LeaveMessageHelper";
    /**
     * Single instance, created lazily by getInstance. It keeps only the application context, so it
     * can outlive any activity that asked for it.
     */
    private static LeaveMessageHelper mLeaveMessageHelper = null;
    private Context mContext = null;
    // 通信SDK接口
    private VideoGoNetSDK mVideoGoNetSDK = null;
    /**
     * Running operations keyed by message id, with at most one entry per id, guarded by
     * synchronizing on the map itself. Workers read their entry again when they start and return
     * silently if it has gone, which is how disableAllLeaveMessage cancels work that is still
     * queued.
     */
    public Map<String, LeaveMessageExecute> mExecuteItemMap = null;
    // 线程池
    private ThreadManager.ThreadPoolProxy mExecutorService;
    /**
     * Non-null while a getLeaveMessageList worker runs. That method refuses new requests until the
     * worker sets it back to null.
     */
    private Thread mGetListThread = null;
    /**
     * Handler of the current list request. getLeaveMessageListBySerial uses it as its busy flag.
     * Both list methods store their handler here, so two list requests running together post to
     * whichever handler was stored last.
     */
    private Handler mGetListHandler = null;
    // 留言信息管理
    private LeaveMessageManager mLeaveMessageManager = null;
    /**
     * Set while clearFolder's thread runs and reset by that thread when it finishes. No method
     * here waits on it.
     */
    private Thread mClearFolderThread = null;

    // 音频参数
    private AudioCodecParam mAudioCodecParam = null;
    // 音频在线回调
    private AudioEngineCallBack.PlayDataCallBack mPlayDataCallBack = null;
    /**
     * Registered on the playback engines. Its body is empty, so engine error reports go nowhere.
     */
    private AudioEngineCallBack.ErrorInfoCallBack mErrorInfoCallBack = null;
    /**
     * Registered on the recording engine. It appends each chunk it receives to mOutVoicemailFile.
     */
    private AudioEngineCallBack.RecordDataCallBack mRecordDataCallBack = null;
    /**
     * Registered on the recording engine. It counts captured bytes to enforce the length cap and
     * to drive the countdown and progress messages.
     */
    private AudioEngineCallBack.CaptureDataCallBack mCaptureDataCallBack = null;

    // 音频引擎
    private com.hikvision.audio.AudioEngine mAudioEngine = null;
    // 是否上报录音进度
    private boolean mReportRecordProgress = false;
    /**
     * Recording states. startRecordLeaveVoice sets START. STOP or CANCEL comes from the public
     * stop and cancel calls or from the callbacks, and ERROR from a failed write. The recording
     * thread sets EXIT when it finishes, and only EXIT lets a new recording begin.
     */
    public static final int RECORD_STOP = 0;
    public static final int RECORD_START = 1;
    public static final int RECORD_CANCEL = 2;
    public static final int RECORD_ERROR = 3;
    public static final int RECORD_EXIT = 4;
    /**
     * Starts at EXIT so that the first startRecordLeaveVoice call is accepted.
     */
    private int mRecordStatus = RECORD_EXIT;
    /**
     * Bytes captured in the current recording. At 16000 samples per second, 2 bytes per sample and
     * one channel, 32000 bytes make one second, which is the divisor used for durations below.
     */
    private int mRecordedBufferLen = 0;
    /**
     * Temporary recording file stream. The record callback also uses this object as its lock while
     * writing.
     */
    private FileOutputStream mOutVoicemailFile = null;
    private RecordLeaveVoiceThread mRecordLeaveVoiceThread = null;
    private Handler mRecordHandler = null;

    /**
     * Recording cap in seconds. The capture callback turns it into 20 * 16000 * 2 = 640000 bytes.
     */
    public static final int LEAVE_VOICE_MAX_DURATION = 20;// 单位s
    /**
     * Length of the countdown before the cap. Reminders begin once 15 seconds, or 480000 bytes,
     * have been captured.
     */
    public static final int LEAVE_VOICE_REMAIN_DYRATION = 5;// 单位s

    /**
     * Minimum free external space, 10 MB. At or below it, hasEnoughFreeSpaceOnSd reports false.
     */
    private static final int SD_FREE_SPACE_CACHE_SIZE = 10 * 1024 * 1024;// 10M
    /**
     * Download-folder size, 30 MB, above which hasEnoughFreeSpaceOnSd deletes the oldest cached
     * files.
     */
    private static final int MAX_CACHE_SIZE = 30 * 1024 * 1024;//30M
    /**
     * Device of the current recording. The recording thread reads its serial and name into the new
     * item it builds.
     */
    private DeviceInfoEx mDeviceInfoEx = null;

    private static final int VOICE_MAX_NUM = 2;
    /**
     * Two-slot ring of recent volume levels. setVoiceData writes it and getVolumeHeight averages
     * it.
     */
    private final int[] mVoiceValue = new int[VOICE_MAX_NUM];
    private int mVoiceIndex = 0;
    private static final boolean DEBUG_SEND_VOLUME = false;

    /**
     * Creates the instance once, under the class lock. On later calls the argument is ignored and
     * the existing instance is returned.
     */
    public static synchronized LeaveMessageHelper getInstance(Application application) {
        if (mLeaveMessageHelper == null)
            mLeaveMessageHelper = new LeaveMessageHelper(application);

        return mLeaveMessageHelper;
    }

    /**
     * Sets up the codec parameters that recording and all playback engines share. It also takes
     * the shared task pool and the message manager and builds the audio callbacks. The recording
     * engine is created once here and is opened and closed again by each recording run.
     */
    private LeaveMessageHelper(Application application) {
        mContext = application.getApplicationContext();
        mVideoGoNetSDK = VideoGoNetSDK.getInstance();
        mExecuteItemMap = new HashMap<String, LeaveMessageExecute>();
        mAudioCodecParam = new AudioCodecParam();
        mAudioCodecParam.nCodecType = 6;
        mAudioCodecParam.nBitWidth = 2;
        mAudioCodecParam.nSampleRate = 16000;
        mAudioCodecParam.nChannel = 1;
        mAudioCodecParam.nBitRate = 32000;
        mAudioCodecParam.nVolume = 100;
        mExecutorService = ThreadManager.getTaskPool();
        mLeaveMessageManager = LeaveMessageManager.getInstance();

        // Only logs the length of each chunk it receives.
        mPlayDataCallBack = new AudioEngineCallBack.PlayDataCallBack() {
            @Override
            public void onPlayDataCallBack(byte[] data, int length) {
                LogUtil.infoLog(TAG, "onAudioDataCallBack: " + length);
            }
        };
        mErrorInfoCallBack = new AudioEngineCallBack.ErrorInfoCallBack() {
            @Override
            public void onErrorInfo(String module, String error) {
            }
        };
        mAudioEngine = new com.hikvision.audio.AudioEngine(2);
        mRecordDataCallBack = new AudioEngineCallBack.RecordDataCallBack() {
            @Override
            public void onRecordDataCallBack(byte[] data, int length) {
                // A null stream means there is no open recording file, either before the thread
                // opens it or after it closes it. In that case the callback sets STOP instead of
                // writing.
                if (mOutVoicemailFile != null) {
                    // Holds the stream's lock so that each write and its flush run together before
                    // the next callback can write.
                    synchronized (mOutVoicemailFile) {
                        if (data != null && length > 0) {
                            try {
                                mOutVoicemailFile.write(data, 0, length);
                                mOutVoicemailFile.flush();
                            } catch (IOException e) {
                                // A failed write sets ERROR, which ends the thread's wait loop
                                // because that loop runs only while the status is START, and it
                                // posts 237 to the record handler.
                                mRecordStatus = RECORD_ERROR;
                                sendMessage(mRecordHandler, 237, 0, null);
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    LogUtil.infoLog(TAG, "RecordDataCallBack stop recording");
                    mRecordStatus = RECORD_STOP;
                }
            }
        };
        mCaptureDataCallBack = new AudioEngineCallBack.CaptureDataCallBack() {
            @Override
            public void onCaptureDataCallBack(byte[] data, int length) {
                LogUtil.infoLog(TAG, "CaptureDataCallBack len:" + length);
                // Once 640000 bytes (20 s) have arrived, further chunks are not counted and STOP
                // is set, so the recording thread leaves its wait loop and finishes.
                if (mRecordedBufferLen < LEAVE_VOICE_MAX_DURATION * 16000 * 2) {
                    if (data != null && length > 0) {
                        mRecordedBufferLen += length;
                        // Bytes past the 15-second mark, computed as len - 640000 + 160000. At
                        // 500000 bytes this is 20000, so remainSec = 5 - 20000 / 32000 = 5. At
                        // 560000 bytes it is 80000, so remainSec = 5 - 2 = 3.
                        int shouldRemindLen = mRecordedBufferLen - LEAVE_VOICE_MAX_DURATION * 16000 * 2 + LEAVE_VOICE_REMAIN_DYRATION * 16000 * 2;
                        if (shouldRemindLen > 0) {
                            int remainSec = LEAVE_VOICE_REMAIN_DYRATION - shouldRemindLen / 32000;
                            // Sent for every chunk past the mark, so the same remaining-seconds
                            // value repeats until another full second of audio has arrived.
                            sendMessage(mRecordHandler, 241, remainSec, 0);
                        }
                        // When progress was requested, posts 240 with the running byte total in
                        // arg1 and the chunk's volume from Utils.calculateVolume in arg2.
                        if (mReportRecordProgress) {
                            sendMessage(mRecordHandler, 240, mRecordedBufferLen, Utils.calculateVolume(data, length));
                        }
                    }
                } else {
                    LogUtil.infoLog(TAG, "CaptureDataCallBack stop recording");
                    mRecordStatus = RECORD_STOP;
                }
            }
        };
    }

    /**
     * Sends a device operation result on the background pool so the caller never waits on the
     * network. A null device sends nothing.
     */
    public static void reportDeviceOperationInfo(final DeviceInfoEx deviceInfoEx, final int operationType, final int operationResult) {
        if (deviceInfoEx != null) {
            ThreadManager.getBackgroundPool().execute(new Runnable() {
                @Override
                public final void run() {
                    DeviceInfoCtrl.getInstance().reportOperationInfo(deviceInfoEx, operationType, operationResult);
                }
            });
        }
    }

    /**
     * Gives the execute its own LeaveMediaPlayer and links the player back to that execute.
     */
    private void createLeaveMessagePlayer(LeaveMessageExecute leaveMessageExecute) {
        leaveMessageExecute.player = new LeaveMediaPlayer(mContext);
        leaveMessageExecute.player.setMessageExecute(leaveMessageExecute);
    }

    /**
     * 上传一条留言
     */
    public void uploadLeaveMessage(final LeaveMessageItem leaveMessageItem, final Handler handler) {
        // On a pool thread, the upload checks the network, then the local file named by cloudUrl,
        // uploads it through the player and, if uploadFinished is set, saves the reply on the
        // server. Each early exit removes the map entry before it posts its code, so the id can be
        // used again.
        final LeaveMessageExecute execute = new LeaveMessageExecute();
        execute.item = leaveMessageItem;
        execute.handler = handler;
        execute.flags = -1;
        execute.audioEngine = null;
        createLeaveMessagePlayer(execute);
        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "uploadLeaveMessage: alreadly has " + messageId);
                sendMessage(execute.handler, 226, 0, execute.item);
                return;
            }
            mExecuteItemMap.put(messageId, execute);
        }

        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread start!");
                LeaveMessageExecute leaveMessageExecute = null;

                synchronized (mExecuteItemMap) {
                    leaveMessageExecute = mExecuteItemMap.get(messageId);
                    if (leaveMessageExecute == null) {
                        LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "uploadLeaveMessage: not have " + messageId);
                        return;
                    }
                }

                // No network posts 220 with arg1 set to 1. The other operations post 220 with arg1
                // set to 0.
                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 220, 1, leaveMessageExecute.item);
                    return;
                }

                String localFilePath = null;

                File localFile = null;
                if (leaveMessageExecute.item != null) {
                    // For an upload, cloudUrl holds a local file path, such as the one the
                    // recording thread stores in the item it creates.
                    localFilePath = leaveMessageExecute.item.cloudUrl;
                    if (localFilePath != null) {
                        LogUtil.infoLog(TAG, "uploadLeaveMessage localFilePath:" + localFilePath);
                        localFile = new File(localFilePath);
                    }
                }

                if (localFile == null || !localFile.exists()) {
                    LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    // A missing or unset file posts 200 with 400017 in arg1.
                    sendMessage(leaveMessageExecute.handler, 200, 400017, leaveMessageExecute.item);
                    return;
                }

                try {
                    // After this call returns, uploadFinished decides whether the server save
                    // follows. A BaseException posts 200 with its error code.
                    leaveMessageExecute.player.startUploadCloud(localFile);
                } catch (com.videogo.exception.BaseException e) {
                    LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 200, e.getErrorCode(), leaveMessageExecute.item);
                    return;
                }

                // The entry is removed before the save, so another operation on the same id can
                // start while saveLeaveReply is still running.
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }

                // Success posts 202, then 211 once the save succeeds. A failed save posts 210 with
                // the code in arg1 and the code and description in the Bundle. If uploadFinished
                // stays false, nothing more is posted.
                if (leaveMessageExecute.uploadFinished) {
                    sendMessage(leaveMessageExecute.handler, 202, 0, leaveMessageExecute.item);
                    try {
                        mVideoGoNetSDK.saveLeaveReply(leaveMessageExecute.item);
                        sendMessage(leaveMessageExecute.handler, 211, 0, leaveMessageExecute.item);
                        LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": saveLeaveMessage SUCCESS");
                    } catch (VideoGoNetSDKException e) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("resultCode", e.getErrorCode());
                        bundle.putString("resultDes", e.getResultDes());
                        sendMessage(leaveMessageExecute.handler, 210, e.getErrorCode(), leaveMessageExecute.item, bundle);
                        LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": saveLeaveMessage FAIL");
                    }
                }

                LogUtil.infoLog(TAG, "uploadLeaveMessage " + messageId + ": Thread exist!");
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * 下载一条留言
     */
    public void downloadLeaveMessage(final LeaveMessageItem leaveMessageItem, final Handler handler) {
        // Downloads a message into the download folder under its id. Once the player has marked it
        // ended, it renames the file with a '#' prefix, so the plain id name holds partial data
        // and the '#' name holds finished data. Registration and the duplicate-id rule are the
        // same as for upload.
        final LeaveMessageExecute execute = new LeaveMessageExecute();
        execute.item = leaveMessageItem;
        execute.handler = handler;
        execute.flags = -1;
        execute.transform = null;
        execute.audioEngine = null;
        execute.ended = false;
        createLeaveMessagePlayer(execute);
        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "downloadLeaveMessage: alreadly has " + messageId);
                sendMessage(execute.handler, 226, 0, execute.item);
                return;
            }
            mExecuteItemMap.put(messageId, execute);
        }
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread start!");

                LeaveMessageExecute leaveMessageExecute = null;
                synchronized (mExecuteItemMap) {
                    leaveMessageExecute = mExecuteItemMap.get(messageId);
                    if (leaveMessageExecute == null) {
                        LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "downloadLeaveMessage: not have " + messageId);
                        return;
                    }
                }

                // Requires mounted external storage (otherwise 219) and a network (otherwise 220)
                // before any file work.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 219, 0, leaveMessageExecute.item);
                    return;
                }
                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 220, 0, leaveMessageExecute.item);
                    return;
                }

                File leaveVideoFile = null;
                if (leaveMessageExecute.item != null) {
                    // Path of the partial download: the download folder, a slash, then the message
                    // id.
                    String filePath = LeaveMessageManager.getDownloadFolder() + "/" + leaveMessageExecute.item.getMessageId();
                    leaveVideoFile = new File(filePath);
                }

                if (leaveVideoFile == null) {
                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 203, 400017, leaveMessageExecute.item);
                    return;
                }

                // Creates the folder when it is missing. A false result or an exception from
                // mkdirs both leave ret false, which posts 203 with 400007.
                File dir = new File(leaveVideoFile.getParent());
                if (!dir.exists()) {
                    boolean ret = false;

                    try {
                        ret = dir.mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!ret) {
                        LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: create file folder fail");
                        LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                        synchronized (mExecuteItemMap) {
                            mExecuteItemMap.remove(messageId);
                        }
                        sendMessage(leaveMessageExecute.handler, 203, 400007, leaveMessageExecute.item);
                        return;
                    }
                }

                try {
                    // The player writes the download to this file. A BaseException posts 203 with
                    // its code.
                    leaveMessageExecute.player.startDownloadCloud(leaveVideoFile);
                } catch (com.videogo.exception.BaseException e) {
                    LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 203, e.getErrorCode(), leaveMessageExecute.item);
                    return;
                }

                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }

                // Only a download marked ended is renamed to the '#' name, and that path is stored
                // in cloudUrl. A failed rename is only logged.
                if (leaveMessageExecute.ended) {
                    String fileSuccessPath = LeaveMessageManager.getDownloadFolder() + "/#" + leaveMessageExecute.item.getMessageId();
                    leaveMessageExecute.item.cloudUrl = fileSuccessPath;
                    if (!leaveVideoFile.renameTo(new File(fileSuccessPath))) {
                        LogUtil.debugLog(TAG, "leaveVideoFile.renameTo fail");
                    }
                }

                LogUtil.infoLog(TAG, "downloadLeaveMessage " + messageId + ": Thread exist!");
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Stops every registered operation, removes its pending what==0 messages and detaches its
     * handler, then empties the map. sendMessage drops messages sent to a null handler, so running
     * workers report nothing afterwards. Queued workers find their entry gone and return.
     */
    public void disableAllLeaveMessage() {
        LogUtil.infoLog(TAG, "stopAllLeaveMessage");
        synchronized (mExecuteItemMap) {
            Iterator<Map.Entry<String, LeaveMessageExecute>> iter = mExecuteItemMap.entrySet().iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    Map.Entry<String, LeaveMessageExecute> entry = iter.next();
                    LeaveMessageExecute execute = entry.getValue();
                    if (execute == null) {
                        continue;
                    }
                    // The item's content type selects which player stops run.
                    stopExcuteLeave(execute.item.getContentType(), execute);
                    if (execute.handler != null) {
                        execute.handler.removeMessages(0);
                        execute.handler = null;
                    }
                }
            }
            mExecuteItemMap.clear();
        }
    }

    /**
     * 获取留言列表
     */
    public void getLeaveMessageList(final String lastMessageId, int mode, Handler handler) {
        // Refuses a request whose lastMessageId is null, or one made while a list thread is set,
        // by posting 206 with arg1 0 at once. Otherwise a new thread refreshes the unread count,
        // fetches 10 messages after lastMessageId and stores them in LeaveMessageManager.
        if (lastMessageId != null && mGetListThread == null) {
            Runnable taskRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.infoLog(TAG, "getLeaveMessageList: Thread start!");
                    if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                        LogUtil.infoLog(TAG, "getLeaveMessageList: Thread exist!");
                        sendMessage(mGetListHandler, 206, 400012, null);
                        mGetListThread = null;
                        mGetListHandler = null;
                        return;
                    }
                    try {
                        // A failed unread-count refresh is printed and ignored, so the list fetch
                        // still runs.
                        MessageCtrl.getInstance().refreshUnreadCount();
                    } catch (VideoGoNetSDKException e) {
                        e.printStackTrace();
                    }

                    try {
                        List<LeaveMessageItem> list = mVideoGoNetSDK.getLeaveMessages(lastMessageId, 10, 0);
                        if (list.size() > 0) {
                            // An empty lastMessageId asks for the first page, so the cached list
                            // is replaced rather than extended. An empty result leaves the cache
                            // untouched and posts 232.
                            if (lastMessageId.isEmpty()) {
                                mLeaveMessageManager.clearMessages();
                            }
                            mLeaveMessageManager.addMessages(list);
                            sendMessage(mGetListHandler, 207, 0, list);
                        } else {
                            sendMessage(mGetListHandler, 232, 0, null);
                        }
                    } catch (VideoGoNetSDKException e) {
                        int code = e.getErrorCode();
                        // VIDEOGONETSDK_NO_DATA is handled like an empty page (232). Other errors
                        // post 206 with the code in arg1 and the description in obj.
                        if (code == VideoGoNetSDKException.VIDEOGONETSDK_NO_DATA) {
                            sendMessage(mGetListHandler, 232, 0, null);
                        } else {
                            sendMessage(mGetListHandler, 206, code, e.getResultDes());
                        }
                    }

                    // Clearing both fields lets the next getLeaveMessageList call start. The
                    // no-network path clears them as well.
                    mGetListThread = null;
                    mGetListHandler = null;
                    LogUtil.infoLog(TAG, "getLeaveMessageList: Thread exist!");
                    return;
                }
            };
            // The handler is stored before the thread starts, so the worker always sees it.
            mGetListHandler = handler;
            mGetListThread = new Thread(taskRunnable);
            mGetListThread.start();

            return;
        } else {
            sendMessage(handler, 206, 0, null);
            return;
        }
    }

    /**
     * 根据设备Serial获取留言列表
     */
    public void getLeaveMessageListBySerial(final String deviceSerial, final String lastMessageId, int mode, final int senderType, Handler handler) {
        // Uses mGetListHandler as its busy flag and runs on the shared pool. The results are not
        // stored in LeaveMessageManager: the list goes straight to the handler, and senderType is
        // copied into arg2 of every message posted.
        if (lastMessageId != null && mGetListHandler == null) {
            Runnable taskRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.infoLog(TAG, "getLeaveMessageList: Thread start!");
                    if (!ConnectionDetector.isNetworkAvailable(mContext)) {
                        LogUtil.infoLog(TAG, "getLeaveMessageList: Thread exist!");
                        sendMessage(mGetListHandler, 206, 400012, senderType, null);
                        mGetListHandler = null;
                        return;
                    }

                    try {
                        GetLeavesBySerialInfo getLeavesBySerialInfo = new GetLeavesBySerialInfo();
                        getLeavesBySerialInfo.setSerial(deviceSerial);
                        // lastMessageId is sent as the last-time cursor. The request always uses
                        // page size 10 and 0 for the query, sender and leave-message types; the
                        // senderType argument is only echoed back in arg2.
                        getLeavesBySerialInfo.setLastTime(lastMessageId);
                        getLeavesBySerialInfo.setPageSize(10);
                        getLeavesBySerialInfo.setQueryType(0);
                        getLeavesBySerialInfo.setSenderType(0);
                        getLeavesBySerialInfo.setLeaveMessageType(0);
                        LeavesMsgBySerialInfo leavesMsgBySerialInfo = (LeavesMsgBySerialInfo) RestfulUtils.postData(
                                new GetLeavesBySerialReq().buidParams(getLeavesBySerialInfo),
                                "/api/message/leaves/getBySerial", new GetLeavesBySerialResp());
                        List<LeaveMessageItem> list = new ArrayList<LeaveMessageItem>();
                        // A null response gives an empty list and posts 232. Otherwise each
                        // LeaveItem is converted, in server order.
                        if (leavesMsgBySerialInfo != null) {
                            List<LeaveItem> leaveItemList = leavesMsgBySerialInfo.getLeaveItemList();
                            for (int i = 0; i < leaveItemList.size(); i++) {
                                list.add(VideoGoNetSDK.convToLeaveMessageItem(leaveItemList.get(i)));
                            }
                        }
                        if (list.size() > 0) {
                            sendMessage(mGetListHandler, 207, 0, senderType, list);
                        } else {
                            sendMessage(mGetListHandler, 232, 0, senderType, null);
                        }
                    } catch (VideoGoNetSDKException e) {
                        int code = e.getErrorCode();
                        if (code == VideoGoNetSDKException.VIDEOGONETSDK_NO_DATA) {
                            sendMessage(mGetListHandler, 232, 0, senderType, null);
                        } else {
                            sendMessage(mGetListHandler, 206, code, senderType, e.getResultDes());
                        }
                    }

                    // Clearing the handler lets the next by-serial request through.
                    mGetListHandler = null;
                    LogUtil.infoLog(TAG, "getLeaveMessageList: Thread exist!");
                    return;
                }
            };
            mGetListHandler = handler;
            Future<?> ret = mExecutorService.submit(taskRunnable);
            LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
            return;
        } else {
            sendMessage(handler, 206, 0, senderType, null);
            return;
        }
    }

    /**
     * Deletes the folder's direct entries on a new thread and returns at once. The caller gets no
     * completion notice.
     */
    public void clearFolder(final String folder) {
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "clearFolder: Thread start!");
                LogUtil.infoLog(TAG, "clearFolder: " + folder);

                deleteAllFiles(folder);

                mClearFolderThread = null;
                LogUtil.infoLog(TAG, "clearFolder: Thread exist!");
            }
        };
        mClearFolderThread = new Thread(taskRunnable);
        mClearFolderThread.start();
    }

    /**
     * Not registered in mExecuteItemMap, so it runs even while the same message is playing. On
     * success it marks the server copy read, lowers the unread count, sets the cached item's
     * status to 1, broadcasts LEAVE_MESSAGE_READ_ACTION with the id and posts 209. A failure posts
     * 208 with the code and description.
     */
    public void setLeaveMessageAlreadyRead(final LeaveMessageItem leaveMessageItem, Handler handler) {
        final LeaveMessageExecute execute = new LeaveMessageExecute();
        execute.item = leaveMessageItem;
        execute.handler = handler;
        execute.flags = -1;
        execute.audioEngine = null;

        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                String messageId = execute.item.getMessageId();
                LogUtil.infoLog(TAG, "setLeaveMessageAlreadyRead " + messageId + ": Thread start!");

                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "setLeaveMessageAlreadyRead " + messageId + ": Thread exist!");
                    sendMessage(execute.handler, 220, 0, execute.item);
                    return;
                }

                try {
                    mVideoGoNetSDK.markLeaveRead(messageId);

                    MessageCtrl.getInstance().decrementLeaveCount();

                    LeaveMessageItem item = mLeaveMessageManager.getLeaveMessage(messageId);
                    if (item != null) {
                        item.setStatus(1);
                    }

                    Intent intent = new Intent();
                    intent.setAction("com.vedeogo.action.LEAVE_MESSAGE_READ_ACTION");
                    intent.putExtra("messageId", messageId);
                    mContext.sendBroadcast(intent);

                    sendMessage(execute.handler, 209, 0, execute.item);
                } catch (VideoGoNetSDKException e) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("resultCode", e.getErrorCode());
                    bundle.putString("resultDes", e.getResultDes());
                    sendMessage(execute.handler, 208, e.getErrorCode(), execute.item, bundle);
                }

                LogUtil.infoLog(TAG, "setLeaveMessageAlreadyRead " + messageId + ": Thread exist!");
                return;
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Saves the item as a reply on the server on a pool thread: 220 without a network, 211 on
     * success, and 210 with a Bundle of code and description on failure. It does not register in
     * the map, so it can overlap other operations on the same id.
     */
    public void saveLeaveMessage(final LeaveMessageItem leaveMessageItem, final Handler handler) {
        final LeaveMessageExecute execute = new LeaveMessageExecute();
        execute.item = leaveMessageItem;
        execute.handler = handler;
        execute.flags = -1;
        execute.audioEngine = null;

        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                String messageId = execute.item.getMessageId();
                LogUtil.infoLog(TAG, "saveLeaveMessage " + messageId + ": Thread start!");

                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "saveLeaveMessage " + messageId + ": Thread exist!");
                    sendMessage(execute.handler, 220, 0, execute.item);
                    return;
                }

                try {
                    mVideoGoNetSDK.saveLeaveReply(execute.item);
                    sendMessage(execute.handler, 211, 0, execute.item);
                } catch (VideoGoNetSDKException e) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("resultCode", e.getErrorCode());
                    bundle.putString("resultDes", e.getResultDes());
                    sendMessage(execute.handler, 210, e.getErrorCode(), execute.item, bundle);
                }

                LogUtil.infoLog(TAG, "saveLeaveMessage " + messageId + ": Thread exist!");
                return;
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Waits for any running operation on the same id to end, then claims the id itself, so no new
     * play or download can start for it while the delete runs.
     */
    public void deleteLeaveMessage(final LeaveMessageItem leaveMessageItem, final Handler handler) {
        final LeaveMessageExecute execute = new LeaveMessageExecute();
        execute.item = leaveMessageItem;
        execute.handler = handler;
        execute.flags = -1;
        execute.audioEngine = null;

        final String messageId = leaveMessageItem.getMessageId();
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "deleteLeaveMessage" + messageId + ": Thread start!");
                LeaveMessageExecute leaveMessageExecute = null;
                synchronized (mExecuteItemMap) {
                    leaveMessageExecute = mExecuteItemMap.get(messageId);
                }

                // Each pass asks the running operation to stop and checks again 200 ms later. The
                // loop ends only when that operation removes its own entry, so this worker waits
                // for as long as that operation takes to unwind.
                while (leaveMessageExecute != null) {
                    LogUtil.infoLog(TAG, "deleteLeaveMessage: alreadly has " + messageId);
                    stopExcuteLeave(leaveMessageExecute.item.getContentType(), leaveMessageExecute);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (mExecuteItemMap) {
                        leaveMessageExecute = mExecuteItemMap.get(messageId);
                    }
                }

                // This put is under the map lock, like the other accesses.
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.put(messageId, execute);
                }
                // Every exit from here on removes the claimed entry, so the id becomes usable
                // again.
                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "deleteLeaveMessage" + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(execute.handler, 220, 0, execute.item);
                    return;
                }

                try {
                    List<String> leaveIdList = new ArrayList<String>();
                    leaveIdList.add(messageId);
                    mVideoGoNetSDK.deleteLeaveMessages(leaveIdList);
                } catch (VideoGoNetSDKException e) {
                    LogUtil.infoLog(TAG, "deleteLeaveMessage" + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("resultCode", e.getErrorCode());
                    bundle.putString("resultDes", e.getResultDes());
                    sendMessage(execute.handler, 212, e.getErrorCode(), execute.item, bundle);
                    return;
                }

                // Only an item still at status 0 lowers the unread count; marking a message read
                // sets status 1. This way a message is counted down once, whether it is read first
                // or deleted first.
                if (execute.item != null && execute.item.getStatus() == 0) {
                    MessageCtrl.getInstance().decrementLeaveCount();
                }

                // Local cleanup runs only after the server delete succeeds: the cache entry goes,
                // LEAVE_MESSAGE_DELETE_ACTION is broadcast with the id, and the local file named
                // by cloudUrl is deleted if it exists.
                mLeaveMessageManager.removeMessage(messageId);
                Intent intent = new Intent();
                intent.putExtra("messageId", messageId);
                intent.setAction("com.vedeogo.action.LEAVE_MESSAGE_DELETE_ACTION");
                mContext.sendBroadcast(intent);

                File leaveVideoFile = null;
                if (execute.item != null) {
                    String localFilePath = execute.item.cloudUrl;
                    if (localFilePath != null) {
                        leaveVideoFile = new File(localFilePath);
                    }
                }
                if (leaveVideoFile != null && leaveVideoFile.exists()) {
                    boolean ret = leaveVideoFile.delete();
                    if (!ret) {
                        LogUtil.infoLog(TAG, "deleteLeaveMessage: delete file fail");
                    }
                }

                LogUtil.infoLog(TAG, "deleteLeaveMessage" + messageId + ": Thread exist!");
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }
                sendMessage(execute.handler, 213, 0, execute.item);
                return;
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Plays a cloud voice message through the player. Before the worker is submitted, it stops the
     * registered operations of content type 1. That pass runs over the whole map, including the
     * entry just added here.
     */
    public void downloadAndPlayLeaveVoice(final LeaveMessageItem leaveMessageItem, final Handler handler) {
        final LeaveMessageExecute execute = new LeaveMessageExecute();
        execute.item = leaveMessageItem;
        execute.handler = handler;
        execute.flags = -1;
        execute.transform = null;
        execute.audioEngine = null;
        execute.outputStream = null;
        createLeaveMessagePlayer(execute);

        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice: alreadly has " + messageId);
                sendMessage(execute.handler, 226, 0, execute.item);
                return;
            }
            mExecuteItemMap.put(messageId, execute);
        }

        stopAllPlayLeave(1);

        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice " + messageId + ": Thread start!");
                LeaveMessageExecute leaveMessageExecute = null;
                synchronized (mExecuteItemMap) {
                    leaveMessageExecute = mExecuteItemMap.get(messageId);
                    if (leaveMessageExecute == null) {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice " + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice: not have " + messageId);
                        return;
                    }
                }

                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 220, 0, leaveMessageExecute.item);
                    return;
                }

                // This opens a play engine with the same codec parameters as recording, then
                // plays the cloud voice through it and closes the engine again.
                leaveMessageExecute.audioEngine = new AudioEngine(1);
                leaveMessageExecute.audioEngine.open();
                leaveMessageExecute.audioEngine.setAudioParam(mAudioCodecParam, 2);
                leaveMessageExecute.audioEngine.setAudioCallBack(mErrorInfoCallBack, 4);
                try {
                    leaveMessageExecute.player.startCloudVoicePlay();
                } catch (com.videogo.exception.BaseException e) {
                    // A player failure posts 203 with its code but still reaches the engine
                    // cleanup below, so the engine is closed either way.
                    sendMessage(leaveMessageExecute.handler, 203, e.getErrorCode(), leaveMessageExecute.item);
                }
                if (leaveMessageExecute.audioEngine != null) {
                    leaveMessageExecute.audioEngine.stopPlay();
                    leaveMessageExecute.audioEngine.close();
                    leaveMessageExecute.audioEngine = null;
                }

                // The entry is removed only after the engine is closed, so a new play of the same
                // id cannot overlap this engine.
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVoice " + messageId + ": Thread exist!");
                return;
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * 播放一条音频留言
     */
    public void startPlayLeaveVoice(final LeaveMessageItem leaveMessageItem, final Handler handler) {
        // Plays the local voice file named by cloudUrl by feeding it in 4 KB chunks to a new
        // playback engine. It posts 214 if the file is missing, 215 if it cannot be opened and 218
        // when playback starts. At the end it posts 217 for a normal finish or 216 for a start or
        // read failure.
        final LeaveMessageExecute execute = new LeaveMessageExecute();
        execute.item = leaveMessageItem;
        execute.handler = handler;
        execute.flags = -1;
        execute.audioEngine = null;

        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "startPlayLeaveVoice: alreadly has " + messageId);
                sendMessage(execute.handler, 226, 0, execute.item);
                return;
            }
            mExecuteItemMap.put(messageId, execute);
        }

        stopAllPlayLeave(1);
        // Marks the caller's item with sourceType 1, a value that both pauseLeaveVideo and
        // resumeLeaveVideo reject.
        execute.item.sourceType = 1;

        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ": Thread start!");

                LeaveMessageExecute leaveMessageExecute = null;
                synchronized (mExecuteItemMap) {
                    leaveMessageExecute = mExecuteItemMap.get(messageId);
                    if (leaveMessageExecute == null) {
                        LogUtil.infoLog(TAG, "startPlayLeaveVoice: not have " + messageId);
                        LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ": Thread exist!");
                        return;
                    }
                }

                File localFile = null;
                if (leaveMessageExecute.item != null) {
                    String localFilePath = leaveMessageExecute.item.cloudUrl;
                    if (localFilePath != null) {
                        localFile = new File(localFilePath);
                    }
                }

                if (localFile == null || !localFile.exists()) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVoice: file not exist");
                    LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ":Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 214, 0, leaveMessageExecute.item);
                    return;
                }
                FileInputStream remoteVoiceFile = null;
                try {
                    remoteVoiceFile = new FileInputStream(localFile);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }

                if (remoteVoiceFile == null) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVoice: open file fail");
                    LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ":Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 215, 0, leaveMessageExecute.item);
                    return;
                }

                leaveMessageExecute.audioEngine = new AudioEngine(1);
                leaveMessageExecute.audioEngine.open();
                leaveMessageExecute.audioEngine.setAudioParam(mAudioCodecParam, 2);
                leaveMessageExecute.audioEngine.setAudioCallBack(mErrorInfoCallBack, 4);

                int errorCode = 0;
                // playing is the stop signal. stopExcuteLeave clears it, and the read loop checks
                // it before every chunk, so a stop ends feeding within one 4096-byte chunk.
                leaveMessageExecute.playing = true;
                if (leaveMessageExecute.playing) {
                    int ret = leaveMessageExecute.audioEngine.startPlay();
                    if (ret == 0) {
                        byte[] buffer = new byte[1024 * 4];
                        int readCount = 0;
                        sendMessage(leaveMessageExecute.handler, 218, 0, leaveMessageExecute.item);
                        leaveMessageExecute.chunkCount = 0;
                        while (leaveMessageExecute.playing) {
                            try {
                                readCount = remoteVoiceFile.read(buffer, 0, buffer.length);
                                if (readCount > 0) {
                                    // An input failure from the engine is only logged, and the
                                    // loop keeps reading. chunkCount counts the chunks handed
                                    // over, whether the engine accepted them or not.
                                    if (leaveMessageExecute.audioEngine.inputData(buffer, readCount) != 0) {
                                        LogUtil.infoLog(TAG, "startPlayLeaveVoice processRemoteVoiceData fail");
                                    }
                                    leaveMessageExecute.chunkCount++;
                                } else {
                                    leaveMessageExecute.playing = false;
                                }
                            } catch (IOException e) {
                                leaveMessageExecute.playing = false;
                                // 216 replaces the default finish code 217.
                                errorCode = 216;
                                e.printStackTrace();
                            }
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // Reached only when startPlay succeeded. It pauses 200 ms after the last
                        // chunk is handed over before stopping and closing the engine.
                        leaveMessageExecute.audioEngine.stopPlay();
                        leaveMessageExecute.audioEngine.close();
                        leaveMessageExecute.audioEngine = null;
                    } else {
                        leaveMessageExecute.playing = false;
                        LogUtil.infoLog(TAG, "startPlayLeaveVoice: startPlay fail");
                        errorCode = 216;
                    }
                }

                try {
                    remoteVoiceFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (leaveMessageExecute.audioEngine != null) {
                    leaveMessageExecute.audioEngine.close();
                    leaveMessageExecute.audioEngine = null;
                }

                // With no error recorded, the finish code is 217. The handler gets one of the two
                // only after both the file and the engine are closed.
                if (errorCode == 0) {
                    errorCode = 217;
                }
                sendMessage(leaveMessageExecute.handler, errorCode, 0, leaveMessageExecute.item);
                LogUtil.infoLog(TAG, "startPlayLeaveVoice " + messageId + ":Thread exited!");
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }
                return;
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Clears playing, which ends the workers' wait and read loops, then stops player work by
     * content type. Type 1 stops cloud voice play, upload and download. Type 2 drops the surface
     * tag and stops both video players. Any other type only clears playing, and a null player is
     * skipped.
     */
    private void stopExcuteLeave(int contentType, LeaveMessageExecute execute) {
        LogUtil.infoLog(TAG, "stopExcuteLeave messageId:" + execute.item.getMessageId());
        execute.playing = false;
        switch (contentType) {
            case 1:
                if (execute.player != null) {
                    execute.player.stopCloudVoicePlay();
                    execute.player.stopUploadCloud();
                    execute.player.stopDownloadCloud();
                    return;
                }
                break;
            case 2:
                execute.tag = null;
                if (execute.player != null) {
                    execute.player.stopCloudVideoPlay();
                    execute.player.stopVideoPlay();
                }
        }
    }

    /**
     * Stops the running operation for this id, if there is one, without removing its entry; the
     * worker removes it as it unwinds.
     */
    public void stopPlayLeave(String leaveMessageId) {
        LogUtil.infoLog(TAG, "stopPlayLeaveVoice start");
        LeaveMessageExecute execute = null;
        synchronized (mExecuteItemMap) {
            execute = mExecuteItemMap.get(leaveMessageId);
        }
        if (execute == null) {
            LogUtil.infoLog(TAG, "setPlaySurface: not have " + leaveMessageId);
            return;
        }
        if (execute != null && execute.item != null) {
            stopExcuteLeave(execute.item.getContentType(), execute);
        }
        LogUtil.infoLog(TAG, "stopPlayLeaveVoice end");
    }

    /**
     * 播放一条视频留言
     */
    public void downloadAndPlayLeaveVideo(final LeaveMessageItem leaveMessageItem, final String strKey, final Handler handler) {
        // Plays a cloud video, with a cache file under the message id. The steps are: register the
        // id, check the network, refetch the message when playMode is 8, choose the decryption
        // key, make cache room, wait for a surface, play, then rename a finished cache file with a
        // '#' prefix.
        final LeaveMessageExecute execute = new LeaveMessageExecute();
        execute.item = leaveMessageItem;
        execute.handler = handler;
        execute.flags = -1;
        execute.tag = null;
        execute.secretKey = strKey;
        execute.ended = false;
        execute.transform = null;
        execute.audioEngine = null;
        execute.sizeReported = false;
        createLeaveMessagePlayer(execute);

        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo: alreadly has " + messageId);
                sendMessage(execute.handler, 226, 0, execute.item);
                return;
            }
            mExecuteItemMap.put(messageId, execute);
        }
        execute.item.sourceType = 1;
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread start!");
                LeaveMessageExecute leaveMessageExecute;
                synchronized (mExecuteItemMap) {
                    leaveMessageExecute = mExecuteItemMap.get(messageId);
                    if (leaveMessageExecute == null) {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo: not have " + messageId);
                        return;
                    } else if (leaveMessageExecute.item == null) {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo" + messageId + ": Thread exist!");
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo: leaveMessageItem is null");
                        synchronized (mExecuteItemMap) {
                            mExecuteItemMap.remove(messageId);
                        }
                        return;
                    }
                }
                if (ConnectionDetector.isNetworkUnavailable(mContext)) {
                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 220, 0, leaveMessageExecute.item);
                    return;
                }

                // For playMode 8, the message is fetched again by id and its fields are copied
                // into the caller's item. The item then gets playMode 4 and is posted with 233. A
                // response for another id, or no response, posts 225; a request failure posts 225
                // with the code and description.
                if (leaveMessageExecute.item.playMode == 8) {
                    try {
                        GetSingleMsg getSingleMsg = new GetSingleMsg();
                        getSingleMsg.setMessageId(messageId);
                        LeaveItem leaveItem = (LeaveItem) RestfulUtils.postData(
                                new GetSingleMsgReq().buidParams(getSingleMsg),
                                "/api/message/leave/get", new GetSingleMsgResp());
                        List<LeaveMessageItem> leaveMessageItemList = new ArrayList<LeaveMessageItem>();
                        if (leaveItem != null) {
                            leaveMessageItemList.add(VideoGoNetSDK.convToLeaveMessageItem(leaveItem));
                        }
                        boolean findKeyAndUrlRet = false;
                        for (LeaveMessageItem item : leaveMessageItemList) {
                            if (item.getMessageId().equalsIgnoreCase(messageId)) {
                                leaveMessageExecute.item.copy(item);
                                leaveMessageExecute.item.playMode = 4;
                                sendMessage(leaveMessageExecute.handler, 233, 0, leaveMessageExecute.item);
                                findKeyAndUrlRet = true;
                                break;
                            }
                        }

                        if (!findKeyAndUrlRet) {
                            LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                            synchronized (mExecuteItemMap) {
                                mExecuteItemMap.remove(messageId);
                            }
                            sendMessage(leaveMessageExecute.handler, 225, 0, leaveMessageExecute.item);
                            return;
                        }
                    } catch (VideoGoNetSDKException e) {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                        synchronized (mExecuteItemMap) {
                            mExecuteItemMap.remove(messageId);
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("resultCode", e.getErrorCode());
                        bundle.putString("resultDes", e.getResultDes());
                        sendMessage(leaveMessageExecute.handler, 225, e.getErrorCode(), leaveMessageExecute.item, bundle);
                        return;
                    }
                }

                // strRev is compared with MD5(MD5(candidate key)). A null or empty strRev means no
                // key, so secretKey is cleared. Otherwise the candidates are the supplied strKey,
                // then the device's encrypt key, then its alternateKey. If both device keys match,
                // alternateKey wins because it is tested last. If nothing matches, 234 is posted.
                String strRev = leaveMessageExecute.item.getStrRev();
                String key = null;
                if (strRev == null || strRev.isEmpty()) {
                    leaveMessageExecute.secretKey = null;
                } else {
                    key = (leaveMessageExecute.secretKey == null || !strRev.equals(MD5Util.getMD5String(
                            MD5Util.getMD5String(leaveMessageExecute.secretKey))))
                            ? null : leaveMessageExecute.secretKey;
                    if (key == null) {
                        // The device is looked up by the item's serial. A device unknown to
                        // DeviceManager leaves key null unless strKey matched.
                        DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(leaveMessageExecute.item.getDeviceSerial());
                        if (deviceInfoEx != null && strRev.equals(MD5Util.getMD5String(
                                MD5Util.getMD5String(deviceInfoEx.getEncryptKey())))) {
                            key = deviceInfoEx.getEncryptKey();
                        }

                        if (deviceInfoEx != null && strRev.equals(MD5Util.getMD5String(
                                MD5Util.getMD5String(deviceInfoEx.alternateKey)))) {
                            key = deviceInfoEx.alternateKey;
                        }
                    }

                    if (key != null) {
                        leaveMessageExecute.secretKey = key;
                    } else {
                        LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                        synchronized (mExecuteItemMap) {
                            mExecuteItemMap.remove(messageId);
                        }
                        sendMessage(leaveMessageExecute.handler, 234, 0, leaveMessageExecute.item);
                        return;
                    }
                }

                File leaveVideoFile = null;
                // May delete old cache files first. Without enough space, no cache path or folder
                // is prepared, but playback still goes ahead.
                boolean hasEnoughFreeSpaceOnSd = hasEnoughFreeSpaceOnSd(LeaveMessageManager.getDownloadFolder());
                if (hasEnoughFreeSpaceOnSd) {
                    String filePath = LeaveMessageManager.getDownloadFolder() + "/" + leaveMessageExecute.item.getMessageId();
                    leaveVideoFile = new File(filePath);

                    File dir = new File(leaveVideoFile.getParent());
                    if (!dir.exists()) {
                        boolean ret = false;
                        try {
                            ret = dir.mkdirs();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!ret) {
                            LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                            LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: create file folder fail");

                            synchronized (mExecuteItemMap) {
                                mExecuteItemMap.remove(messageId);
                            }
                            sendMessage(leaveMessageExecute.handler, 203, 0, leaveMessageExecute.item);
                            return;
                        }
                    }
                }

                // Starts unpaused, whereas startPlayLeaveVideo starts with paused set.
                leaveMessageExecute.paused = false;
                leaveMessageExecute.playing = true;
                // Polls every 100 ms until setPlaySurface or setPlaySurfaceEx stores a surface in
                // tag, or until a stop clears playing. A stop posts 224 and frees the id.
                while (leaveMessageExecute.playing && leaveMessageExecute.tag == null) {
                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": playSurface is null");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (!leaveMessageExecute.playing) {
                    sendMessage(leaveMessageExecute.handler, 224, 0, leaveMessageExecute.item);
                    LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    return;
                }

                try {
                    if (leaveMessageExecute.playing) {
                        leaveMessageExecute.player.startCloudVideoPlay();
                    }
                } catch (com.videogo.exception.BaseException e) {
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 203, e.getErrorCode(), leaveMessageExecute.item);
                    return;
                }

                // Only an ended play whose cache file exists renames it to the '#' name and points
                // cloudUrl at it. A later startPlayLeaveVideo can then play that path from disk.
                if (leaveMessageExecute.ended) {
                    String filePath = LeaveMessageManager.getDownloadFolder() + "/"
                            + leaveMessageExecute.item.getMessageId();
                    leaveVideoFile = new File(filePath);
                    if (leaveVideoFile.exists()) {
                        String fileSuccessPath = LeaveMessageManager.getDownloadFolder() + "/#" + leaveMessageExecute.item.getMessageId();
                        leaveMessageExecute.item.cloudUrl = fileSuccessPath;
                        if (!leaveVideoFile.renameTo(new File(fileSuccessPath))) {
                            LogUtil.debugLog(TAG, "leaveVideoFile.renameTo fail");
                        }
                    }
                }

                LogUtil.infoLog(TAG, "downloadAndPlayLeaveVideo " + messageId + ": Thread exist!");
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }
                return;
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Plays a video already on disk at cloudUrl. It requires mounted external storage (219) and an
     * existing file (214) and waits for a surface as the cloud path does. It posts 217 both when
     * stopped before a surface arrives and when playback returns. A player failure posts 221 with
     * its code.
     */
    public void startPlayLeaveVideo(final LeaveMessageItem leaveMessageItem, final Handler handler) {
        final LeaveMessageExecute execute = new LeaveMessageExecute();
        execute.item = leaveMessageItem;
        execute.handler = handler;
        execute.flags = -1;
        execute.tag = null;
        execute.audioEngine = null;
        createLeaveMessagePlayer(execute);
        final String messageId = leaveMessageItem.getMessageId();
        synchronized (mExecuteItemMap) {
            if (mExecuteItemMap.containsKey(messageId)) {
                LogUtil.infoLog(TAG, "startPlayLeaveVideo: alreadly has " + messageId);
                sendMessage(execute.handler, 226, 0, execute.item);
                return;
            }
            mExecuteItemMap.put(messageId, execute);
        }
        execute.item.sourceType = 1;
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread start!");

                LeaveMessageExecute leaveMessageExecute = null;
                synchronized (mExecuteItemMap) {
                    leaveMessageExecute = mExecuteItemMap.get(messageId);
                    if (leaveMessageExecute == null) {
                        LogUtil.infoLog(TAG, "startPlayLeaveVideo: not have " + messageId);
                        LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                        return;
                    }
                }

                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 219, 0, leaveMessageExecute.item);
                    return;
                }

                String localFilePath = null;
                File localFile = null;
                if (leaveMessageExecute.item != null) {
                    localFilePath = leaveMessageExecute.item.cloudUrl;
                    if (localFilePath != null) {
                        localFile = new File(localFilePath);
                    }
                }
                if (localFile == null || !localFile.exists()) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo: file not exist");
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    sendMessage(leaveMessageExecute.handler, 214, 0, leaveMessageExecute.item);
                    return;
                }

                leaveMessageExecute.paused = true;
                leaveMessageExecute.playing = true;
                // 等待播放窗口设置完成
                while (leaveMessageExecute.playing && leaveMessageExecute.tag == null) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": playSurface is null");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if (!leaveMessageExecute.playing) {
                    sendMessage(leaveMessageExecute.handler, 217, 0, leaveMessageExecute.item);
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    return;
                }

                try {
                    leaveMessageExecute.player.startVideoPlay(localFilePath);
                } catch (com.videogo.exception.BaseException e) {
                    LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                    sendMessage(leaveMessageExecute.handler, 221, e.getErrorCode(), leaveMessageExecute.item);
                    synchronized (mExecuteItemMap) {
                        mExecuteItemMap.remove(messageId);
                    }
                    return;
                }

                sendMessage(leaveMessageExecute.handler, 217, 0, leaveMessageExecute.item);
                LogUtil.infoLog(TAG, "startPlayLeaveVideo " + messageId + ": Thread exist!");
                synchronized (mExecuteItemMap) {
                    mExecuteItemMap.remove(messageId);
                }
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "executorService.submit ret:" + ret);
    }

    /**
     * Runs on the pool and resumes only an entry that is still playing with sourceType 3. It posts
     * 229 on success and 230 on failure or for any other sourceType. An unknown id or a stopped
     * entry posts nothing.
     */
    public void resumeLeaveVideo(final String messageId) {
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "resumeLeaveVideo: " + messageId);
                LeaveMessageExecute leaveMessageExecute = null;
                synchronized (mExecuteItemMap) {
                    leaveMessageExecute = mExecuteItemMap.get(messageId);
                }
                if (leaveMessageExecute == null) {
                    LogUtil.infoLog(TAG, "pausePlyer: not have " + messageId);
                    return;
                }
                if (!leaveMessageExecute.playing) {
                    LogUtil.infoLog(TAG, "pausePlyer:has stop " + messageId);
                    return;
                }

                if (leaveMessageExecute.item.sourceType != 3) {
                    sendMessage(leaveMessageExecute.handler, 230, 0, leaveMessageExecute.item);
                    return;
                }

                try {
                    leaveMessageExecute.player.resumePlay();
                    sendMessage(leaveMessageExecute.handler, 229, 0, leaveMessageExecute.item);
                } catch (com.videogo.exception.BaseException e) {
                    sendMessage(leaveMessageExecute.handler, 230, e.getErrorCode(), leaveMessageExecute.item);
                    return;
                }
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + ret);
    }

    /**
     * Makes the same checks as resume but requires sourceType 2. It posts 227 on success and 228
     * otherwise.
     */
    public void pauseLeaveVideo(final String messageId) {
        Runnable taskRunnable = new Runnable() {
            @Override
            public void run() {
                LogUtil.infoLog(TAG, "pauseLeaveVideo: " + messageId);
                LeaveMessageExecute leaveMessageExecute = null;
                synchronized (mExecuteItemMap) {
                    leaveMessageExecute = mExecuteItemMap.get(messageId);
                }

                if (leaveMessageExecute == null) {
                    LogUtil.infoLog(TAG, "pausePlyer: not have " + messageId);
                    return;
                }
                if (!leaveMessageExecute.playing) {
                    LogUtil.infoLog(TAG, "pausePlyer:has stop " + messageId);
                    return;
                }

                if (leaveMessageExecute.item.sourceType != 2) {
                    sendMessage(leaveMessageExecute.handler, 228, 0, leaveMessageExecute.item);
                    return;
                }

                try {
                    leaveMessageExecute.player.pausePlay();
                    sendMessage(leaveMessageExecute.handler, 227, 0, leaveMessageExecute.item);
                } catch (com.videogo.exception.BaseException e) {
                    sendMessage(leaveMessageExecute.handler, 228, e.getErrorCode(), leaveMessageExecute.item);
                    return;
                }
            }
        };
        Future<?> ret = mExecutorService.submit(taskRunnable);
        LogUtil.infoLog(TAG, "pauseTask executorService.submit ret:" + ret);
    }

    /**
     * Stops registered entries whose content type equals leaveType, or all entries when leaveType
     * is 0. Items with playMode 1, the value recorded clips get, are skipped. leaveType is passed
     * as the content type, so with 0 the switch in stopExcuteLeave matches no case and only
     * playing is cleared.
     */
    public void stopAllPlayLeave(int leaveType) {
        LogUtil.infoLog(TAG, "stopAllPlayLeave start");
        synchronized (mExecuteItemMap) {
            Iterator<Map.Entry<String, LeaveMessageExecute>> iter = mExecuteItemMap.entrySet().iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    Map.Entry<String, LeaveMessageExecute> entry = iter.next();
                    LeaveMessageExecute execute = entry.getValue();
                    if (execute == null || execute.item == null || execute.item.playMode == 1) {
                        continue;
                    }
                    if (leaveType == 0 || leaveType == execute.item.getContentType()) {
                        stopExcuteLeave(leaveType, execute);
                    }
                }
            }
        }
        LogUtil.infoLog(TAG, "stopAllPlayLeave end");
    }

    /**
     * Returns null when the id is not registered or its flags is still -1, the value every execute
     * created here starts with. Otherwise it asks the player.
     */
    public Calendar getOSDTime(String messageId) {
        LeaveMessageExecute execute = null;
        synchronized (mExecuteItemMap) {
            execute = mExecuteItemMap.get(messageId);
        }
        if (execute == null || execute.flags == -1) {
            LogUtil.infoLog(TAG, "getOSDTime: not have " + messageId);
            return null;
        }
        Calendar calendar = execute.player.getOSDTime();
        return calendar;
    }

    /**
     * Gives the surface to the running entry's player and stores it in tag, which releases a
     * worker waiting for a surface. Setting the same holder again is ignored. Returns false for an
     * id not yet registered, so the surface must be set after the play call.
     */
    public boolean setPlaySurface(String leaveMessageId, SurfaceHolder surfaceHolder) {
        LogUtil.infoLog(TAG, "setPlaySurface: " + leaveMessageId + ", holder:" + surfaceHolder);
        LeaveMessageExecute execute = null;
        synchronized (mExecuteItemMap) {
            execute = mExecuteItemMap.get(leaveMessageId);
        }
        if (execute == null) {
            LogUtil.infoLog(TAG, "setPlaySurface: not have " + leaveMessageId);
            return false;
        }
        if (execute.tag != surfaceHolder) {
            LogUtil.infoLog(TAG, "setPlaySurface: setVideoWindow start");
            execute.player.setSurfaceHolder(surfaceHolder);
            execute.tag = surfaceHolder;
        }
        return true;
    }

    /**
     * Texture variant of setPlaySurface. tag holds whichever surface object was set last, holder
     * or texture.
     */
    public boolean setPlaySurfaceEx(String leaveMessageId, SurfaceTexture surfaceTexture) {
        LogUtil.infoLog(TAG, "setPlaySurface: " + leaveMessageId + ", texture:" + surfaceTexture);
        LeaveMessageExecute execute = null;
        synchronized (mExecuteItemMap) {
            execute = mExecuteItemMap.get(leaveMessageId);
        }
        if (execute == null) {
            LogUtil.infoLog(TAG, "setPlaySurface: not have " + leaveMessageId);
            return false;
        }

        if (execute.tag != surfaceTexture) {
            LogUtil.infoLog(TAG, "setPlaySurface: setVideoWindow start");
            execute.player.setSurfaceTexture(surfaceTexture);
            execute.tag = surfaceTexture;
        }

        return true;
    }

    /**
     * Duration from the player. It is -1 when the id is unknown or flags is still -1.
     */
    public long getFileTime(String messageId) {
        LeaveMessageExecute execute = null;
        synchronized (mExecuteItemMap) {
            execute = mExecuteItemMap.get(messageId);
        }
        if (execute == null || execute.flags == -1) {
            LogUtil.infoLog(TAG, "getFileTime: not have " + messageId);
            return -1;
        }

        return execute.player.getDuration();
    }

    /**
     * Current play position from the player, with -1 in the same not-ready cases.
     */
    public int getPlayTime(String messageId) {
        LeaveMessageExecute execute = null;
        synchronized (mExecuteItemMap) {
            execute = mExecuteItemMap.get(messageId);
        }
        if (execute == null || execute.flags == -1) {
            LogUtil.infoLog(TAG, "getPlayTime: not have " + messageId);
            return -1;
        }

        return execute.player.getPlayTime();
    }

    /**
     * Amount of source data the player still holds, with -1 in the same not-ready cases.
     */
    public int getSourceBufferRemain(String messageId) {
        LeaveMessageExecute execute = null;
        synchronized (mExecuteItemMap) {
            execute = mExecuteItemMap.get(messageId);
        }
        if (execute == null || execute.flags == -1) {
            LogUtil.infoLog(TAG, "getSourceBufferRemain: not have " + messageId);
            return -1;
        }

        return execute.player.getSourceBufferRemain();
    }

    /**
     * Falls back to 0.75 when no ready entry exists, so callers always get a usable ratio.
     */
    public double getVideoRatio(String messageId) {
        LeaveMessageExecute execute = null;
        synchronized (mExecuteItemMap) {
            execute = mExecuteItemMap.get(messageId);
        }
        if (execute == null || execute.flags == -1) {
            LogUtil.infoLog(TAG, "getPlayTime: not have " + messageId);
            return 0.75;
        }

        return execute.player.getVideoRatio();
    }

    /**
     * True while any operation holds the id, including a delete that has claimed it.
     */
    public boolean messageIsInExecuteItemMap(String messageId) {
        synchronized (mExecuteItemMap) {
            boolean ret = false;
            if (mExecuteItemMap.containsKey(messageId)) {
                ret = true;
            }
            return ret;
        }
    }

    /**
     * After this the field is null, so any later call that submits to the pool would throw a
     * NullPointerException. It must be the last call on this instance.
     */
    public void shutDownExecutorService() {
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }
    }

    /**
     * Returns false when external storage is not mounted, or when free space is still at or below
     * 10 MB after trimming. A folder that cannot be listed returns true without checking space.
     * When the folder's files exceed 30 MB or free space is under 10 MB, the oldest (int)(1 + n *
     * 0.4) files are deleted: with 10 files that is 5, with 1 file it is 1.
     */
    public boolean hasEnoughFreeSpaceOnSd(String path) {
        boolean hasEnoughFreeSpaceOnSd = true;

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            hasEnoughFreeSpaceOnSd = false;
        } else {
            File dir = new File(path);
            File[] files = dir.listFiles();
            if (files == null) {
                return hasEnoughFreeSpaceOnSd;
            }
            int dirFileSpaceSize = 0;
            for (int i = 0; i < files.length; i++) {
                dirFileSpaceSize += files[i].length();
            }
            LogUtil.infoLog(TAG, "hasEnoughFreeSpaceOnSd dirFileSpaceSize:" + dirFileSpaceSize);

            // 缓存过大或空间不足时，删除最旧的一部分文件
            if (dirFileSpaceSize > MAX_CACHE_SIZE || SDCardUtil.getAvailableSize() < SD_FREE_SPACE_CACHE_SIZE) {
                int dirFileCount = (int) (1 + files.length * 0.4);
                // FileLastModifSort sorts in ascending modification time, so the first entries are
                // the oldest.
                Arrays.sort(files, new FileLastModifSort());

                boolean ret = false;
                for (int i = 0; i < dirFileCount && i < files.length; i++) {
                    ret = files[i].delete();
                }
                // Only the result of the last delete is logged.
                LogUtil.infoLog(TAG, "hasEnoughFreeSpaceOnSd file.delete ret:" + ret);
            }

            long freeSpaceOnSd = SDCardUtil.getAvailableSize();
            LogUtil.infoLog(TAG, "hasEnoughFreeSpaceOnSd freeSpaceOnSd:" + freeSpaceOnSd);
            if (freeSpaceOnSd <= SD_FREE_SPACE_CACHE_SIZE) {
                hasEnoughFreeSpaceOnSd = false;
            }
        }

        return hasEnoughFreeSpaceOnSd;
    }

    /**
     * Deletes only the folder's direct entries. A subdirectory with content fails to delete and is
     * logged. A missing folder or one that cannot be listed is left alone.
     */
    private void deleteAllFiles(String folder) {
        File dir = new File(folder);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            int fileCount = files.length;
            LogUtil.infoLog(TAG, "clearFolder files.length:" + fileCount);
            if (fileCount > 0) {
                boolean ret = true;
                for (int i = 0; i < fileCount; i++) {
                    ret = files[i].delete();
                    if (!ret) {
                        LogUtil.infoLog(TAG, "delete " + files[i].getName() + " fail");
                    }
                }
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Computes a level from 16-bit samples. It takes their mean square, divides by a fixed
     * constant, applies 10 * ln(x) + 100 and clamps the result to 0..100. Silence, or length 0,
     * gives ln(0) = -Infinity, which clamps to 0. The level goes into the two-slot ring, and the
     * new fill count (1 or 2) is returned.
     */
    public int setVoiceData(byte[] pcmByte, int length) {
        // calc volume
        int pcmLen = length / 2;
        double sum = 0;
        for (int j = 0; j < pcmLen; j++) {
            short realValue = ByteUtil.getShort(pcmByte, j * 2);
            sum += ((double) realValue * realValue) / pcmLen;
        }
        double doubleValue = sum / 1.070792704E9;
        double dbForIndex = 10 * Math.log(doubleValue) + 100;

        dbForIndex = Math.min(Math.max(dbForIndex, 0), 100);
        // The index wraps to 0 before the write. After the first two calls, mVoiceIndex alternates
        // between 1 and 2, and the newest value lands in slot 0 or 1 in turn.
        if (mVoiceIndex == VOICE_MAX_NUM)
            mVoiceIndex = 0;
        mVoiceValue[mVoiceIndex] = (int) dbForIndex;
        mVoiceIndex++;

        LogUtil.infoLog(TAG, "buffer size: " + length + "; addPcmData: " + mVoiceIndex + ", " + dbForIndex);
        return mVoiceIndex;
    }

    /**
     * Averages the first mVoiceIndex slots, so when the index is 1 only slot 0 counts. The cast
     * applies to avg before dividing, which makes it integer division: slots 40 and 61 give 101 /
     * 2 = 50. Returns 0 before any data arrives.
     */
    public int getVolumeHeight() {
        int total = 0;
        if (mVoiceIndex != 0) {
            double avg = 0.0d;
            for (int i = 0; i < mVoiceIndex; i++)
                avg += mVoiceValue[i];
            total = (int) avg / mVoiceIndex;
        }

        return total;
    }

    /**
     * Asks for the record-audio permission first. Only a grant starts recording; every other
     * outcome does nothing and posts nothing.
     */
    public void startRecordLeaveVoice(
            Activity activity, final DeviceInfoEx deviceInfoEx, final boolean reportProgress, final Handler handler) {
        PermissionHelper.requestRecordAudioPermission(activity, new PermissionHelper.PermissionListener() {
            @Override
            public void permissionSetting(int requestCode) {

            }

            @Override
            public void permissionCancel(int requestCode) {

            }

            @Override
            public void permissionGranted(int requestCode) {
                startRecordLeaveVoice(deviceInfoEx, reportProgress, handler);
            }

            @Override
            public void permissionDenied(int requestCode) {

            }

            @Override
            public void permissionRationale(int requestCode) {

            }
        });
    }

    /**
     * Accepted only when no recording is active, meaning status EXIT and no thread. It closes any
     * leftover stream, sets START, starts the recording thread and posts 244.
     */
    private void startRecordLeaveVoice(DeviceInfoEx deviceInfoEx, boolean reportProgress, Handler handler) {
        if (mRecordStatus != RECORD_EXIT || mRecordLeaveVoiceThread != null) {
            return;
        }

        LogUtil.infoLog(TAG, "startRecordLeaveVoice");
        if (mOutVoicemailFile != null) {
            try {
                mOutVoicemailFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOutVoicemailFile = null;
        }

        mRecordStatus = RECORD_START;
        mReportRecordProgress = reportProgress;
        mRecordLeaveVoiceThread = new RecordLeaveVoiceThread();
        mRecordLeaveVoiceThread.start();
        mDeviceInfoEx = deviceInfoEx;
        mRecordHandler = handler;
        sendMessage(mRecordHandler, 244, 0, null);
    }

    /**
     * Only a running recording can be stopped. STOP lets the thread keep the file when at least
     * one second was captured.
     */
    public void stopRecordLeaveVoice() {
        if (mRecordStatus != RECORD_START || mRecordLeaveVoiceThread == null) {
            return;
        }

        LogUtil.infoLog(TAG, "stopRecordLeaveVoice");
        mRecordStatus = RECORD_STOP;
    }

    /**
     * CANCEL makes the thread delete the file without posting a result.
     */
    public void cancelRecordLeaveVoice() {
        if (mRecordStatus != RECORD_START || mRecordLeaveVoiceThread == null) {
            return;
        }

        LogUtil.infoLog(TAG, "cancelRecordLeaveVoice");
        mRecordStatus = RECORD_CANCEL;
    }

    private void sendMessage(Handler handler, int notify, int status, Object obj) {
        sendMessage(handler, notify, status, 0, obj);
    }

    private void sendMessage(Handler handler, int notify, int status, int type, Object obj) {
        sendMessage(handler, notify, status, type, obj, null);
    }

    private void sendMessage(Handler handler, int notify, int status, Object obj, Bundle bundle) {
        sendMessage(handler, notify, status, 0, obj, bundle);
    }

    /**
     * All overloads end here. what carries the result code, arg1 the status or error code, arg2
     * the type (0 unless given) and obj the item or list, and the Bundle is set as data. A null
     * handler drops the message silently, which is how detached operations stop reporting.
     */
    private void sendMessage(Handler handler, int notify, int status, int type, Object obj, Bundle bundle) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = notify;
            msg.arg1 = status;
            msg.arg2 = type;
            msg.obj = obj;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Orders files oldest first by lastModified; equal times compare as equal.
     */
    static class FileLastModifSort implements Serializable, Comparator<Object> {
        @Override
        public int compare(Object object, Object object1) {
            File file = (File) object;
            File file1 = (File) object1;
            if (file.lastModified() > file1.lastModified())
                return 1;
            else if (file.lastModified() == file1.lastModified())
                return 0;
            else
                return -1;
        }
    }

    /**
     * Records into a fixed temporary file, RecordVoiceData in the external folder, then deletes it
     * or renames it to a UUID name and reports a new LeaveMessageItem. Every exit path sets EXIT
     * and clears mRecordLeaveVoiceThread, so a new recording can start afterwards.
     */
    class RecordLeaveVoiceThread extends Thread {
        @Override
        public void run() {
            String filePath = LeaveMessageManager.getExternalFolder() + "/RecordVoiceData";

            File voicemailFile = new File(filePath);
            // Removes the previous run's temporary file so the new recording starts empty.
            if (voicemailFile.exists()) {
                boolean ret = voicemailFile.delete();
                if (!ret) {
                    LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: oicemailFile.delete fail");
                }
            }

            File dir = new File(voicemailFile.getParent());
            if (!dir.exists()) {
                boolean ret = false;
                try {
                    ret = dir.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed folder creation resets the state and posts 236.
                if (!ret) {
                    LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: create file folder fail");
                    mRecordStatus = RECORD_EXIT;
                    mRecordLeaveVoiceThread = null;
                    sendMessage(mRecordHandler, 236, 0, null);
                    return;
                }
            }
            try {
                mOutVoicemailFile = new FileOutputStream(voicemailFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // A failed stream creation also resets the state and posts 236.
            if (mOutVoicemailFile == null) {
                LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: create file fail");
                mRecordStatus = RECORD_EXIT;
                mRecordLeaveVoiceThread = null;
                sendMessage(mRecordHandler, 236, 0, null);
                return;
            }

            // The engine is opened for this run and given the codec parameters and both recording
            // callbacks before startRecord.
            mAudioEngine.open();
            mAudioEngine.setAudioParam(mAudioCodecParam, 1);
            mAudioEngine.setAudioCallBack(mRecordDataCallBack, 2);
            mAudioEngine.setAudioCallBack(mCaptureDataCallBack, 3);

            // A nonzero starting value, so an IllegalStateException from startRecord leaves ret
            // nonzero and takes the failure path, which closes everything and posts 239.
            int ret = -2147483632;
            try {
                ret = mAudioEngine.startRecord();
            } catch (IllegalStateException ill) {

            }
            if (ret != 0) {
                mAudioEngine.close();
                LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: startRecord fail");
                try {
                    mOutVoicemailFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mOutVoicemailFile = null;
                mRecordStatus = RECORD_EXIT;
                mRecordLeaveVoiceThread = null;
                sendMessage(mRecordHandler, 239, 0, null);
                return;
            }

            // The wait loop polls every 100 ms until stop, cancel, a write error or the 20-second
            // cap changes the status.
            mRecordedBufferLen = 0;
            while (mRecordStatus == RECORD_START) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            ret = mAudioEngine.stopRecord();
            if (ret != 0) {
                LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: stopRecord fail");
            }
            mAudioEngine.close();

            if (mOutVoicemailFile != null) {
                try {
                    mOutVoicemailFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mOutVoicemailFile = null;
            }
            // The outcome depends on the final status and length. CANCEL deletes the file
            // silently. Less than one second (under 32000 bytes, since 31999 / 32000 = 0) deletes
            // it and posts 235 after 200 ms. Anything else, including ERROR, keeps the file.
            if (mRecordStatus == RECORD_CANCEL) {
                if (!voicemailFile.delete()) {
                    LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: voicemailFile.delete fail");
                }
            } else if ((mRecordedBufferLen / 32000) <= 0) {
                if (!voicemailFile.delete()) {
                    LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: voicemailFile.delete fail");
                }

                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendMessage(mRecordHandler, 235, 0, null);
            } else {
                String uuid = UUID.randomUUID().toString();
                String localFileName = null;
                // The kept file goes to the external folder when storage is mounted, otherwise to
                // the app's internal folder. Its name is a random UUID, which also becomes the
                // message id.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    localFileName = LeaveMessageManager.getExternalFolder() + "/" + uuid;
                } else {
                    localFileName = LeaveMessageManager.getInternalFolder(mContext) + "/" + uuid;
                }
                // the internal folder is made here, as the external one is above
                new File(localFileName).getParentFile().mkdirs();
                // A failed rename posts 236 and leaves the audio in the temporary file, which the
                // next run deletes.
                if (!voicemailFile.renameTo(new File(localFileName))) {
                    mRecordStatus = RECORD_EXIT;
                    mRecordLeaveVoiceThread = null;
                    sendMessage(mRecordHandler, 236, 0, null);
                    return;
                }
                LeaveMessageItem item = new LeaveMessageItem();
                item.setMessageId(uuid);
                item.setDeviceSerial(mDeviceInfoEx.getDeviceSerial());
                item.setDeviceName(mDeviceInfoEx.getName());
                // Duration in whole seconds, rounded down: 100000 bytes give 100000 / 32000 = 3.
                item.setDuration(mRecordedBufferLen / 32000);
                // playMode 1 makes stopAllPlayLeave skip this item. cloudUrl holds the local path
                // that uploadLeaveMessage reads.
                item.playMode = 1;
                item.setContentType(1);
                item.cloudUrl = localFileName;
                item.setSenderType(5);
                item.setSenderName(LocalInfo.getInstance().getUserName());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                CharSequence sendTime = android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", calendar);
                item.setCreateTime((String) sendTime);
                // Posts 238 with the new item to the record handler.
                sendMessage(mRecordHandler, 238, 0, item);
            }
            LogUtil.infoLog(TAG, "RecordLeaveVoiceThread: Thread exited!");
            mRecordStatus = RECORD_EXIT;
            mRecordLeaveVoiceThread = null;
        }
    }

}
