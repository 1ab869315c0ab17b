/* Stand-in for the stream client SDK's client interface (no vendor library is available). All int
 * results follow the SDK: 0 success, otherwise the error code. */
package com.oblatix.stream;

public interface IClient {

    /** What the stream client knows of the device: its stream key. */
    class DevInfo {
        public String szDevSerial;
        public String szKey;
    }

    int setCallback(EZStreamCallback callback);

    void setDataCallback2Java(boolean enable);

    void setPlayPort(int port);

    int updateParam(InitParam param);

    int startPreview();

    int stopPreview();

    int startPlayback(String startTime, String stopTime, String cloudFileId);

    int stopPlayback();

    int cloudPlaybackControl(int command, String time, int speed);

    int setPlaybackRate(int rate);

    int setPlaybackConvert(int enable, int width, int height);

    int startDownloadFromCloud(DownloadCloudParam param);

    int stopDownloadFromCloud();

    /** Opens a voice talk with the device; its audio then comes as data (2) until stopped. */
    int startVoiceTalk();

    /** Phone audio for the device during a talk. */
    int inputVoiceTalkData(byte[] data, int length);

    int stopVoiceTalk();

    DevInfo getDevInfo(boolean refresh);

    int getClientType();

    long getFlow();

    String getPlayInfo();

    String getUDPReport();

    void release();
}
