/* Stand-in for the play SDK (no vendor decoder is available). It keeps per-port play state and
 * reports it the way the SDK does: a port opened on a stream or file and played on a surface shows
 * a frame as soon as data is there (display callbacks), a file reaches its end (end callback),
 * pause/fast/slow change the state, and a capture (getJPEG) gives a plain picture of the frame
 * size as a JPEG. Errors are kept per port for getLastError. Called members only. */
package org.MediaPlayer.PlayM4;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import standin.devices.DeviceRegistry;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stream bytes here are only counted and checked for a header, never decoded, and any existing
 * file plays as 250 frames at 25 fps whatever it holds, while the SDK decodes the data and reads
 * the length from the file. Each id from getPort maps to one Port. Lookups hold the instance lock
 * but field changes do not, and a daemon thread for each started file advances its frame count.
 */
public class Player {

    public static final int PLAYM4_NOERROR = 0;
    public static final int PLAYM4_PARA_OVER = 1;
    public static final int PLAYM4_ORDER_ERROR = 2;
    public static final int PLAYM4_BUF_OVER = 11;
    public static final int PLAYM4_OPEN_FILE_ERROR = 5;
    public static final int PLAYM4_NOT_SUPPORT = 32;

    /** Frame size the stand-in decodes to. */
    private static final int WIDTH = 64;
    private static final int HEIGHT = 36;
    private static final int FILE_FRAMES = 250;
    private static final int FRAME_RATE = 25;

    public static class MPInteger {
        public int value;
    }

    public static class MPFloat {
        public float fValue;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    public static class SRTRANS_ELEMENT {
        public float fAxisX;
        public float fAxisY;
        public float fAxisZ;
        public float fValue;
    }

    public static class SRTRANS_PARAM {
        public SRTRANS_ELEMENT srtransElement = new SRTRANS_ELEMENT();
        public int nTransCount;
    }

    public static class PTZ_PARAM {
        public float ptzPositionX;
        public float ptzPositionY;
    }

    public static class CYCLE_PARAM {
        public float radiusLeft;
        public float radiusTop;
        public float radiusRight;
        public float radiusBottom;
    }

    public static class FISHEYE_PARAM {
        public int updateType;
        public int placeAndCorrect;
        public PTZ_PARAM ptzParam = new PTZ_PARAM();
        public CYCLE_PARAM cycleParam = new CYCLE_PARAM();
        public float zoom;
        public float wideScanOffset;
    }

    /** State of one port. */
    private static final class Port {
        boolean stream;
        volatile String file;
        int fileFrames;
        volatile boolean playing;
        /** When the last frame was shown (System.currentTimeMillis). */
        long frameShownAt;
        /** When the play began (System.currentTimeMillis). */
        long playStartedAt;
        volatile boolean paused;
        int speed;
        volatile int playedFrames;
        long dataBytes;
        int lastError;
        Object surface;
        String source = "";
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerDisplayCBEx displayCBEx;
        PlayerCallBack.PlayerPlayEndCB endCB;
        PlayerCallBack.PlayerFileRefCB fileRefCB;
        PlayerCallBack.PlayerEncryptTypeCB encryptCB;
        PlayerCallBack.PlayerPreRecordCB preRecordCB;
        boolean preRecord;
        boolean frameShown;
        byte[] secretKey;
    }

    private static Player instance;

    private final Map<Integer, Port> ports = new HashMap<Integer, Port>();
    private int nextPort = 0;
    private int soundPort = -1;

    public static synchronized Player getInstance() {
        if (instance == null) {
            instance = new Player();
        }
        return instance;
    }

    private synchronized Port port(int port) {
        return ports.get(port);
    }

    private boolean fail(Port p, int error) {
        if (p != null) {
            p.lastError = error;
        }
        return false;
    }

    private boolean ok(Port p) {
        p.lastError = PLAYM4_NOERROR;
        return true;
    }

    /**
     * Ids only grow and are never reused, so getPort never fails here, unlike the SDK, whose ports
     * come from a limited pool.
     */
    public synchronized int getPort() {
        int id = nextPort++;
        ports.put(id, new Port());
        return id;
    }

    public synchronized boolean freePort(int port) {
        if (soundPort == port) {
            soundPort = -1;
        }
        return ports.remove(port) != null;
    }

    public int getLastError(int port) {
        Port p = port(port);
        return p == null ? PLAYM4_PARA_OVER : p.lastError;
    }

    // ------------------------------------------------------------------ sources

    public boolean setStreamOpenMode(int port, int mode) {
        Port p = port(port);
        return p != null && ok(p);
    }

    public boolean openStream(int port, byte[] header, int headerSize, int bufferSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (header == null || headerSize <= 0 || bufferSize <= 0) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.stream = true;
        p.source = new String(header, 0, Math.min(headerSize, header.length));
        return ok(p);
    }

    public boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.stream = false;
        p.playing = false;
        return ok(p);
    }

    public boolean openFile(int port, String fileName) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (fileName == null || !new File(fileName).isFile()) {
            return fail(p, PLAYM4_OPEN_FILE_ERROR);
        }
        p.file = fileName;
        p.source = new File(fileName).getName();
        // Fixed at 250 frames (10 s at 25 fps) for every file, unlike the SDK, which takes the
        // length from the file.
        p.fileFrames = FILE_FRAMES;
        p.playedFrames = 0;
        if (p.fileRefCB != null) {
            p.fileRefCB.onFileRefDone(port);
        }
        return ok(p);
    }

    public boolean closeFile(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.file = null;
        p.playing = false;
        return ok(p);
    }

    /** Stream data; when playing, the first data shows a frame; a new header is the source from now on. */
    public boolean inputData(int port, byte[] data, int size) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.stream) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        if (data == null || size < 0 || size > data.length) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.dataBytes += size;
        // Only the first 15 bytes are looked at, to spot a header; the rest is counted in
        // dataBytes but never decoded, where the SDK decodes it into frames.
        if (new String(data, 0, Math.min(size, 15)).equals("STANDIN-STREAM:")) {
            // a new header: the stream started again (from a paused time), which plays from now
            p.source = new String(data, 0, size);
            p.playStartedAt = System.currentTimeMillis();
        }
        if (p.preRecord && p.preRecordCB != null) {
            p.preRecordCB.onPreRecord(port, data, size);
        }
        if (p.playing && !p.paused) {
            showFrame(port, p);
        }
        return ok(p);
    }

    public int getSourceBufferRemain(int port) {
        Port p = port(port);
        // Bytes put in since the last resetBuffer, never lowered by play, whereas the SDK reports
        // the data still waiting in its buffer.
        return p == null ? -1 : (int) Math.min(Integer.MAX_VALUE, p.dataBytes);
    }

    public boolean resetBuffer(int port, int type) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.dataBytes = 0;
        return ok(p);
    }

    // ------------------------------------------------------------------ play

    private boolean startPlay(int port, Object surface) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.stream && p.file == null) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.surface = surface;
        p.playing = true;
        p.playStartedAt = System.currentTimeMillis();
        p.paused = false;
        if (p.file != null || p.dataBytes > 0) {
            showFrame(port, p);
        }
        if (p.file != null) {
            playFile(port, p);
        }
        return ok(p);
    }

    /** A file plays at its frame rate (faster or slower by its speed) and then reports its end. */
    private void playFile(final int port, final Port p) {
        final String file = p.file;
        Thread thread = new Thread("PlayM4-file-" + port) {
            @Override
            public void run() {
                while (p.playing && file.equals(p.file) && p.playedFrames < p.fileFrames) {
                    try {
                        Thread.sleep(1000 / FRAME_RATE);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!p.paused) {
                        // Each 40 ms tick moves 2^speed frames when speed is above 0 and one frame
                        // otherwise, so unlike the SDK, slow does not slow a file here; at speed 2
                        // the 250 frames end in about 2.5 s.
                        p.playedFrames = Math.min(p.fileFrames, p.playedFrames + (p.speed > 0 ? 1 << p.speed : 1));
                    }
                }
                if (p.playing && file.equals(p.file) && p.endCB != null) {
                    p.endCB.onPlayEnd(port);
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private void showFrame(int port, Port p) {
        // a stream shows a frame as its data comes, one a second here (as a decoder's display
        // callbacks keep the player's display watchdog from restarting the stream)
        if (p.frameShown && p.file == null && System.currentTimeMillis() - p.frameShownAt < 1000) {
            return;
        }
        p.frameShown = true;
        p.frameShownAt = System.currentTimeMillis();
        // Every frame is the same plain 64x36 image for the source, not decoded video.
        byte[] frame = DeviceRegistry.plainImage(p.source, WIDTH, HEIGHT);
        long stamp = System.currentTimeMillis();
        if (p.displayCB != null) {
            // The timestamp passed is the wall clock cut to an int, not the frame's stream time.
            p.displayCB.onDisplay(port, frame, frame.length, WIDTH, HEIGHT, (int) stamp, 3, 0);
        }
        if (p.displayCBEx != null) {
            p.displayCBEx.onDisplayEx(port, frame, frame.length, WIDTH, HEIGHT, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        }
        // only an encrypted device's pictures tell their encryption
        if (p.encryptCB != null && encrypted(p.source)) {
            p.encryptCB.onEncrypt(port, p.secretKey != null ? 1 : 0, 0, p.secretKey != null ? 1 : 0);
        }
    }

    /** True when the device that a stream ("STANDIN-STREAM:serial:...") or file (serial_...) comes from encrypts. */
    private static boolean encrypted(String source) {
        String name = source.startsWith("STANDIN-STREAM:") ? source.substring(15) : source;
        name = name.startsWith("cloud:") ? name.substring(6) : name;
        DeviceRegistry.Device device = DeviceRegistry.get(name.split("[:_]")[0]);
        return device != null && device.encrypted;
    }

    public boolean play(int port, SurfaceHolder holder) {
        return startPlay(port, holder);
    }

    public boolean playEx(int port, SurfaceTexture texture) {
        return startPlay(port, texture);
    }

    public boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        p.paused = false;
        p.frameShown = false;
        return ok(p);
    }

    public boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.paused = pause != 0;
        return ok(p);
    }

    public boolean fast(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.speed >= 4) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.speed++;
        return ok(p);
    }

    public boolean slow(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.speed <= -4) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.speed--;
        return ok(p);
    }

    public boolean refreshPlay(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.playing) {
            p.frameShown = false;
            showFrame(port, p);
        }
        return ok(p);
    }

    public boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.surface = holder;
        return ok(p);
    }

    public boolean setVideoWindowEx(int port, int region, SurfaceTexture texture) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.surface = texture;
        return ok(p);
    }

    public boolean setDisplayRegion(int port, int region, MPRect rect, SurfaceHolder holder, int enable) {
        Port p = port(port);
        return p != null && (rect == null || rect.right >= rect.left && rect.bottom >= rect.top ? ok(p)
                : fail(p, PLAYM4_PARA_OVER));
    }

    public boolean setDisplayRegionEx(int port, int region, MPRect rect, SurfaceTexture texture, int enable) {
        Port p = port(port);
        return p != null && (rect == null || rect.right >= rect.left && rect.bottom >= rect.top ? ok(p)
                : fail(p, PLAYM4_PARA_OVER));
    }

    /**
     * Like the other setters down to enableFEC, this checks only that the port exists and ignores
     * its arguments.
     */
    public boolean setDisplayBuf(int port, int frames) {
        Port p = port(port);
        return p != null && ok(p);
    }

    public boolean setHardDecode(int port, int hard) {
        Port p = port(port);
        return p != null && ok(p);
    }

    /**
     * Always fails with PLAYM4_NOT_SUPPORT here, whatever the device could do.
     */
    public boolean switchToHard(int port) {
        Port p = port(port);
        return p != null && fail(p, PLAYM4_NOT_SUPPORT);
    }

    public boolean switchToSoft(int port) {
        Port p = port(port);
        return p != null && ok(p);
    }

    public boolean renderPrivateData(int port, int type, int enable) {
        Port p = port(port);
        return p != null && ok(p);
    }

    public boolean skipErrorData(int port, int skip) {
        Port p = port(port);
        return p != null && ok(p);
    }

    public boolean syncToAudio(int port, int sync) {
        Port p = port(port);
        return p != null && ok(p);
    }

    public boolean setHSParam(int port, int enable, int param1, int param2) {
        Port p = port(port);
        return p != null && ok(p);
    }

    public boolean enableFEC(int port) {
        Port p = port(port);
        return p != null && ok(p);
    }

    public boolean setSecretKey(int port, int type, byte[] key, int keyBits) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (key == null || keyBits <= 0) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.secretKey = key.clone();
        return ok(p);
    }

    // ------------------------------------------------------------------ sound

    public synchronized boolean playSound(int port) {
        // Only notes which port has sound; no audio is ever decoded or played.
        Port p = ports.get(port);
        if (p == null) {
            return false;
        }
        soundPort = port;
        return ok(p);
    }

    public synchronized boolean stopSound() {
        soundPort = -1;
        return true;
    }

    // ------------------------------------------------------------------ file position

    /** File length in seconds. */
    public long getFileTime(int port) {
        Port p = port(port);
        return p == null || p.file == null ? -1 : p.fileFrames / FRAME_RATE;
    }

    public int getFileTotalFrames(int port) {
        Port p = port(port);
        return p == null || p.file == null ? -1 : p.fileFrames;
    }

    public int getCurrentFrameNum(int port) {
        Port p = port(port);
        return p == null ? -1 : p.playedFrames;
    }

    public boolean setCurrentFrameNum(int port, int frame) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (p.file == null || frame < 0 || frame > p.fileFrames) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        p.playedFrames = frame;
        return ok(p);
    }

    /** Played time in milliseconds. */
    public int getPlayedTime(int port) {
        Port p = port(port);
        return p == null ? -1 : p.playedFrames * 1000 / FRAME_RATE;
    }

    public boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null || time == null || !p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        // a live stream shows the time now; a recording (its header names its window,
        // "serial:yyyyMMddTHHmmssZ-...") shows its start plus the time played
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.regex.Matcher window = java.util.regex.Pattern.compile(":(\\d{8}T\\d{6}Z)-").matcher(p.source == null ? "" : p.source);
        if (window.find()) {
            try {
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", java.util.Locale.US);
                // A recording's time is its header start plus the wall time since play began, so
                // 30 s after play its clock reads start + 30 s; the SDK takes the time from the
                // stream itself.
                now.setTimeInMillis(format.parse(window.group(1)).getTime() + System.currentTimeMillis() - p.playStartedAt);
            } catch (java.text.ParseException e) {
                return fail(p, PLAYM4_PARA_OVER);
            }
        }
        time.year = now.get(java.util.Calendar.YEAR);
        time.month = now.get(java.util.Calendar.MONTH) + 1;
        time.day = now.get(java.util.Calendar.DAY_OF_MONTH);
        time.hour = now.get(java.util.Calendar.HOUR_OF_DAY);
        time.min = now.get(java.util.Calendar.MINUTE);
        time.sec = now.get(java.util.Calendar.SECOND);
        time.ms = now.get(java.util.Calendar.MILLISECOND);
        return ok(p);
    }

    public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null || !p.frameShown) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        width.value = WIDTH;
        height.value = HEIGHT;
        return ok(p);
    }

    /** The shown frame as a JPEG; fails before the first frame or when the buffer is small. */
    public boolean getJPEG(int port, byte[] buffer, int bufferSize, MPInteger pictureSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.frameShown) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        // The JPEG is this plain image re-encoded at quality 80, not a capture of decoded video.
        byte[] frame = DeviceRegistry.plainImage(p.source, WIDTH, HEIGHT);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        android.graphics.BitmapFactory.decodeByteArray(frame, 0, frame.length)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, jpeg);
        byte[] picture = jpeg.toByteArray();
        if (buffer == null || picture.length > Math.min(bufferSize, buffer.length)) {
            return fail(p, PLAYM4_BUF_OVER);
        }
        System.arraycopy(picture, 0, buffer, 0, picture.length);
        if (pictureSize != null) {
            pictureSize.value = picture.length;
        }
        return ok(p);
    }

    // ------------------------------------------------------------------ callbacks

    public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.displayCB = callBack;
        return ok(p);
    }

    public boolean setDisplayCBEx(int port, PlayerCallBack.PlayerDisplayCBEx callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.displayCBEx = callBack;
        return ok(p);
    }

    public boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.endCB = callBack;
        return ok(p);
    }

    public boolean setFileRefCB(int port, PlayerCallBack.PlayerFileRefCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.fileRefCB = callBack;
        return ok(p);
    }

    public boolean setEncryptTypeCallBack(int port, int type, PlayerCallBack.PlayerEncryptTypeCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.encryptCB = callBack;
        return ok(p);
    }

    /**
     * The callback is dropped and never called.
     */
    public boolean setAdditionalCallback(int port, int type, PlayerCallBack.PlayerAdditionalCB callBack) {
        Port p = port(port);
        return p != null && ok(p);
    }

    public boolean setPreRecordCallBack(int port, PlayerCallBack.PlayerPreRecordCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.preRecordCB = callBack;
        return ok(p);
    }

    public boolean setPreRecordFlag(int port, boolean flag) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.preRecord = flag;
        return ok(p);
    }
}
