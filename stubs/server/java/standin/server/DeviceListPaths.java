package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in server's paths for the device list, live view and door calls.
 *
 * <p>The device list pages through the account's own devices (api/device/pagelist) and the devices
 * shared with it (api/camera/share). A share record of the seed ("shares": owner, shareTo,
 * deviceSerial, channelNo) is accepted unless its "status" says otherwise: "new" is a device share
 * not yet looked at (counted by api/device/share/news/count), "invited" an invitation not yet
 * answered (listed by api/invite/getInitInfo). Notices come from the seed's "notices".
 */
final class DeviceListPaths implements Paths {

    private final AppServer server;
    private final List<JsonObject> notices = new ArrayList<>();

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
            case "POST api/invite/getInitInfo":
                return invitations(r);
            case "POST api/device/share/news/count":
                return shareNewsCount(r);
            case "POST api/user/notices/get":
                return notices(r);
            case "POST api/cloud/v2/cloudDevices/getAll":
                return cloudDevices(r);
            default:
                return null;
        }
    }

    private static AppServer.Reply sessionInvalid() {
        return AppServer.legacy(AppServer.SESSION_INVALID_LEGACY, "session invalid", null);
    }

    private static int intParam(AppServer.Request r, String name, int fallback) {
        try {
            return r.param(name).isEmpty() ? fallback : Integer.parseInt(r.param(name));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The cameras of a device (all channels, or only one when channelNo is above 0), without the owner field. */
    private JsonArray camerasOf(String serial, int channelNo) {
        JsonArray list = new JsonArray();
        for (JsonObject camera : server.cameras) {
            if (serial.equalsIgnoreCase(AppServer.str(camera, "deviceSerialNo"))
                    && (channelNo <= 0 || AppServer.str(camera, "channelNo").equals(String.valueOf(channelNo)))) {
                JsonObject copy = camera.deepCopy();
                copy.remove("owner");
                list.add(copy);
            }
        }
        return list;
    }

    private JsonObject device(String serial) {
        for (JsonObject device : server.devices) {
            if (serial.equalsIgnoreCase(AppServer.str(device, "deviceSerialNo"))) {
                return device;
            }
        }
        return null;
    }

    /** One page of the account's own devices (pageStart counts pages of pageSize) and their cameras. */
    AppServer.Reply pageList(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        int pageStart = intParam(r, "pageStart", 0);
        int pageSize = intParam(r, "pageSize", 10);
        if (pageStart < 0 || pageSize <= 0) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "pageStart and pageSize must be a page and a positive size", null);
        }
        JsonArray own = AppServer.ownedBy(server.devices, AppServer.str(account, "username"));
        JsonArray devices = new JsonArray();
        JsonArray cameras = new JsonArray();
        for (int i = pageStart * pageSize; i < own.size() && i < (pageStart + 1) * pageSize; i++) {
            JsonObject device = own.get(i).getAsJsonObject();
            devices.add(device);
            cameras.addAll(camerasOf(AppServer.str(device, "deviceSerialNo"), 0));
        }
        JsonObject data = new JsonObject();
        data.add("deviceInfos", devices);
        data.add("cameraInfos", cameras);
        return AppServer.legacyOk(data);
    }

    /** The share records to this account in a state ("" for accepted). */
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
            return sessionInvalid();
        }
        int pageStart = intParam(r, "pageStart", 0);
        int pageSize = intParam(r, "pageSize", 10);
        if (pageStart < 0 || pageSize <= 0) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "pageStart and pageSize must be a page and a positive size", null);
        }
        List<String> serials = new ArrayList<>();
        for (JsonObject share : sharesTo(account, "")) {
            String serial = AppServer.str(share, "deviceSerial").toUpperCase();
            if (!serials.contains(serial) && device(serial) != null) {
                serials.add(serial);
            }
        }
        JsonArray devices = new JsonArray();
        JsonArray cameras = new JsonArray();
        for (int i = pageStart * pageSize; i < serials.size() && i < (pageStart + 1) * pageSize; i++) {
            JsonObject device = device(serials.get(i)).deepCopy();
            String owner = AppServer.str(device, "owner");
            device.remove("owner");
            device.remove("verifyCode");
            devices.add(device);
            for (JsonObject share : sharesTo(account, "")) {
                if (serials.get(i).equalsIgnoreCase(AppServer.str(share, "deviceSerial"))) {
                    for (JsonElement element : camerasOf(serials.get(i), share.get("channelNo").getAsInt())) {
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

    /** The invitations to share a device that the account has not answered, one per channel. */
    AppServer.Reply invitations(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonArray list = new JsonArray();
        for (JsonObject share : sharesTo(account, "invited")) {
            JsonObject owner = server.accountOf(AppServer.str(share, "owner"));
            String serial = AppServer.str(share, "deviceSerial");
            JsonArray cameras = camerasOf(serial, share.get("channelNo").getAsInt());
            JsonObject invite = new JsonObject();
            invite.addProperty("id", serial + "-" + AppServer.str(share, "channelNo"));
            invite.addProperty("userId", owner == null ? AppServer.str(share, "owner") : AppServer.str(owner, "userId"));
            invite.addProperty("channelName", cameras.size() == 0 ? serial
                    : AppServer.str(cameras.get(0).getAsJsonObject(), "cameraName"));
            invite.addProperty("myDesc", AppServer.str(share, "owner"));
            invite.addProperty("gmtModified", AppServer.str(share, "time"));
            list.add(invite);
        }
        JsonObject data = new JsonObject();
        data.add("inviteInfos", list);
        return AppServer.legacyOk(data);
    }

    AppServer.Reply shareNewsCount(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", sharesTo(account, "new").size());
        return AppServer.legacyOk(data);
    }

    /** The notices of the seed, for every signed-in phone. */
    AppServer.Reply notices(AppServer.Request r) {
        if (server.sessionAccount(r) == null) {
            return sessionInvalid();
        }
        JsonArray list = new JsonArray();
        for (JsonObject notice : notices) {
            list.add(notice.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("notices", list);
        return AppServer.legacyOk(data);
    }

    /** The cloud storage of the account's cameras: one entry for each camera whose record has a "cloudStatus". */
    AppServer.Reply cloudDevices(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        if (account == null) {
            return sessionInvalid();
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : AppServer.ownedBy(server.cameras, AppServer.str(account, "username"))) {
            JsonObject camera = element.getAsJsonObject();
            if (camera.has("cloudStatus")) {
                JsonObject cloud = new JsonObject();
                cloud.addProperty("serial", AppServer.str(camera, "deviceSerialNo"));
                cloud.addProperty("channelNo", camera.get("channelNo").getAsInt());
                cloud.addProperty("ownerId", AppServer.str(account, "userId"));
                cloud.addProperty("status", camera.get("cloudStatus").getAsInt());
                list.add(cloud);
            }
        }
        JsonObject data = new JsonObject();
        data.add("cloudDevices", list);
        return AppServer.legacyOk(data);
    }
}
