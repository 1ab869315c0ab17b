package standin.server;

import static standin.server.AppServer.legacy;
import static standin.server.AppServer.legacyOk;
import static standin.server.AppServer.str;
import static standin.server.AppServer.v3;
import static standin.server.AppServer.v3Ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.devices.DeviceRegistry;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's paths for adding a device and its first settings: the search by serial, the
 * device fetched again once it is online (device and cameras; PlaybackPaths tells its status),
 * the device model's configuration (its add guide texts and capabilities, from the seed's
 * "deviceConfigurations"), the cloud checks, the device language and the doorbell chime.
 *
 * <p>A device of the seed's "devices" with an empty owner is registered with the platform and in
 * no account yet; whether it is online comes from the device SDK stand-ins (DeviceRegistry), which
 * bring it online once it is given its Wi-Fi. A record with "lanOnly": true is a plain LAN device
 * that the platform doesn't know. Search answers: 0 with addStatus 1 (online, can be added), 5000
 * (in your account), 5001 (in another one), 2003 (known, not online yet), 2000 (unknown).
 *
 * <p>It serves the chime installation guide (a PDF) under device/image/chime_setup/, and answers the
 * Wi-Fi quality test: on 127.0.0.1 port 5001 it takes connections (the delay
 * check) and streams data to each until it closes (the speed check).
 */
final class AddDevicePaths implements Paths {

    static final int DETECT_PORT = 5001;

    private static ServerSocket detectSocket;

    private final AppServer server;
    private final List<JsonObject> configurations = new ArrayList<>();

    AddDevicePaths(AppServer server, JsonObject seed) {
        this.server = server;
        AppServer.addAll(seed, "deviceConfigurations", configurations);
        startDetectService();
    }

    @Override
    public AppServer.Reply handle(String route, AppServer.Request r) {
        switch (route) {
            case "POST api/device/search":
                return search(r);
            case "POST api/device/configuration":
                return configuration(r);
            case "POST api/device/freeOpen/check":
                return freeOpenCheck(r);
            case "POST api/device/configLanguage":
                return configLanguage(r);
            case "POST api/cloud/device/enable":
                return cloudEnable(r);
            case "POST api/device/get":
                return deviceGet(r);
            case "POST api/camera/infos":
                return cameraInfos(r);
            default:
                if (route.matches("GET device/image/chime_setup/[^/]+\\.pdf")) {
                    return AppServer.Reply.raw("application/pdf", guidePdf("Chime installation guide"));
                }
                if (route.matches("(GET|PUT) v3/devices/[^/]+/chime")) {
                    return chime(r, route.substring(route.indexOf("devices/") + 8, route.lastIndexOf('/')));
                }
                return null;
        }
    }

    /** The device record of a serial in the server's devices: an owned one first, else one in no account. */
    private JsonObject record(String serial) {
        JsonObject free = null;
        for (JsonObject record : server.devices) {
            if (serial.equalsIgnoreCase(str(record, "deviceSerialNo"))) {
                if (!str(record, "owner").isEmpty()) {
                    return record;
                }
                free = record;
            }
        }
        return free;
    }

    /** deviceSerialNo: what the platform knows of the device, and whether this account can add it. */
    private AppServer.Reply search(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        String serial = r.param("deviceSerialNo").trim().toUpperCase();
        JsonObject record = record(serial);
        DeviceRegistry.Device sdkDevice = DeviceRegistry.get(serial);
        if ((record == null && sdkDevice == null) || (record != null && "true".equals(str(record, "lanOnly")))) {
            return legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        String owner = record == null ? "" : str(record, "owner");
        boolean online = sdkDevice != null ? sdkDevice.online : "1".equals(str(record, "status"));
        String model = record != null && !str(record, "model").isEmpty() ? str(record, "model") : sdkDevice.model;
        String name = record != null && !str(record, "name").isEmpty() ? str(record, "name")
                : sdkDevice != null && !sdkDevice.name.isEmpty() ? sdkDevice.name : model + "(" + serial + ")";

        JsonObject data = new JsonObject();
        data.addProperty("subSerial", serial);
        data.addProperty("fullSerial", model + "-" + serial);
        data.addProperty("displayName", name);
        data.addProperty("model", model);
        data.addProperty("status", online ? 1 : 2);
        data.addProperty("version", sdkDevice != null ? sdkDevice.version : str(record, "version"));
        data.addProperty("availableChannelCount", sdkDevice != null ? sdkDevice.channels : 1);
        data.addProperty("addStatus", owner.isEmpty() ? 1 : 0);
        String passwordMode = record == null ? "" : str(record, "passwordMode");
        data.addProperty("passwordMode", passwordMode.isEmpty() ? "VERIFY_CODE" : passwordMode);
        if (record != null && record.has("supportExt")) {
            data.addProperty("supportExt", str(record, "supportExt"));
        }
        if (record != null && record.has("supportWifi")) {
            data.addProperty("supportWifi", record.get("supportWifi").getAsInt());
        }
        if (!owner.isEmpty()) {
            return owner.equalsIgnoreCase(str(account, "username"))
                    ? legacy(AppServer.DEVICE_ADDED_BY_YOU, "the device is in your account already", data)
                    : legacy(AppServer.DEVICE_ADDED_BY_OTHERS, "the device is in another account", data);
        }
        return online ? legacyOk(data) : legacy(AppServer.DEVICE_OFFLINE, "the device has not come online yet", data);
    }

    /** lang, deviceType, deviceVersion: the add guide and capabilities of a device model. */
    private AppServer.Reply configuration(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        for (JsonObject configuration : configurations) {
            if (str(configuration, "model").equalsIgnoreCase(r.param("deviceType"))) {
                JsonObject info = configuration.deepCopy();
                info.remove("model");
                JsonObject data = new JsonObject();
                data.add("deviceConfigInfo", info);
                return legacyOk(data);
            }
        }
        return legacy(AppServer.PARAM_ERROR, "no configuration for this model", null);
    }

    /** A capability of the device record's supportExt, "" when it has none. */
    private static String support(JsonObject device, String key) {
        try {
            JsonElement value = new JsonParser().parse(str(device, "supportExt")).getAsJsonObject().get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The account's record of a device, as the device list sends it, with the online state and firmware the device has now. */
    static JsonObject listed(JsonObject device) {
        JsonObject copy = PlaybackPaths.withRunningFirmware(device).deepCopy();
        copy.remove("owner");
        copy.remove("verifyCode");
        return DeviceListPaths.withExtStatus(copy);
    }

    /** deviceSerialNo: one device of the account, fetched again (after its Wi-Fi or region changed). */
    private AppServer.Reply deviceGet(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerialNo"));
        if (device == null) {
            return legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonObject data = new JsonObject();
        data.add("device", listed(device));
        return legacyOk(data);
    }

    /** serials (comma separated): the account's devices of these serials and their cameras. */
    private AppServer.Reply cameraInfos(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        JsonArray devices = new JsonArray();
        JsonArray cameras = new JsonArray();
        for (String serial : r.param("serials").split(",")) {
            JsonObject device = server.ownedDevice(r, serial.trim());
            if (device == null) {
                continue;
            }
            devices.add(listed(device));
            for (JsonElement camera : AppServer.ownedBy(server.cameras, str(account, "username"))) {
                if (serial.trim().equalsIgnoreCase(str(camera.getAsJsonObject(), "deviceSerialNo"))) {
                    cameras.add(camera);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("deviceInfos", devices);
        data.add("cameraInfos", cameras);
        return legacyOk(data);
    }

    /** deviceSerial: whether cloud storage can be turned on for the device without buying it. */
    private AppServer.Reply freeOpenCheck(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerial"));
        if (device == null) {
            return legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("canFreeOpen", "1".equals(support(device, "support_cloud"))
                && !"1".equals(str(device, "cloudServiceStatus")));
        return legacyOk(data);
    }

    /** deviceSerial, enable, channelNo: turns cloud storage on or off for a device that supports it. */
    private AppServer.Reply cloudEnable(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerial"));
        if (device == null) {
            return legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        if (!"1".equals(support(device, "support_cloud"))) {
            return legacy(AppServer.NOT_SUPPORTED, "the device has no cloud storage", null);
        }
        device.addProperty("cloudServiceStatus", "1".equals(r.param("enable")) ? 1 : -1);
        return legacyOk(null);
    }

    /** deviceSerialNo, language: one of the languages the device names in support_language. */
    private AppServer.Reply configLanguage(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerialNo"));
        if (device == null) {
            return legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        String language = r.param("language").trim();
        for (String supported : support(device, "support_language").split(",")) {
            if (!language.isEmpty() && supported.trim().equalsIgnoreCase(language)) {
                device.addProperty("language", supported.trim());
                return legacyOk(null);
            }
        }
        return legacy(AppServer.PARAM_ERROR, "the device has no such language", null);
    }

    /** GET: the doorbell's chime type and ring time; PUT (channelNo, type, duration): sets them. */
    private AppServer.Reply chime(AppServer.Request r, String serial) {
        if (server.sessionAccount(r) == null) {
            return AppServer.unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        if (!"1".equals(support(device, "support_chime"))) {
            return v3(AppServer.NOT_SUPPORTED, "the device has no chime", null);
        }
        if ("PUT".equals(r.method)) {
            int type;
            int duration;
            try {
                type = Integer.parseInt(r.param("type"));
                duration = Integer.parseInt(r.param("duration"));
            } catch (NumberFormatException e) {
                return v3(AppServer.PARAM_ERROR, "type and duration must be numbers", null);
            }
            if (type < 0 || type > 3 || duration < 0) {
                return v3(AppServer.PARAM_ERROR, "type is 0 (not set) to 3 and duration not negative", null);
            }
            device.addProperty("chimeType", type);
            device.addProperty("chimeDuration", duration);
            return v3Ok(null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", device.has("chimeType") ? device.get("chimeType").getAsInt() : 0);
        data.addProperty("duration", device.has("chimeDuration") ? device.get("chimeDuration").getAsInt() : 0);
        return v3Ok(data);
    }

    /** A one-page PDF that shows a title: the chime installation guide as this machine serves it. */
    static byte[] guidePdf(String title) {
        String stream = "BT /F1 24 Tf 72 720 Td (" + title + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R"
                    + " /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\n")
                .append("startxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /**
     * The Wi-Fi quality test's server, started once per process on 127.0.0.1 port 5001 (when another
     * process holds the port, that one answers the same way, and the next server start tries the
     * port again): each connection gets data until it closes.
     */
    private static synchronized void startDetectService() {
        if (detectSocket != null) {
            return;
        }
        ServerSocket socket = null;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), DETECT_PORT));
        } catch (IOException e) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                    // not bound
                }
            }
            return;
        }
        detectSocket = socket;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket client = detectSocket.accept();
                        Thread sender = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                stream(client);
                            }
                        }, "wifi-test-stream");
                        sender.setDaemon(true);
                        sender.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "wifi-test-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** About 1.6 MB a second, until the phone closes the connection. */
    private static void stream(Socket client) {
        byte[] chunk = new byte[16 * 1024];
        try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
            while (true) {
                out.write(chunk);
                out.flush();
                Thread.sleep(10);
            }
        } catch (IOException | InterruptedException e) {
            // the phone closed the connection
        }
    }
}
