/*
 * Ties a stream client and two audio engines together under one lock. startTalk builds the client,
 * opens TalkEngine and then starts the talk, and a failure at any step releases what was already
 * made before it reports. stopTalk sets closed before it takes the lock, and closed is never
 * cleared, so every later startTalk returns at once and a manager serves one session only. The
 * volatile flags talking, microphoneEnabled, fullDuplex and started are read on the stream and
 * record callback threads to decide what data flows each way.
 */
package com.videogo.voicetalk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.hikvision.audio.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;
import com.oblatix.stream.EZStreamCallback;
import com.oblatix.stream.IClient;
import com.oblatix.stream.InitParam;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.EZStreamClientException;
import com.videogo.main.AppManager;
import com.videogo.player.PlayUtils;
import com.videogo.util.LogUtil;

/**
 * One voice talk session with a camera: a talk stream opened through the stream client, the
 * phone's microphone recorded by the audio engine and sent on it, and the device's audio played.
 * A full-duplex device (support_talk 1) sends and plays at once; any other sends only while
 * talking is set (press to talk) and plays only while it is not. Results go to the event
 * handler: 113 talk started, 114 talk failed (arg1 the error code), 115 talk stopped.
 * RealPlayerHelper runs {@link #startTalk()} and {@link #stopTalk()} on its pool.
 */
public class VoiceTalkManager {
    private static final String TAG = "VoiceTalkManager";

    /** Error for a talk without a device, camera or stream client. */
    private static final int ERROR_PARAM = 400001;

    /** Audio engine modes and callback types. */
    private static final int ENGINE_PLAY = 1;
    private static final int ENGINE_RECORD = 2;
    private static final int PARAM_ENCODE = 1;
    private static final int PARAM_DECODE = 2;
    private static final int CALLBACK_RECORD = 2;
    private static final int CALLBACK_ERROR = 4;

    private final Context context;
    /** The device's voice channel; 0 for the talk channel of the camera itself. */
    private final int voiceChannelNo;

    /** The phone side of the talk: microphone, device audio and its output route. */
    public final TalkEngine talkEngine;

    /**
     * Held by startTalk and stopTalk, and so around release, so client and started change under
     * one monitor. The callbacks read them without it.
     */
    private final Object lock = new Object();
    private CameraInfoEx cameraInfo;
    private DeviceInfoEx deviceInfo;
    private volatile Handler eventHandler;
    private volatile boolean talking;
    private volatile boolean microphoneEnabled = true;
    private volatile boolean fullDuplex;
    /**
     * True only from a successful startVoiceTalk until a stop or a reported error; it gates both
     * microphone sending and error reporting.
     */
    private volatile boolean started;
    /** Set once a stop is asked for, so a start still queued behind it does nothing. */
    private volatile boolean closed;
    /**
     * Created in startTalk and set back to null by release.
     */
    private IClient client;

    public VoiceTalkManager(Context context) {
        this(context, 0);
    }

    public VoiceTalkManager(Context context, int voiceChannelNo) {
        // The application context is kept, so holding the manager does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.voiceChannelNo = voiceChannelNo;
        this.talkEngine = new TalkEngine();
    }

    public void setDeviceInfo(CameraInfoEx cameraInfo, DeviceInfoEx deviceInfo) {
        this.cameraInfo = cameraInfo;
        this.deviceInfo = deviceInfo;
    }

    public void setEventHandler(Handler handler) {
        this.eventHandler = handler;
    }

    /** Press to talk (half duplex): true sends the microphone, false plays the device. */
    public void setTalking(boolean talking) {
        this.talking = talking;
    }

    /** A disabled microphone sends nothing; the device's audio still plays. */
    public void setMicrophoneEnabled(boolean enabled) {
        this.microphoneEnabled = enabled;
    }

    /** Opens the talk; blocks, so run it off the main thread. Sends 113 or 114. */
    public void startTalk() {
        synchronized (lock) {
            // A start while a talk is running, or any start after stopTalk, returns without
            // sending a message.
            if (closed || started) {
                return;
            }
            // Copied to locals so that one device and camera pair is used for the whole start.
            DeviceInfoEx device = deviceInfo;
            CameraInfoEx camera = cameraInfo;
            InitParam param;
            try {
                param = PlayUtils.buildInitParam(device, camera, 0, 15);
            } catch (RuntimeException e) {
                // e.g. a stream profile it cannot read; the window must still hear of the failure
                LogUtil.errorLog(TAG, "buildInitParam fail", e);
                param = null;
            }
            // A thrown exception and a null result both end here and report ERROR_PARAM.
            if (param == null) {
                sendMessage(114, ERROR_PARAM);
                return;
            }
            param.iVoiceChannelNumber = voiceChannelNo;
            // Set before any callback is registered, because both data callbacks read it.
            fullDuplex = device.getSupportValue("support_talk") == 1;

            client = AppManager.getInstance().getEZStreamClientManager().createClient(param);
            // Neither the callback nor the audio is set up yet, so this failure has nothing to
            // release.
            if (client == null) {
                sendMessage(114, ERROR_PARAM);
                return;
            }
            client.setCallback(new TalkStreamCallback());
            // The audio opens before the talk starts; the record callback drops data until started
            // is set below.
            talkEngine.open();
            int recordRet = talkEngine.recordResult;
            // A failed microphone stops the start: release closes both engines and destroys the
            // client, and the engine's raw code goes out as arg1.
            if (recordRet != AudioEngine.OK) {
                release();
                sendMessage(114, recordRet);
                return;
            }
            int ret = client.startVoiceTalk();
            if (ret != 0) {
                LogUtil.errorLog(TAG, "startVoiceTalk fail:" + ret);
                release();
                // Stream codes are converted before they are reported, unlike the audio engine
                // code above.
                sendMessage(114, EZStreamClientException.convertErrorCode(ret));
                return;
            }
            // From here on the record callback sends data and onTalkError may report.
            started = true;
            sendMessage(113, 0);
        }
    }

    /** Ends the talk and frees the stream and the audio; sends 115. */
    public void stopTalk() {
        // Set outside the lock, so a start blocked on the lock or queued after this call sees the
        // stop.
        closed = true;
        synchronized (lock) {
            // After onTalkError has cleared started, only release runs and stopVoiceTalk is
            // skipped.
            if (started && client != null) {
                client.stopVoiceTalk();
            }
            started = false;
            release();
            // 115 goes out on every call, even when no talk was started or when stopTalk runs
            // twice.
            sendMessage(115, 0);
        }
    }

    private void release() {
        // The engines close before the client is destroyed, and client is set to null so a second
        // release skips it.
        talkEngine.close();
        if (client != null) {
            AppManager.getInstance().getEZStreamClientManager().destroyClient(client);
            client = null;
        }
    }

    /** A failure while talking: sends 114 once, the window then stops the talk. */
    private void onTalkError(int error) {
        // Runs on the stream callback thread and is ignored before a start or after a stop;
        // clearing started also stops the record callback from sending.
        if (started && !closed) {
            started = false;
            sendMessage(114, EZStreamClientException.convertErrorCode(error));
        }
    }

    private void sendMessage(int what, int arg1) {
        // Read once into a local, because another thread may change the volatile field between the
        // check and the send.
        Handler handler = eventHandler;
        if (handler == null) {
            LogUtil.debugLog(TAG, "sendMessage handler is null:" + what);
            return;
        }
        // arg1 carries the error code for 114 and 0 for the others; obj is not used.
        handler.obtainMessage(what, arg1, 0, null).sendToTarget();
    }

    private class TalkStreamCallback implements EZStreamCallback {
        @Override
        public void onDataCallBack(int dataType, byte[] data, int length) {
            // 2: the device's audio, heard unless the phone is talking on a half-duplex device
            if (dataType == 2 && (fullDuplex || !talking)) {
                talkEngine.play(data, length);
            }
        }

        @Override
        public void onMessageCallBack(int message, int arg) {
            // Messages 1 and 8 are handled as talk failures, with arg as the error code; every
            // other message is ignored.
            if (message == 1 || message == 8) {
                onTalkError(arg);
            }
        }

        @Override
        public void onStatisticsCallBack(int type, String statistics) {
        }
    }

    /**
     * The phone side: a recording engine whose encoded audio goes to the talk stream, a playing
     * engine for the device's audio, and the call audio route (speaker or earpiece).
     */
    public class TalkEngine {
        private final AudioManager audioManager;
        private AudioEngine recordEngine;
        private AudioEngine playEngine;
        /**
         * Kept even while no talk is open, so a choice made early is applied when open sets the
         * route.
         */
        private boolean earpiece;
        /**
         * The audio mode and speakerphone state from before open, which close puts back.
         */
        private int savedMode = AudioManager.MODE_NORMAL;
        private boolean savedSpeakerphone;
        /** Result of the last startRecord in {@link #open()}. */
        private int recordResult = AudioEngine.OK;

        TalkEngine() {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        /** true: the device is heard on the earpiece; false: on the loudspeaker. */
        public synchronized void setEarpieceMode(boolean earpiece) {
            this.earpiece = earpiece;
            // The route changes at once only while the engines are open; otherwise open applies
            // the stored choice.
            if (audioManager != null && recordEngine != null) {
                audioManager.setSpeakerphoneOn(!earpiece);
            }
        }

        synchronized void open() {
            if (audioManager != null) {
                // Saved before the switch to communication mode so close can restore the phone's
                // earlier settings.
                savedMode = audioManager.getMode();
                savedSpeakerphone = audioManager.isSpeakerphoneOn();
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                audioManager.setSpeakerphoneOn(!earpiece);
            }
            // 16 kHz, 16-bit mono, the settings of the app's voice recorder
            AudioCodecParam codecParam = new AudioCodecParam();
            codecParam.nCodecType = 6;
            codecParam.nBitWidth = 2;
            codecParam.nSampleRate = 16000;
            codecParam.nChannel = 1;
            codecParam.nBitRate = 32000;
            codecParam.nVolume = 100;

            AudioEngineCallBack.ErrorInfoCallBack errorCallBack = new AudioEngineCallBack.ErrorInfoCallBack() {
                @Override
                public void onErrorInfo(String module, String error) {
                    LogUtil.errorLog(TAG, module + ": " + error);
                }
            };
            playEngine = new AudioEngine(ENGINE_PLAY);
            playEngine.open();
            // The play engine decodes with the same parameters the record engine encodes with.
            playEngine.setAudioParam(codecParam, PARAM_DECODE);
            playEngine.setAudioCallBack(errorCallBack, CALLBACK_ERROR);
            // Playback starts before recording, so the play engine is already running when the
            // microphone result is checked.
            playEngine.startPlay();

            recordEngine = new AudioEngine(ENGINE_RECORD);
            recordEngine.open();
            recordEngine.setAudioParam(codecParam, PARAM_ENCODE);
            recordEngine.setAudioCallBack(errorCallBack, CALLBACK_ERROR);
            recordEngine.setAudioCallBack(new AudioEngineCallBack.RecordDataCallBack() {
                @Override
                public void onRecordDataCallBack(byte[] data, int length) {
                    // Runs on the engine's thread; client is read once into a local because
                    // release may set it to null in the meantime.
                    IClient talkClient = client;
                    // the microphone goes out unless muted, or, on a half-duplex device, unless pressed
                    if (started && microphoneEnabled && (fullDuplex || talking) && talkClient != null) {
                        talkClient.inputVoiceTalkData(data, length);
                    }
                }
            }, CALLBACK_RECORD);
            int ret = recordEngine.startRecord();
            // startTalk reads this right after open to decide whether to go on.
            recordResult = ret;
            if (ret != AudioEngine.OK) {
                LogUtil.errorLog(TAG, "startRecord fail:" + ret);
            }
        }

        void play(byte[] data, int length) {
            AudioEngine engine;
            // Only the reading of the reference holds the monitor, so a long inputData does not
            // hold up setEarpieceMode or close.
            synchronized (this) {
                engine = playEngine;
            }
            if (engine != null) {
                engine.inputData(data, length);
            }
        }

        synchronized void close() {
            if (recordEngine != null) {
                recordEngine.stopRecord();
                recordEngine.close();
                recordEngine = null;
            }
            if (playEngine != null) {
                playEngine.stopPlay();
                playEngine.close();
                playEngine = null;
                // The saved route is restored only inside this branch, so a close with nothing
                // open leaves the audio settings alone.
                if (audioManager != null) {
                    audioManager.setSpeakerphoneOn(savedSpeakerphone);
                    audioManager.setMode(savedMode);
                }
            }
        }
    }
}
