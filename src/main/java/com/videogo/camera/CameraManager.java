/*
 * Process-wide camera cache reached through getInstance. Visible and hidden cameras live in two
 * insertion-ordered maps under the same upper-cased serial:channel key, and every method that
 * touches them synchronizes on the manager. The public group list is guarded by its own lock,
 * which the group methods take alone and clearCameras takes inside the manager lock. addCamera
 * merges phone-only state from the record it replaces, and getCamera falls back to the hidden map.
 */
package com.videogo.camera;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory cache of the cameras (channels) of the account, filled from the device list, with
 * the camera groups loaded so far. Cameras are keyed by serial and channel number.
 */
public class CameraManager {

    /**
     * Created lazily inside the synchronized getInstance.
     */
    private static CameraManager instance;

    /** Cameras in list order, keyed by "serial:channel". */
    private final Map<String, CameraInfoEx> cameras = new LinkedHashMap<String, CameraInfoEx>();
    /** Cameras the user hid, kept so they can be shown again. */
    private final Map<String, CameraInfoEx> hiddenCameras = new LinkedHashMap<String, CameraInfoEx>();
    /** Camera groups loaded so far. */
    public final List<CameraGroupEx> loadedCameraGroups = new ArrayList<CameraGroupEx>();

    public static synchronized CameraManager getInstance() {
        if (instance == null) {
            instance = new CameraManager();
        }
        return instance;
    }

    private static String key(String deviceSerial, int channelNo) {
        // Upper-casing makes lookups case-insensitive. Example: serial abc1 on channel 2 gives
        // ABC1:2, and a null serial gives :2.
        return (deviceSerial == null ? "" : deviceSerial.toUpperCase()) + ":" + channelNo;
    }

    /** Adds a camera, or replaces the one on the same channel while keeping its local state. */
    public synchronized void addCamera(CameraInfoEx camera) {
        if (camera == null) {
            return;
        }
        String key = key(camera.getDeviceSerial(), camera.getChannelNo());
        CameraInfoEx old = cameras.get(key);
        // Skips the copy when the same instance is added again. Putting an existing key again
        // keeps its position in the LinkedHashMap, so an updated camera stays where it was in the
        // list.
        if (old != null && old != camera) {
            camera.copyLocalInfo(old);
        }
        cameras.put(key, camera);
        // Adding a visible camera drops any hidden entry with the same key; a hidden one may sit
        // in both maps.
        if (!camera.isHidden()) {
            hiddenCameras.remove(key);
        }
    }

    @SuppressWarnings("rawtypes")
    public synchronized void addCameras(List list) {
        if (list == null) {
            return;
        }
        for (Object camera : list) {
            addCamera((CameraInfoEx) camera);
        }
    }

    public synchronized void addHiddenCamera(CameraInfoEx camera) {
        if (camera != null) {
            // Touches only the hidden map; the camera does not show up in getCameraList.
            hiddenCameras.put(key(camera.getDeviceSerial(), camera.getChannelNo()), camera);
        }
    }

    public synchronized CameraInfoEx getCamera(String deviceSerial, int channelNo) {
        CameraInfoEx camera = cameras.get(key(deviceSerial, channelNo));
        // The visible map wins when a key is in both maps.
        return camera != null ? camera : hiddenCameras.get(key(deviceSerial, channelNo));
    }

    /** The first camera of a device. */
    public synchronized CameraInfoEx getCameraInfoEx(String deviceSerial) {
        List<CameraInfoEx> list = getCameraListByDevice(deviceSerial);
        // Channels are sorted, so this is the device's lowest channel.
        return list.isEmpty() ? null : list.get(0);
    }

    /** The cameras of the devices in a comma-separated list of serials. */
    public synchronized List<CameraInfoEx> getCamerasBySerials(String serials) {
        List<CameraInfoEx> result = new ArrayList<CameraInfoEx>();
        if (TextUtils.isEmpty(serials)) {
            return result;
        }
        // Example: "A1, B2" gives A1's cameras and then B2's; empty pieces add nothing because an
        // empty serial returns an empty list.
        for (String serial : serials.split(",")) {
            result.addAll(getCameraListByDevice(serial.trim()));
        }
        return result;
    }

    public synchronized void removeHiddenCamera(String deviceSerial, int channelNo) {
        hiddenCameras.remove(key(deviceSerial, channelNo));
    }

    /** All cameras, in list order. */
    public synchronized List<CameraInfoEx> getCameraList() {
        return new ArrayList<CameraInfoEx>(cameras.values());
    }

    /** The cameras of one device, ordered by channel. */
    public synchronized List<CameraInfoEx> getCameraListByDevice(String deviceSerial) {
        List<CameraInfoEx> result = new ArrayList<CameraInfoEx>();
        if (TextUtils.isEmpty(deviceSerial)) {
            return result;
        }
        for (CameraInfoEx camera : cameras.values()) {
            if (deviceSerial.equalsIgnoreCase(camera.getDeviceSerial())) {
                int i = 0;
                // Insertion sort by channel; the strict comparison places a camera after others
                // with the same channel, so map order is kept among equal channels. Example:
                // channels met as 3, 1, 2 end as 1, 2, 3.
                while (i < result.size() && result.get(i).getChannelNo() < camera.getChannelNo()) {
                    i++;
                }
                result.add(i, camera);
            }
        }
        return result;
    }

    public synchronized void deleteCamera(String deviceSerial, int channelNo) {
        // Removes the key from both maps.
        cameras.remove(key(deviceSerial, channelNo));
        hiddenCameras.remove(key(deviceSerial, channelNo));
    }

    /** Removes the cameras of a device that belong to a group. */
    public synchronized void removeCameras(String deviceSerial, int groupId) {
        // Only the visible map is searched, so hidden cameras of the device stay; removing through
        // the iterator avoids a ConcurrentModificationException.
        Iterator<CameraInfoEx> iterator = cameras.values().iterator();
        while (iterator.hasNext()) {
            CameraInfoEx camera = iterator.next();
            if (camera.getDeviceSerial().equalsIgnoreCase(deviceSerial) && camera.groupId == groupId) {
                iterator.remove();
            }
        }
    }

    /** Removes every camera of a device. */
    public synchronized void removeCamerasOfDevice(String deviceSerial) {
        // Hidden cameras of the device are left in place.
        Iterator<CameraInfoEx> iterator = cameras.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getDeviceSerial().equalsIgnoreCase(deviceSerial)) {
                iterator.remove();
            }
        }
    }

    public synchronized void clearCameras() {
        cameras.clear();
        hiddenCameras.clear();
        // The list lock is taken inside the manager lock; the group methods never take the manager
        // lock, so the two lock orders cannot cross.
        synchronized (loadedCameraGroups) {
            loadedCameraGroups.clear();
        }
    }

    public synchronized void clearAlarmCount() {
        // Hidden cameras keep their counts.
        for (CameraInfoEx camera : cameras.values()) {
            camera.setAlarmCount(0);
        }
    }

    // ------------------------------------------------------------------ groups

    public List<CameraGroupEx> getCameraGroupList() {
        // Returns a copy so callers can iterate without holding the lock.
        synchronized (loadedCameraGroups) {
            return new ArrayList<CameraGroupEx>(loadedCameraGroups);
        }
    }

    public CameraGroupEx getCameraGroup(Integer groupId) {
        if (groupId == null) {
            return null;
        }
        synchronized (loadedCameraGroups) {
            for (CameraGroupEx group : loadedCameraGroups) {
                // Linear search; the first group with a matching id is returned.
                if (group.getId() == groupId.intValue()) {
                    return group;
                }
            }
        }
        return null;
    }
}
