/*
 * Holds one search over a camera's day: cloud clips and device files, the window searched and the
 * latest end time. setCloudFileList, setLocalFileList and searchFile replace a list and recompute
 * endTime, so endTime always matches the lists last set. getPlayEndTime chooses where playback
 * stops. positionToTime and timeToPosition map linearly between the search day and a bar of
 * barWidth pixels, both anchored on searchDate when it is set. searchFile queries the device page
 * by page through CASClient and may be stopped from another thread with stopFlag.
 */
package com.videogo.remoteplayback;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_FINDFILE_V17;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.AppManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The recordings found for one day of one camera: cloud clips and device (storage card) files,
 * the window searched, and the mapping between a time of that day and a position on a time bar
 * as wide as the day.
 */
public class RemoteFileSearch {
    private static final String TAG = "RemoteFileSearch";
    /**
     * 86,400,000 milliseconds; both bar mappings divide by or clamp to it.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** The lists are empty, never null, until a search fills them (the history list reads their size). */
    public List<CloudFile> cloudFileList = new ArrayList<CloudFile>();
    public List<RemoteFileInfo> localFileList = new ArrayList<RemoteFileInfo>();
    /** Files found by searchFile (a direct device search). */
    public List<RemoteFileInfo> fileList = null;

    public Calendar searchDate = null;
    public Calendar searchStartTime = null;
    public Calendar searchStopTime = null;
    /** The end of the latest recording found. */
    public Calendar endTime = null;

    /** Whether this result may be reused for a later start on the same day. */
    public boolean cacheable = false;
    public boolean cloudSearch = false;
    public boolean historySearch = false;
    /** Set to ask a running searchFile to stop after its current page. */
    public volatile boolean stopFlag = false;

    public void setSearchDate(Calendar date) {
        if (date == null) {
            searchDate = null;
            return;
        }
        // Works on a clone so the caller's Calendar is not moved to midnight; the truncated day
        // anchors both bar mappings.
        searchDate = (Calendar) date.clone();
        searchDate.set(Calendar.HOUR_OF_DAY, 0);
        searchDate.set(Calendar.MINUTE, 0);
        searchDate.set(Calendar.SECOND, 0);
        searchDate.set(Calendar.MILLISECOND, 0);
    }

    /** The time the search (and so playback) starts from. */
    public void setStartTime(Calendar start) {
        // Keeps the caller's object, not a copy; the day is taken from start only when none is
        // set, so a start on another day leaves the earlier searchDate.
        searchStartTime = start;
        if (start != null && searchDate == null) {
            setSearchDate(start);
        }
    }

    public void setCloudFileList(List<CloudFile> files) {
        // A null list is replaced by an empty one to keep the never-null rule, then endTime
        // follows the new list.
        cloudFileList = files != null ? files : new ArrayList<CloudFile>();
        updateEndTime();
    }

    public void setLocalFileList(List<RemoteFileInfo> files) {
        localFileList = files != null ? files : new ArrayList<RemoteFileInfo>();
        updateEndTime();
    }

    private void updateEndTime() {
        Calendar cloudEnd = getCloudStopTime(cloudFileList);
        Calendar localEnd = getLocalStopTime(localFileList);
        if (cloudEnd == null) {
            endTime = localEnd;
        } else if (localEnd == null) {
            endTime = cloudEnd;
        } else {
            // On a tie the cloud end is taken.
            endTime = cloudEnd.getTimeInMillis() >= localEnd.getTimeInMillis() ? cloudEnd : localEnd;
        }
    }

    public boolean hasCloudFile() {
        return cloudFileList != null && !cloudFileList.isEmpty();
    }

    public boolean hasLocalFile() {
        return localFileList != null && !localFileList.isEmpty();
    }

    /**
     * Where playback from baseTime should stop: the search stop time when one is set, otherwise the
     * end of the latest recording found, otherwise the end of baseTime's day.
     */
    public Calendar getPlayEndTime(Calendar baseTime) {
        // A set stop time wins even when recordings end later.
        if (searchStopTime != null) {
            return searchStopTime;
        }
        Calendar cloudStop = getCloudStopTime(cloudFileList);
        Calendar localStop = getLocalStopTime(localFileList);
        Calendar end = cloudStop;
        // The local end replaces the cloud end when there is no cloud end or the local end is
        // strictly later.
        if (end == null || (localStop != null && localStop.getTimeInMillis() > end.getTimeInMillis())) {
            end = localStop;
        }
        // With no recordings and no baseTime the result is null; otherwise it is 23:59:59 of
        // baseTime's day, keeping baseTime's milliseconds.
        if (end == null && baseTime != null) {
            end = (Calendar) baseTime.clone();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
        }
        return end;
    }

    /** The stop time of the last cloud clip, or null. */
    public static Calendar getCloudStopTime(List<CloudFile> files) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        long end = 0;
        for (CloudFile file : files) {
            // The whole list is scanned because the latest clip need not be last.
            end = Math.max(end, file.getStopMillis());
        }
        return DateTimeUtil.toCalendar(end);
    }
    /** The stop time of the last device file, or null. */
    public static Calendar getLocalStopTime(List<RemoteFileInfo> files) {
        if (files == null || files.isEmpty()) {
            return null;
        }
        Calendar end = null;
        for (RemoteFileInfo file : files) {
            // Files without a stop time are skipped, so a list of only such files gives null; the
            // file's own Calendar is returned, not a copy.
            if (file.stopTime != null && (end == null || file.stopTime.getTimeInMillis() > end.getTimeInMillis())) {
                end = file.stopTime;
            }
        }
        return end;
    }

    /**
     * searchDate wins over reference; otherwise the local midnight of reference's day is used.
     */
    private long dayStart(long reference) {
        if (searchDate != null) {
            return searchDate.getTimeInMillis();
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(reference);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The time at a position of a time bar that spans the search day; barType tells the bar
     * (1 the portrait bar, 2 the full-screen one), each with its own width.
     */
    public Calendar positionToTime(int position, int barType, int barWidth) {
        if (barWidth <= 0) {
            return null;
        }
        // Out-of-range positions are clamped. Example: barWidth 4320 and position 2160 give 2160 ×
        // 86,400,000 / 4320 = 43,200,000 ms after day start, which is 12:00.
        int pos = Math.max(0, Math.min(position, barWidth));
        // The current time matters only when searchDate is null, so the bar then shows today.
        long start = dayStart(System.currentTimeMillis());
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(start + (long) ((double) pos * DAY_MILLIS / barWidth));
        return time;
    }

    /** The position of a time (epoch milliseconds) on a time bar that spans the search day. */
    public float timeToPosition(long time, int barType, int barWidth) {
        if (barWidth <= 0) {
            return 0f;
        }
        // Example: 06:00 on a 4320-pixel bar gives 21,600,000 × 4320 / 86,400,000 = 1080. With
        // searchDate set, times on other days clamp to 0 or barWidth; without it every time maps
        // onto its own day.
        long offset = time - dayStart(time);
        offset = Math.max(0, Math.min(offset, DAY_MILLIS));
        return (float) ((double) offset * barWidth / DAY_MILLIS);
    }

    /**
     * Searches the device's storage card for the recordings of a channel between start and end,
     * page by page, into fileList. Returns false when the search fails.
     */
    public boolean searchFile(DeviceInfoEx device, int channelNo, Calendar start, Calendar end) {
        // Reset before the checks, so a rejected call leaves an empty list rather than the older
        // results.
        fileList = new ArrayList<RemoteFileInfo>();
        if (device == null || start == null || end == null) {
            return false;
        }
        // The 'Z' is literal text, while the time is formatted in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        CASClient casClient = AppManager.getInstance().getCASClientSDKInstance();
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        boolean viaCas;
        // Route order: a LAN status of 1 uses the local address, then a net status of 1 the
        // device's own address; otherwise the request goes through the CAS server with viaCas
        // true.
        if (device.getLanStatus() == 1) {
            viaCas = false;
            serverInfo.szServerIP = device.getLocalIp();
            serverInfo.nServerPort = device.getLocalPort();
        } else if (device.getNetStatus() == 1) {
            viaCas = false;
            serverInfo.szServerIP = device.getDeviceIP();
            serverInfo.nServerPort = device.getNetPort();
        } else {
            viaCas = true;
            serverInfo.szServerIP = device.getCasIp();
            serverInfo.nServerPort = device.getCasPort();
        }
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = device.getDeviceSerial();
        devInfo.szOperationCode = device.operationCode;
        devInfo.szKey = device.encryptKey;
        devInfo.enEncryptType = device.encryptType;
        ST_SEARCH_RECORD_INFO searchInfo = new ST_SEARCH_RECORD_INFO();
        searchInfo.szDevSerial = device.getDeviceSerial();
        searchInfo.iChannelNo = channelNo;
        String begin = format.format(start.getTime());
        String stop = format.format(end.getTime());
        // One session id serves every page.
        String session = VideoGoNetSDK.getInstance().getSessionId();
        while (!stopFlag) {
            searchInfo.szStartTime = begin;
            searchInfo.szStopTime = stop;
            ArrayList<ST_FINDFILE_V17> page = new ArrayList<ST_FINDFILE_V17>();
            int result = casClient.serchRecordFileEx(serverInfo, session, devInfo, searchInfo, 100, page, viaCas);
            // A failed page ends the search with fileList holding the pages already read and
            // localFileList and endTime unchanged.
            if (result == -1) {
                LogUtil.errorLog(TAG, "serchRecordFileEx fail:" + casClient.getLastError());
                return false;
            }
            for (ST_FINDFILE_V17 found : page) {
                RemoteFileInfo info = new RemoteFileInfo();
                info.fileName = found.szFileName;
                info.fileSize = found.iFileSize;
                info.fileType = found.iFileType;
                info.crypt = found.iIsCrypt;
                info.keyChecksum = found.szCheckSum;
                info.startTime = DateTimeUtil.parseCalendar(found.szStartTime);
                info.stopTime = DateTimeUtil.parseCalendar(found.szStopTime);
                fileList.add(info);
            }
            // A result of 1 or an empty page ends the loop; otherwise the next page starts at the
            // stop time of this page's last file, as the device wrote it.
            if (result == 1 || page.isEmpty()) {
                break;
            }
            begin = page.get(page.size() - 1).szStopTime;
        }
        // Also reached when stopFlag ended the loop, so a stopped search still returns true with
        // the pages read so far.
        localFileList = fileList;
        updateEndTime();
        return true;
    }
}
