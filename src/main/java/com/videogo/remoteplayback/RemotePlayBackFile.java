/*
 * Describes the stretch of recording to play: where it starts and ends, the cloud file or device
 * file it belongs to, and that file's index in the search results. findPlayBackFile resolves a
 * seek position to a file, and createFromSearch picks the starting point after a fresh search.
 * Both read the cloud and local lists of a RemoteFileSearch, and at most one of cloudFile and
 * fileInfo is set on a result. In findPlayBackFile cloud files win wherever both lists could
 * match, while createFromSearch takes whichever first file starts earlier.
 */
package com.videogo.remoteplayback;

import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.DateTimeUtil;

import java.util.Calendar;
import java.util.List;

/**
 *
 *播放文件
 * 
 */
public class RemotePlayBackFile {
	/** playBackFile 创建时的开始时间 */
    public Calendar startTime = null;
    /** 文件结束时间 */
    public Calendar endTime = null;
    /** 本地录像文件信息(播放本地录像时取值，否则为null) */
    RemoteFileInfo fileInfo = null;
    /** 云录像文件信息(播放云录像时取值，否则为null) */
    public CloudFile cloudFile = null;
    /** 当前播放文件的序号 */
    public int fileIndex = 0;

    /**
     * 从当前的开始时间获取相应的文件
     */
    public static RemotePlayBackFile findPlayBackFile(RemoteFileSearch playBackSearch, Calendar beginTime,
            Calendar baseTime) {
        // Matching runs in stages and returns at the first hit: beginTime inside a cloud file,
        // then inside a local file, then inside one list's overall span, then the first file of
        // either list. endTime always comes from getPlayEndTime(baseTime), not from the chosen
        // file.
        RemotePlayBackFile file = new RemotePlayBackFile();
        // 搜索过程云回放的文件列表
        List<CloudFile> cloudFilelist = playBackSearch.cloudFileList;
        // 搜索过程中回放的文件列表
        List<RemoteFileInfo> fileList = playBackSearch.localFileList;
        // 判断是否属于检索到的云录像文件列表范围内
        if (playBackSearch.hasCloudFile()) {
            for (int i = 0; i < cloudFilelist.size(); i++) {
                CloudFile cloud = cloudFilelist.get(i);
                // Files are half-open ranges, so a beginTime equal to a file's stop belongs to the
                // next file. Inside a file, playback starts exactly at beginTime, not at the file
                // start.
                if (cloud.getStartMillis() <= beginTime.getTimeInMillis()
                        && beginTime.getTimeInMillis() < cloud.getStopMillis()) {
                    file.startTime = beginTime;
                    file.endTime = playBackSearch.getPlayEndTime(baseTime);
                    file.cloudFile = cloud;
                    file.fileIndex = i;
                    return file;
                }
            }
        }
        // 判断是否属于检索到的本地录像文件列表范围内
        if (playBackSearch.hasLocalFile()) {
            for (int i = 0; i < fileList.size(); i++) {
                RemoteFileInfo info = fileList.get(i);
                if (info.startTime.getTimeInMillis() <= beginTime.getTimeInMillis()
                        && beginTime.getTimeInMillis() < info.stopTime.getTimeInMillis()) {
                    file.startTime = beginTime;
                    file.fileInfo = info;
                    file.endTime = playBackSearch.getPlayEndTime(baseTime);
                    file.fileIndex = i;
                    return file;
                }
            }
        }
        // Reached only when beginTime falls in a gap between files or outside every file.
        boolean isCloudOnRange = false;// 是否在云录像检索时段范围内
        boolean isLocalOnRange = false;// 是否在本地录像检索时段范围内
        // 判断是否在云录像检索时段范围内
        if (playBackSearch.hasCloudFile()) {
            Calendar cloudStartTime = DateTimeUtil.toCalendar(cloudFilelist.get(0).getStartMillis());
            Calendar cloudStopTime = RemoteFileSearch.getCloudStopTime(cloudFilelist);
            isCloudOnRange = (cloudStartTime.getTimeInMillis() <= beginTime.getTimeInMillis() && cloudStopTime
                    .getTimeInMillis() > beginTime.getTimeInMillis());

        }
        // 判断是否在本地录像检索时段范围内
        if (playBackSearch.hasLocalFile()) {
            Calendar localStartTime = fileList.get(0).startTime;
            Calendar localStopTime = RemoteFileSearch.getLocalStopTime(fileList);
            isLocalOnRange = (localStartTime.getTimeInMillis() <= beginTime.getTimeInMillis() && localStopTime
                    .getTimeInMillis() > beginTime.getTimeInMillis());
        }
        // 取开始时间之后最近的一个文件
        if (isCloudOnRange) {
            for (int i = 0; i < cloudFilelist.size(); i++) {
                CloudFile cloud = cloudFilelist.get(i);
                Calendar startTime = DateTimeUtil.toCalendar(cloud.getStartMillis());
                if (beginTime.getTimeInMillis() <= startTime.getTimeInMillis()) {
                    file.startTime = startTime;
                    file.cloudFile = cloud;
                    file.endTime = playBackSearch.getPlayEndTime(baseTime);
                    file.fileIndex = i;
                    return file;
                }
            }
        } else if (isLocalOnRange) {
            for (int i = 0; i < fileList.size(); i++) {
                RemoteFileInfo info = fileList.get(i);
                if (beginTime.getTimeInMillis() <= info.startTime.getTimeInMillis()) {
                    file.startTime = info.startTime;
                    file.fileInfo = info;
                    file.endTime = playBackSearch.getPlayEndTime(baseTime);
                    file.fileIndex = i;
                    return file;
                }
            }
        }
        // Fallback for a beginTime outside both spans: the first cloud file, else the first local
        // file. With both lists empty, the result keeps null times and no file.
        if (playBackSearch.hasCloudFile()) {
            CloudFile cloud = cloudFilelist.get(0);
            file.startTime = DateTimeUtil.toCalendar(cloud.getStartMillis());
            file.cloudFile = cloud;
            file.endTime = playBackSearch.getPlayEndTime(baseTime);
            file.fileIndex = 0;
        } else if (playBackSearch.hasLocalFile()) {
            RemoteFileInfo info = fileList.get(0);
            file.startTime = info.startTime;
            file.fileInfo = info;
            file.endTime = playBackSearch.getPlayEndTime(baseTime);
            file.fileIndex = 0;
        }
        return file;
    }

    /**
     * 从查询记录集中取一条合适的记录（取播放记录中合适的开始时间） 云录像与本地录像中取开始时间较早的一个
     */
    public static RemotePlayBackFile createFromSearch(RemoteFileSearch playBackSearch) {
        // The result runs from the earlier of the two first-file starts to the later of the two
        // overall stops, and is then clipped to the search window.
        RemotePlayBackFile file = new RemotePlayBackFile();
        List<CloudFile> cloudFilelist = playBackSearch.cloudFileList;
        List<RemoteFileInfo> fileList = playBackSearch.localFileList;

        CloudFile firstCloudFile = null;
        Calendar cloudStartTime = null;
        Calendar cloudStopTime = null;
        if (playBackSearch.hasCloudFile()) {
            firstCloudFile = cloudFilelist.get(0);
            cloudStartTime = DateTimeUtil.toCalendar(firstCloudFile.getStartMillis());
            cloudStopTime = RemoteFileSearch.getCloudStopTime(cloudFilelist);
        }

        RemoteFileInfo firstFileInfo = null;
        Calendar localStartTime = null;
        Calendar localStopTime = null;
        if (playBackSearch.hasLocalFile()) {
            firstFileInfo = fileList.get(0);
            localStartTime = firstFileInfo.startTime;
            localStopTime = RemoteFileSearch.getLocalStopTime(fileList);
        }

        if (cloudStopTime != null && localStopTime != null) {
            // cloud和local都有
            if (cloudStopTime.getTimeInMillis() < localStopTime.getTimeInMillis()) {
                // cloudStopTime is reused as the overall end time, taking the later of the cloud
                // and local stops.
                cloudStopTime = localStopTime;
            }
        } else if (cloudStopTime == null) {
            // cloud没有
            if (localStopTime != null) {
                cloudStopTime = localStopTime;
            }
        }

        // With no cloud file, the first local file is used. Otherwise the cloud file wins only
        // when there is no local file or the local file starts strictly later, so equal starts go
        // to the local file.
        if (firstCloudFile == null) {
            file.startTime = firstFileInfo.startTime;
            file.fileInfo = firstFileInfo;
            file.endTime = cloudStopTime;
        } else {
            if (firstFileInfo == null
                    || localStartTime.getTimeInMillis() > cloudStartTime.getTimeInMillis()) {
                file.startTime = cloudStartTime;
                file.cloudFile = firstCloudFile;
                file.endTime = cloudStopTime;
            } else {
                file.startTime = localStartTime;
                file.fileInfo = firstFileInfo;
                file.endTime = cloudStopTime;
            }
        }
        // Both clips are inclusive: with a search window of 08:00 to 09:00 and files spanning
        // 07:50 to 09:10, the result becomes 08:00 to 09:00.
        if (playBackSearch.searchStartTime != null
                && file.startTime.getTimeInMillis() <= playBackSearch.searchStartTime.getTimeInMillis()) {
            file.startTime = playBackSearch.searchStartTime;
        }
        if (playBackSearch.searchStopTime != null
                && file.endTime.getTimeInMillis() >= playBackSearch.searchStopTime.getTimeInMillis()) {
            file.endTime = playBackSearch.searchStopTime;
        }
        return file;
    }
}
