package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.devices.DeviceRegistry;

import static standin.server.AppServer.DEVICE_NOT_EXIST;
import static standin.server.AppServer.PASSWORD_ERROR;
import static standin.server.AppServer.intParam;
import static standin.server.AppServer.legacy;
import static standin.server.AppServer.sessionInvalid;
import static standin.server.AppServer.legacyOk;
import static standin.server.AppServer.str;
import static standin.server.AppServer.unauthorized;
import static standin.server.AppServer.v3;
import static standin.server.AppServer.v3Ok;

/**
 * The stand-in server's paths for the device settings: switches, status, time zone,
 * encryption, deletion, detection, storage, the cloud page, safe mode, detectors and linked cameras, the
 * doorbell, the 4G settings and the device's own commands (AddDevicePaths sets a device's
 * language, PlaybackPaths tells a channel's cloud service). Each answers from the device records of
 * the seed (fields "supportExt", "statusInfo", "switches", "detectors", "safeModePlans", "ipcs",
 * "volume", "bellCalls"...) and keeps what a set writes for the next query, on the record and on
 * the device that the device SDK stand-ins hold.
 */
final class DeviceSettingPaths implements Paths {

    static final int CAMERA_PASSWORD_ERROR = 50002;

    private final AppServer server;
    /** The name of each detector kind by its type code (the seed's "detectorKinds"), shown for a detector with no name. */
    private final JsonObject detectorKinds;

    DeviceSettingPaths(AppServer server, JsonObject seed) {
        this.server = server;
        this.detectorKinds = seed.getAsJsonObject("detectorKinds");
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
            case "POST api/deviceSafeMode/querySafeMode":
                return querySafeMode(r);
            case "POST api/deviceSafeMode/configSafeMode":
                return configSafeMode(r);
            case "POST api/deviceSafeMode/configDetectorMode":
                return configDetectorMode(r);
            case "POST api/device/detectors":
                return detectors(r);
            case "POST v2/devices/transmit":
                return transmit(r);
            case "POST api/device/queryStorageStatus":
                return queryStorageStatus(r);
            case "POST api/device/alarm/light":
                return alarmLight(r);
            case "PUT v3/cateye/callRecords/status":
                return readCalls(r);
            case "POST api/device/cameras/analog":
                return analogCameras(r);
            case "POST api/device/cameras/digital":
                return digitalCameras(r);
            case "POST v2/cameras/visible":
                return cameraVisible(r);
            case "POST api/deviceConnect/ipcList":
                return linkableCameras(r);
            case "POST api/deviceConnect/ipcBind":
                return bindDetector(r);
            case "POST api/deviceConnect/ipcBindList":
                return detectorCameras(r);
            case "GET v3/cameras/capacity":
                return capacity(r);
            case "GET cloud/mallAuth":
                return cloudPage(r);
            case "POST api/device/addIpc":
                return linkIpc(r, true);
            case "POST api/device/deleteIpc":
                return linkIpc(r, false);
            default:
                break;
        }
        if (route.startsWith("POST api/device/") && p.length == 5 && "ext".equals(p[3]) && "status".equals(p[4])) {
            return extStatus(r, p[2]);
        }
        if (p.length == 6 && "v3".equals(p[0]) && "devices".equals(p[1]) && "detectors".equals(p[3]) && "config".equals(p[5])) {
            return detectorConfig(r, p[2], p[4]);
        }
        if (p.length >= 4 && "v3".equals(p[0]) && ("devices".equals(p[1]) || "cateye".equals(p[1]))) {
            String what = p[1] + "/" + p[3] + (p.length > 4 ? "/" + p[4] : "");
            String key = route.substring(0, route.indexOf(' ')) + " " + what;
            switch (key) {
                case "PUT devices/switch":
                case "PUT cateye/switch":
                    return v3Switch(r, p[2]);
                case "GET devices/devconfig":
                    return getDevconfig(r, p[2]);
                case "PUT devices/devconfig":
                    return setDevconfig(r, p[2]);
                case "PUT devices/keyValue":
                    return setKeyValue(r, p[2]);
                case "GET devices/socketLogs":
                    return socketLogs(r, p[2]);
                case "PUT cateye/noDisturb":
                    return v3Status(r, p[2], "callingenable", "enable");
                case "PUT cateye/sensitivity":
                    return v3Status(r, p[2], "hole_sensitivity", "sensitivity");
                case "PUT cateye/bright":
                    return bright(r, p[2], intParam(r, "luminance", -1));
                case "GET cateye/callRecords":
                    return callRecords(r, p[2]);
                case "GET devices/alarmReceivers":
                case "POST devices/alarmReceivers":
                case "PUT devices/alarmReceivers":
                case "DELETE devices/alarmReceivers":
                    return alarmReceivers(r, p[2]);
                case "GET devices/ipcs":
                    return ipcs(r, p[2]);
                case "GET devices/whistle":
                case "PUT devices/whistle":
                case "PUT devices/whistle/stop":
                    return whistle(r, p[2], p.length > 4 && "stop".equals(p[4]));
                case "GET devices/whistle/channels":
                case "PUT devices/whistle/channels":
                    return channelWhistles(r, p[2]);
                default:
                    break;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ records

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

    static AppServer.Reply noDevice() {
        return legacy(DEVICE_NOT_EXIST, "no such device", null);
    }

    // ------------------------------------------------------------------ switches and status

    /** The device's switches as the settings page reads them: statusList of {type, status}. */
    AppServer.Reply querySwitchStatus(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("serial"));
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
        JsonObject device = server.ownedDevice(r, r.param("serial"));
        if (device == null) {
            return noDevice();
        }
        int status = intParam(r, "status", -1);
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
        JsonObject device = server.ownedDevice(r, serial);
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
        JsonObject device = server.ownedDevice(r, r.param("deviceSerialNo"));
        if (device == null) {
            return noDevice();
        }
        int zone = intParam(r, "timeZoneNo", Integer.MIN_VALUE);
        if (zone == Integer.MIN_VALUE || r.param("timeZone").isEmpty()) {
            return legacy(AppServer.PARAM_ERROR, "timeZoneNo and timeZone are required", null);
        }
        device.addProperty("tzCode", zone);
        device.addProperty("timeZone", r.param("timeZone"));
        device.addProperty("daylightSavingTime", intParam(r, "daylightSaving", 0) == 1 ? 1 : 0);
        device.addProperty("timeFormat", intParam(r, "timeFormat", 0));
        return legacyOk(null);
    }

    // ------------------------------------------------------------------ delete

    /**
     * Takes a device and its cameras out of the account: deviceSerialNo; delCloudFlag 1 deletes its
     * cloud recordings too, delCloudSubFlag 1 cancels its cloud plan (else both stay).
     */
    AppServer.Reply deleteDevice(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerialNo"));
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
        String owner = str(account, "username");
        PlaybackPaths cloud = PlaybackPaths.of(server);
        if (intParam(r, "delCloudFlag", 0) == 1) {
            cloud.cloudClips.removeIf(c -> owner.equalsIgnoreCase(str(c, "owner")) && serial.equalsIgnoreCase(str(c, "dev_serial")));
        }
        if (intParam(r, "delCloudSubFlag", 0) == 1) {
            cloud.cloudDevices.removeIf(c -> owner.equalsIgnoreCase(str(c, "owner")) && serial.equalsIgnoreCase(str(c, "serial")));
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
        JsonObject device = server.ownedDevice(r, r.param("deviceSerialNo"));
        if (device == null) {
            return noDevice();
        }
        DeviceRegistry.Device sdk = DeviceRegistry.get(str(device, "deviceSerialNo"));
        String password = r.param("password");
        switch (intParam(r, "isEncrypt", -1)) {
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
        JsonObject device = server.ownedDevice(r, r.param("subSerial"));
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
        JsonObject device = server.ownedDevice(r, r.param("subSerial"));
        if (device == null) {
            return noDevice();
        }
        int channel = intParam(r, "channelNo", -1);
        int type = intParam(r, "type", -1);
        int value = intParam(r, "value", -1);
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
        JsonObject camera = server.camera(account, r.param("subSerial"), intParam(r, "channelNo", 1));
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

    // ------------------------------------------------------------------ alarm hub: safe mode and detectors

    /** The safe-mode schedule of a hub: safeModePlan [{schedules: [...]}]. */
    AppServer.Reply querySafeMode(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("serial"));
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
        JsonObject device = server.ownedDevice(r, r.param("serial"));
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
        JsonObject device = server.ownedDevice(r, r.param("serial"));
        if (device == null) {
            return noDevice();
        }
        int mode = intParam(r, "safeMode", -1);
        int oper = intParam(r, "oper", -1);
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
        JsonObject device = server.ownedDevice(r, r.param("deviceSerialNo"));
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
            item.addProperty("channelTypeStr", str(detectorKinds, str(record, "detectorType")));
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

    // ------------------------------------------------------------------ the device's own commands

    /**
     * A command passed through to the device (v2/devices/transmit: deviceSerial, orderId, data) and
     * the device's reply text: the doorbell volumes (JSON apiId 7 reads auIn, the microphone, and
     * auOut, the speaker; 6 sets type 1 microphone or 0 speaker), the video standard (orders
     * 0x4981 read, 0x4983 set, XML Mode 1 PAL or 2 NTSC), the battery mode of a channel (0x4985
     * read, 0x4987 set, Mode 1 to 3) and a delayed sleep (19588, JSON delayTime). A command the
     * device does not know is refused.
     */
    AppServer.Reply transmit(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerial"));
        if (device == null) {
            return noDevice();
        }
        String data = r.param("data");
        String reply = null;
        switch (intParam(r, "orderId", -1)) {
            case 0x4981:
                reply = "<Response><Mode>" + (device.has("videoMode") ? device.get("videoMode").getAsInt() : 1) + "</Mode></Response>";
                break;
            case 0x4983:
                int mode = number(xml(data, "Mode").replace("+", ""), 0);
                if (mode == 1 || mode == 2) {
                    device.addProperty("videoMode", mode);
                    reply = "<Response><Result>0</Result></Response>";
                }
                break;
            case 0x4985:
                reply = "<Response><Mode Channel=\"" + xml(data, "Channel") + "\">"
                        + (device.has("batteryMode") ? device.get("batteryMode").getAsInt() : 1) + "</Mode></Response>";
                break;
            case 0x4987:
                int battery = number(xml(data, "Mode"), 0);
                if (battery >= 1 && battery <= 3) {
                    device.addProperty("batteryMode", battery);
                    reply = "<Response><Result>0</Result></Response>";
                }
                break;
            case 19588:
                JsonObject delay = json(data);
                if (delay != null && delay.has("delayTime")) {
                    device.addProperty("sleepDelay", delay.get("delayTime").getAsInt());
                    reply = "{\"rc\":1}";
                }
                break;
            default:
                JsonObject request = json(data);
                int apiId = request == null || !request.has("apiId") ? -1 : request.get("apiId").getAsInt();
                JsonObject volume = object(device, "volume");
                JsonObject answer = new JsonObject();
                answer.addProperty("rc", 1);
                answer.addProperty("apiId", apiId);
                if (apiId == 7) {
                    answer.addProperty("auIn", volume.has("microphone") ? volume.get("microphone").getAsInt() : 5);
                    answer.addProperty("auOut", volume.has("speaker") ? volume.get("speaker").getAsInt() : 5);
                    reply = answer.toString();
                } else if (apiId == 6 && request.has("type") && request.has("value")) {
                    volume.addProperty(request.get("type").getAsInt() == 1 ? "microphone" : "speaker",
                            request.get("value").getAsInt());
                    reply = answer.toString();
                }
                break;
        }
        if (reply == null) {
            return legacy(AppServer.PARAM_ERROR, "the device refused the command", null);
        }
        JsonObject body = new JsonObject();
        body.addProperty("data", reply);
        return legacyOk(body);
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The text of the first element of this name in a device's XML. */
    static String xml(String text, String element) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + element + "(\\s[^>]*)?>([^<]*)</" + element + ">").matcher(text);
        return m.find() ? m.group(2) : "";
    }

    static JsonObject json(String text) {
        try {
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ storage

    /** The storage of a device as the device reports it: storageStatus {formatingRate, storageList}. */
    AppServer.Reply queryStorageStatus(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("subSerial"));
        DeviceRegistry.Device sdk = device == null ? null : DeviceRegistry.get(str(device, "deviceSerialNo"));
        if (sdk == null) {
            return noDevice();
        }
        JsonArray list = new JsonArray();
        int rate = 0;
        synchronized (sdk.storages) {
            for (DeviceRegistry.Storage storage : sdk.storages) {
                JsonObject item = new JsonObject();
                item.addProperty("index", storage.index);
                item.addProperty("type", storage.type);
                item.addProperty("capacity", storage.capacityMb);
                item.addProperty("status", storage.status - '0');
                list.add(item);
                rate = Math.max(rate, storage.formatRate);
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("result", "0");
        status.addProperty("formatingRate", String.valueOf(rate));
        status.add("storageList", list);
        JsonObject data = new JsonObject();
        data.add("storageStatus", status);
        return legacyOk(data);
    }

    // ------------------------------------------------------------------ v3 device settings

    /** A switch of a device (v3): channelNo, enable, type; kept on the device as the legacy switch path keeps it. */
    AppServer.Reply v3Switch(AppServer.Request r, String serial) {
        JsonObject device = server.ownedDevice(r, serial);
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        int enable = intParam(r, "enable", -1);
        int type = intParam(r, "type", -1);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        if ((enable != 0 && enable != 1) || type <= 0) {
            return v3(AppServer.PARAM_ERROR, "enable must be 0 or 1 and type positive", null);
        }
        AppServer.keepSwitch(device, "switches", type, enable);
        DeviceRegistry.Device sdk = DeviceRegistry.get(serial);
        if (sdk != null) {
            sdk.switches.put(type, enable);
        }
        return v3Ok(null);
    }

    /** A setting of the device's status (PIN_Info, APN_Info, Traffic_Setting...) as JSON text: valueInfo. */
    AppServer.Reply getDevconfig(AppServer.Request r, String serial) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonElement value = object(device, "statusInfo").get(r.param("key"));
        if (value == null) {
            return v3(AppServer.PARAM_ERROR, "the device has no " + r.param("key"), null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("valueInfo", value.isJsonPrimitive() ? value.getAsString() : value.toString());
        return v3Ok(data);
    }

    /**
     * Sets a setting of the device's status: key and value (JSON text). A PIN is checked against
     * the SIM's ("simPin" of the record): a wrong one costs one of the tries left (leftunlock) and
     * answers the device's refusal, DEVICE_EXCEPTION 2; the right one unlocks the SIM.
     */
    AppServer.Reply setDevconfig(AppServer.Request r, String serial) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        String key = r.param("key");
        JsonObject value = json(r.param("value"));
        if (key.isEmpty() || value == null) {
            return v3(AppServer.PARAM_ERROR, "key and a JSON value are required", null);
        }
        JsonObject status = object(device, "statusInfo");
        if ("PIN_Info".equals(key)) {
            JsonObject pin = object(status, "PIN_Info");
            if (!str(device, "simPin").equals(str(value, "code"))) {
                int left = Math.max(0, (pin.has("leftunlock") ? pin.get("leftunlock").getAsInt() : 3) - 1);
                pin.addProperty("leftunlock", left);
                JsonObject meta = new JsonObject();
                JsonObject more = new JsonObject();
                more.addProperty("DEVICE_EXCEPTION", "2");
                meta.addProperty("code", 2009);
                meta.addProperty("message", "wrong PIN");
                meta.add("moreInfo", more);
                JsonObject body = new JsonObject();
                body.add("meta", meta);
                return new AppServer.Reply(200, body);
            }
            value.addProperty("leftunlock", 3);
            value.addProperty("code", "");
            // the right PIN unlocks the SIM: no PIN is asked any more, and a 4G link waiting for it (3) connects (1)
            value.addProperty("status", 0);
            if (status.has("4G_Info") && "3".equals(str(status.getAsJsonObject("4G_Info"), "status"))) {
                status.getAsJsonObject("4G_Info").addProperty("status", 1);
            }
        }
        status.add(key, value);
        return v3Ok(null);
    }

    /** A single value of a device, such as its indicator light (key signal_light): key, value. */
    AppServer.Reply setKeyValue(AppServer.Request r, String serial) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        if (r.param("key").isEmpty() || r.param("value").isEmpty()) {
            return v3(AppServer.PARAM_ERROR, "key and value are required", null);
        }
        object(device, "statusInfo").addProperty(r.param("key"), r.param("value"));
        return v3Ok(null);
    }

    /** A number of the device's status set by a v3 path (no-disturb, sensitivity): status field from a form field. */
    AppServer.Reply v3Status(AppServer.Request r, String serial, String field, String param) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        int value = intParam(r, param, -1);
        if (value < 0) {
            return v3(AppServer.PARAM_ERROR, param + " is required", null);
        }
        object(device, "statusInfo").addProperty(field, value);
        return v3Ok(null);
    }

    /** The brightness of the alarm light (0 to 100), kept in the status's Alarm_Light. */
    AppServer.Reply bright(AppServer.Request r, String serial, int luminance) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        if (luminance < 0 || luminance > 100) {
            return v3(AppServer.PARAM_ERROR, "luminance must be 0 to 100", null);
        }
        object(object(device, "statusInfo"), "Alarm_Light").addProperty("luminance", luminance);
        return v3Ok(null);
    }

    /** The alarm light (legacy): deviceSerial, enable, luminance. */
    AppServer.Reply alarmLight(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerial"));
        int luminance = intParam(r, "luminance", -1);
        if (device == null) {
            return noDevice();
        }
        if (luminance < 0 || luminance > 100) {
            return legacy(AppServer.PARAM_ERROR, "luminance must be 0 to 100", null);
        }
        JsonObject light = object(object(device, "statusInfo"), "Alarm_Light");
        light.addProperty("luminance", luminance);
        light.addProperty("enable", intParam(r, "enable", 1));
        return legacyOk(null);
    }

    /**
     * The switch log of a smart plug from the day startTime to the day endTime (yyyy-MM-dd): data
     * [{time, value}], newest first. The seed gives each entry's age in minutes ("minutesAgo").
     */
    AppServer.Reply socketLogs(AppServer.Request r, String serial) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        long from;
        long to;
        try {
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
            from = day.parse(r.param("startTime")).getTime();
            to = day.parse(r.param("endTime")).getTime() + 24 * 3600 * 1000L;
        } catch (java.text.ParseException e) {
            return v3(AppServer.PARAM_ERROR, "startTime and endTime are days (yyyy-MM-dd)", null);
        }
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement element : array(device, "socketLogs")) {
            JsonObject entry = element.getAsJsonObject();
            long time = now - entry.get("minutesAgo").getAsLong() * 60000L;
            if (time >= from && time < to) {
                JsonObject item = new JsonObject();
                item.addProperty("time", time);
                item.addProperty("value", entry.get("value").getAsInt());
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return v3Ok(data);
    }

    // ------------------------------------------------------------------ doorbell calls

    /** The calls at a doorbell before callTime (newest first), msgStatus -1 for all or 0 unread: data. */
    AppServer.Reply callRecords(AppServer.Request r, String serial) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        int status = intParam(r, "msgStatus", -1);
        int size = intParam(r, "pageSize", 20);
        String before = r.param("callTime");
        java.util.List<JsonObject> calls = new java.util.ArrayList<JsonObject>();
        for (JsonElement element : array(device, "bellCalls")) {
            JsonObject call = element.getAsJsonObject();
            if ((status < 0 || call.get("msgStatus").getAsInt() == status)
                    && (before.isEmpty() || str(call, "callingTime").compareTo(before) < 0)) {
                calls.add(call);
            }
        }
        java.util.Collections.sort(calls, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "callingTime").compareTo(str(a, "callingTime"));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonObject call : calls.subList(0, Math.min(size, calls.size()))) {
            JsonObject item = call.deepCopy();
            item.addProperty("deviceSerial", str(device, "deviceSerialNo"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return v3Ok(data);
    }

    /** Marks the calls at a doorbell read (msgStatus 1) or unread: deviceSerial, msgStatus. */
    AppServer.Reply readCalls(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerial"));
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        for (JsonElement element : array(device, "bellCalls")) {
            element.getAsJsonObject().addProperty("msgStatus", intParam(r, "msgStatus", 1));
        }
        return v3Ok(null);
    }

    // ------------------------------------------------------------------ 4G: alarm receivers

    /**
     * The people a 4G device calls or texts on an alarm (v3 alarmReceivers): GET lists them, POST
     * adds one (name, areaCode, phone, smsPriority, callPriority), PUT changes the one named
     * oldName, DELETE removes the one named name. Names are unique; a phone number is digits.
     */
    AppServer.Reply alarmReceivers(AppServer.Request r, String serial) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonArray receivers = array(device, "alarmReceivers");
        if ("GET".equals(r.method)) {
            JsonObject data = new JsonObject();
            data.add("alarmReceivers", receivers.deepCopy());
            return v3Ok(data);
        }
        JsonObject old = receiver(receivers, "PUT".equals(r.method) ? r.param("oldName") : r.param("name"));
        if ("DELETE".equals(r.method)) {
            if (old == null) {
                return v3(AppServer.PARAM_ERROR, "no such receiver", null);
            }
            receivers.remove(old);
            return v3Ok(null);
        }
        String name = r.param("name").trim();
        if (name.isEmpty() || !r.param("phone").matches("[0-9]{3,20}")) {
            return v3(AppServer.PARAM_ERROR, "a name and a phone number are required", null);
        }
        JsonObject same = receiver(receivers, name);
        if ("POST".equals(r.method) ? same != null : old == null || (same != null && same != old)) {
            return v3(AppServer.PARAM_ERROR, "POST".equals(r.method) ? "the name is used" : "no such receiver", null);
        }
        JsonObject receiver = old != null && "PUT".equals(r.method) ? old : new JsonObject();
        receiver.addProperty("name", name);
        receiver.addProperty("areaCode", r.param("areaCode"));
        receiver.addProperty("phone", r.param("phone"));
        receiver.addProperty("enableSms", intParam(r, "smsPriority", 0));
        receiver.addProperty("enablePhone", intParam(r, "callPriority", 0));
        if (receiver != old) {
            receivers.add(receiver);
        }
        return v3Ok(null);
    }

    static JsonObject receiver(JsonArray receivers, String name) {
        for (JsonElement element : receivers) {
            if (name.equals(str(element.getAsJsonObject(), "name"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ alarm hub: linked cameras

    /** The cameras linked to a hub (record "ipcs", serials of the account's devices): relatedIpcInfos. */
    AppServer.Reply ipcs(AppServer.Request r, String serial) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : array(device, "ipcs")) {
            JsonObject ipc = server.ownedDevice(r, element.getAsString());
            if (ipc != null) {
                JsonObject item = new JsonObject();
                item.addProperty("deviceSerial", str(ipc, "deviceSerialNo"));
                item.addProperty("deviceName", str(ipc, "name").isEmpty() ? str(ipc, "deviceSerialNo") : str(ipc, "name"));
                item.addProperty("status", ipc.has("status") ? ipc.get("status").getAsInt() : 1);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("relatedIpcInfos", list);
        return v3Ok(data);
    }

    // ------------------------------------------------------------------ channels of a recorder

    /** The channels (cameras) of a recorder, as the camera list gives them: cameras. */
    AppServer.Reply analogCameras(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerialNo"));
        if (device == null) {
            return noDevice();
        }
        JsonArray list = new JsonArray();
        for (JsonObject camera : server.cameras) {
            if (str(account, "username").equalsIgnoreCase(str(camera, "owner"))
                    && str(device, "deviceSerialNo").equalsIgnoreCase(str(camera, "deviceSerialNo"))) {
                JsonObject copy = camera.deepCopy();
                copy.remove("owner");
                list.add(copy);
            }
        }
        JsonObject data = new JsonObject();
        data.add("cameras", list);
        return legacyOk(data);
    }

    /** The devices linked to a video box or recorder (record "ipcs", the account's devices), as the device list gives them: cameras. */
    AppServer.Reply digitalCameras(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject device = server.ownedDevice(r, r.param("deviceSerialNo"));
        if (device == null) {
            return noDevice();
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : array(device, "ipcs")) {
            JsonObject ipc = server.ownedDevice(r, element.getAsString());
            if (ipc != null) {
                list.add(AddDevicePaths.listed(ipc));
            }
        }
        JsonObject data = new JsonObject();
        data.add("cameras", list);
        return legacyOk(data);
    }

    /** Shows (mode 0) or hides (1) a channel in the camera list: deviceSerial, channelNo, mode. */
    AppServer.Reply cameraVisible(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonObject camera = server.camera(account, r.param("deviceSerial"), intParam(r, "channelNo", -1));
        int mode = intParam(r, "mode", -1);
        if (camera == null || (mode != 0 && mode != 1)) {
            return legacy(AppServer.PARAM_ERROR, "no such channel, or mode is not 0 or 1", null);
        }
        camera.addProperty("hidden", mode == 1);
        return legacyOk(null);
    }

    /** What a model is sold as (about device): the category and former category of a seed device of that model. */
    AppServer.Reply capacity(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject category = new JsonObject();
        category.addProperty("category", "UNKNOWN");
        category.addProperty("usedCategory", "UNKNOWN");
        for (JsonObject device : server.devices) {
            if (device.has("category") && r.param("fullModel").equalsIgnoreCase(str(device, "fullModel"))) {
                category.addProperty("category", str(device, "category"));
                category.addProperty("usedCategory", str(device, "usedCategory"));
            }
        }
        JsonObject info = new JsonObject();
        info.add("categoryInfo", category);
        info.addProperty("version", r.param("version"));
        JsonObject data = new JsonObject();
        data.add("capacityInfo", info);
        return v3Ok(data);
    }

    /**
     * The whistle (siren) of an alarm box: GET reads status, duration (seconds) and volume, PUT
     * sets them (status 1 sounds it, 0 silences it), PUT .../stop silences it.
     */
    AppServer.Reply whistle(AppServer.Request r, String serial, boolean stop) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonObject whistle = object(device, "whistle");
        if (!whistle.has("duration")) {
            whistle.addProperty("deviceSerial", serial);
            whistle.addProperty("status", 0);
            whistle.addProperty("duration", 60);
            whistle.addProperty("volume", 50);
        }
        if ("PUT".equals(r.method)) {
            int status = stop ? 0 : intParam(r, "status", -1);
            int duration = stop ? whistle.get("duration").getAsInt() : intParam(r, "duration", -1);
            if ((status != 0 && status != 1) || duration <= 0) {
                return v3(AppServer.PARAM_ERROR, "status is 0 or 1 and duration is seconds", null);
            }
            whistle.addProperty("status", status);
            whistle.addProperty("duration", duration);
            if (!stop && intParam(r, "volume", -1) >= 0) {
                whistle.addProperty("volume", intParam(r, "volume", -1));
            }
            return v3Ok(null);
        }
        JsonObject data = new JsonObject();
        data.add("getWhistleStatusByDevice", whistle.deepCopy());
        return v3Ok(data);
    }

    /**
     * Which channels of an alarm box sound the whistle: GET lists each camera channel with its
     * status, PUT takes a JSON body {"channelWhistleList": [{"channel": n, "status": 0|1}, ...]}.
     */
    AppServer.Reply channelWhistles(AppServer.Request r, String serial) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return unauthorized(true);
        }
        JsonObject device = server.ownedDevice(r, serial);
        if (device == null) {
            return v3(DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonObject statuses = object(device, "channelWhistles");
        if ("PUT".equals(r.method)) {
            JsonElement body;
            try {
                body = new JsonParser().parse(r.body);
            } catch (RuntimeException e) {
                body = null;
            }
            if (body == null || !body.isJsonObject() || !body.getAsJsonObject().has("channelWhistleList")) {
                return v3(AppServer.PARAM_ERROR, "channelWhistleList is required", null);
            }
            for (JsonElement item : body.getAsJsonObject().getAsJsonArray("channelWhistleList")) {
                JsonObject channel = item.getAsJsonObject();
                statuses.addProperty(String.valueOf(channel.get("channel").getAsInt()), channel.get("status").getAsInt());
            }
            return v3Ok(null);
        }
        JsonArray list = new JsonArray();
        for (JsonObject camera : server.cameras) {
            if (serial.equalsIgnoreCase(str(camera, "deviceSerialNo"))
                    && str(account, "username").equalsIgnoreCase(str(camera, "owner"))) {
                String channel = String.valueOf(camera.get("channelNo").getAsInt());
                JsonObject item = new JsonObject();
                item.addProperty("deviceSerial", serial);
                item.addProperty("channel", camera.get("channelNo").getAsInt());
                item.addProperty("status", statuses.has(channel) ? statuses.get(channel).getAsInt() : 0);
                list.add(item);
            }
        }
        JsonObject channels = new JsonObject();
        channels.add("channelWhistleList", list);
        JsonObject data = new JsonObject();
        data.add("getWhistleStatusByChannel", channels);
        return v3Ok(data);
    }

    /**
     * Links a camera of the account to a hub (addIpc: deviceSerial, ipcSerial, and ipcPassword,
     * the camera's encryption password when its video is encrypted) or unlinks it (deleteIpc).
     */
    AppServer.Reply linkIpc(AppServer.Request r, boolean link) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject hub = server.ownedDevice(r, r.param("deviceSerial"));
        String serial = r.param("ipcSerial").trim();
        if (hub == null) {
            return noDevice();
        }
        JsonArray ipcs = array(hub, "ipcs");
        for (int i = 0; i < ipcs.size(); i++) {
            if (serial.equalsIgnoreCase(ipcs.get(i).getAsString())) {
                if (link) {
                    return legacy(AppServer.DEVICE_ADDED_BY_YOU, "the camera is linked already", null);
                }
                ipcs.remove(i);
                return legacyOk(null);
            }
        }
        if (!link) {
            return legacy(AppServer.PARAM_ERROR, "the camera is not linked", null);
        }
        DeviceRegistry.Device ipc = DeviceRegistry.get(serial);
        if (ipc == null || server.ownedDevice(r, serial) == null) {
            return legacy(DEVICE_NOT_EXIST, "no such camera in the account", null);
        }
        if (ipc.encrypted && !ipc.encryptKey.equals(r.param("ipcPassword"))) {
            return legacy(CAMERA_PASSWORD_ERROR, "wrong camera password", null);
        }
        ipcs.add(serial.toUpperCase());
        return legacyOk(null);
    }

    // ------------------------------------------------------------------ the cloud storage page

    /**
     * The cloud storage page of a channel (sessionId or session, subSerial or serial, channelNo):
     * the channel's cloud service as PlaybackPaths keeps it (the seed's "cloudDevices"); no plan is
     * ever paid for here.
     */
    AppServer.Reply cloudPage(AppServer.Request r) {
        if (r.param("sessionId").isEmpty() && !r.param("session").isEmpty()) {
            r.params.put("sessionId", r.param("session"));
        }
        JsonObject device = server.ownedDevice(r, r.param("subSerial").isEmpty() ? r.param("serial") : r.param("subSerial"));
        if (device == null) {
            AppServer.Reply page = AppServer.webPage("Cloud storage", "Please sign in again.");
            return new AppServer.Reply(401, null, page.raw, page.contentType);
        }
        String channelNo = r.param("channelNo").isEmpty() ? "1" : r.param("channelNo");
        JsonObject plan = PlaybackPaths.of(server).cloudService(str(server.sessionAccount(r), "username"),
                str(device, "deviceSerialNo"), channelNo);
        String camera = str(device, "name") + " (" + str(device, "deviceSerialNo") + ")";
        int status = plan == null ? 0 : plan.get("status").getAsInt();
        if (status == 1) {
            return AppServer.webPage("Cloud storage", camera + " has a cloud storage plan that keeps "
                    + str(plan, "totalDays") + " days of recordings, in service for " + str(plan, "validDays") + " more days.");
        }
        return AppServer.webPage("Cloud storage", (status == 2 ? "The cloud storage plan of " + camera + " has run out."
                : "No cloud storage plan for " + camera + " yet.") + " Plans keep 7 or 30 days of recordings.");
    }

    // ------------------------------------------------------------------ a detector's camera

    /** The cameras linked to a hub that its detectors can start recording: ipcCameras. */
    AppServer.Reply linkableCameras(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonObject hub = server.ownedDevice(r, r.param("deviceSerial"));
        if (hub == null) {
            return noDevice();
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : array(hub, "ipcs")) {
            JsonObject camera = server.camera(account, element.getAsString(), 1);
            if (camera != null) {
                JsonObject item = new JsonObject();
                item.addProperty("cameraID", str(camera, "cameraID"));
                item.addProperty("cameraName", str(camera, "cameraName"));
                item.addProperty("channelNo", 1);
                item.addProperty("deviceSubSerial", element.getAsString());
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("ipcCameras", list);
        return legacyOk(data);
    }

    /** Links (operation 1) or unlinks (2) a camera of the hub to a detector: deviceSerial, peripheralSerial, ipcSerial. */
    AppServer.Reply bindDetector(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject hub = server.ownedDevice(r, r.param("deviceSerial"));
        JsonObject detector = hub == null ? null : detector(hub, r.param("peripheralSerial"));
        int operation = intParam(r, "operation", 0);
        if (detector == null || (operation != 1 && operation != 2)) {
            return legacy(AppServer.PARAM_ERROR, "no such detector, or a bad operation", null);
        }
        if (operation == 2) {
            detector.remove("camera");
            return legacyOk(null);
        }
        for (JsonElement element : array(hub, "ipcs")) {
            if (element.getAsString().equalsIgnoreCase(r.param("ipcSerial"))) {
                detector.addProperty("camera", element.getAsString());
                return legacyOk(null);
            }
        }
        return legacy(AppServer.PARAM_ERROR, "the camera is not linked to the hub", null);
    }

    /** The camera a detector starts recording, if any: ipcBindList. */
    AppServer.Reply detectorCameras(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonObject hub = server.ownedDevice(r, r.param("deviceSerial"));
        JsonObject detector = hub == null ? null : detector(hub, r.param("peripheralSerial"));
        if (detector == null) {
            return legacy(AppServer.PARAM_ERROR, "no such detector", null);
        }
        JsonArray list = new JsonArray();
        if (detector.has("camera")) {
            JsonObject item = new JsonObject();
            item.addProperty("detectorSubSerial", r.param("peripheralSerial"));
            item.addProperty("devSubSerial", str(detector, "camera"));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("ipcBindList", list);
        return legacyOk(data);
    }

    /** Choices of a detector setting: the audible alarm (sirea) and the alert tone (devicetip), off or on. */
    static final String DETECTOR_CHOICES = "0,1";

    /**
     * A setting of a detector (v3 detectors/{serial}/config, key sirea or devicetip): GET answers
     * its value and choices (support), PUT sets value.
     */
    AppServer.Reply detectorConfig(AppServer.Request r, String serial, String detectorSerial) {
        if (server.sessionAccount(r) == null) {
            return unauthorized(true);
        }
        JsonObject hub = server.ownedDevice(r, serial);
        JsonObject detector = hub == null ? null : detector(hub, detectorSerial);
        String key = r.param("key");
        if (detector == null || !("sirea".equals(key) || "devicetip".equals(key))) {
            return v3(AppServer.PARAM_ERROR, "no such detector or setting", null);
        }
        if ("PUT".equals(r.method)) {
            int value = intParam(r, "value", -1);
            if (!("," + DETECTOR_CHOICES + ",").contains("," + value + ",")) {
                return v3(AppServer.PARAM_ERROR, "value is not one of " + DETECTOR_CHOICES, null);
            }
            detector.addProperty(key, value);
            return v3Ok(null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("value", detector.has(key) ? detector.get(key).getAsInt() : 1);
        data.addProperty("support", DETECTOR_CHOICES);
        return v3Ok(data);
    }
}
