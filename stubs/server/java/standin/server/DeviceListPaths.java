/*
 * Routes the app's requests for the device list, live view and door calls to handlers. The
 * handlers read and change the server's shared device, camera and share records. Presets, panorama
 * progress and pictures are kept in memory by this object alone. Most handlers first need a
 * signed-in session, then check that the device is the account's own or shared with it through an
 * accepted share. Online state, defence and siren mode come from the device registry, and pictures
 * saved by presets or panoramas are served back under pictures/ by their generated name.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.devices.DeviceRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's paths for the device list, live view and door calls.
 *
 * <p>The device list pages through the account's own devices (api/device/pagelist) and the devices
 * shared with it (api/camera/share): the seed's "shares" (owner, shareTo, deviceSerial, channelNo)
 * whose "status" is "accepted" (MessagePaths lists and answers the waiting ones). Notices come from
 * the seed's "notices"; a doorbell's calls are its record's "bellCalls".
 */
final class DeviceListPaths implements Paths {

    static final int MAX_PRESETS = 12;
    /** A door call someone else answered first. */
    static final int CALL_ANSWERED = 61010;

    private final AppServer server;
    private final List<JsonObject> notices = new ArrayList<>();
    /** Presets by device serial and channel ("serial/channel"), in the shape the preset list returns. */
    private final Map<String, JsonArray> presets = new HashMap<>();
    /** Panorama collection progress by device serial (a collection advances a fifth each time it is asked). */
    private final Map<String, Integer> panoramas = new HashMap<>();
    /** Pictures the app uploaded or the devices took, served under pictures/ by name. */
    private final Map<String, byte[]> pictures = new HashMap<>();

    DeviceListPaths(AppServer server, JsonObject seed) {
        this.server = server;
        AppServer.addAll(seed, "notices", notices);
    }

    @Override
    public AppServer.Reply handle(String route, AppServer.Request r) {
        switch (route) {
            case "POST api/device/pagelist":
                return pageList(r);
            case "POST api/camera/share":
                return sharedWithMe(r);
            case "POST api/user/notices/get":
                return notices(r);
            case "POST api/cloud/v2/cloudDevices/getAll":
                return cloudDevices(r);
            // live view
            case "POST api/camera/setVideoLevel":
                return setVideoLevel(r);
            case "POST api/device/alarm/send":
                return sendAlarm(r);
            case "POST api/device/preset/list":
                return presetList(r);
            case "POST api/device/preset/set":
                return presetSet(r);
            case "POST api/device/preset/update":
                return presetUpdate(r);
            case "POST api/device/preset/config":
                return presetConfig(r);
            case "POST api/panoramic/devices/pics/collect":
                return panoramicCollect(r);
            case "POST api/panoramic/devices/pics/info":
                return panoramicInfo(r);
            case "POST api/panoramic/devices/pics/upload":
                return panoramicUpload(r);
            case "POST api/panoramic/devices/operation":
            case "POST api/panoramic/devices/ptz/coordinate/mark":
                return panoramicPoint(r);
            case "POST api/detectors/byIpc":
                return detectorsByIpc(r);
            default:
                if (route.startsWith("PUT v3/cateye/calls/") && route.endsWith("/status")) {
                    return callStatus(r, route.substring("PUT v3/cateye/calls/".length(), route.length() - "/status".length()));
                }
                if (route.startsWith("GET pictures/") && pictures.containsKey(route.substring(13))) {
                    return AppServer.Reply.raw("image/jpeg", pictures.get(route.substring(13)));
                }
                if (route.startsWith("GET capture/")) {
                    return capture(route.substring(12));
                }
                return null;
        }
    }

    /**
     * The picture a device's channel takes now, which the CAS client stand-in names by "serial_channel.jpg" when it
     * captures through the platform; null (no such path) for a device or channel the registry doesn't know.
     */
    private AppServer.Reply capture(String name) {
        String[] parts = name.replace(".jpg", "").split("_");
        DeviceRegistry.Device sdkDevice = parts.length == 2 ? DeviceRegistry.get(parts[0]) : null;
        if (sdkDevice == null || !parts[1].matches("\\d+") || Integer.parseInt(parts[1]) < 1
                || Integer.parseInt(parts[1]) > sdkDevice.channels) {
            return null;
        }
        return AppServer.Reply.raw("image/jpeg", PlaybackPaths.jpeg(DeviceRegistry.plainImage(sdkDevice.serial + parts[1], 64, 36)));
    }

    /** An owner's cameras of a device (all channels, or only one when channelNo is above 0), without the owner field. */
    private JsonArray camerasOf(String owner, String serial, int channelNo) {
        JsonArray list = new JsonArray();
        for (JsonObject camera : server.cameras) {
            if (owner.equalsIgnoreCase(AppServer.str(camera, "owner")) && serial.equalsIgnoreCase(AppServer.str(camera, "deviceSerialNo"))
                    && (channelNo <= 0 || AppServer.str(camera, "channelNo").equals(String.valueOf(channelNo)))) {
                JsonObject copy = camera.deepCopy();
                copy.remove("owner");
                DeviceRegistry.Device sdkDevice = DeviceRegistry.get(serial);
                if (sdkDevice != null) {
                    copy.addProperty("status", sdkDevice.online ? 1 : 2);
                }
                list.add(copy);
            }
        }
        return list;
    }

    /** A device as its owner has it (not the copy an accepted share gives the receiver), or null. */
    private JsonObject device(String serial) {
        for (JsonObject device : server.devices) {
            if (serial.equalsIgnoreCase(AppServer.str(device, "deviceSerialNo")) && !isShareCopy(device)) {
                return device;
            }
        }
        return null;
    }

    /** Whether a device record is the receiver's copy that MessagePaths makes when a share is accepted. */
    private boolean isShareCopy(JsonObject device) {
        for (JsonObject share : server.shares) {
            if ("accepted".equals(AppServer.str(share, "status"))
                    && AppServer.str(device, "owner").equalsIgnoreCase(AppServer.str(share, "shareTo"))
                    && AppServer.str(device, "deviceSerialNo").equalsIgnoreCase(AppServer.str(share, "deviceSerial"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A listed device carries its status (battery, 4G, lights: the record's "statusInfo") as deviceExtStatus, and
     * the online state, defence and alarm sound (alarmSoundMode) that the device itself holds (DeviceRegistry), which
     * the device SDK stand-ins change.
     */
    static JsonObject withExtStatus(JsonObject device) {
        if (device.has("statusInfo")) {
            device.add("deviceExtStatus", device.get("statusInfo"));
        }
        DeviceRegistry.Device sdkDevice = DeviceRegistry.get(AppServer.str(device, "deviceSerialNo"));
        if (sdkDevice != null) {
            device.addProperty("status", sdkDevice.online ? 1 : 2);
            device.addProperty("deviceStatus", sdkDevice.online ? 1 : 2);
            device.addProperty("defence", sdkDevice.defence);
            device.addProperty("alarmSoundMode", sdkDevice.alarmSoundType);
        }
        return device;
    }

    /** One page of the account's own devices (pageStart counts pages of pageSize) and their cameras; shared ones come from api/camera/share. */
    AppServer.Reply pageList(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        int pageStart = AppServer.intParam(r, "pageStart", 0);
        int pageSize = AppServer.intParam(r, "pageSize", 10);
        if (pageStart < 0 || pageSize <= 0) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "pageStart and pageSize must be a page and a positive size", null);
        }
        String username = AppServer.str(account, "username");
        List<JsonObject> own = new ArrayList<>();
        for (JsonElement device : AppServer.ownedBy(server.devices, username)) {
            if (!isShareCopy(device.getAsJsonObject())) {
                own.add(device.getAsJsonObject());
            }
        }
        JsonArray devices = new JsonArray();
        JsonArray cameras = new JsonArray();
        for (int i = pageStart * pageSize; i < own.size() && i < (pageStart + 1) * pageSize; i++) {
            JsonObject device = PlaybackPaths.withRunningFirmware(own.get(i));
            devices.add(withExtStatus(device));
            cameras.addAll(camerasOf(username, AppServer.str(device, "deviceSerialNo"), 0));
        }
        JsonObject data = new JsonObject();
        data.add("deviceInfos", devices);
        data.add("cameraInfos", cameras);
        return AppServer.legacyOk(data);
    }

    /** The share records to this account in a state ("accepted", or MessagePaths' "pending" and "refused"). */
    private List<JsonObject> sharesTo(JsonObject account, String status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject share : server.shares) {
            if (AppServer.str(account, "username").equalsIgnoreCase(AppServer.str(share, "shareTo"))
                    && status.equals(AppServer.str(share, "status"))) {
                list.add(share);
            }
        }
        return list;
    }

    /** A page of the devices shared with the account: each shared channel, marked shared and with its owner's name. */
    AppServer.Reply sharedWithMe(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        int pageStart = AppServer.intParam(r, "pageStart", 0);
        int pageSize = AppServer.intParam(r, "pageSize", 10);
        if (pageStart < 0 || pageSize <= 0) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "pageStart and pageSize must be a page and a positive size", null);
        }
        List<String> serials = new ArrayList<>();
        for (JsonObject share : sharesTo(account, "accepted")) {
            String serial = AppServer.str(share, "deviceSerial").toUpperCase();
            if (!serials.contains(serial) && device(serial) != null) {
                serials.add(serial);
            }
        }
        JsonArray devices = new JsonArray();
        JsonArray cameras = new JsonArray();
        for (int i = pageStart * pageSize; i < serials.size() && i < (pageStart + 1) * pageSize; i++) {
            JsonObject device = PlaybackPaths.withRunningFirmware(device(serials.get(i))).deepCopy();
            String owner = AppServer.str(device, "owner");
            device.remove("owner");
            device.remove("verifyCode");
            devices.add(withExtStatus(device));
            for (JsonObject share : sharesTo(account, "accepted")) {
                if (serials.get(i).equalsIgnoreCase(AppServer.str(share, "deviceSerial"))) {
                    for (JsonElement element : camerasOf(owner, serials.get(i), share.has("channelNo") ? share.get("channelNo").getAsInt() : 0)) {
                        JsonObject camera = element.getAsJsonObject();
                        camera.addProperty("isShared", 1);
                        camera.addProperty("inviterName", owner);
                        cameras.add(camera);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("deviceInfos", devices);
        data.add("cameraInfos", cameras);
        return AppServer.legacyOk(data);
    }

    /** The notices of the seed, for every signed-in phone. */
    AppServer.Reply notices(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        JsonArray list = new JsonArray();
        for (JsonObject notice : notices) {
            list.add(notice.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("notices", list);
        return AppServer.legacyOk(data);
    }

    /** The cloud storage of the account's cameras: one entry for each camera with a cloud service (PlaybackPaths' "cloudDevices"). */
    AppServer.Reply cloudDevices(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : AppServer.ownedBy(server.cameras, AppServer.str(account, "username"))) {
            JsonObject camera = element.getAsJsonObject();
            JsonObject service = PlaybackPaths.of(server).cloudService(AppServer.str(account, "username"),
                    AppServer.str(camera, "deviceSerialNo"), AppServer.str(camera, "channelNo"));
            if (service != null) {
                JsonObject cloud = PlaybackPaths.shownService(service);
                cloud.addProperty("ownerId", AppServer.str(account, "userId"));
                list.add(cloud);
            }
        }
        JsonObject data = new JsonObject();
        data.add("cloudDevices", list);
        return AppServer.legacyOk(data);
    }

    // ------------------------------------------------------------------ live view

    /** The device of the signed-in account with this serial (own, or shared with it), or null. */
    private JsonObject reachableDevice(JsonObject account, String serial) {
        JsonObject device = device(serial);
        if (device == null) {
            return null;
        }
        if (AppServer.str(account, "username").equalsIgnoreCase(AppServer.str(device, "owner"))) {
            return device;
        }
        for (JsonObject share : sharesTo(account, "accepted")) {
            if (serial.equalsIgnoreCase(AppServer.str(share, "deviceSerial"))) {
                return device;
            }
        }
        return null;
    }

    /** Sets a camera's video level (0 to 3): deviceSerialNo, channelNo, videoLevel. */
    AppServer.Reply setVideoLevel(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        int level = AppServer.intParam(r, "videoLevel", -1);
        if (level < 0 || level > 3) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "videoLevel must be 0 to 3", null);
        }
        String owner = AppServer.str(account, "username");
        for (JsonObject camera : server.cameras) {
            if (owner.equalsIgnoreCase(AppServer.str(camera, "owner"))
                    && r.param("deviceSerialNo").equalsIgnoreCase(AppServer.str(camera, "deviceSerialNo"))
                    && r.param("channelNo").equals(AppServer.str(camera, "channelNo"))) {
                camera.addProperty("videoLevel", level);
                return AppServer.legacyOk(null);
            }
        }
        return AppServer.legacy(AppServer.DEVICE_NOT_EXIST, "no such camera", null);
    }

    /** Sounds (type 2) or silences (type 1) a device's siren, kept as its alarmStatus (1 sounding, 0 silent). */
    AppServer.Reply sendAlarm(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        int type = AppServer.intParam(r, "type", 0);
        JsonObject device = reachableDevice(account, r.param("deviceSerial"));
        if (device == null) {
            return AppServer.legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        if (type != 1 && type != 2) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "type must be 2 (on) or 1 (off)", null);
        }
        if (!"1".equals(AppServer.str(withExtStatus(device.deepCopy()), "status"))) {
            return AppServer.legacy(AppServer.DEVICE_OFFLINE, "the device is offline", null);
        }
        device.addProperty("alarmStatus", type == 2 ? 1 : 0);
        return AppServer.legacyOk(null);
    }

    private JsonArray presetsOf(String serial, String channel) {
        String key = serial.toUpperCase() + "/" + channel;
        if (!presets.containsKey(key)) {
            presets.put(key, new JsonArray());
        }
        return presets.get(key);
    }

    private JsonObject preset(AppServer.Request r) {
        for (JsonElement element : presetsOf(r.param("subSerial"), r.param("channelNo"))) {
            if (AppServer.str(element.getAsJsonObject(), "index").equals(r.param("index"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Keeps the picture sent with a preset (the form's Filedata) and names it by the preset. */
    private void keepPicture(AppServer.Request r, JsonObject preset, String field) {
        byte[] picture = r.files.get(field);
        if (picture != null && picture.length > 0) {
            String name = "preset_" + AppServer.str(preset, "subSerial") + "_" + AppServer.str(preset, "channelNo")
                    + "_" + AppServer.str(preset, "index") + "_" + System.nanoTime() + ".jpg";
            pictures.put(name, picture);
            preset.addProperty("picUrl", server.getBaseUrl() + "/pictures/" + name);
        }
    }

    AppServer.Reply presetList(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        if (reachableDevice(account, r.param("subSerial")) == null) {
            return AppServer.legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonObject data = new JsonObject();
        data.add("data", presetsOf(r.param("subSerial"), r.param("channelNo")).deepCopy());
        return AppServer.legacyOk(data);
    }

    /** Adds a preset at the camera's position: subSerial, channelNo, name and its picture (Filedata). */
    AppServer.Reply presetSet(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        if (reachableDevice(account, r.param("subSerial")) == null) {
            return AppServer.legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonArray list = presetsOf(r.param("subSerial"), r.param("channelNo"));
        if (list.size() >= MAX_PRESETS) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "no room for another preset", null);
        }
        int index = 1;
        for (JsonElement element : list) {
            index = Math.max(index, element.getAsJsonObject().get("index").getAsInt() + 1);
        }
        JsonObject preset = new JsonObject();
        preset.addProperty("subSerial", r.param("subSerial"));
        preset.addProperty("channelNo", AppServer.intParam(r, "channelNo", 1));
        preset.addProperty("index", index);
        preset.addProperty("name", r.param("name"));
        preset.addProperty("picUrl", "");
        keepPicture(r, preset, "Filedata");
        list.add(preset);
        JsonObject data = new JsonObject();
        data.add("Preset", preset.deepCopy());
        return AppServer.legacyOk(data);
    }

    /** Renames a preset and takes its new picture: subSerial, channelNo, index, name, Filedata. */
    AppServer.Reply presetUpdate(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        JsonObject preset = preset(r);
        if (preset == null) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "no such preset", null);
        }
        if (!r.param("name").isEmpty()) {
            preset.addProperty("name", r.param("name"));
        }
        keepPicture(r, preset, "Filedata");
        JsonObject data = new JsonObject();
        data.add("Preset", preset.deepCopy());
        return AppServer.legacyOk(data);
    }

    /** Turns the camera to a preset (GOTO_PRESET) or clears one (CLE_PRESET): subSerial, channelNo, index. */
    AppServer.Reply presetConfig(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        JsonObject preset = preset(r);
        if (preset == null) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "no such preset", null);
        }
        if ("CLE_PRESET".equals(r.param("configPreset"))) {
            presetsOf(r.param("subSerial"), r.param("channelNo")).remove(preset);
        } else if (!"GOTO_PRESET".equals(r.param("configPreset"))) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "configPreset must be GOTO_PRESET or CLE_PRESET", null);
        }
        return AppServer.legacyOk(null);
    }

    /** Starts taking a panorama (deviceSerial): the device turns through its positions one fifth at a time. */
    AppServer.Reply panoramicCollect(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        if (reachableDevice(account, r.param("deviceSerial")) == null) {
            return AppServer.legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        DeviceRegistry.Device sdkDevice = DeviceRegistry.get(r.param("deviceSerial"));
        if (sdkDevice == null || !sdkDevice.ptz) {
            return AppServer.legacy(AppServer.NOT_SUPPORTED, "the device does not turn", null);
        }
        panoramas.put(r.param("deviceSerial").toUpperCase(), 0);
        return AppServer.legacyOk(null);
    }

    /** The progress of a panorama; at 100 the pictures of each level (one row of three per level). */
    AppServer.Reply panoramicInfo(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        String serial = r.param("deviceSerial").toUpperCase();
        Integer progress = panoramas.get(serial);
        if (progress == null) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "no panorama is being taken", null);
        }
        // Progress grows by 20 on each info request, not with time or any device work, so the
        // fifth poll after a collect reaches 100. The level pictures are made as plain images at
        // that point.
        progress = Math.min(100, progress + 20);
        panoramas.put(serial, progress);
        JsonObject picInfo = new JsonObject();
        picInfo.addProperty("progress", progress);
        if (progress >= 100) {
            JsonArray levels = new JsonArray();
            for (int level = 1; level <= 3; level++) {
                String name = "panorama_" + serial + "_" + level + ".bmp";
                pictures.put(name, DeviceRegistry.plainImage(serial + level, 64, 36));
                JsonObject pic = new JsonObject();
                pic.addProperty("index", level);
                pic.addProperty("picUrl", server.getBaseUrl() + "/pictures/" + name);
                levels.add(pic);
            }
            picInfo.add("levelPicInfoList", levels);
        }
        JsonObject data = new JsonObject();
        data.add("picInfo", picInfo);
        return AppServer.legacyOk(data);
    }

    /** Keeps the panorama the app stitched (deviceSerial, the file pic) and hands back its address. */
    AppServer.Reply panoramicUpload(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return AppServer.sessionInvalid();
        }
        byte[] picture = r.files.get("pic");
        if (picture == null || picture.length == 0 || r.param("deviceSerial").isEmpty()) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "deviceSerial and a picture are required", null);
        }
        String name = "panorama_" + r.param("deviceSerial").toUpperCase() + "_" + System.nanoTime() + ".jpg";
        pictures.put(name, picture);
        JsonObject picInfo = new JsonObject();
        picInfo.addProperty("picUrl", server.getBaseUrl() + "/pictures/" + name);
        JsonObject data = new JsonObject();
        data.add("picInfo", picInfo);
        return AppServer.legacyOk(data);
    }

    /** Turns the camera to a point of its panorama (x, y as shares of the picture) or marks a detector there. */
    AppServer.Reply panoramicPoint(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        if (reachableDevice(account, r.param("deviceSerial")) == null) {
            return AppServer.legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        try {
            float x = Float.parseFloat(r.param("x"));
            float y = Float.parseFloat(r.param("y"));
            if (x < 0 || x > 1 || y < 0 || y > 1) {
                return AppServer.legacy(AppServer.PARAM_ERROR, "x and y are shares of the picture", null);
            }
        } catch (NumberFormatException e) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "x and y are shares of the picture", null);
        }
        // Only the range of x and y is checked here. No camera is turned and no detector mark is
        // kept, whichever of the two routes was called.
        return AppServer.legacyOk(null);
    }

    /** The detectors of the account's hubs that the camera (deviceSerial) is linked with: none are linked in the seed unless a hub lists the camera. */
    AppServer.Reply detectorsByIpc(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.sessionInvalid();
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : AppServer.ownedBy(server.devices, AppServer.str(account, "username"))) {
            JsonObject hub = element.getAsJsonObject();
            if (hub.has("detectors") && hub.get("detectors").isJsonArray()) {
                for (JsonElement d : hub.getAsJsonArray("detectors")) {
                    JsonObject detector = d.getAsJsonObject();
                    if (r.param("deviceSerial").equalsIgnoreCase(AppServer.str(detector, "ipcSerial"))) {
                        JsonObject info = new JsonObject();
                        info.addProperty("detectorSubSerial", AppServer.str(detector, "detectorSerial"));
                        info.addProperty("detectorType", AppServer.str(detector, "detectorType"));
                        info.addProperty("location", AppServer.str(detector, "name"));
                        info.addProperty("detectorStatus", 1);
                        list.add(info);
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("ipcDetectorInfos", list);
        return AppServer.legacyOk(data);
    }

    // ------------------------------------------------------------------ door calls

    /** The one of the account's doorbells that has this call (in its record's "bellCalls"), or null. */
    private JsonObject doorbellOf(JsonObject account, String callId) {
        for (JsonObject device : server.devices) {
            if (device.has("bellCalls") && reachableDevice(account, AppServer.str(device, "deviceSerialNo")) == device
                    && callIn(device, callId) != null) {
                return device;
            }
        }
        return null;
    }

    private static JsonObject callIn(JsonObject device, String callId) {
        for (JsonElement call : device.getAsJsonArray("bellCalls")) {
            if (callId.equals(AppServer.str(call.getAsJsonObject(), "callingId"))) {
                return call.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Answers (status 2) or ends a call; a call that someone already answered stays answered. The
     * doorbell then talks only with the phone (session) that answered it.
     */
    AppServer.Reply callStatus(AppServer.Request r, String callId) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return AppServer.unauthorized(true);
        }
        JsonObject doorbell = doorbellOf(account, callId);
        if (doorbell == null) {
            return AppServer.v3(404, "no such call", null);
        }
        JsonObject call = callIn(doorbell, callId);
        int status = AppServer.intParam(r, "status", -1);
        if (status < 0) {
            return AppServer.v3(400, "status is required", null);
        }
        if (status == 2 && AppServer.str(call, "callingStatus").equals("2")) {
            return AppServer.v3(CALL_ANSWERED, "the call was answered already", null);
        }
        call.addProperty("callingStatus", status);
        DeviceRegistry.Device sdkDevice = DeviceRegistry.get(AppServer.str(doorbell, "deviceSerialNo"));
        if (sdkDevice != null) {
            sdkDevice.callAnsweredBy = status == 2 ? AppServer.session(r) : "";
        }
        return AppServer.v3Ok(null);
    }
}
