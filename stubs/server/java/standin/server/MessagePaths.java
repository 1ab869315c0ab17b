package standin.server;

import static standin.server.AppServer.PARAM_ERROR;
import static standin.server.AppServer.intParam;
import static standin.server.AppServer.legacy;
import static standin.server.AppServer.legacyOk;
import static standin.server.AppServer.sessionInvalid;
import static standin.server.AppServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stand-in server's paths for alarm and leave messages, push, shares and the hybrid screens.
 * Alarms, leave messages and shares are the server's records (seed.json), kept with their state:
 * read, deleted, accepted, refused or given up.
 */
final class MessagePaths implements Paths {

    /** No alarm or leave message with that id (the app shows its "message deleted" text). */
    static final int NO_SUCH_MESSAGE = 2201;

    /** The push server's success code (its replies count from 1). */
    static final int PUSH_OK = 1;
    /** A push call the push server refuses (bad parameters). */
    static final int PUSH_REFUSED = 3;

    private final AppServer server;
    /** Push tokens registered, with the account each sends to. */
    final java.util.Map<String, String> pushTokens = new java.util.HashMap<>();

    MessagePaths(AppServer server, JsonObject seed) {
        this.server = server;
        // each share of the seed waits for its receiver, under an id of its own
        for (int i = 0; i < server.shares.size(); i++) {
            JsonObject share = server.shares.get(i);
            if (!share.has("shareId")) {
                share.addProperty("shareId", i + 1);
            }
            if (!share.has("status")) {
                share.addProperty("status", "pending");
            }
        }
    }

    @Override
    public AppServer.Reply handle(String route, AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        String owner = account == null ? null : str(account, "username");
        switch (route) {
            case "POST v2/alarms/list":
                return owner == null ? sessionInvalid() : alarmList(owner, r);
            case "POST v2/alarms/read":
            case "POST v2/alarms/delete":
                return owner == null ? sessionInvalid() : alarmsChange(owner, r, route.endsWith("delete"));
            case "POST v2/alarms/readAll":
                if (owner == null) {
                    return sessionInvalid();
                }
                for (JsonObject alarm : owned(server.alarms, owner)) {
                    alarm.addProperty("readStatus", 1);
                }
                return legacyOk(null);
            case "POST api/message/unreadCount":
                return owner == null ? sessionInvalid() : unreadCount(owner);
            case "POST api/message/leaves/get":
                return owner == null ? sessionInvalid() : leaveList(owner, r, false);
            case "POST api/message/leaves/getBySerial":
                return owner == null ? sessionInvalid() : leaveList(owner, r, true);
            case "POST api/message/leave/get":
                return owner == null ? sessionInvalid() : leaveGet(owner, r);
            case "POST api/message/leave/read":
            case "POST api/message/leave/delete":
                return owner == null ? sessionInvalid() : leavesChange(owner, r, route.endsWith("delete"));
            case "POST api/message/leaves/readAll":
                if (owner == null) {
                    return sessionInvalid();
                }
                for (JsonObject leave : owned(server.leaveMessages, owner)) {
                    leave.addProperty("status", 1);
                }
                return legacyOk(null);
            case "POST api/message/leave/save":
                return owner == null ? sessionInvalid() : leaveSave(owner, r);
            case "POST api/push/regist":
            case "POST api/push/logout":
                return owner == null ? sessionInvalid() : pushToken(owner, r, route.endsWith("regist"));
            case "POST api/device/share/news":
            case "POST api/invite/getInitInfo":
                return owner == null ? sessionInvalid() : shareNews(account, r, route.contains("invite"));
            case "POST api/device/share/news/count":
                if (owner == null) {
                    return sessionInvalid();
                }
                JsonObject count = new JsonObject();
                count.addProperty("count", pendingShares(owner).size());
                return legacyOk(count);
            case "POST api/device/share/accept":
            case "POST api/device/share/reject":
                return owner == null ? sessionInvalid() : shareAnswer(owner, r.param("shareId"), route.endsWith("accept"), false);
            case "POST api/invite/accept":
            case "POST api/invite/reject":
                return owner == null ? sessionInvalid() : shareAnswer(owner, r.param("inviteId"), route.endsWith("accept"), true);
            case "POST api/invite/quit":
                return owner == null ? sessionInvalid() : shareQuit(owner, r.param("cameraId"));
            case "POST api/device/defence/plan2":
                return owner == null ? sessionInvalid() : defencePlan(owner, r);
            case "GET nodeupdate/v3/rn/check":
                return bundleCheck(account, r);
            case "POST api/cloud/streamServer/getAll":
                return owner == null ? sessionInvalid() : streamServers();
            default:
                return null;
        }
    }

    /** The owner's records themselves (not copies), to read or change. */
    static List<JsonObject> owned(List<JsonObject> records, String owner) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records) {
            if (owner.equalsIgnoreCase(str(record, "owner"))) {
                list.add(record);
            }
        }
        return list;
    }

    static List<JsonObject> newestFirst(List<JsonObject> records, final String timeField) {
        List<JsonObject> list = new ArrayList<>(records);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, timeField).compareTo(str(a, timeField));
            }
        });
        return list;
    }

    // ------------------------------------------------------------------ alarms

    /** A page of the owner's alarms (all cameras, or the camera of cameraId): pageStart (a page index), pageSize. */
    AppServer.Reply alarmList(String owner, AppServer.Request r) {
        int size = intParam(r, "pageSize", 15);
        int page = intParam(r, "pageStart", 0);
        if (size <= 0 || page < 0) {
            return legacy(PARAM_ERROR, "pageStart and pageSize must be positive", null);
        }
        JsonObject camera = r.param("cameraId").isEmpty() ? null
                : AppServer.ownedRecord(server.cameras, owner, "cameraID", r.param("cameraId"));
        List<JsonObject> alarms = new ArrayList<>();
        int unread = 0;
        for (JsonObject alarm : newestFirst(owned(server.alarms, owner), "alarmStartTime")) {
            if (camera != null && !(str(camera, "deviceSerialNo").equals(str(alarm, "deviceSerial"))
                    && str(camera, "channelNo").equals(str(alarm, "channelNo")))) {
                continue;
            }
            alarms.add(alarm);
            unread += alarm.get("readStatus").getAsInt() == 0 ? 1 : 0;
        }
        JsonArray items = new JsonArray();
        for (int i = page * size; i < alarms.size() && i < (page + 1) * size; i++) {
            JsonObject alarm = alarms.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("alarmLogId", str(alarm, "alarmId"));
            item.addProperty("deviceSerial", str(alarm, "deviceSerial"));
            item.addProperty("objectName", deviceName(owner, str(alarm, "deviceSerial")));
            item.addProperty("channelNo", str(alarm, "channelNo"));
            item.addProperty("alarmType", alarm.get("alarmType").getAsInt());
            item.addProperty("alarmStartTime", str(alarm, "alarmStartTime"));
            item.addProperty("alarmOccurTime", str(alarm, "alarmStartTime"));
            item.addProperty("checkState", alarm.get("readStatus").getAsInt());
            item.addProperty("alarmPicUrl", "");
            item.addProperty("isEncrypt", 0);
            item.addProperty("isCloud", 0);
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("alarms", items);
        data.addProperty("recvCount", items.size());
        data.addProperty("totalCount", unread);
        return legacyOk(data);
    }

    /**
     * Marks read or deletes the owner's alarms named by alarmIds (comma-separated), or the one of
     * deviceSerial, channelNo, alarmType and alarmStartTime.
     */
    AppServer.Reply alarmsChange(String owner, AppServer.Request r, boolean delete) {
        List<JsonObject> matched = new ArrayList<>();
        List<String> ids = Arrays.asList(r.param("alarmIds").split(","));
        for (JsonObject alarm : owned(server.alarms, owner)) {
            boolean byId = ids.contains(str(alarm, "alarmId"));
            boolean byFields = r.param("alarmIds").isEmpty()
                    && r.param("deviceSerial").equals(str(alarm, "deviceSerial"))
                    && r.param("channelNo").equals(str(alarm, "channelNo"))
                    && r.param("alarmType").equals(str(alarm, "alarmType"))
                    && r.param("alarmStartTime").equals(str(alarm, "alarmStartTime"));
            if (byId || byFields) {
                matched.add(alarm);
            }
        }
        if (matched.isEmpty()) {
            return legacy(NO_SUCH_MESSAGE, "no such alarm", null);
        }
        for (JsonObject alarm : matched) {
            if (delete) {
                server.alarms.remove(alarm);
            } else {
                alarm.addProperty("readStatus", 1);
            }
        }
        return legacyOk(null);
    }

    /** Unread alarms and leave messages of the owner. */
    AppServer.Reply unreadCount(String owner) {
        int alarms = 0;
        for (JsonObject alarm : owned(server.alarms, owner)) {
            alarms += alarm.get("readStatus").getAsInt() == 0 ? 1 : 0;
        }
        int leaves = 0;
        for (JsonObject leave : owned(server.leaveMessages, owner)) {
            leaves += leave.get("status").getAsInt() == 0 ? 1 : 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", alarms + leaves);
        data.addProperty("alarmCount", alarms);
        data.addProperty("leaveCount", leaves);
        return legacyOk(data);
    }

    // ------------------------------------------------------------------ leave messages

    /** The name the app shows for a device of the owner: its camera's name, else the device's, else the serial. */
    String deviceName(String owner, String serial) {
        JsonObject camera = AppServer.ownedRecord(server.cameras, owner, "deviceSerialNo", serial);
        JsonObject device = AppServer.ownedRecord(server.devices, owner, "deviceSerialNo", serial);
        return camera != null ? str(camera, "cameraName") : device != null && !str(device, "name").isEmpty() ? str(device, "name") : serial;
    }

    /** A leave message as the app's parser reads it (GetLeaveMsgListResp, GetSingleMsgResp). */
    JsonObject leaveItem(String owner, JsonObject leave) {
        JsonObject item = new JsonObject();
        item.addProperty("messageId", str(leave, "messageId"));
        item.addProperty("deviceSerial", str(leave, "deviceSerial"));
        item.addProperty("deviceName", deviceName(owner, str(leave, "deviceSerial")));
        item.addProperty("senderType", leave.has("senderType") ? leave.get("senderType").getAsInt() : 1);
        item.addProperty("senderName", leave.has("senderName") ? str(leave, "senderName")
                : deviceName(owner, str(leave, "deviceSerial")));
        item.addProperty("contentType", leave.has("contentType") ? leave.get("contentType").getAsInt() : 1);
        item.addProperty("duration", leave.has("duration") ? leave.get("duration").getAsInt() : 5);
        item.addProperty("createTime", str(leave, "createTime"));
        item.addProperty("updateTime", str(leave, "createTime"));
        item.addProperty("msgPicUrl", "");
        // none: the app takes the cloud server of the stream server list
        item.addProperty("cloudServerUrl", "");
        item.addProperty("msgDirection", leave.has("senderType") && leave.get("senderType").getAsInt() == 5 ? 1 : 0);
        item.addProperty("status", leave.get("status").getAsInt());
        item.addProperty("isDeviceDel", 0);
        item.addProperty("strRev", "");
        item.addProperty("intRev", 0);
        return item;
    }

    /**
     * A page of the owner's leave messages older than lastTime (all when empty), pageSize of
     * them, of one device (serial) when bySerial; senderType 0 takes every sender. The whole list
     * (leaves/get) comes oldest first, as its parser turns it round; a device's list newest first.
     */
    AppServer.Reply leaveList(String owner, AppServer.Request r, boolean bySerial) {
        int size = intParam(r, "pageSize", 10);
        int senderType = intParam(r, "senderType", 0);
        String lastTime = r.param("lastTime");
        List<JsonObject> page = new ArrayList<>();
        int total = 0;
        for (JsonObject leave : newestFirst(owned(server.leaveMessages, owner), "createTime")) {
            int sender = leave.has("senderType") ? leave.get("senderType").getAsInt() : 1;
            if ((bySerial && !r.param("serial").equals(str(leave, "deviceSerial")))
                    || (senderType != 0 && sender != senderType)) {
                continue;
            }
            total++;
            if (page.size() < size && (lastTime.isEmpty() || str(leave, "createTime").compareTo(lastTime) < 0)) {
                page.add(leave);
            }
        }
        if (!bySerial) {
            Collections.reverse(page);
        }
        JsonArray items = new JsonArray();
        for (JsonObject leave : page) {
            items.add(leaveItem(owner, leave));
        }
        JsonObject data = new JsonObject();
        data.add("leaves", items);
        data.addProperty("recvCount", items.size());
        data.addProperty("totalCount", total);
        return legacyOk(data);
    }

    AppServer.Reply leaveGet(String owner, AppServer.Request r) {
        JsonObject leave = AppServer.ownedRecord(server.leaveMessages, owner, "messageId", r.param("messageId"));
        if (leave == null) {
            return legacy(NO_SUCH_MESSAGE, "no such leave message", null);
        }
        JsonObject data = new JsonObject();
        data.add("leave", leaveItem(owner, leave));
        return legacyOk(data);
    }

    /** Marks read or deletes the owner's leave messages of messageId (comma-separated). */
    AppServer.Reply leavesChange(String owner, AppServer.Request r, boolean delete) {
        List<JsonObject> matched = new ArrayList<>();
        for (String id : r.param("messageId").split(",")) {
            JsonObject leave = AppServer.ownedRecord(server.leaveMessages, owner, "messageId", id.trim());
            if (leave != null) {
                matched.add(leave);
            }
        }
        if (matched.isEmpty()) {
            return legacy(NO_SUCH_MESSAGE, "no such leave message", null);
        }
        for (JsonObject leave : matched) {
            if (delete) {
                server.leaveMessages.remove(leave);
            } else {
                leave.addProperty("status", 1);
            }
        }
        return legacyOk(null);
    }

    /** The cloud (type 2) stream server, through which leave messages go up and down: this machine. */
    AppServer.Reply streamServers() {
        JsonObject isp = new JsonObject();
        isp.addProperty("externalIp", "127.0.0.1");
        isp.addProperty("ispcode", 0);
        JsonArray isps = new JsonArray();
        isps.add(isp);
        JsonObject info = new JsonObject();
        for (String port : new String[]{"external_cmd_port", "external_data_port", "internal_cmd_port", "internal_data_port"}) {
            info.addProperty(port, server.getPort());
        }
        info.addProperty("index", "1");
        info.addProperty("loading", 0);
        info.addProperty("type", 2);
        info.add("ispinfo", isps);
        JsonObject cloud = new JsonObject();
        cloud.addProperty("cloudType", 2);
        cloud.add("streamerServerInfo", info);
        JsonArray list = new JsonArray();
        list.add(cloud);
        JsonObject data = new JsonObject();
        data.add("streamServer", list);
        return legacyOk(data);
    }

    /** Keeps a message the phone sent to a device of the owner (uploaded before through the stream client). */
    AppServer.Reply leaveSave(String owner, AppServer.Request r) {
        if (r.param("messageId").isEmpty() || AppServer.ownedRecord(server.devices, owner, "deviceSerialNo",
                r.param("deviceSerial")) == null) {
            return legacy(PARAM_ERROR, "messageId and a device of the account are required", null);
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("owner", owner);
        leave.addProperty("messageId", r.param("messageId"));
        leave.addProperty("deviceSerial", r.param("deviceSerial"));
        leave.addProperty("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        leave.addProperty("status", 1);
        leave.addProperty("senderType", intParam(r, "senderType", 5));
        leave.addProperty("senderName", r.param("senderName"));
        leave.addProperty("contentType", intParam(r, "contentType", 1));
        leave.addProperty("duration", intParam(r, "duration", 0));
        server.leaveMessages.add(leave);
        return legacyOk(null);
    }

    // ------------------------------------------------------------------ push

    /** Registers the phone's push token for the session's account, or removes it (logout). */
    AppServer.Reply pushToken(String owner, AppServer.Request r, boolean register) {
        String token = r.param("token");
        if (token.isEmpty()) {
            return legacy(PUSH_REFUSED, "a token is required", null);
        }
        if (register) {
            pushTokens.put(token, owner);
        } else if (pushTokens.remove(token) == null) {
            return legacy(PUSH_REFUSED, "no such token", null);
        }
        return legacy(PUSH_OK, "success", null);
    }
    // ------------------------------------------------------------------ shares

    List<JsonObject> pendingShares(String receiver) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject share : server.shares) {
            if (receiver.equalsIgnoreCase(str(share, "shareTo")) && "pending".equals(str(share, "status"))) {
                list.add(share);
            }
        }
        return list;
    }

    /**
     * The shares waiting for the account: a page (pageStart, pageSize) of share news, or all of
     * them as invitations (the older invitation screen reads the same shares).
     */
    AppServer.Reply shareNews(JsonObject account, AppServer.Request r, boolean asInvites) {
        List<JsonObject> pending = pendingShares(str(account, "username"));
        int size = intParam(r, "pageSize", 10);
        int from = asInvites ? 0 : intParam(r, "pageStart", 0) * size;
        JsonArray list = new JsonArray();
        for (int i = from; i < pending.size() && (asInvites || i < from + size); i++) {
            JsonObject share = pending.get(i);
            String sharer = str(share, "owner");
            JsonObject sharerAccount = server.accountOf(sharer);
            String name = deviceName(sharer, str(share, "deviceSerial"));
            String time = share.has("shareTime") ? str(share, "shareTime") : "2020-01-01 10:00:00";
            JsonObject item = new JsonObject();
            if (asInvites) {
                item.addProperty("id", str(share, "shareId"));
                item.addProperty("userId", sharerAccount == null ? sharer : str(sharerAccount, "userId"));
                item.addProperty("channelName", name);
                item.addProperty("myDesc", sharer);
                try {
                    // the invitation carries its time as milliseconds
                    item.addProperty("gmtModified", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
                } catch (java.text.ParseException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                item.addProperty("shareId", share.get("shareId").getAsLong());
                item.addProperty("subSerial", str(share, "deviceSerial"));
                item.addProperty("deviceName", name);
                item.addProperty("devicePic", "");
                item.addProperty("shareTime", time);
                item.addProperty("owner", sharer);
            }
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add(asInvites ? "inviteInfos" : "shareInfos", list);
        return legacyOk(data);
    }

    /**
     * Accepts or refuses a share waiting for the account. An accepted share puts the sharer's
     * device and its camera into the account's lists (shared), and answers with them.
     */
    AppServer.Reply shareAnswer(String receiver, String id, boolean accept, boolean asInvite) {
        JsonObject share = null;
        for (JsonObject pending : pendingShares(receiver)) {
            if (str(pending, "shareId").equals(id)) {
                share = pending;
            }
        }
        if (share == null) {
            return legacy(PARAM_ERROR, "no such share waiting", null);
        }
        share.addProperty("status", accept ? "accepted" : "refused");
        if (!accept) {
            return legacyOk(null);
        }
        String sharer = str(share, "owner");
        JsonObject device = AppServer.ownedRecord(server.devices, sharer, "deviceSerialNo", str(share, "deviceSerial"));
        JsonObject data = new JsonObject();
        if (device != null) {
            JsonObject copy = device.deepCopy();
            copy.addProperty("owner", receiver);
            server.devices.add(copy);
            JsonObject reply = copy.deepCopy();
            reply.remove("owner");
            reply.remove("verifyCode");
            data.add("deviceInfo", reply);
        }
        JsonArray cameras = new JsonArray();
        for (JsonObject camera : new ArrayList<>(server.cameras)) {
            if (sharer.equalsIgnoreCase(str(camera, "owner")) && str(camera, "deviceSerialNo").equals(str(share, "deviceSerial"))
                    && (!share.has("channelNo") || str(camera, "channelNo").equals(str(share, "channelNo")))) {
                JsonObject copy = camera.deepCopy();
                copy.addProperty("owner", receiver);
                copy.addProperty("isShared", 1);
                copy.addProperty("inviterName", sharer);
                server.cameras.add(copy);
                JsonObject reply = copy.deepCopy();
                reply.remove("owner");
                cameras.add(reply);
            }
        }
        if (asInvite) {
            if (cameras.size() > 0) {
                data.add("cameraInfo", cameras.get(0));
            }
        } else {
            data.add("cameraInfos", cameras);
        }
        return legacyOk(data);
    }

    /**
     * The receiver gives up an accepted share of the camera of cameraId: the share goes from the
     * server's records (and so from the sharer's list), with the receiver's copies of its cameras,
     * and of the device when no other share of it is left to the receiver.
     */
    AppServer.Reply shareQuit(String receiver, String cameraId) {
        for (JsonObject share : new ArrayList<>(server.shares)) {
            JsonObject camera = AppServer.ownedRecord(server.cameras, str(share, "owner"), "cameraID", cameraId);
            String serial = str(share, "deviceSerial");
            if (camera == null || !receiver.equalsIgnoreCase(str(share, "shareTo")) || !"accepted".equals(str(share, "status"))
                    || !serial.equalsIgnoreCase(str(camera, "deviceSerialNo"))
                    || (share.has("channelNo") && !str(share, "channelNo").equals(str(camera, "channelNo")))) {
                continue;
            }
            server.shares.remove(share);
            boolean deviceShared = false;
            for (JsonObject other : server.shares) {
                deviceShared |= receiver.equalsIgnoreCase(str(other, "shareTo")) && "accepted".equals(str(other, "status"))
                        && serial.equalsIgnoreCase(str(other, "deviceSerial"));
            }
            for (JsonObject copy : new ArrayList<>(server.cameras)) {
                if (receiver.equalsIgnoreCase(str(copy, "owner")) && serial.equalsIgnoreCase(str(copy, "deviceSerialNo"))
                        && (!share.has("channelNo") || str(share, "channelNo").equals(str(copy, "channelNo")))) {
                    server.cameras.remove(copy);
                }
            }
            JsonObject device = AppServer.ownedRecord(server.devices, receiver, "deviceSerialNo", serial);
            if (device != null && !deviceShared) {
                server.devices.remove(device);
            }
            return legacyOk(null);
        }
        return legacy(PARAM_ERROR, "no such share accepted", null);
    }
    // ------------------------------------------------------------------ alarm schedule

    /**
     * Keeps a camera's alarm schedule (devTimingPlan: CN channel, EL enabled, SS serial, WP week
     * plans of WD weekday 0-6 and TP periods of BT-ET, "HH:mm", at most four a day) on its device,
     * where the device list hands it out as defencePlan.
     */
    AppServer.Reply defencePlan(String owner, AppServer.Request r) {
        JsonObject plan;
        try {
            plan = new com.google.gson.JsonParser().parse(r.param("devTimingPlan")).getAsJsonObject();
        } catch (RuntimeException e) {
            return legacy(PARAM_ERROR, "devTimingPlan is not a plan", null);
        }
        JsonObject device = AppServer.ownedRecord(server.devices, owner, "deviceSerialNo", str(plan, "SS"));
        if (device == null) {
            return legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonArray weekPlans = new JsonArray();
        for (com.google.gson.JsonElement element : plan.getAsJsonArray("WP")) {
            JsonObject day = element.getAsJsonObject();
            int weekDay = day.get("WD").getAsInt();
            JsonArray periods = day.getAsJsonArray("TP");
            if (weekDay < 0 || weekDay > 6 || periods.size() > 4) {
                return legacy(PARAM_ERROR, "weekdays are 0 to 6, with at most four periods", null);
            }
            JsonArray timePlan = new JsonArray();
            for (com.google.gson.JsonElement p : periods) {
                String begin = str(p.getAsJsonObject(), "BT");
                String end = str(p.getAsJsonObject(), "ET");
                if (!begin.matches("\\d\\d:\\d\\d") || !end.matches("\\d\\d:\\d\\d") || begin.compareTo(end) >= 0) {
                    return legacy(PARAM_ERROR, "a period runs from HH:mm to a later HH:mm", null);
                }
                JsonObject period = new JsonObject();
                period.addProperty("beginTime", begin);
                period.addProperty("endTime", end);
                timePlan.add(period);
            }
            JsonObject weekPlan = new JsonObject();
            weekPlan.addProperty("weekDay", weekDay);
            weekPlan.add("timePlan", timePlan);
            weekPlans.add(weekPlan);
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("channelNo", plan.has("CN") ? plan.get("CN").getAsInt() : 1);
        kept.addProperty("enable", plan.has("EL") ? plan.get("EL").getAsInt() : 1);
        kept.addProperty("subSerial", str(plan, "SS"));
        kept.add("weekPlans", weekPlans);
        device.add("defencePlan", kept);
        return legacyOk(null);
    }
    // ------------------------------------------------------------------ hybrid screens

    /**
     * The bundle update check (GET, bids = the app's bundles as [{bid, version}]): no newer bundle
     * is kept here, so each bid is answered at the version the app has, with flag 0 (keep it).
     */
    AppServer.Reply bundleCheck(JsonObject account, AppServer.Request r) {
        if (account == null) {
            return AppServer.v3(401, "session invalid", null);
        }
        JsonArray bids;
        try {
            bids = new com.google.gson.JsonParser().parse(r.param("bids")).getAsJsonArray();
        } catch (RuntimeException e) {
            return AppServer.v3(400, "bids is not a list", null);
        }
        JsonArray data = new JsonArray();
        for (com.google.gson.JsonElement element : bids) {
            JsonObject bid = new JsonObject();
            bid.addProperty("bid", str(element.getAsJsonObject(), "bid"));
            bid.addProperty("version", str(element.getAsJsonObject(), "version"));
            bid.addProperty("flag", 0);
            bid.addProperty("downloadUrl", "");
            bid.addProperty("fileHash", "");
            data.add(bid);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("maxage", 7200);
        reply.add("data", data);
        return AppServer.v3Ok(reply);
    }
}
