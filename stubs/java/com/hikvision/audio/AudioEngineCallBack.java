/* Stand-in for the audio codec SDK callbacks (no vendor library is available). */
package com.hikvision.audio;

public interface AudioEngineCallBack {

    /** Decoded audio of what is being played. */
    interface PlayDataCallBack {
        void onPlayDataCallBack(byte[] data, int length);
    }

    /** Encoded audio of what is being recorded. */
    interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int length);
    }

    /** Raw audio captured from the microphone. */
    interface CaptureDataCallBack {
        void onCaptureDataCallBack(byte[] data, int length);
    }

    interface ErrorInfoCallBack {
        void onErrorInfo(String module, String error);
    }
}
