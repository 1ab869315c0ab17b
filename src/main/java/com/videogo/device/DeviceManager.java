/*
 * Keeps a single, lock-guarded cache of device records in list order, plus a map from serial to
 * the background task that resolves that device's stream-server address. All list and map access
 * is synchronized on the one instance, and resolver tasks take the same lock to drop their own
 * entries, so the map holds only unfinished tasks. Deleting or clearing devices also cancels their
 * tasks. clearDevices only forgets devices, while reset and deleteDevice log them out first.
 */
package com.videogo.device;

import android.text.TextUtils;

import com.videogo.main.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * In-memory cache of the account's devices, filled from the device list and kept in list order.
 * Lookups are by serial (which is also the device id), ignoring case.
 */
public class DeviceManager {

    private static DeviceManager instance;

    private final List<DeviceInfoEx> devices = new ArrayList<DeviceInfoEx>();
    /**
     * Maps a serial to its pending resolver task. An entry exists only from submission until the
     * task finishes or is cancelled, and that entry is what stops a second task being queued for
     * the same device.
     */
    private final Map<String, Future<?>> p2pPortTasks = new HashMap<String, Future<?>>();
    private ExecutorService p2pExecutor;

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Linear scan comparing serials case-insensitively, so "abc" finds a record stored as "ABC".
     * It returns -1 for a null, empty or unknown serial, and callers must already hold the
     * instance lock.
     */
    private int indexOf(String serial) {
        if (TextUtils.isEmpty(serial)) {
            return -1;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (serial.equalsIgnoreCase(devices.get(i).getDeviceSerial())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds a device, or replaces the record of the same serial in its place. With
     * {@code atFront} a device not yet known goes first in the list (a device just added).
     */
    public synchronized void addDevice(DeviceInfoEx device, boolean atFront) {
        if (device == null || TextUtils.isEmpty(device.getDeviceSerial())) {
            return;
        }
        int index = indexOf(device.getDeviceSerial());
        // Replacing in place keeps the device's position, so refreshing a known device does not
        // reorder the list.
        if (index >= 0) {
            devices.set(index, device);
        } else if (atFront) {
            devices.add(0, device);
        } else {
            devices.add(device);
        }
    }

    public synchronized void addDevices(List<DeviceInfoEx> list) {
        if (list == null) {
            return;
        }
        // Unknown devices are appended. If the given list holds one serial twice, the later record
        // replaces the earlier one at the earlier position.
        for (DeviceInfoEx device : list) {
            addDevice(device, false);
        }
    }

    public synchronized DeviceInfoEx getDeviceInfoEx(String serial) {
        int index = indexOf(serial);
        return index >= 0 ? devices.get(index) : null;
    }

    /** All devices in list order (a copy). */
    public synchronized List<DeviceInfoEx> getDeviceList() {
        return new ArrayList<DeviceInfoEx>(devices);
    }

    public synchronized boolean hasDevice() {
        return !devices.isEmpty();
    }

    public boolean isDeviceOnline(DeviceInfoEx device) {
        if (device == null) {
            return false;
        }
        // The cached record wins because it carries the state the manager holds; the argument is
        // used only when its serial is not cached.
        DeviceInfoEx cached = getDeviceInfoEx(device.getDeviceSerial());
        return (cached != null ? cached : device).isOnline();
    }

    /** True when some device can leave voice messages. */
    public synchronized boolean isLeaveMessageEnabled() {
        for (DeviceInfoEx device : devices) {
            if (device.getSupportValue("support_message") == 1
                    || device.getSupportValue("support_leave_message") == 1) {
                return true;
            }
        }
        return false;
    }

    public synchronized void deleteDevice(String serial) {
        int index = indexOf(serial);
        if (index >= 0) {
            DeviceInfoEx device = devices.remove(index);
            device.logout();
            cancelP2PPortTask(device.getDeviceSerial());
        }
    }

    public synchronized void clearDevices() {
        // Tasks are stopped before clearing so that no resolver keeps running for forgotten
        // devices. Unlike reset, this does not log the devices out.
        stopAllP2PPortTasks();
        devices.clear();
    }

    /** Logs out of every device and forgets them all. */
    public synchronized void reset() {
        // Logout must run while the records are still in the list; clearing first would leave
        // nothing to log out.
        logoutAllOldDevice(devices);
        clearDevices();
    }

    /** Ends the LAN sessions of the given devices. */
    public static void logoutAllOldDevice(List<DeviceInfoEx> list) {
        if (list == null) {
            return;
        }
        for (DeviceInfoEx device : new ArrayList<DeviceInfoEx>(list)) {
            if (device != null) {
                device.logout();
            }
        }
    }

    // ------------------------------------------------------------------ P2P port tasks

    /**
     * For each online device, resolves its stream-server address ahead of play, so that a P2P
     * or relayed stream can start at once.
     */
    public synchronized void startAllP2PPortTasks() {
        if (p2pExecutor == null) {
            p2pExecutor = Executors.newFixedThreadPool(2);
        }
        for (final DeviceInfoEx device : devices) {
            // Offline devices are skipped, and a serial that still has a task in the map is not
            // queued again.
            if (!device.isOnline() || p2pPortTasks.containsKey(device.getDeviceSerial())) {
                continue;
            }
            Future<?> future = p2pExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    String address = !TextUtils.isEmpty(device.vtmDomain) ? device.vtmDomain : device.vtmAddress;
                    // The lookup runs only while vtmResolved is false. A non-null result sets it
                    // true, so later starts skip the device; a null result leaves it false, so the
                    // next start tries again.
                    if (!TextUtils.isEmpty(address) && !device.vtmResolved) {
                        long start = System.currentTimeMillis();
                        String ip = AppManager.getInetAddress(address);
                        device.vtmResolvedIp = ip;
                        device.vtmResolved = ip != null;
                        device.vtmResolveDuration = System.currentTimeMillis() - start;
                    }
                    // The submitting thread holds this lock until the put below completes, so this
                    // remove cannot run before its own entry has been stored.
                    synchronized (DeviceManager.this) {
                        p2pPortTasks.remove(device.getDeviceSerial());
                    }
                }
            });
            p2pPortTasks.put(device.getDeviceSerial(), future);
        }
    }

    private void cancelP2PPortTask(String serial) {
        Future<?> future = p2pPortTasks.remove(serial);
        if (future != null) {
            future.cancel(true);
        }
    }

    public synchronized void cancelAllP2PPortTasks() {
        for (Future<?> future : p2pPortTasks.values()) {
            future.cancel(true);
        }
        p2pPortTasks.clear();
    }

    public synchronized void stopAllP2PPortTasks() {
        cancelAllP2PPortTasks();
        if (p2pExecutor != null) {
            // shutdownNow interrupts running tasks and drops queued ones. Setting the field to
            // null lets a later start create a fresh pool.
            p2pExecutor.shutdownNow();
            p2pExecutor = null;
        }
    }
}
