/* Stand-in for the CAS client SDK (no vendor library is available). It answers from the device
 * records of standin.devices.DeviceRegistry, keyed by serial: operation codes are issued for known,
 * online devices; every device call checks the operation code; unknown serials, offline devices and
 * stale codes are refused with the error that getLastError() then reports. Called members only. */
package com.hik.CASClient;

import standin.devices.DeviceRegistry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CASClient {

    public static final int ERROR_PARAM = 1;
    public static final int ERROR_DEVICE_NOT_EXIST = 2;
    public static final int ERROR_SESSION = 11;
    public static final int ERROR_NOT_SUPPORT = 21;
    public static final int ERROR_OPERATION_CODE = 42;
    public static final int ERROR_DEVICE_OFFLINE = 45;
    public static final int ERROR_SESSION_HANDLE = 60;

    private static CASClient instance;

    private final ThreadLocal<Integer> lastError = new ThreadLocal<Integer>() {
        @Override
        protected Integer initialValue() {
            return 0;
        }
    };
    private final AtomicInteger nextSession = new AtomicInteger(1);
    private final Map<Integer, CASClientCallback> sessions = new HashMap<Integer, CASClientCallback>();
    private final Map<Integer, java.io.ByteArrayOutputStream> uploadedBytes = new HashMap<Integer, java.io.ByteArrayOutputStream>();
    private final Map<Integer, String> uploadIds = new HashMap<Integer, String>();
    /** The files uploaded to the cloud storage, by file ID, until the platform hands one on to its device. */
    public static final Map<String, byte[]> CLOUD_FILES = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

    public static synchronized CASClient getInstance() {
        if (instance == null) {
            instance = new CASClient();
        }
        return instance;
    }

    private boolean fail(int error) {
        lastError.set(error);
        return false;
    }

    private boolean ok() {
        lastError.set(0);
        return true;
    }

    public int getLastError() {
        return lastError.get();
    }

    public void getLastDetailError(LastDetailError error) {
        if (error != null) {
            error.error_id = getLastError();
            error.sys_error = 0;
            error.ssl_error = 0;
        }
    }

    /** The device of a CAS record when it is known, online and the operation code is valid; else null. */
    private DeviceRegistry.Device checkDevice(ST_DEV_INFO devInfo) {
        if (devInfo == null || devInfo.szDevSerial == null || devInfo.szDevSerial.isEmpty()) {
            fail(ERROR_PARAM);
            return null;
        }
        DeviceRegistry.Device device = DeviceRegistry.get(devInfo.szDevSerial);
        if (device == null) {
            fail(ERROR_DEVICE_NOT_EXIST);
            return null;
        }
        if (!device.online) {
            fail(ERROR_DEVICE_OFFLINE);
            return null;
        }
        if (!DeviceRegistry.checkOperationCode(device, devInfo.szOperationCode)) {
            fail(ERROR_OPERATION_CODE);
            return null;
        }
        return device;
    }

    /**
     * Issues operation codes for the given serials to this phone (user code). Known, online
     * devices are added to the list; the call fails when none is.
     */
    public boolean getDevOperationCodeEx(ST_SERVER_INFO serverInfo, String session, String userCode,
                                         String[] serials, int count, List<ST_DEV_INFO> out) {
        if (session == null || session.isEmpty()) {
            return fail(ERROR_SESSION);
        }
        if (serials == null || out == null) {
            return fail(ERROR_PARAM);
        }
        int error = ERROR_DEVICE_NOT_EXIST;
        for (int i = 0; i < Math.min(count, serials.length); i++) {
            DeviceRegistry.Device device = DeviceRegistry.get(serials[i]);
            if (device == null) {
                continue;
            }
            if (!device.online) {
                error = ERROR_DEVICE_OFFLINE;
                continue;
            }
            ST_DEV_INFO info = new ST_DEV_INFO();
            info.szDevSerial = device.serial;
            info.szOperationCode = DeviceRegistry.issueOperationCode(device, userCode);
            info.szKey = device.encryptKey;
            info.enEncryptType = device.encrypted ? 1 : 0;
            out.add(info);
        }
        return out.isEmpty() ? fail(error) : ok();
    }

    /**
     * Takes a picture of a channel: over CAS the buffer receives the picture's path on the picture
     * server; directly, it receives the picture itself.
     */
    public boolean capturePicture(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
                                  ST_CAPTURE_PIC_INFO picInfo, byte[] buffer, int bufferSize, boolean viaCas) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        int channel = picInfo == null ? 1 : picInfo.iChannel;
        if (channel < 1 || channel > device.channels) {
            return fail(ERROR_PARAM);
        }
        byte[] data = viaCas
                ? ("/capture/" + device.serial + "_" + channel + ".jpg").getBytes()
                : DeviceRegistry.plainImage(device.serial + channel, 64, 36);
        if (buffer == null || data.length > Math.min(bufferSize, buffer.length)) {
            return fail(ERROR_PARAM);
        }
        System.arraycopy(data, 0, buffer, 0, data.length);
        if (data.length < buffer.length) {
            buffer[data.length] = 0;
        }
        return ok();
    }

    public boolean ptzCtrl(String serial, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo, ST_PTZ_INFO ptzInfo,
                           boolean useDms) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        String command = ptzInfo == null ? "" : ptzInfo.szCommand;
        if ("FLIP".equalsIgnoreCase(command)) {
            device.flipped = !device.flipped;
            return ok();
        }
        if ("MIRROR".equalsIgnoreCase(command)) {
            device.mirrored = !device.mirrored;
            return ok();
        }
        if (!device.ptz) {
            return fail(ERROR_NOT_SUPPORT);
        }
        // a start turns the camera one step that way (a stop ends the turn)
        if ("START".equalsIgnoreCase(ptzInfo.szAction)) {
            if ("LEFT".equalsIgnoreCase(command) || "RIGHT".equalsIgnoreCase(command)) {
                device.pan += "LEFT".equalsIgnoreCase(command) ? -1 : 1;
            } else if ("UP".equalsIgnoreCase(command) || "DOWN".equalsIgnoreCase(command)) {
                device.tilt += "DOWN".equalsIgnoreCase(command) ? -1 : 1;
            }
        }
        return ok();
    }

    public boolean displayCtrl(String serial, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
                               ST_DISPLAY_INFO displayInfo, boolean useDms) {
        return checkDevice(devInfo) != null && ok();
    }

    /** Arms (1) or disarms (0) a channel with a defence kind; a hub keeps its mode (AtHome 8, OutDoor 16, off 0). */
    public boolean setDefence(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo, int channel,
                              String type, int status, boolean viaCas) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        device.defence = status == 0 ? 0 : "AtHome".equals(type) ? 8 : "OutDoor".equals(type) ? 16 : status;
        device.defenceType = type;
        return ok();
    }

    public boolean setAlarmSound(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
                                 ST_DEV_ALARM_SOUND_INFO soundInfo, boolean viaCas) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        device.alarmSoundType = soundInfo == null ? 0 : soundInfo.iSoundType;
        return ok();
    }

    public boolean addDetector(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo, String detectorSerial,
                               String detectorType, String subType, String verifyCode, boolean viaCas) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        if (detectorSerial == null || detectorSerial.isEmpty()) {
            return fail(ERROR_PARAM);
        }
        // the hub keeps the detector's type code (T001, T002, ...: the code's fifth line, which the app hands on
        // as the sub type), as the platform lists it
        device.detectors.put(detectorSerial, subType);
        return ok();
    }

    public boolean delDetector(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo, String detectorSerial,
                               int zone, String res1, String detectorType, String res2, boolean viaCas) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        if (device.detectors.remove(detectorSerial) == null) {
            return fail(ERROR_DEVICE_NOT_EXIST);
        }
        return ok();
    }

    /** Tells the device to fetch and install its new firmware; the upgrade starts at 0 percent. */
    public boolean devUpgrade(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo, boolean viaCas) {
        if (session == null || session.isEmpty()) {
            return fail(ERROR_SESSION);
        }
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        device.upgradeProgress = 0;
        return ok();
    }

    public boolean getDevStorageStatus(String session, ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo,
                                       List<ST_STORAGE_STATUS> out, boolean viaCas) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        synchronized (device.storages) {
            for (DeviceRegistry.Storage storage : device.storages) {
                if (storage.status == '3') {
                    storage.formatRate = Math.min(100, storage.formatRate + 50);
                    if (storage.formatRate >= 100) {
                        storage.status = '0';
                        storage.formatRate = 0;
                    }
                }
                ST_STORAGE_STATUS status = new ST_STORAGE_STATUS();
                status.szStorageIndex = storage.index;
                status.szStorageType = storage.type;
                status.szStatus = String.valueOf(storage.status);
                status.nCapacity = storage.capacityMb;
                status.nFormatingRate = storage.formatRate;
                out.add(status);
            }
        }
        return ok();
    }

    /** Starts formatting a storage; its status reads '3' until the format is done. */
    public boolean formatDisk(ST_SERVER_INFO serverInfo, String session, ST_DEV_INFO devInfo, int storageIndex,
                              boolean viaCas) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        synchronized (device.storages) {
            for (DeviceRegistry.Storage storage : device.storages) {
                if (storage.index == storageIndex) {
                    storage.status = '3';
                    storage.formatRate = 0;
                    return ok();
                }
            }
        }
        return fail(ERROR_PARAM);
    }

    public boolean getDevFtpInfo(ST_SERVER_INFO serverInfo, ST_DEV_INFO devInfo, ST_DEV_FTP_INFO ftpInfo) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return false;
        }
        ftpInfo.szFtpIP = device.ip;
        ftpInfo.iFtpPort = device.ftpPort;
        ftpInfo.szUserName = device.serial;
        ftpInfo.szPassword = device.verifyCode;
        return ok();
    }

    private static boolean hasRecords(DeviceRegistry.Device device) {
        synchronized (device.storages) {
            for (DeviceRegistry.Storage storage : device.storages) {
                if (storage.status == '0') {
                    return true;
                }
            }
        }
        return false;
    }

    /** The days ("1,2,...") of a month that have recordings on the device's storage. */
    public String serchRecordByMounth(ST_SERVER_INFO serverInfo, String session, ST_DEV_INFO devInfo,
                                      ST_SEARCH_RECORD_INFO searchInfo, boolean viaCas) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return null;
        }
        ok();
        if (!hasRecords(device)) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        int year = searchInfo.iYear;
        int month = searchInfo.iMonth;
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        if (first.after(now)) {
            return "";
        }
        int last = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month) {
            last = now.get(Calendar.DAY_OF_MONTH);
        }
        StringBuilder days = new StringBuilder();
        for (int day = 1; day <= last; day++) {
            if (days.length() > 0) {
                days.append(',');
            }
            days.append(day);
        }
        return days.toString();
    }

    /**
     * The recordings of a time window ("yyyyMMddTHHmmssZ" start and stop, as the SDK writes them): one file per hour
     * up to now, at most {@code max}. Returns 1 when the window holds no more, 0 when a full page
     * leaves more to ask for (from the last stop time), or -1 on error.
     */
    public int serchRecordFileEx(ST_SERVER_INFO serverInfo, String session, ST_DEV_INFO devInfo,
                                 ST_SEARCH_RECORD_INFO searchInfo, int max, ArrayList<ST_FINDFILE_V17> out,
                                 boolean viaCas) {
        DeviceRegistry.Device device = checkDevice(devInfo);
        if (device == null) {
            return -1;
        }
        ok();
        if (!hasRecords(device)) {
            return 1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        try {
            Date start = format.parse(searchInfo.szStartTime);
            Date stop = format.parse(searchInfo.szStopTime);
            long end = Math.min(stop.getTime(), System.currentTimeMillis());
            int count = 0;
            for (long t = start.getTime(); t < end && count < max; t += 3600 * 1000L) {
                ST_FINDFILE_V17 file = new ST_FINDFILE_V17();
                file.szStartTime = format.format(new Date(t));
                file.szStopTime = format.format(new Date(Math.min(t + 3600 * 1000L - 1000, end)));
                file.szFileName = device.serial + "_" + searchInfo.iChannelNo + "_" + t;
                file.iFileSize = 64 * 1024 * 1024;
                file.iFileType = 0;
                file.iIsCrypt = device.encrypted ? 1 : 0;
                file.szCheckSum = "";
                out.add(file);
                count++;
            }
            return count < max ? 1 : 0;
        } catch (Exception e) {
            fail(ERROR_PARAM);
            return -1;
        }
    }

    // ------------------------------------------------------------------ cloud upload sessions

    public synchronized int createSession(CASClientCallback callback) {
        int handle = nextSession.getAndIncrement();
        sessions.put(handle, callback);
        return handle;
    }

    public synchronized void destroySession(int handle) {
        sessions.remove(handle);
        uploadedBytes.remove(handle);
    }

    public synchronized boolean cloudUploadStart(int handle, ST_SERVER_INFO serverInfo, ST_CLOUDFILE_INFO file) {
        if (!sessions.containsKey(handle)) {
            return fail(ERROR_SESSION_HANDLE);
        }
        if (serverInfo == null || serverInfo.szServerIP == null || serverInfo.szServerIP.isEmpty()) {
            return fail(ERROR_PARAM);
        }
        uploadedBytes.put(handle, new java.io.ByteArrayOutputStream());
        uploadIds.put(handle, file.szFileID);
        return ok();
    }

    public synchronized boolean cloudInputData(int handle, byte[] data, int length) {
        java.io.ByteArrayOutputStream sent = uploadedBytes.get(handle);
        if (sent == null) {
            return fail(ERROR_SESSION_HANDLE);
        }
        sent.write(data, 0, Math.max(0, length));
        return ok();
    }

    public boolean cloudUploadStop(int handle) {
        CASClientCallback callback;
        java.io.ByteArrayOutputStream sent;
        String fileId;
        synchronized (this) {
            callback = sessions.get(handle);
            sent = uploadedBytes.remove(handle);
            fileId = uploadIds.remove(handle);
        }
        if (sent == null) {
            return fail(ERROR_SESSION_HANDLE);
        }
        CLOUD_FILES.put(fileId, sent.toByteArray());
        if (callback != null) {
            callback.onMessageCallBack(handle, 0, sent.size(), 0, 0, 0);
        }
        return ok();
    }
}
