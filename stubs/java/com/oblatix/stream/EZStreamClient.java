/* Stand-in for the stream client SDK's client (no vendor library is available). It streams from
 * the device records of standin.devices.DeviceRegistry: for a known, online device a preview or
 * playback (over the LAN: from the device of the net SDK session given) delivers a header and then
 * data packets to the callback until stopped, the first followed by the first data notice (50); a paused
 * cloud playback holds its data, and a new start then takes its place from the time given; an unknown
 * serial, an offline device or a missing session is refused with an error code (returned, and sent
 * as message 1), and a doorbell refuses the talk of a phone other than the one that answered its
 * call. Cloud download delivers header, data and end (100); cloud upload counts what it
 * is given. A voice talk sends the device's (silent) audio as data packets every 20 ms and counts
 * the phone's audio it is given. Called members only. */
package com.oblatix.stream;

import standin.devices.DeviceRegistry;

import java.nio.charset.Charset;

public class EZStreamClient implements IClient {

    public static final int ERROR_PARAM = 1;
    public static final int ERROR_DEVICE_NOT_EXIST = 2;
    public static final int ERROR_DEVICE_OFFLINE = 3;
    public static final int ERROR_SESSION = 4;
    public static final int ERROR_STATE = 5;
    public static final int ERROR_SERVER = 6;
    /** A talk with a doorbell whose call another phone answered (the app reads it as 361010). */
    public static final int ERROR_CALL_ANSWERED = 30010;

    /** Client types: 0 through the CAS/cloud server, 1 preview/playback by URL, 2 device stream. */
    private final int clientType;
    private volatile InitParam param;
    private volatile String url;
    private volatile EZStreamCallback callback;
    private volatile Thread streamThread;
    private volatile boolean uploading;
    private volatile Thread talkThread;
    private volatile long flow;
    private volatile int playbackRate = 1;
    private volatile boolean paused;
    private int playPort = -1;
    private long uploadedBytes;

    EZStreamClient(int clientType, InitParam param, String url) {
        this.clientType = clientType;
        this.param = param;
        this.url = url;
    }

    @Override
    public int setCallback(EZStreamCallback callback) {
        this.callback = callback;
        return 0;
    }

    @Override
    public void setDataCallback2Java(boolean enable) {
    }

    @Override
    public void setPlayPort(int port) {
        playPort = port;
    }

    @Override
    public int updateParam(InitParam param) {
        if (param == null) {
            return ERROR_PARAM;
        }
        this.param = param;
        return 0;
    }

    private String serial() {
        if (param != null && param.iNetSDKUserId >= 0) {
            // a stream over the LAN: from the device that the net SDK session logged in to
            DeviceRegistry.Device device = DeviceRegistry.sessionDevice(param.iNetSDKUserId);
            return device == null ? null : device.serial;
        }
        if (param != null && param.szDevSerial != null && !param.szDevSerial.isEmpty()) {
            return param.szDevSerial;
        }
        if (url != null) {
            int i = url.indexOf("serial=");
            if (i >= 0) {
                String s = url.substring(i + 7);
                int end = s.indexOf('&');
                return end >= 0 ? s.substring(0, end) : s;
            }
        }
        return null;
    }

    /** 0 when the device may be streamed, else the error. */
    private int checkDevice() {
        String serial = serial();
        if (serial == null) {
            return ERROR_PARAM;
        }
        if (param != null && param.iNetSDKUserId < 0 && (param.szClientSession == null || param.szClientSession.isEmpty())) {
            return ERROR_SESSION;
        }
        DeviceRegistry.Device device = DeviceRegistry.get(serial);
        if (device == null) {
            return ERROR_DEVICE_NOT_EXIST;
        }
        if (!device.online) {
            return ERROR_DEVICE_OFFLINE;
        }
        int channel = param == null ? 1 : param.iNetSDKUserId >= 0 ? param.iNetSDKChannelNumber : param.iChannelNumber;
        if (channel < 1 || channel > device.channels) {
            return ERROR_PARAM;
        }
        return 0;
    }

    private int refuse(int error) {
        EZStreamCallback cb = callback;
        if (cb != null) {
            cb.onMessageCallBack(1, error);
        }
        return error;
    }

    /** Sends the header, then a data packet every 40 ms (or {@code packets} of them, then the end),
     *  with the first data notice (50) after the first packet; none while paused. */
    private synchronized int startStream(final String name, final int packets) {
        if (streamThread != null && !paused) {
            return ERROR_STATE;
        }
        paused = false;
        final byte[] header = ("STANDIN-STREAM:" + name).getBytes(Charset.forName("UTF-8"));
        Thread thread = new Thread("EZStreamClient-" + name) {
            @Override
            public void run() {
                EZStreamCallback cb = callback;
                if (cb == null) {
                    return;
                }
                cb.onDataCallBack(1, header, header.length);
                byte[] packet = new byte[1024];
                int sent = 0;
                while (streamThread == this && (packets < 0 || sent < packets)) {
                    packet[0] = (byte) sent;
                    cb.onDataCallBack(2, packet, packet.length);
                    if (sent == 0) {
                        // the first data notice, which ends the player's wait for data
                        cb.onDataCallBack(50, new byte[0], 0);
                    }
                    flow += packet.length;
                    sent++;
                    try {
                        do {
                            Thread.sleep(40 / Math.max(1, playbackRate));
                        } while (paused && streamThread == this);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (packets >= 0 && streamThread == this) {
                    cb.onDataCallBack(100, new byte[0], 0);
                }
            }
        };
        streamThread = thread;
        thread.start();
        return 0;
    }

    private int stopStream() {
        Thread thread;
        synchronized (this) {
            thread = streamThread;
            streamThread = null;
        }
        if (thread == null) {
            return ERROR_STATE;
        }
        thread.interrupt();
        EZStreamCallback cb = callback;
        if (cb != null) {
            cb.onMessageCallBack(2, 0);
        }
        return 0;
    }

    @Override
    public int startPreview() {
        int error = checkDevice();
        if (error != 0) {
            return refuse(error);
        }
        return startStream(serial() + ":" + (param == null ? 1 : param.iChannelNumber), -1);
    }

    @Override
    public int stopPreview() {
        return stopStream();
    }

    @Override
    public int startPlayback(String startTime, String stopTime, String cloudFileId) {
        int error = checkDevice();
        if (error != 0) {
            return refuse(error);
        }
        return startStream(serial() + ":" + startTime + "-" + stopTime + ":" + cloudFileId, -1);
    }

    @Override
    public int stopPlayback() {
        return stopStream();
    }

    /** 1 pause, 2 resume, 3 change the speed, 4 seek to a time (which plays on); the stand-in keeps
     *  the pause and the speed. */
    @Override
    public int cloudPlaybackControl(int command, String time, int speed) {
        if (streamThread == null) {
            return ERROR_STATE;
        }
        if (command != 3) {
            paused = command == 1;
        }
        if (speed > 0) {
            playbackRate = speed;
        }
        return 0;
    }

    @Override
    public int setPlaybackRate(int rate) {
        if (rate == 0) {
            return ERROR_PARAM;
        }
        playbackRate = Math.max(1, rate);
        return 0;
    }

    @Override
    public int setPlaybackConvert(int enable, int width, int height) {
        return 0;
    }

    @Override
    public int startDownloadFromCloud(DownloadCloudParam download) {
        if (download == null || download.szServerIP == null || download.szServerIP.isEmpty()) {
            return refuse(ERROR_PARAM);
        }
        if (download.szClientSession == null || download.szClientSession.isEmpty()) {
            return refuse(ERROR_SESSION);
        }
        return startStream("cloud:" + download.szCamera + ":" + download.szFileID, 50);
    }

    @Override
    public int stopDownloadFromCloud() {
        return stopStream();
    }

    /** Starts uploading a voice message to the cloud server. */
    public synchronized int startUpload2Cloud(UploadVoiceParam upload) {
        if (upload == null || upload.szServerIP == null || upload.szServerIP.isEmpty() || upload.iServerPort <= 0) {
            return ERROR_PARAM;
        }
        if (uploading) {
            return ERROR_STATE;
        }
        uploading = true;
        uploadedBytes = 0;
        return 0;
    }

    public synchronized int inputData2Cloud(byte[] data, int length) {
        if (!uploading) {
            return ERROR_STATE;
        }
        if (data == null || length < 0 || length > data.length) {
            return ERROR_PARAM;
        }
        uploadedBytes += length;
        flow += length;
        return 0;
    }

    public synchronized int stopUpload2Cloud() {
        if (!uploading) {
            return ERROR_STATE;
        }
        uploading = false;
        EZStreamCallback cb = callback;
        if (cb != null) {
            cb.onDataCallBack(100, new byte[0], 0);
        }
        return 0;
    }

    @Override
    public int startVoiceTalk() {
        int error = checkDevice();
        if (error != 0) {
            return refuse(error);
        }
        // a doorbell talks with the phone that answered its call, and refuses any other
        String answeredBy = DeviceRegistry.get(serial()).callAnsweredBy;
        if (!answeredBy.isEmpty() && param != null && !answeredBy.equals(param.szClientSession)) {
            return refuse(ERROR_CALL_ANSWERED);
        }
        synchronized (this) {
            if (talkThread != null) {
                return ERROR_STATE;
            }
            Thread thread = new Thread("EZStreamClient-talk") {
                @Override
                public void run() {
                    // 20 ms of 16 kHz 16-bit mono audio
                    byte[] frame = new byte[640];
                    while (talkThread == this) {
                        EZStreamCallback cb = callback;
                        if (cb != null) {
                            cb.onDataCallBack(2, frame, frame.length);
                        }
                        flow += frame.length;
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            talkThread = thread;
            thread.start();
        }
        return 0;
    }

    @Override
    public int inputVoiceTalkData(byte[] data, int length) {
        if (talkThread == null) {
            return ERROR_STATE;
        }
        if (data == null || length < 0 || length > data.length) {
            return ERROR_PARAM;
        }
        flow += length;
        return 0;
    }

    @Override
    public int stopVoiceTalk() {
        Thread thread;
        synchronized (this) {
            thread = talkThread;
            talkThread = null;
        }
        if (thread == null) {
            return ERROR_STATE;
        }
        thread.interrupt();
        return 0;
    }

    @Override
    public DevInfo getDevInfo(boolean refresh) {
        String serial = serial();
        DeviceRegistry.Device device = serial == null ? null : DeviceRegistry.get(serial);
        if (device == null) {
            return null;
        }
        DevInfo info = new DevInfo();
        info.szDevSerial = device.serial;
        info.szKey = device.encrypted ? device.encryptKey : null;
        return info;
    }

    @Override
    public int getClientType() {
        return clientType;
    }

    @Override
    public long getFlow() {
        return flow;
    }

    @Override
    public String getPlayInfo() {
        return "{\"clientType\":" + clientType + ",\"flow\":" + flow + ",\"playPort\":" + playPort + "}";
    }

    @Override
    public String getUDPReport() {
        return "{}";
    }

    @Override
    public void release() {
        stopStream();
        stopVoiceTalk();
        synchronized (this) {
            uploading = false;
        }
        callback = null;
    }
}
