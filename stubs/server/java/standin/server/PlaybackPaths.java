package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import standin.devices.DeviceRegistry;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.imageio.ImageIO;

/**
 * The stand-in server's paths for playback, cloud clips, uploads and firmware upgrades.
 *
 * <p>Cloud storage: each record of the seed's "cloudDevices" is the cloud service of one camera of
 * an owner (status 1 in service, 2 overdue, -1 not opened; validDays until it expires). Each record
 * of "cloudClips" recorded a clip of "seconds" at each of its "times" on the last "days" days, up
 * to now; the server makes those clips when it starts (id serial-channel-yyyyMMddHHmmss) and keeps
 * them until the app deletes them. A clip's cover is a plain picture served at api/cloud/cover.
 *
 * <p>Firmware: each record of "firmware" is the newest version of a model; the server writes its
 * file (first line "FIRMWARE model version") and serves it by FTP, as api/device/upgrade/info/get
 * tells. The same FTP server (Apache FtpServer, on a free port of this machine) is each device's
 * FTP side: a device's user is its serial with its verify code as password, and what it receives
 * stays in its folder (DeviceRegistry.Device.ftpFolder), whose port the CAS stand-in hands out.
 */
final class PlaybackPaths implements Paths {

    private static final String COMPACT = "yyyyMMddHHmmss";

    private final AppServer server;
    final List<JsonObject> cloudDevices = new ArrayList<>();
    /** The cloud clips, oldest first. */
    final List<JsonObject> cloudClips = new ArrayList<>();

    /** The key that the app decrypts the firmware FTP password with (DeviceUpgradeService). */
    private static final String FTP_PASSWORD_KEY = "DES_KEY_PLACEHOLDER";
    private static final String FIRMWARE_USER = "firmware";

    final List<JsonObject> firmware = new ArrayList<>();
    /** What the app reported (api/other/data/report) and the files it told of (sharedFile/notify). */
    final List<JsonObject> reports = new ArrayList<>();
    private final FtpServer ftp;
    private final int ftpPort;
    private final String firmwarePassword;
    private final File ftpRoot;

    PlaybackPaths(AppServer server, JsonObject seed) {
        this.server = server;
        AppServer.addAll(seed, "firmware", firmware);
        try {
            ftpRoot = Files.createTempDirectory("standin-ftp").toFile();
            firmwarePassword = server.newToken();
            writeFirmware(new File(ftpRoot, FIRMWARE_USER));
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                ftpPort = free.getLocalPort();
            }
            FtpServerFactory factory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setServerAddress("127.0.0.1");
            listener.setPort(ftpPort);
            factory.addListener("default", listener.createListener());
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            users.save(ftpUser(FIRMWARE_USER, firmwarePassword, new File(ftpRoot, FIRMWARE_USER), false));
            for (DeviceRegistry.Device device : DeviceRegistry.all()) {
                device.ftpPort = ftpPort;
                device.ftpFolder = new File(ftpRoot, device.serial);
                // the device's storage card, where phones put their files (FtpServerInfo.rootDirPath)
                new File(device.ftpFolder, "sdcard").mkdirs();
                users.save(ftpUser(device.serial, device.verifyCode, device.ftpFolder, true));
            }
            factory.setUserManager(users);
            ftp = factory.createServer();
            ftp.start();
        } catch (IOException | FtpException e) {
            throw new IllegalStateException("FTP stand-in", e);
        }
        AppServer.addAll(seed, "cloudDevices", cloudDevices);
        List<JsonObject> schedules = new ArrayList<>();
        AppServer.addAll(seed, "cloudClips", schedules);
        for (JsonObject schedule : schedules) {
            makeClips(schedule);
        }
    }

    @Override
    public void stop() {
        ftp.stop();
    }

    private static BaseUser ftpUser(String name, String password, File home, boolean write) {
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(home.getPath());
        List<Authority> authorities = new ArrayList<>();
        if (write) {
            authorities.add(new WritePermission());
        }
        user.setAuthorities(authorities);
        return user;
    }

    /** Each model's firmware file, with its size and MD5 noted on its record. */
    private void writeFirmware(File folder) throws IOException {
        folder.mkdirs();
        for (JsonObject item : firmware) {
            String version = AppServer.str(item, "version");
            String name = AppServer.str(item, "model") + "_" + version.replace(' ', '_') + ".dav";
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            content.write(("FIRMWARE " + AppServer.str(item, "model") + " " + version + "\n").getBytes(StandardCharsets.UTF_8));
            for (int i = 0; content.size() < 64 * 1024; i++) {
                content.write(i);
            }
            Files.write(new File(folder, name).toPath(), content.toByteArray());
            item.addProperty("url", "/" + name);
            item.addProperty("size", content.size());
            item.addProperty("md5", AppServer.md5(content.toByteArray()));
        }
    }

    /** The clips that a schedule of the seed recorded on its last days, up to now. */
    private void makeClips(JsonObject schedule) {
        String serial = AppServer.str(schedule, "deviceSerial");
        int channelNo = schedule.get("channelNo").getAsInt();
        int seconds = schedule.get("seconds").getAsInt();
        SimpleDateFormat compact = new SimpleDateFormat(COMPACT, Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        Calendar day = dayStart(System.currentTimeMillis());
        day.add(Calendar.DAY_OF_MONTH, 1 - schedule.get("days").getAsInt());
        for (int d = schedule.get("days").getAsInt(); d > 0; d--, day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (JsonElement at : schedule.getAsJsonArray("times")) {
                Calendar start = (Calendar) day.clone();
                try {
                    Calendar clock = Calendar.getInstance();
                    clock.setTime(time.parse(at.getAsString()));
                    start.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
                    start.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
                    start.set(Calendar.SECOND, clock.get(Calendar.SECOND));
                } catch (ParseException e) {
                    throw new IllegalArgumentException("cloud clip time " + at, e);
                }
                long end = start.getTimeInMillis() + seconds * 1000L;
                if (end > System.currentTimeMillis()) {
                    continue;
                }
                String startText = compact.format(start.getTime());
                JsonObject clip = new JsonObject();
                clip.addProperty("owner", AppServer.str(schedule, "owner"));
                clip.addProperty("file_id", serial + "-" + channelNo + "-" + startText);
                clip.addProperty("dev_serial", serial);
                clip.addProperty("channel_no", channelNo);
                clip.addProperty("file_type", 1);
                clip.addProperty("file_name", serial + "_" + channelNo + "_" + startText + ".mp4");
                clip.addProperty("start_time", startText);
                clip.addProperty("stop_time", compact.format(new Date(end)));
                // what the stream stand-in delivers for a cloud clip (50 packets of 1 KB)
                clip.addProperty("file_size", 50 * 1024);
                clip.addProperty("create_time", startText);
                clip.addProperty("cloud_type", 1);
                clip.addProperty("key_checksum", "");
                clip.addProperty("file_index", startText);
                clip.addProperty("locked", 0);
                clip.addProperty("crypt", 0);
                clip.addProperty("videoLong", String.valueOf(seconds));
                cloudClips.add(clip);
            }
        }
    }

    /** The plain picture as a JPEG, the form of the covers that the app decodes. */
    static byte[] jpeg(byte[] bmp) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(ImageIO.read(new ByteArrayInputStream(bmp)), "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Calendar dayStart(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    @Override
    public AppServer.Reply handle(String route, AppServer.Request r) {
        switch (route) {
            case "POST api/cloud/cloudDevice/get":
                return cloudDevice(r);
            case "POST api/cloud/days/files/search":
                return cloudDays(r);
            case "POST api/cloud/hasDateTime/search":
                return cloudDatesOfMonth(r);
            case "POST api/cloud/v2/files/searchByIds":
                return cloudClipsById(r, "segIds");
            case "POST v2/cloud/files":
                return cloudClipsOfDay(r);
            case "POST v2/cloud/files/detail":
                return cloudClipsById(r, "fileId");
            case "POST v2/cloud/files/delete":
                return deleteCloudClips(r, "fileIds", false);
            case "POST api/cloud/files/delete":
                return deleteCloudClips(r, "segIds", true);
            case "POST api/device/upgrade/info/get":
                return upgradeInfo(r);
            case "POST api/device/getStatus":
                return deviceStatus(r);
            case "POST api/other/data/report":
            case "POST api/message/sharedFile/notify":
                return report(route, r);
            case "GET api/cloud/cover":
                return AppServer.Reply.raw("image/jpeg", jpeg(DeviceRegistry.plainImage(r.param("fileId"), 64, 36)));
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ cloud storage

    /** The owner's name, or null when the session is unknown. */
    private String owner(AppServer.Request r) {
        JsonObject account = server.sessionAccount(r);
        return account == null ? null : AppServer.str(account, "username");
    }

    /** The cloud service of one camera: serial, channelNo; {"cloudDevice": {...}}. */
    private AppServer.Reply cloudDevice(AppServer.Request r) {
        String owner = owner(r);
        if (owner == null) {
            return AppServer.sessionInvalid();
        }
        JsonObject data = new JsonObject();
        JsonObject record = cloudService(owner, r.param("serial"), r.param("channelNo"));
        if (record != null) {
            data.add("cloudDevice", shownService(record));
        }
        return AppServer.legacyOk(data);
    }

    /** A cloud service record as the app reads it, with the days left and the day it ends. */
    static JsonObject shownService(JsonObject record) {
        JsonObject info = record.deepCopy();
        info.remove("owner");
        int validDays = record.has("validDays") ? record.get("validDays").getAsInt() : 0;
        Calendar expire = dayStart(System.currentTimeMillis());
        expire.add(Calendar.DAY_OF_MONTH, validDays);
        info.addProperty("validDate", validDays);
        info.addProperty("expireTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(expire.getTime()));
        info.addProperty("currentTime", System.currentTimeMillis());
        return info;
    }

    /** The server's playback part, which keeps the cameras' cloud services. */
    static PlaybackPaths of(AppServer server) {
        for (Paths part : server.parts) {
            if (part instanceof PlaybackPaths) {
                return (PlaybackPaths) part;
            }
        }
        throw new IllegalStateException("no playback paths");
    }

    /** The owner's cloud service record of a camera (a record of the seed's "cloudDevices"), or null. */
    JsonObject cloudService(String owner, String serial, String channelNo) {
        for (JsonObject record : cloudDevices) {
            if (owner.equalsIgnoreCase(AppServer.str(record, "owner"))
                    && serial.equalsIgnoreCase(AppServer.str(record, "serial"))
                    && channelNo.equals(AppServer.str(record, "channelNo"))) {
                return record;
            }
        }
        return null;
    }

    /** The owner's clips of a camera, oldest first. */
    private List<JsonObject> clipsOf(String owner, String serial, String channelNo) {
        List<JsonObject> clips = new ArrayList<>();
        for (JsonObject clip : cloudClips) {
            if (owner.equalsIgnoreCase(AppServer.str(clip, "owner"))
                    && serial.equalsIgnoreCase(AppServer.str(clip, "dev_serial"))
                    && channelNo.equals(AppServer.str(clip, "channel_no"))) {
                clips.add(clip);
            }
        }
        return clips;
    }

    private static long startOf(JsonObject clip) {
        try {
            return new SimpleDateFormat(COMPACT, Locale.US).parse(AppServer.str(clip, "start_time")).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A clip as the app reads it, with its cover's address and the address it downloads from. */
    private JsonObject shown(JsonObject clip) {
        JsonObject copy = clip.deepCopy();
        copy.remove("owner");
        copy.addProperty("coverPic", server.getBaseUrl() + "/api/cloud/cover?fileId=" + AppServer.str(clip, "file_id"));
        // the cloud stream server that the clip downloads from, as host:port
        copy.addProperty("downloadPath", "127.0.0.1:" + server.getPort());
        return copy;
    }

    private static Date parseDay(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The clips of the days that have some, from searchDate ("yyyy-MM-dd") back, newest day first,
     * at most "days" days and "countPerDay" clips a day, looking back at most a month:
     * {"cloudFiles": [{"date": day start, "cloudFiles": [...], "cloudFileVOs": [...]}]}.
     */
    private AppServer.Reply cloudDays(AppServer.Request r) {
        String owner = owner(r);
        if (owner == null) {
            return AppServer.sessionInvalid();
        }
        Date from = parseDay(r.param("searchDate"));
        if (from == null) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "searchDate", null);
        }
        int days = Math.max(1, Integer.parseInt(r.param("days").isEmpty() ? "1" : r.param("days")));
        int perDay = Math.max(1, Integer.parseInt(r.param("countPerDay").isEmpty() ? "30" : r.param("countPerDay")));
        List<JsonObject> clips = clipsOf(owner, r.param("serial"), r.param("channelNo"));
        JsonArray result = new JsonArray();
        Calendar day = dayStart(from.getTime());
        for (int back = 0; back < 31 && result.size() < days; back++, day.add(Calendar.DAY_OF_MONTH, -1)) {
            long start = day.getTimeInMillis();
            Calendar next = (Calendar) day.clone();
            next.add(Calendar.DAY_OF_MONTH, 1);
            JsonArray files = new JsonArray();
            JsonArray vos = new JsonArray();
            for (int i = clips.size() - 1; i >= 0; i--) {
                long at = startOf(clips.get(i));
                if (at >= start && at < next.getTimeInMillis() && files.size() < perDay) {
                    files.add(shown(clips.get(i)));
                    JsonObject vo = new JsonObject();
                    vo.addProperty("fileId", AppServer.str(clips.get(i), "file_id"));
                    vo.addProperty("startTime", AppServer.str(clips.get(i), "start_time"));
                    vo.addProperty("stopTime", AppServer.str(clips.get(i), "stop_time"));
                    vos.add(vo);
                }
            }
            if (files.size() > 0) {
                JsonObject group = new JsonObject();
                group.addProperty("date", start);
                group.add("cloudFiles", files);
                group.add("cloudFileVOs", vos);
                result.add(group);
            }
        }
        JsonObject data = new JsonObject();
        data.add("cloudFiles", result);
        return AppServer.legacyOk(data);
    }

    /** The days ("yyyy-MM-dd") of searchDate's month that have clips: {"dateTimes": [...]}. */
    private AppServer.Reply cloudDatesOfMonth(AppServer.Request r) {
        String owner = owner(r);
        if (owner == null) {
            return AppServer.sessionInvalid();
        }
        Date date = parseDay(r.param("searchDate"));
        if (date == null) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "searchDate", null);
        }
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM", Locale.US);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JsonArray dates = new JsonArray();
        for (JsonObject clip : clipsOf(owner, r.param("deviceSerial"), r.param("channelNo"))) {
            Date at = new Date(startOf(clip));
            if (month.format(at).equals(month.format(date)) && !dates.contains(new JsonPrimitive(day.format(at)))) {
                dates.add(day.format(at));
            }
        }
        JsonObject data = new JsonObject();
        data.add("dateTimes", dates);
        return AppServer.legacyOk(data);
    }

    /**
     * The clips of a day ("time", "yyyy-MM-dd"), oldest first, at most "size":
     * {"hikCloudFiles": [...], "initCloudFiles": [...]}.
     */
    private AppServer.Reply cloudClipsOfDay(AppServer.Request r) {
        String owner = owner(r);
        if (owner == null) {
            return AppServer.sessionInvalid();
        }
        Date date = parseDay(r.param("time"));
        if (date == null) {
            return AppServer.legacy(AppServer.PARAM_ERROR, "time", null);
        }
        int size = r.param("size").isEmpty() ? 100 : Integer.parseInt(r.param("size"));
        long start = dayStart(date.getTime()).getTimeInMillis();
        long end = start + 24 * 3600 * 1000L;
        JsonArray files = new JsonArray();
        for (JsonObject clip : clipsOf(owner, r.param("deviceSerial"), r.param("channelNo"))) {
            long at = startOf(clip);
            if (at >= start && at < end && files.size() < size) {
                files.add(shown(clip));
            }
        }
        JsonObject data = new JsonObject();
        data.add("hikCloudFiles", files);
        data.add("initCloudFiles", new JsonArray());
        return AppServer.legacyOk(data);
    }

    /** The owner's clips of the comma-separated ids in the given field: {"hikCloudFiles": [...]}. */
    private AppServer.Reply cloudClipsById(AppServer.Request r, String idField) {
        String owner = owner(r);
        if (owner == null) {
            return AppServer.sessionInvalid();
        }
        List<String> ids = Arrays.asList(r.param(idField).split(","));
        JsonArray files = new JsonArray();
        for (JsonObject clip : cloudClips) {
            if (owner.equalsIgnoreCase(AppServer.str(clip, "owner")) && ids.contains(AppServer.str(clip, "file_id"))) {
                files.add(shown(clip));
            }
        }
        JsonObject data = new JsonObject();
        data.add("hikCloudFiles", files);
        return AppServer.legacyOk(data);
    }

    /**
     * Deletes the owner's clips of the comma-separated ids; the others come back as failIds (a
     * list in the legacy form, one comma-separated text in the v2 form).
     */
    private AppServer.Reply deleteCloudClips(AppServer.Request r, String idField, boolean failedAsList) {
        String owner = owner(r);
        if (owner == null) {
            return AppServer.sessionInvalid();
        }
        JsonArray failed = new JsonArray();
        for (String id : r.param(idField).split(",")) {
            boolean deleted = false;
            for (Iterator<JsonObject> it = cloudClips.iterator(); it.hasNext(); ) {
                JsonObject clip = it.next();
                if (owner.equalsIgnoreCase(AppServer.str(clip, "owner")) && id.equals(AppServer.str(clip, "file_id"))) {
                    it.remove();
                    deleted = true;
                }
            }
            if (!deleted) {
                failed.add(id);
            }
        }
        JsonObject data = new JsonObject();
        if (failedAsList) {
            data.add("failIds", failed);
        } else {
            StringBuilder ids = new StringBuilder();
            for (JsonElement id : failed) {
                ids.append(ids.length() > 0 ? "," : "").append(id.getAsString());
            }
            data.addProperty("failIds", ids.toString());
        }
        return AppServer.legacyOk(data);
    }

    // ------------------------------------------------------------------ upgrade, status, reports

    /**
     * The newest firmware of each model and where to fetch it: {"deviceVersions": [...],
     * "ftpInfo": {...}}. The FTP password is DES-encrypted with the app's key.
     */
    private AppServer.Reply upgradeInfo(AppServer.Request r) {
        if (owner(r) == null) {
            return AppServer.sessionInvalid();
        }
        JsonArray versions = new JsonArray();
        for (JsonObject item : firmware) {
            versions.add(item.deepCopy());
        }
        JsonObject ftpInfo = new JsonObject();
        ftpInfo.addProperty("addr", "127.0.0.1");
        ftpInfo.addProperty("domain", "127.0.0.1");
        ftpInfo.addProperty("port", ftpPort);
        ftpInfo.addProperty("username", FIRMWARE_USER);
        ftpInfo.addProperty("password", desEncrypt(firmwarePassword));
        ftpInfo.addProperty("path", "");
        JsonObject data = new JsonObject();
        data.add("deviceVersions", versions);
        data.add("ftpInfo", ftpInfo);
        return AppServer.legacyOk(data);
    }

    static String desEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            byte[] key = Arrays.copyOf(FTP_PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), 8);
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device's state as the device tells it: online, defence, storage, upgrade (0 while it writes
     * a firmware, 2 once it runs the firmware it was given). The upgrade page and the add-device
     * pages ask it.
     */
    private AppServer.Reply deviceStatus(AppServer.Request r) {
        String owner = owner(r);
        if (owner == null) {
            return AppServer.sessionInvalid();
        }
        String serial = r.param("deviceSerialNo");
        DeviceRegistry.Device device = DeviceRegistry.get(serial);
        if (device == null || AppServer.ownedRecord(server.devices, owner, "deviceSerialNo", serial) == null) {
            return AppServer.legacy(AppServer.DEVICE_NOT_EXIST, "no such device", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("onlineStatus", device.online ? 1 : 0);
        data.addProperty("defence", device.defence);
        data.addProperty("diskStatus", device.storages.isEmpty() ? 9 : device.storages.get(0).status - '0');
        data.addProperty("privateStatus", 0);
        data.addProperty("upgradeStatus", device.upgradeProgress >= 100 ? 2 : device.upgradeProgress > 0 ? 0 : -1);
        data.addProperty("upgradeProgress", device.upgradeProgress);
        return AppServer.legacyOk(data);
    }

    /**
     * The platform's record of a device follows the firmware the device runs: once the device has
     * written an upgrade, its record has the version it runs now, the upgrade succeeded
     * (upgradeStatus 2) and none waits (isNeedUpgrade 0). Returns the record.
     */
    static JsonObject withRunningFirmware(JsonObject record) {
        DeviceRegistry.Device device = DeviceRegistry.get(AppServer.str(record, "deviceSerialNo"));
        if (device != null && device.upgradeProgress >= 100 && !device.version.equals(AppServer.str(record, "version"))) {
            record.addProperty("version", device.version);
            record.addProperty("upgradeStatus", 2);
            record.addProperty("isNeedUpgrade", 0);
        }
        return record;
    }

    /** Keeps what the app reports (its form), for the signed-in account. */
    private AppServer.Reply report(String route, AppServer.Request r) {
        String owner = owner(r);
        if (owner == null) {
            return AppServer.sessionInvalid();
        }
        JsonObject record = new JsonObject();
        record.addProperty("owner", owner);
        record.addProperty("route", route);
        for (java.util.Map.Entry<String, String> param : r.params.entrySet()) {
            if (!"sessionId".equals(param.getKey())) {
                record.addProperty(param.getKey(), param.getValue());
            }
        }
        reports.add(record);
        // the platform hands a file uploaded to the cloud on to its device, which keeps it on its card
        byte[] shared = com.hik.CASClient.CASClient.CLOUD_FILES.remove(r.param("fileId"));
        DeviceRegistry.Device device = DeviceRegistry.get(r.param("deviceSerial"));
        if (shared != null && device != null) {
            try {
                Files.write(new File(device.ftpFolder, "sdcard/" + new File(r.param("fileName")).getName()).toPath(), shared);
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        return AppServer.legacyOk(null);
    }
}
