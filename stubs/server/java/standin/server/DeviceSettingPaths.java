package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.devices.DeviceRegistry;

import static standin.server.AppServer.legacy;
import static standin.server.AppServer.legacyOk;
import static standin.server.AppServer.str;
import static standin.server.AppServer.unauthorized;
import static standin.server.AppServer.v3;
import static standin.server.AppServer.v3Ok;

/**
 * The stand-in server's paths for the device settings: switches, status, time zone, language,
 * encryption, deletion, detection, storage, cloud, safe mode, detectors and linked cameras, the
 * doorbell, the 4G settings and the device's own commands. Each answers from the device records of
 * the seed (fields "supportExt", "statusInfo", "switches", "detectors", "safeModePlans", "ipcs",
 * "volume", "bellCalls"...) and keeps what a set writes for the next query, on the record and on
 * the device that the device SDK stand-ins hold.
 */
final class DeviceSettingPaths implements Paths {

    static final int DEVICE_NOT_EXIST = 2003;
    static final int VERIFY_CODE_ERROR = 1011;
    static final int PASSWORD_ERROR = 1014;

    private final AppServer server;

    DeviceSettingPaths(AppServer server, JsonObject seed) {
        this.server = server;
    }

    @Override
    public AppServer.Reply handle(String route, AppServer.Request r) {
        String[] p = route.split(" ", 2)[1].split("/");
        switch (route) {
            case "POST api/device/querySwitchStatus":
                return querySwitchStatus(r);
            case "POST api/device/notify/switch":
                return notifySwitch(r);
            case "POST api/device/configTimeZone":
                return configTimeZone(r);
            case "POST api/device/configLanguage":
                return configLanguage(r);
            case "POST api/device/delete":
                return deleteDevice(r);
            case "POST api/device/updateEncrypt":
                return updateEncrypt(r);
            case "POST api/other/smsCode/deviceOp":
                return deviceOpCode(r);
            case "POST api/device/queryAlgorithmConfig":
                return queryAlgorithm(r);
            case "POST api/device/configAlgorithm":
                return configAlgorithm(r);
            case "POST api/device/queryMotionDetectArea":
                return queryMotionDetectArea(r);
            case "POST api/cloud/cloudDevice/get":
                return cloudDevice(r);
            case "POST api/deviceSafeMode/querySafeMode":
                return querySafeMode(r);
            case "POST api/deviceSafeMode/configSafeMode":
                return configSafeMode(r);
            case "POST api/deviceSafeMode/configDetectorMode":
                return configDetectorMode(r);
            case "POST api/device/detectors":
                return detectors(r);
            default:
                break;
        }
        if (route.startsWith("POST api/device/") && p.length == 5 && "ext".equals(p[3]) && "status".equals(p[4])) {
            return extStatus(r, p[2]);
        }
        return null;
    }

    // ------------------------------------------------------------------ records

    /** The device record of the signed-in account with this serial, or null. */
    JsonObject device(AppServer.Request r, String serial) {
        JsonObject account = server.sessionAccount(r);
        return account == null || serial == null ? null
                : AppServer.ownedRecord(server.devices, str(account, "username"), "deviceSerialNo", serial);
    }

    static JsonObject object(JsonObject record, String field) {
        if (!record.has(field) || !record.get(field).isJsonObject()) {
            record.add(field, new JsonObject());
        }
        return record.getAsJsonObject(field);
    }

    static JsonArray array(JsonObject record, String field) {
        if (!record.has(field) || !record.get(field).isJsonArray()) {
            record.add(field, new JsonArray());
        }
        return record.getAsJsonArray(field);
    }

    static int number(AppServer.Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static AppServer.Reply noDevice() {
        return legacy(DEVICE_NOT_EXIST, "no such device", null);
    }

    static AppServer.Reply sessionInvalid() {
        return legacy(AppServer.SESSION_INVALID_LEGACY, "session invalid", null);
    }

    // ------------------------------------------------------------------ switches and status

    /** The device's switches as the settings page reads them: statusList of {type, status}. */
    AppServer.Reply querySwitchStatus(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("serial"));
        if (device == null) {
            return noDevice();
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : array(device, "switches")) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject status = new JsonObject();
            status.addProperty("type", str(entry, "type"));
            status.addProperty("status", entry.get("enable").getAsBoolean() ? 1 : 0);
            list.add(status);
        }
        JsonObject data = new JsonObject();
        data.add("statusList", list);
        return legacyOk(data);
    }

    /** The offline notice of the account for one device: serial, status (0 or 1). */
    AppServer.Reply notifySwitch(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("serial"));
        if (device == null) {
            return noDevice();
        }
        int status = number(r, "status", -1);
        if (status != 0 && status != 1) {
            return legacy(AppServer.PARAM_ERROR, "status must be 0 or 1", null);
        }
        device.addProperty("offlineNotify", status);
        return legacyOk(null);
    }

    /** The device's extended status (battery, 4G, PIN, APN, traffic, lights): status. */
    AppServer.Reply extStatus(AppServer.Request r, String serial) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, serial);
        if (device == null) {
            return noDevice();
        }
        JsonObject status = object(device, "statusInfo").deepCopy();
        status.addProperty("deviceSerial", str(device, "deviceSerialNo"));
        JsonObject data = new JsonObject();
        data.add("status", status);
        return legacyOk(data);
    }

    // ------------------------------------------------------------------ time and language

    /** Time zone (timeZoneNo, timeZone), daylight saving and time format of a device. */
    AppServer.Reply configTimeZone(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("deviceSerialNo"));
        if (device == null) {
            return noDevice();
        }
        int zone = number(r, "timeZoneNo", Integer.MIN_VALUE);
        if (zone == Integer.MIN_VALUE || r.param("timeZone").isEmpty()) {
            return legacy(AppServer.PARAM_ERROR, "timeZoneNo and timeZone are required", null);
        }
        device.addProperty("tzCode", zone);
        device.addProperty("timeZone", r.param("timeZone"));
        device.addProperty("daylightSavingTime", number(r, "daylightSaving", 0) == 1 ? 1 : 0);
        device.addProperty("timeFormat", number(r, "timeFormat", 0));
        return legacyOk(null);
    }

    /** The language of a device: one of those its support_language lists. */
    AppServer.Reply configLanguage(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("deviceSerialNo"));
        if (device == null) {
            return noDevice();
        }
        String language = r.param("language");
        String supported = str(object(device, "supportExt"), "support_language");
        if (language.isEmpty() || !("," + supported + ",").contains("," + language + ",")) {
            return legacy(AppServer.PARAM_ERROR, "the device does not speak " + language, null);
        }
        device.addProperty("language", language);
        return legacyOk(null);
    }

    // ------------------------------------------------------------------ delete

    /** Takes a device and its cameras out of the account: deviceSerialNo. */
    AppServer.Reply deleteDevice(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("deviceSerialNo"));
        if (device == null) {
            return noDevice();
        }
        String serial = str(device, "deviceSerialNo");
        server.devices.remove(device);
        for (int i = server.cameras.size() - 1; i >= 0; i--) {
            JsonObject camera = server.cameras.get(i);
            if (serial.equalsIgnoreCase(str(camera, "deviceSerialNo"))
                    && str(account, "username").equalsIgnoreCase(str(camera, "owner"))) {
                server.cameras.remove(i);
            }
        }
        return legacyOk(null);
    }

    // ------------------------------------------------------------------ encryption

    /** The double MD5 that the app compares an encryption password with. */
    static String checksum(String password) {
        return AppServer.md5(AppServer.md5(password));
    }

    /** The SMS code to the account's own phone that a device operation asks for. */
    AppServer.Reply deviceOpCode(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        return legacyOk(server.sendToAccount(account));
    }

    /**
     * Video encryption of a device: isEncrypt 1 turns it on (with a new password, or the one set
     * before), 0 turns it off with the SMS code (validateCode) sent to the account, 2 changes the
     * password from oldPassword to password; a wrong old password answers 1014 with the checksum
     * of the right one (encryptPwd).
     */
    AppServer.Reply updateEncrypt(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("deviceSerialNo"));
        if (device == null) {
            return noDevice();
        }
        DeviceRegistry.Device sdk = DeviceRegistry.get(str(device, "deviceSerialNo"));
        String password = r.param("password");
        switch (number(r, "isEncrypt", -1)) {
            case 1:
                if (password.isEmpty() && str(device, "encryptPwd").isEmpty()) {
                    return legacy(AppServer.PARAM_ERROR, "an encryption password is required", null);
                }
                if (!password.isEmpty()) {
                    setPassword(device, sdk, password);
                }
                device.addProperty("isEncrypt", 1);
                if (sdk != null) {
                    sdk.encrypted = true;
                }
                return legacyOk(null);
            case 0:
                String user = str(account, "username");
                int check = server.checkCode(user, r.param("validateCode"));
                if (check != AppServer.OK) {
                    return legacy(check, "wrong or expired verification code", null);
                }
                server.useCode(user);
                device.addProperty("isEncrypt", 0);
                if (sdk != null) {
                    sdk.encrypted = false;
                }
                return legacyOk(null);
            case 2:
                if (!checksum(r.param("oldPassword")).equals(str(device, "encryptPwd"))) {
                    JsonObject data = new JsonObject();
                    data.addProperty("encryptPwd", str(device, "encryptPwd"));
                    return legacy(PASSWORD_ERROR, "wrong old password", data);
                }
                if (password.isEmpty()) {
                    return legacy(AppServer.PARAM_ERROR, "a new password is required", null);
                }
                setPassword(device, sdk, password);
                return legacyOk(null);
            default:
                return legacy(AppServer.PARAM_ERROR, "isEncrypt must be 0, 1 or 2", null);
        }
    }

    static void setPassword(JsonObject device, DeviceRegistry.Device sdk, String password) {
        device.addProperty("encryptPwd", checksum(password));
        if (sdk != null) {
            sdk.encryptKey = password;
        }
    }

    // ------------------------------------------------------------------ motion detection

    /** The detection sensitivity of each channel: algorithmConfig.algorithmList of {channel, type, value}. */
    AppServer.Reply queryAlgorithm(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("subSerial"));
        if (device == null) {
            return noDevice();
        }
        JsonObject config = new JsonObject();
        config.addProperty("result", 0);
        config.add("algorithmList", array(device, "algorithm").deepCopy());
        JsonObject data = new JsonObject();
        data.add("algorithmConfig", config);
        return legacyOk(data);
    }

    /** Sets the sensitivity (value) of an algorithm type of a channel. */
    AppServer.Reply configAlgorithm(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("subSerial"));
        if (device == null) {
            return noDevice();
        }
        int channel = number(r, "channelNo", -1);
        int type = number(r, "type", -1);
        int value = number(r, "value", -1);
        if (channel < 0 || type < 0 || value < 0) {
            return legacy(AppServer.PARAM_ERROR, "channelNo, type and value are required", null);
        }
        JsonArray list = array(device, "algorithm");
        JsonObject entry = null;
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            if (item.get("channel").getAsInt() == channel && item.get("type").getAsInt() == type) {
                entry = item;
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty("channel", channel);
            entry.addProperty("type", type);
            list.add(entry);
        }
        entry.addProperty("value", value);
        return legacyOk(null);
    }

    /** Width and height of the detection grid of a channel that has no area saved yet. */
    static final int AREA_WIDTH = 22;
    static final int AREA_HEIGHT = 18;

    /**
     * The motion detection area of a channel: data {width, height, area}; the area a channel keeps
     * (what configMotionDetectArea saved), else the whole picture (each row one 32-bit mask).
     */
    AppServer.Reply queryMotionDetectArea(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonObject camera = camera(account, r.param("subSerial"), number(r, "channelNo", 1));
        if (camera == null) {
            return legacy(AppServer.PARAM_ERROR, "no such channel", null);
        }
        JsonObject area = camera.has("motionDetectArea") ? camera.getAsJsonObject("motionDetectArea").deepCopy() : null;
        if (area == null) {
            byte[] rows = new byte[AREA_HEIGHT * 4];
            int mask = (1 << AREA_WIDTH) - 1;
            for (int i = 0; i < AREA_HEIGHT; i++) {
                rows[i * 4] = (byte) (mask >> 24);
                rows[i * 4 + 1] = (byte) (mask >> 16);
                rows[i * 4 + 2] = (byte) (mask >> 8);
                rows[i * 4 + 3] = (byte) mask;
            }
            area = new JsonObject();
            area.addProperty("width", AREA_WIDTH);
            area.addProperty("height", AREA_HEIGHT);
            area.addProperty("area", java.util.Base64.getEncoder().encodeToString(rows));
        }
        JsonObject data = new JsonObject();
        data.add("data", area);
        return legacyOk(data);
    }

    /** The camera record of an account's device channel, or null. */
    JsonObject camera(JsonObject account, String serial, int channelNo) {
        for (JsonObject record : server.cameras) {
            if (str(account, "username").equalsIgnoreCase(str(record, "owner"))
                    && serial.equalsIgnoreCase(str(record, "deviceSerialNo"))
                    && str(record, "channelNo").equals(String.valueOf(channelNo))) {
                return record;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ cloud

    /** The cloud storage of a channel: cloudDevice, from the device record's "cloud" (status -2 when none). */
    AppServer.Reply cloudDevice(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("serial"));
        if (device == null) {
            return noDevice();
        }
        JsonObject cloud = device.has("cloud") ? device.getAsJsonObject("cloud").deepCopy() : new JsonObject();
        if (!cloud.has("status")) {
            cloud.addProperty("status", -2);
        }
        cloud.addProperty("serial", str(device, "deviceSerialNo"));
        cloud.addProperty("channelNo", number(r, "channelNo", 1));
        JsonObject data = new JsonObject();
        data.add("cloudDevice", cloud);
        return legacyOk(data);
    }

    // ------------------------------------------------------------------ alarm hub: safe mode and detectors

    /** The safe-mode schedule of a hub: safeModePlan [{schedules: [...]}]. */
    AppServer.Reply querySafeMode(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("serial"));
        if (device == null) {
            return noDevice();
        }
        JsonObject plan = new JsonObject();
        plan.add("schedules", array(device, "safeModePlans").deepCopy());
        JsonArray plans = new JsonArray();
        plans.add(plan);
        JsonObject data = new JsonObject();
        data.add("safeModePlan", plans);
        return legacyOk(data);
    }

    /** Replaces the safe-mode schedule of a hub with safeModePlan (a JSON array of plans). */
    AppServer.Reply configSafeMode(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("serial"));
        if (device == null) {
            return noDevice();
        }
        JsonElement plans;
        try {
            plans = new JsonParser().parse(r.param("safeModePlan"));
        } catch (RuntimeException e) {
            plans = null;
        }
        if (plans == null || !plans.isJsonArray()) {
            return legacy(AppServer.PARAM_ERROR, "safeModePlan must be a list of plans", null);
        }
        device.add("safeModePlans", plans);
        return legacyOk(null);
    }

    static final String[] MODE_FIELDS = {"atHomeEnable", "outDoorEnable", "sleepEnable"};

    /** Lets a detector of a hub guard (oper 1) or not (0) in a safe mode (0 at home, 1 away, 2 night). */
    AppServer.Reply configDetectorMode(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("serial"));
        if (device == null) {
            return noDevice();
        }
        int mode = number(r, "safeMode", -1);
        int oper = number(r, "oper", -1);
        JsonObject detector = detector(device, r.param("detectorSerial"));
        if (detector == null || mode < 0 || mode > 2 || (oper != 0 && oper != 1)) {
            return legacy(AppServer.PARAM_ERROR, "no such detector, or a bad mode", null);
        }
        detector.addProperty(MODE_FIELDS[mode], oper == 1);
        return legacyOk(null);
    }

    /**
     * The detector of a hub with this serial: the hub's record keeps names and modes of the
     * detectors the device holds (added over the device SDK or in the seed).
     */
    static JsonObject detector(JsonObject device, String serial) {
        for (JsonObject detector : detectorRecords(device)) {
            if (serial.equalsIgnoreCase(str(detector, "detectorSerial"))) {
                return detector;
            }
        }
        return null;
    }

    /** The records of the detectors the hub holds now, in the order they were added. */
    static java.util.List<JsonObject> detectorRecords(JsonObject device) {
        JsonArray records = array(device, "detectors");
        DeviceRegistry.Device sdk = DeviceRegistry.get(str(device, "deviceSerialNo"));
        if (sdk != null) {
            for (java.util.Map.Entry<String, String> held : new java.util.LinkedHashMap<String, String>(sdk.detectors).entrySet()) {
                if (detectorIn(records, held.getKey()) == null) {
                    JsonObject record = new JsonObject();
                    record.addProperty("detectorSerial", held.getKey());
                    record.addProperty("detectorType", held.getValue());
                    records.add(record);
                }
            }
        }
        java.util.List<JsonObject> list = new java.util.ArrayList<JsonObject>();
        for (JsonElement element : records) {
            JsonObject record = element.getAsJsonObject();
            if (sdk == null || sdk.detectors.containsKey(str(record, "detectorSerial"))) {
                list.add(record);
            }
        }
        return list;
    }

    static JsonObject detectorIn(JsonArray records, String serial) {
        for (JsonElement element : records) {
            if (serial.equalsIgnoreCase(str(element.getAsJsonObject(), "detectorSerial"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The detectors of a hub, in the shape the detector list reads. */
    AppServer.Reply detectors(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = device(r, r.param("deviceSerialNo"));
        if (device == null) {
            return noDevice();
        }
        JsonArray list = new JsonArray();
        int channel = 1;
        for (JsonObject record : detectorRecords(device)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", channel);
            item.addProperty("channelNo", channel++);
            item.addProperty("channelSerial", str(record, "detectorSerial"));
            item.addProperty("deviceSerial", str(device, "deviceSerialNo"));
            item.addProperty("channelType", str(record, "detectorType"));
            item.addProperty("channelTypeStr", str(record, "detectorType"));
            item.addProperty("location", str(record, "name"));
            item.addProperty("channelState", 1);
            item.addProperty("olStatus", 0);
            item.addProperty("uvStatus", 0);
            item.addProperty("zfStatus", 0);
            item.addProperty("alarmEnableStatus", 1);
            for (String field : MODE_FIELDS) {
                item.addProperty(field, !record.has(field) || record.get(field).getAsBoolean());
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("detectors", list);
        return legacyOk(data);
    }
}
