/* Stand-in device registry shared by the device SDK stand-ins (CAS client, net SDK, SADP, Wi-Fi
 * config, stream client, player). No real device or vendor library is reachable here, so the SDK
 * stand-ins answer from these records, keyed by serial. Tests and the stand-in server fill it
 * (put / loadJson / loadFile, or the file named by the system property "standin.seed"). */
package standin.devices;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceRegistry {

    /** One device as the stand-ins know it. */
    public static final class Device {
        public final String serial;
        public String verifyCode = "";
        public String model = "";
        public String name = "";
        public String version = "V1.0.0 build 000000";
        public String ip = "";
        public int port = 8000;
        public String mac = "00:00:00:00:00:00";
        public boolean online = true;
        public boolean activated = true;
        /** The admin password set when the device was activated; until then the label's code stands for it. */
        public String password = "";
        /** The session of the phone that answered the doorbell's call now ringing ("" while none has). */
        public volatile String callAnsweredBy = "";
        /** 1 for a device of the app's platform (SADP's byOBLATIXCode), 0 for a plain LAN device. */
        public int oblatixCode = 1;
        /** The address of the device's own hotspot while it waits for its Wi-Fi ("" when it has none). */
        public String hotspotIp = "";
        public int channels = 1;
        public boolean ptz;
        /** Where a turning camera points, in steps from where it started (right and up are positive). */
        public int pan;
        public int tilt;
        public boolean encrypted;
        public String encryptKey = "";
        public int defence;
        public String defenceType = "Global";
        public int alarmSoundType;
        public boolean flipped;
        public boolean mirrored;
        public int upgradeProgress;
        public String wifiSsid = "";
        public String wifiPassword = "";
        public int wifiSecurity;
        public int wifiStatus = 1;
        public final List<String> apList = new ArrayList<String>();
        public final Map<Integer, Integer> switches = new ConcurrentHashMap<Integer, Integer>();
        public final Map<String, String> detectors = Collections.synchronizedMap(new LinkedHashMap<String, String>());
        public final List<Storage> storages = new ArrayList<Storage>();
        /** Operation codes issued to phones, by user code. */
        public final Map<String, String> operationCodes = new ConcurrentHashMap<String, String>();
        /** The device's FTP side (the server stand-in serves it): its port and the folder that keeps what it receives. */
        public int ftpPort = 21;
        public File ftpFolder;

        public Device(String serial) {
            this.serial = serial;
        }
    }

    /** One storage medium of a device. */
    public static final class Storage {
        public int index;
        public int type;
        /** '0' normal, '1' not formatted, '2' error, '3' formatting. */
        public char status = '0';
        public int capacityMb = 32768;
        public int formatRate;

        public Storage(int index) {
            this.index = index;
        }
    }

    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<String, Device>();
    private static final Map<Integer, Device> SESSIONS = new ConcurrentHashMap<Integer, Device>();
    private static int nextSession = 1;
    private static volatile boolean seedLoaded;

    private DeviceRegistry() {
    }

    private static String key(String serial) {
        return serial == null ? "" : serial.trim().toUpperCase();
    }

    private static void loadSeedOnce() {
        if (seedLoaded) {
            return;
        }
        seedLoaded = true;
        String path = System.getProperty("standin.seed");
        if (path != null && !path.isEmpty()) {
            loadFile(new File(path));
        }
    }

    public static Device put(Device device) {
        DEVICES.put(key(device.serial), device);
        return device;
    }

    /** Adds (or replaces) a device with its verify code. */
    public static Device add(String serial, String verifyCode) {
        Device device = new Device(serial);
        device.verifyCode = verifyCode == null ? "" : verifyCode;
        device.storages.add(new Storage(1));
        return put(device);
    }

    /** The device of a serial, or null when the registry does not know it. */
    public static Device get(String serial) {
        loadSeedOnce();
        return serial == null ? null : DEVICES.get(key(serial));
    }

    /** The device listening on an address (its IP), or null. */
    public static Device findByAddress(String ip) {
        loadSeedOnce();
        if (ip == null) {
            return null;
        }
        for (Device device : DEVICES.values()) {
            if (ip.equals(device.ip)) {
                return device;
            }
        }
        return null;
    }

    /** The devices listening on an address (its IP), as several devices may share one. */
    public static List<Device> findAllByAddress(String ip) {
        List<Device> found = new ArrayList<Device>();
        for (Device device : all()) {
            if (ip != null && ip.equals(device.ip)) {
                found.add(device);
            }
        }
        return found;
    }

    /**
     * The device that answers on its hotspot address: one that waits for its Wi-Fi (offline), and
     * when several do, the one whose verify code is the password given.
     */
    public static Device findHotspot(String ip, String password) {
        loadSeedOnce();
        Device found = null;
        for (Device device : DEVICES.values()) {
            if (!device.online && ip != null && ip.equals(device.hotspotIp)
                    && (found == null || adminPassword(device).equals(password))) {
                found = device;
            }
        }
        return found;
    }

    /**
     * A device that waits for its Wi-Fi reads a QR code held before its lens: the phone's
     * "WIFI:T:type;S:name;P:password;" code (or lines of name and password). It joins that Wi-Fi and
     * registers. False when the code names no Wi-Fi or the device doesn't wait.
     */
    public static boolean readWifiQrCode(String serial, String text) {
        Device device = get(serial);
        if (device == null || device.online || text == null) {
            return false;
        }
        String ssid = null;
        String password = "";
        if (text.startsWith("WIFI:")) {
            // Fields end at an unescaped ';'; a backslash takes the next character as it is.
            List<String> fields = new ArrayList<String>();
            StringBuilder read = new StringBuilder();
            for (int i = 5; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\\' && i + 1 < text.length()) {
                    read.append(text.charAt(++i));
                } else if (c == ';') {
                    fields.add(read.toString());
                    read.setLength(0);
                } else {
                    read.append(c);
                }
            }
            for (String field : fields) {
                if (field.startsWith("S:")) {
                    ssid = field.substring(2);
                } else if (field.startsWith("P:")) {
                    password = field.substring(2);
                }
            }
        } else {
            String[] lines = text.split("\r\n");
            ssid = lines[0];
            password = lines.length > 1 ? lines[1] : "";
        }
        if (ssid == null || ssid.isEmpty()) {
            return false;
        }
        // A real device tries to join the network and can fail, for instance on a wrong password.
        // Here the device takes whatever the code names and comes online at once, and only the S
        // and P fields are read.
        device.wifiSsid = ssid;
        device.wifiPassword = password;
        device.wifiStatus = 1;
        device.online = true;
        return true;
    }

    public static List<Device> all() {
        loadSeedOnce();
        return new ArrayList<Device>(DEVICES.values());
    }

    public static void remove(String serial) {
        DEVICES.remove(key(serial));
    }

    public static void clear() {
        DEVICES.clear();
    }

    /** The password the device's admin logs in with: the one set at activation, else the label's code. */
    public static String adminPassword(Device device) {
        return device.password.isEmpty() ? device.verifyCode : device.password;
    }

    /** Opens a LAN login session to a device; returns its id. */
    public static synchronized int openSession(Device device) {
        int id = nextSession++;
        SESSIONS.put(id, device);
        return id;
    }

    /** The device of a LAN session, or null. */
    public static Device sessionDevice(int id) {
        return SESSIONS.get(id);
    }

    public static boolean closeSession(int id) {
        return SESSIONS.remove(id) != null;
    }

    public static void closeSessions(Device device) {
        SESSIONS.values().remove(device);
    }

    public static void closeAllSessions() {
        SESSIONS.clear();
    }

    /** Issues an operation code for a phone (user code) to the device. */
    public static String issueOperationCode(Device device, String userCode) {
        String code = UUID.randomUUID().toString().replace("-", "");
        device.operationCodes.put(userCode == null ? "" : userCode, code);
        return code;
    }

    /** True when the device issued this operation code. */
    public static boolean checkOperationCode(Device device, String code) {
        return code != null && device.operationCodes.containsValue(code);
    }

    /**
     * Reads devices from the stand-in server's seed data (stubs/server/seed.json): a JSON array of
     * devices, or an object holding one under "devices" (and optionally "cameras" and a shared
     * "verifyCode"). Each device has its serial ("deviceSerialNo", "deviceSerial" or "serial"),
     * its verify code ("verifyCode"/"validateCode", else the shared one), and optional "model",
     * "name", "status" (1 online) or "online", "deviceIP"/"localIp"/"ip", "devicePort"/"port",
     * "defence", "isEncrypt", "version" and "channelNumber"; without a channel number the cameras
     * listed for the serial are counted.
     */
    public static int loadJson(String json) {
        int count = 0;
        try {
            JSONArray array;
            JSONArray cameras = null;
            String sharedCode = null;
            String text = json.trim();
            if (text.startsWith("[")) {
                array = new JSONArray(text);
            } else {
                JSONObject root = new JSONObject(text);
                array = root.optJSONArray("devices");
                cameras = root.optJSONArray("cameras");
                sharedCode = first(root, "verifyCode");
                if (array == null) {
                    return 0;
                }
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                String serial = first(o, "deviceSerialNo", "deviceSerial", "serial", "subSerial");
                if (serial == null) {
                    continue;
                }
                String code = first(o, "verifyCode", "validateCode", "password");
                Device device = add(serial, code != null ? code : sharedCode);
                String model = first(o, "model", "deviceType", "fullModel");
                if (model != null) {
                    device.model = model;
                }
                String name = first(o, "name", "deviceName");
                if (name != null) {
                    device.name = name;
                }
                if (o.has("status")) {
                    device.online = o.optInt("status") == 1;
                } else if (o.has("online")) {
                    device.online = o.optBoolean("online");
                }
                int channels = o.optInt("channelNumber", o.optInt("channels", 0));
                if (channels <= 0 && cameras != null) {
                    for (int j = 0; j < cameras.length(); j++) {
                        JSONObject camera = cameras.optJSONObject(j);
                        if (camera != null && serial.equalsIgnoreCase(first(camera, "deviceSerialNo", "deviceSerial"))) {
                            channels++;
                        }
                    }
                }
                device.channels = Math.max(1, channels);
                String ip = first(o, "deviceIP", "localIp", "ip");
                if (ip != null) {
                    device.ip = ip;
                }
                device.port = o.optInt("devicePort", o.optInt("port", device.port));
                device.defence = o.optInt("defence", device.defence);
                device.alarmSoundType = o.optInt("alarmSoundMode", device.alarmSoundType);
                device.encrypted = o.optInt("isEncrypt", 0) == 1;
                String version = first(o, "version");
                if (version != null) {
                    device.version = version;
                }
                // a device turns when its record says so, or when its capabilities (supportExt) name PTZ
                device.ptz = o.optBoolean("ptz", device.ptz || o.optString("supportExt").replace(" ", "").matches(".*\"support_ptz\":\"?1[\",}].*"));
                // the Wi-Fi networks the device sees
                JSONArray aps = o.optJSONArray("apList");
                for (int j = 0; aps != null && j < aps.length(); j++) {
                    device.apList.add(aps.optString(j));
                }
                // the detectors an alarm hub holds: detectorSerial and detectorType
                JSONArray detectors = o.optJSONArray("detectors");
                for (int j = 0; detectors != null && j < detectors.length(); j++) {
                    JSONObject detector = detectors.optJSONObject(j);
                    if (detector != null && first(detector, "detectorSerial") != null) {
                        device.detectors.put(first(detector, "detectorSerial"), detector.optString("detectorType"));
                    }
                }
                device.activated = o.optBoolean("activated", device.activated);
                device.oblatixCode = o.optInt("oblatixCode", device.oblatixCode);
                device.hotspotIp = o.optString("hotspotIp", device.hotspotIp);
                count++;
            }
        } catch (Exception e) {
            // not the expected shape: nothing loaded
        }
        return count;
    }

    public static int loadFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return loadJson(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static String first(JSONObject o, String... names) {
        for (String name : names) {
            if (o.has(name) && !o.isNull(name)) {
                String value = o.optString(name);
                if (!value.isEmpty()) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * A plain picture: an uncompressed 24-bit BMP of the given size, shaded from the serial so
     * that pictures of different devices differ.
     */
    public static byte[] plainImage(String serial, int width, int height) {
        int rowSize = (width * 3 + 3) & ~3;
        int dataSize = rowSize * height;
        byte[] bmp = new byte[54 + dataSize];
        putShort(bmp, 0, 0x4D42);
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, 54);
        putInt(bmp, 14, 40);
        putInt(bmp, 18, width);
        putInt(bmp, 22, height);
        putShort(bmp, 26, 1);
        putShort(bmp, 28, 24);
        putInt(bmp, 34, dataSize);
        int seed = serial == null ? 0 : serial.hashCode();
        int r = (seed >> 16) & 0xff, g = (seed >> 8) & 0xff, b = seed & 0xff;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = 54 + y * rowSize + x * 3;
                bmp[p] = (byte) ((b + x) & 0xff);
                bmp[p + 1] = (byte) ((g + y) & 0xff);
                bmp[p + 2] = (byte) r;
            }
        }
        return bmp;
    }

    private static void putShort(byte[] a, int o, int v) {
        a[o] = (byte) v;
        a[o + 1] = (byte) (v >> 8);
    }

    private static void putInt(byte[] a, int o, int v) {
        for (int i = 0; i < 4; i++) {
            a[o + i] = (byte) (v >> (8 * i));
        }
    }
}
