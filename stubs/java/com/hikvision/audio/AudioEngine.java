/* Stand-in for the audio codec SDK engine (no vendor library is available). It has no codec: the
 * audio given to inputData is handed on as played data unchanged, and a recording delivers silent
 * frames at the set sample rate (the stand-in has no microphone), as captured and as recorded
 * data. Return values follow the SDK: 0 success, otherwise an error. Called members only. */
package com.hikvision.audio;

public class AudioEngine {

    public static final int OK = 0;
    public static final int ERROR_STATE = -1;
    public static final int ERROR_PARAM = -2;

    /** 1 play (decode), 2 record (encode). */
    private final int mode;
    private boolean opened;
    private boolean playing;
    private volatile boolean recording;
    private AudioCodecParam param;
    private AudioEngineCallBack.PlayDataCallBack playCallBack;
    private AudioEngineCallBack.RecordDataCallBack recordCallBack;
    private AudioEngineCallBack.CaptureDataCallBack captureCallBack;
    private AudioEngineCallBack.ErrorInfoCallBack errorCallBack;
    private Thread recordThread;

    public AudioEngine(int mode) {
        this.mode = mode;
    }

    public synchronized int open() {
        opened = true;
        return OK;
    }

    public synchronized int close() {
        stopRecord();
        playing = false;
        opened = false;
        return OK;
    }

    public synchronized int setAudioParam(AudioCodecParam param, int direction) {
        if (!opened || param == null) {
            return ERROR_PARAM;
        }
        this.param = param;
        return OK;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.PlayDataCallBack callBack, int type) {
        playCallBack = callBack;
        return OK;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack, int type) {
        recordCallBack = callBack;
        return OK;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.CaptureDataCallBack callBack, int type) {
        captureCallBack = callBack;
        return OK;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.ErrorInfoCallBack callBack, int type) {
        errorCallBack = callBack;
        return OK;
    }

    public synchronized int startPlay() {
        if (!opened || param == null) {
            if (errorCallBack != null) {
                errorCallBack.onErrorInfo("AudioEngine", "startPlay before open/setAudioParam");
            }
            return ERROR_STATE;
        }
        playing = true;
        return OK;
    }

    public synchronized int stopPlay() {
        playing = false;
        return OK;
    }

    /** Audio to play; handed on unchanged to the play callback. */
    public int inputData(byte[] data, int length) {
        AudioEngineCallBack.PlayDataCallBack callBack;
        synchronized (this) {
            if (!playing) {
                return ERROR_STATE;
            }
            if (data == null || length < 0 || length > data.length) {
                return ERROR_PARAM;
            }
            callBack = playCallBack;
        }
        if (callBack != null) {
            callBack.onPlayDataCallBack(data, length);
        }
        return OK;
    }

    public synchronized int startRecord() {
        if (!opened || param == null || recording) {
            return ERROR_STATE;
        }
        recording = true;
        final int sampleRate = param.nSampleRate > 0 ? param.nSampleRate : 16000;
        final int bytesPerSample = Math.max(1, param.nBitWidth) * Math.max(1, param.nChannel);
        final int frameBytes = sampleRate / 50 * bytesPerSample;
        recordThread = new Thread("AudioEngine-record") {
            @Override
            public void run() {
                byte[] frame = new byte[frameBytes];
                while (recording) {
                    AudioEngineCallBack.CaptureDataCallBack capture;
                    AudioEngineCallBack.RecordDataCallBack record;
                    synchronized (AudioEngine.this) {
                        capture = captureCallBack;
                        record = recordCallBack;
                    }
                    if (capture != null) {
                        capture.onCaptureDataCallBack(frame, frame.length);
                    }
                    if (record != null) {
                        record.onRecordDataCallBack(frame, frame.length);
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        recordThread.start();
        return OK;
    }

    public int stopRecord() {
        Thread thread;
        synchronized (this) {
            recording = false;
            thread = recordThread;
            recordThread = null;
        }
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                thread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return OK;
    }
}
