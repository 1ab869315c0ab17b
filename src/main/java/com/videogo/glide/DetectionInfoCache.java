/*
 * Looks up face rectangles for an image URL, first in a static in-memory map and otherwise in a
 * binary file under the cache path. getDetectionInfo tries the map, then loadFromFile opens the
 * file and hands the stream to parseAndCache. parseAndCache reads a big-endian header and a
 * payload, turns each rectangle into fractions of the base width and height, and stores non-empty
 * results in the map. Later calls for the same URL then skip the disk. The static map is shared by
 * every caller.
 */
package com.videogo.glide;

import android.text.TextUtils;

import com.videogo.alarm.FaceRect;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetectionInfoCache {
    private static String TAG = DetectionInfoCache.class.getName();
    /**
     * Keyed by the exact URL string. Only non-empty lists are stored, so a URL whose file is
     * missing, malformed or empty is read from disk again on every call.
     */
    private static Map<String,List<FaceRect>> detectionCache = new HashMap<>();

    /**
     * Reads the first four bytes as a big-endian int; for example {0,0,1,0} gives 256. Null input
     * gives -1, and an array shorter than four bytes throws.
     */
    private static int bytesToInt(byte[] bytes) {
        if(bytes == null) {
            return -1;
        }
        return  (bytes[0] & 0xff) << 24
                | (bytes[1] & 0xff) << 16
                | (bytes[2] & 0xff) << 8
                | (bytes[3] & 0xff);
    }


    /**
     * Reads the first two bytes as a big-endian value, so {0,2} gives 2 and {0xFF,0xFF} gives -1
     * after the short cast. Null input also gives -1.
     */
    private static short bytesToShort(byte[] bytes) {
        if(bytes == null) {
            return -1;
        }
        return (short) (((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff));
    }

    /**
     * Returns the list held in the map when there is one; otherwise the result of the file load,
     * which may be null.
     */
    public static List<FaceRect> getDetectionInfo(String url) {
        List<FaceRect> detectionInfo = detectionCache.get(url);
        if(detectionInfo != null) {
            return detectionInfo;
        }
        return loadFromFile(url);
    }

    /**
     * The file name is the MD5 string of the URL, in the DetectionImageInfo folder under
     * LocalInfo's cache path. A missing file returns null without an exception. The finally block
     * closes the stream on every path, including after parseAndCache returns.
     */
    private static List<FaceRect> loadFromFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            File imageFile = new File(LocalInfo.getCachePath()
                    + "/DetectionImageInfo/" + MD5Util.getMD5String(url));
            if (imageFile.exists()) {
                inputStream = new FileInputStream(imageFile);
                return parseAndCache(url, inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // parseAndCache catches only IOException, so out-of-bounds reads from copyBytes on a
            // short payload end up here, and the method returns null.
            e.printStackTrace();
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Layout: format (2 bytes), data type (2), base width (4), base height (4), payload length
     * (4), then the payload. Parsing continues only when format is 2 and data type is 1.
     */
    private static List<FaceRect> parseAndCache(String url, InputStream inputStream) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<FaceRect> faceRects = null;
        try {
            // At end of stream readBytes returns null, so bytesToShort gives -1 and this check
            // fails.
            short format = bytesToShort(readBytes(inputStream, 2));
            if(format != 2) {
                return faceRects;
            }

            short dataType = bytesToShort(readBytes(inputStream, 2));
            int baseWidth = bytesToInt(readBytes(inputStream, 4));
            int baseHeight = bytesToInt(readBytes(inputStream, 4));
            // A truncated header makes this -1, and readBytes rejects a negative length by
            // returning null, so parsing stops at the next check.
            int dataLength = bytesToInt(readBytes(inputStream, 4));
            byte[] dataArray = readBytes(inputStream, dataLength);
            if (dataArray == null) {
                return faceRects;
            }

            // Any other data type leaves faceRects null; nothing is cached and null is returned.
            if (dataType == 1) {

                // type 1 is a list of face rects
                int startIndex = 0;
                int objNum = bytesToInt(copyBytes(dataArray, startIndex, 4));
                startIndex = startIndex + 4;
                LogUtil.debugLog(TAG, "obj_num:" + objNum);
                // A count of zero or less leaves the list null, and the loop below does not run.
                if (objNum > 0) {
                    faceRects = new ArrayList<>();
                }
                // Each rectangle takes 8 bytes after the 4-byte count, so the payload must hold 4
                // + 8 × objNum bytes. A count of 10 or more allocates the list but adds nothing,
                // so it is returned empty and not cached.
                for (int i = 0; i < objNum && objNum < 10; ++i) {
                    short rect_x = bytesToShort(copyBytes(dataArray, startIndex, 2));
                    startIndex = startIndex + 2;
                    short rect_y = bytesToShort(copyBytes(dataArray, startIndex, 2));
                    startIndex = startIndex + 2;
                    short rect_w = bytesToShort(copyBytes(dataArray, startIndex, 2));
                    startIndex = startIndex + 2;
                    short rect_h = bytesToShort(copyBytes(dataArray, startIndex, 2));
                    startIndex = startIndex + 2;
                    FaceRect faceRect = new FaceRect();
                    // Coordinates become fractions of the base size: x = 160 with baseWidth = 640
                    // gives 0.25. A base of 0 yields Infinity or NaN rather than an exception,
                    // because the division is done in double.
                    faceRect.setX(rect_x * 1.0d / baseWidth);
                    faceRect.setY(rect_y * 1.0d / baseHeight);
                    faceRect.setWidth(rect_w * 1.0d / baseWidth);
                    faceRect.setHeight(rect_h * 1.0d / baseHeight);
                    faceRects.add(faceRect);

                    LogUtil.debugLog(TAG, "x:" + rect_x + ",y:" + rect_y + ",w:"
                            + rect_w + ",h," + rect_h + ",bw=" + baseWidth
                            + ",bh=" + baseHeight);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only a non-empty list enters the map; null and empty results are still returned to the
        // caller.
        if(faceRects != null && faceRects.size() > 0) {
            detectionCache.put(url, faceRects);
        }
        return faceRects;
    }

    /**
     * Loops because read may return fewer bytes than asked. It returns exactly len bytes, or null
     * on a negative len or early end of stream. A len of 0 gives an empty array, and the buffer is
     * capped at 4096 bytes per read.
     */
    private static byte[] readBytes(InputStream inputStream, int len) throws IOException {
        if (len < 0) {
            return null;
        }
        int bufferSize = Math.min(len, 4096);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(bufferSize);
        byte[] buffer = new byte[bufferSize];
        int remaining = len;
        while (remaining > 0) {
            final int read = inputStream.read(buffer, 0, Math.min(buffer.length, remaining));
            if (read == -1) {
                return null;
            }
            outputStream.write(buffer, 0, read);
            remaining -= read;
        }
        return outputStream.toByteArray();
    }

    /**
     * Throws ArrayIndexOutOfBoundsException when src holds fewer than startIndex + len bytes.
     */
    private static byte[] copyBytes(byte[] src, int startIndex, int len){
        byte[] newByte = new byte[len];
        System.arraycopy(src, startIndex, newByte, 0, len);
        return newByte;
    }
}
