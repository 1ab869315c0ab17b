/*
 * Process-wide singleton that keeps one UploadTaskManager per device or task ID and forwards each
 * call to it. Managers are created lazily on first use of an ID. They share one DBOperator created
 * with the name uploadlog, so every ID's history is kept in the same store and told apart by the
 * deviceId column.
 */
package com.oblatix.fileupdate.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

public class UploadManager {

    /**
     * Created on the first getInstance call; only that call's Context is used, and later ones are
     * ignored.
     */
    private static UploadManager uniqueInstance = null;
    private DBOperator database = null;

    /**
     * Maps each ID to its manager; guarded by its own monitor.
     */
    private HashMap<String, UploadTaskManager> uploadTaskMap = new HashMap<String, UploadTaskManager>();

    private UploadManager(Context context) {
        database = new DBOperator(context, "uploadlog");
    }

    /**
     * Look-up and insert happen under the map lock so concurrent callers share one manager per ID;
     * an unknown ID gets a new, empty manager rather than an error.
     */
    private UploadTaskManager getMannager(String deviceId) {
        synchronized (uploadTaskMap) {
            UploadTaskManager mannager = null;
            if (!uploadTaskMap.containsKey(deviceId)) {
                mannager = new UploadTaskManager(deviceId, database);
                uploadTaskMap.put(deviceId, mannager);
            } else {
                mannager = uploadTaskMap.get(deviceId);
            }
            return mannager;
        }
    }

    public synchronized static UploadManager getInstance(Context context) {
        if (uniqueInstance == null) {
            uniqueInstance = new UploadManager(context);
        }
        return uniqueInstance;
    }

    public void suspendUpload(String deviceId) {
        getMannager(deviceId).suspendUpload();
    }

    /** 继续断点上传 **/
    public void continueUpload(String deviceId) {
        getMannager(deviceId).continueUpload();
    }

    /**
     * Same lookup as getMannager, then the listener replaces any set earlier for this ID.
     */
    public void createUploadTask(String taskId, UploadTaskManager.UploadManagerTaskLisenter l) {
        UploadTaskManager mannager = null;
        synchronized (uploadTaskMap) {
            if (!uploadTaskMap.containsKey(taskId)) {
                mannager = new UploadTaskManager(taskId, database);
                uploadTaskMap.put(taskId, mannager);
            } else {
                mannager = uploadTaskMap.get(taskId);
            }
        }

        mannager.setUploadManagerTaskLisenter(l);
    }

    public void setUploadManagerTaskLisenter(String taskId, UploadTaskManager.UploadManagerTaskLisenter l) {
        getMannager(taskId).setUploadManagerTaskLisenter(l);
    }

    /** 从排队队列中去除 **/
    public boolean removeUploadFileInQueue(String deviceId, UploadFile file) {
        return getMannager(deviceId).removeUploadFileInQueue(file);
    }

    /** 开始上传 **/
    public void startUpload(String deviceId) {
        getMannager(deviceId).startUpload();
    }

    /** 停止上传 **/
    public void stopUpload(String deviceId) {
        getMannager(deviceId).stopUpload();
    }

    public List<UploadFile> getUploadLog(String deviceId) {
        return getMannager(deviceId).getUploadLog();
    }

    public UploadFile addFtpUploadPath(String deviceId, String path, FtpServerInfo ftpSerInfo,
            Object tag) throws FileNotFoundException {
        return getMannager(deviceId).addFtpUploadPath(path, ftpSerInfo, tag);
    }

    public List<UploadFile> getUploadFilesInQueue(String deviceId) {
        return getMannager(deviceId).getUploadFilesInQueue();
    }

    /**
     * Has no body; stopUpload stops one ID's manager.
     */
    public void stopAllUpload() {
    }

    public int getUploadPercent(String deviceId) {
        return getMannager(deviceId).getUploadPercent();
    }

    public boolean isUploadWorkDone(String deviceId) {
        return getMannager(deviceId).isUploadWorkDone();
    }

    /**
     * Unlike the other methods, an unknown ID returns null and creates nothing.
     */
    public UploadTaskManager getTaskMananger(String taskId) {
        synchronized (uploadTaskMap) {
            UploadTaskManager mannager = null;
            if (!uploadTaskMap.containsKey(taskId)) {
                mannager = null;
            } else {
                mannager = uploadTaskMap.get(taskId);
            }

            return mannager;
        }
    }

    /** 获取所有的上传队列 **/
    public List<UploadFile> getUploadLogAndInQueueFiles(String deviceId) {
        return getMannager(deviceId).getUploadLogAndInQueueFiles();
    }
}
