package com.videogo.util;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where captures and recordings go: root/yyyyMMdd/serial_camera_time[mark], with the thumbnail in a
 * "thumbnails" folder beside it, where the album's provider looks for it (the root is the album's,
 * LocalInfo.getPicturePath()). A fisheye or panoramic device's files carry a mark in their name, so
 * the viewer knows how to show them.
 */
public class GenerateFilePath {
    /** In the name of a file from a fisheye device. */
    public static final String FEC_FISHEYE_MARK = "_fisheye";
    /** In the name of a file from a horizontal panoramic device. */
    public static final String FEC_HORIZ_MARK = "_horiz";
    /** Files under this folder are copied as they are (not transformed). */
    public static final String directCopyPath = "/DirectCopy/";

    /**
     * A new file path (without extension) under the root for the camera, with the fisheye mark when
     * the device's fisheye mode is given and set, else the horizontal mark when the device is
     * horizontal panoramic; null when the folder cannot be made.
     */
    public static String createFilePath(String rootPath, String cameraId, String deviceSerial, String fecInfo) {
        Date now = new Date();
        File dir = new File(rootPath, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = deviceSerial + "_" + cameraId + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(now);
        DeviceInfoEx device = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        if (fecInfo != null && !fecInfo.isEmpty() && !"0".equals(fecInfo)) {
            name += FEC_FISHEYE_MARK;
        } else if (device != null && device.getSupportValue("support_horizontal_panoramic") == 1) {
            name += FEC_HORIZ_MARK;
        }
        return new File(dir, name).getPath();
    }

    /**
     * The thumbnail path (without extension) of a file path, in a "thumbnails" folder beside it; null
     * when the folder cannot be made.
     */
    public static String createThumbnailPath(String filePath) {
        File file = new File(filePath);
        File dir = new File(file.getParentFile(), "thumbnails");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, file.getName()).getPath();
    }
}
