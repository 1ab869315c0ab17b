/*
 * Schedules cloud recording downloads through a single shared helper that keeps a wait list, a
 * running list and a pool of three downloader slots. addDownloadTask rejects duplicate file ids,
 * enqueueTask builds the local video and thumbnail paths, records the task in the database and
 * appends it to the wait list, and refreshDownloaders hands waiting tasks to idle or empty slots.
 * Downloader events return through internalListener, which forwards them to downloadListener and
 * then refreshes the slots and reports counts to countListener. stop clears everything and drops
 * the shared instance, so the next getInstance builds and reloads a new one.
 */
package com.videogo.localmgt.download;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.GenerateFilePath;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 下载助手，调度所有的下载任务
 */
public class DownloadHelper {

    // 后台等待列表
    private List<TaskBean> waitList;
    // 正在下载列表
    private List<TaskBean> runningList;

    // 下载器池
    private ICloudDownloader[] downloaders;
    // 监听器，用于监听下载结果
    public MyDownloadListener downloadListener;

    /**
     * Receives running, waiting and total counts each time notifyCountChanged runs.
     */
    public CloundDownloadListener countListener;
    
    private static DownloadHelper instance;

    private LocalInfo localInfo;

    /**
     * Class-level locking ensures only one instance is built, and init runs before it is returned,
     * so callers see the restored tasks.
     */
    public static synchronized DownloadHelper getInstance() {
        LogUtil.debugLog("DownloadHelper", "DownloadHelper getInstance downloadHelper==null" + (instance == null));
        if (instance == null) {
            instance = new DownloadHelper();
            instance.init();
        }
        return instance;
    }

    private DownloadHelper() {
        waitList = new ArrayList<>();
        runningList = new ArrayList<>();

        // Three slots cap concurrent downloads at three; refreshDownloaders and stop both loop
        // over exactly these indices.
        downloaders = new ICloudDownloader[3];
        localInfo = LocalInfo.getInstance();
    }

    private synchronized void init() {
        LogUtil.debugLog("DownloadHelper", "DownloadHelper init");
        // 载入未完成的任务
        List<TaskBean> unFinishedTasks = DatabaseUtil.loadImageTasks(localInfo.context);
        LogUtil.debugLog("DownloadHelper", "DownloadHelper init unFinishedTasks.size=" + (unFinishedTasks == null ? 0 : unFinishedTasks.size()));
        if (unFinishedTasks != null && !unFinishedTasks.isEmpty()) {
            // 继续还未完成的任务
            instance.runningList = unFinishedTasks;
        }
    }

    /**
     * Given to every downloader on assignment; finish, cancel and error events also refill the
     * slots and refresh the counts.
     */
    private MyDownloadListener internalListener = new MyDownloadListener() {

        @Override
        public void finished(TaskBean task) {
            if (downloadListener != null) {
                downloadListener.finished(task);
            }else {
                // With no external listener and no active work left (waiting plus running tasks in
                // state 1 or 5 is zero), a flag is set and a broadcast is sent to update the dot.
                if (getRunningCount() == 0) {
                    localInfo.setShowImageDot(true);
                    Intent intent = new Intent();
                    intent.setAction("com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION");
                    localInfo.context.sendBroadcast(intent);
                }
            }
            // Refreshing after a finish lets the freed downloader take the next waiting task.
            refreshDownloaders();
            notifyCountChanged();
        }

        @Override
        public void started(TaskBean task) {
            if (downloadListener != null) {
                downloadListener.started(task);
            }
        }

        @Override
        public void resumed(TaskBean task) {
            if (downloadListener != null) {
                downloadListener.resumed(task);
            }
        }

        @Override
        public void canceled(TaskBean task) {
            // Events may come from a downloader thread, so the lists are changed under the
            // helper's lock; the running list is searched only when the task was not waiting.
            synchronized (DownloadHelper.this) {
                if (!waitList.remove(task)) {
                    runningList.remove(task);
                }
            }
            if (downloadListener != null) {
                downloadListener.canceled(task);
            }
            refreshDownloaders();
            notifyCountChanged();
        }

        @Override
        public void ready(TaskBean task) {
        	LogUtil.debugLog("DownloadHelper","--准备就绪，可以开始下载了--");
            if (downloadListener != null) {
                downloadListener.ready(task);
            }
        }

        @Override
        public void error(TaskBean task, int errorCode) {          
        	if (downloadListener != null) {
        		downloadListener.error(task, errorCode);
            }else {
                if (getRunningCount() == 0) {
                    localInfo.setShowImageDot(true);
                    Intent intent = new Intent();
                    intent.setAction("com.vedeogo.action.UPDATE_DOT_BROADCAST_ACTION");
                    localInfo.context.sendBroadcast(intent);
                }
            }
            refreshDownloaders();
            notifyCountChanged();
        }

        @Override
        public void onProgressChanged(TaskBean task, long progress, long total) {
            if (downloadListener != null) {
                downloadListener.onProgressChanged(task, progress, total);
            }
        }

        @Override
        public void onCoverDownloadFinished(TaskBean task) {
            if (downloadListener != null)
                downloadListener.onCoverDownloadFinished(task);

        }
    };

    /**
     * 添加一个下载项
     */
    public final synchronized int addDownloadTask(DeviceInfoEx deviceInfo, CloudFile cloudFile) {
        // Return codes: 0 queued, 1001 too many tasks, 1002 duplicate, 1003 null file.
        if (cloudFile == null) {
            // 参数错误
            return 1003;
        }
        // 判断是否有重复的任务
        String fileId = cloudFile.getFileId();
        boolean isUniqueTask = true;
        // A null or empty file id skips both duplicate checks, so such files are always treated as
        // unique.
        if (!TextUtils.isEmpty(fileId)) {
            // 判断后台等待队列
            for (TaskBean task : waitList) {
                if (task.cloudFile != null) {
                    if (fileId.equals(task.cloudFile.getFileId())) {
                        // 队列中已存在该任务
                        isUniqueTask = false;
                        break;
                    }
                }
            }
            // 判断正在运行队列
            if (isUniqueTask) {
                for (TaskBean task : runningList) {
                    if (task.cloudFile != null) {
                        // A running task in state 3 does not block a new task for the same file
                        // id.
                        if (fileId.equals(task.cloudFile.getFileId()) && task.state != 3) {
                            // 队列中已存在该任务
                            isUniqueTask = false;
                            break;
                        }
                    }
                }
            }

        }

        if (isUniqueTask) {
            // 生成任务，加入等待列表
            return enqueueTask(deviceInfo, new TaskBean(cloudFile.getChannelNo(), cloudFile));
        }
        return 1002;
    }

    /**
     * Called only from the synchronized addDownloadTask, so it runs under the helper's lock.
     */
    private int enqueueTask(DeviceInfoEx deviceInfo, TaskBean task) {
        String filePath;
        String thumbnailPath;
        try {
            String fileTitle = task.cloudFile.getFileId();
            if (deviceInfo != null) {
                // The fisheye check comes first, so a device reporting both support values gets
                // only the fisheye mark.
                if (deviceInfo.getSupportValue("support_fisheye_mode") == 1) {
                    fileTitle += GenerateFilePath.FEC_FISHEYE_MARK;
                }else if (deviceInfo.getSupportValue("support_horizontal_panoramic") == 1) {
                    fileTitle += GenerateFilePath.FEC_HORIZ_MARK;
                }
            }
            String rootPath = LocalInfo.getDownloadDirectory();
            if (rootPath != null && fileTitle != null) {
                File rootDir = new File(rootPath);
                if (!rootDir.exists() && !rootDir.mkdir()) {
                    LogUtil.errorLog("DownloadHelper", "mkdir failed");
                }
                // 按日期建目录，文件名带时间戳
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Calendar months are zero-based, hence the +1; each day gets a rootPath/YYYYMMDD
                // folder.
                String datePath = String.format("%s/%04d%02d%02d", rootPath, Integer.valueOf(year),
                        Integer.valueOf(month), Integer.valueOf(day));
                File dateDir = new File(datePath);
                if (!dateDir.exists() && !dateDir.mkdir()) {
                    LogUtil.errorLog("DownloadHelper", "mkdir failed");
                }
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);
                int millisecond = calendar.get(Calendar.MILLISECOND);
                // The name is a timestamp down to milliseconds, an underscore, the title and .mp4,
                // for example <datePath>/<YYYYMMDDhhmmssSSS>_abc.mp4 for file id abc on a plain
                // device.
                filePath = datePath + String.format("/%04d%02d%02d%02d%02d%02d%03d_%s.mp4", Integer.valueOf(year),
                        Integer.valueOf(month), Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute),
                        Integer.valueOf(second), Integer.valueOf(millisecond), fileTitle);
                File file = new File(filePath);
                if (!file.exists() && !file.createNewFile()) {
                    LogUtil.debugLog("DownloadHelper", "f.createNewFile fail");
                }
            } else {
                filePath = null;
            }
            // When rootPath is null both paths end up null, but the task is still counted and
            // queued.
            task.localPath = filePath;
            thumbnailPath = task.localPath;
            if(thumbnailPath == null){
                thumbnailPath = null;
            }else {
                // The thumbnail sits in a thumbnails folder beside the video with a .jpeg
                // extension: "/r/d/x.mp4" becomes "/r/d/thumbnails/x.jpeg".
                int slashIndex = thumbnailPath.lastIndexOf("/");
                if (slashIndex == -1) {
                    thumbnailPath = null;
                }else {
                    String directory = thumbnailPath.substring(0, slashIndex+1) + "thumbnails";
                    File dir = new File(directory);
                    if (!dir.exists()) {
                        boolean bRet = dir.mkdir();
                        if (!bRet) {
                            LogUtil.errorLog("DownloadHelper", "mkdir failed");
                        }
                    }
                    thumbnailPath = thumbnailPath.substring(slashIndex+1);
                    thumbnailPath = thumbnailPath.replace(".mp4",".jpeg");
                    thumbnailPath = directory + "/" + thumbnailPath;
                    LogUtil.debugLog("DownloadHelper", "generateThumbnailPath thumbnail path:" + thumbnailPath);
                }
            }
            task.tempPath = thumbnailPath;

            LogUtil.debugLog("DownloadHelper", "filePath = " + task.localPath + "\nthumbnailPath = " + task.tempPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Waiting tasks plus running tasks not in state 3 are counted: 4 waiting and 6 such
        // running tasks give 10, so the task is rejected with 1001 before any database record is
        // written.
        int cnt = waitList.size();
        LogUtil.debugLog("DownloadHelper", "return waitArray.size():" + waitList.size());

        for (TaskBean runningTask : runningList) {

            if (runningTask.state != 3) {
                cnt++;
            }
        }
        LogUtil.debugLog("DownloadHelper", "return waitAndRuningCount:" + cnt);

        if (cnt >= 10) {
            LogUtil.debugLog("DownloadHelper", "return ERROR_TASK_MAX:1001, waitAndRuningCount:" + cnt);
            return 1001;
        }

        //云下载插入数据库
        Uri recordUri = DatabaseUtil.insertImageRecord(localInfo.context, null, task.cloudFile.getSerial(), null,
                task.localPath, task.tempPath, 1, task.taskType, task.cloudFile.getFileId(), false);
        LogUtil.debugLog("DownloadHelper", "capturePictrue insertImageDatabase:" + recordUri + ",\npath = " + task.localPath);


        waitList.add(task);
        // Counts are sent before the refresh, so the listener first sees the new task as waiting.
        notifyCountChanged();
        refreshDownloaders();

        return 0;
    }

    // 刷新下载器
    private synchronized void refreshDownloaders() {
        int i;
        LogUtil.debugLog("DownloadHelper", "refreshDownloaderArray:" + waitList.size());
        // Slots are filled in order from the head of the wait list; a live idle downloader is
        // given the task in place, a null or stopped slot gets a new CloudDownloader, and a busy
        // slot is left alone.
        for (i = 0; i < 3; i++) {
            // An idle live downloader is reused via recover() instead of starting a new thread.
            if (downloaders[i] != null && downloaders[i].isRunning() && downloaders[i].isIdle()) {
                // 这个下载器在运行，并且是空闲，可以去取任务，唤醒下载器，等待通知然后赋予下载器任务
                if (!waitList.isEmpty()) {
                    // 如果有等待的任务，则下载
                    TaskBean task = waitList.get(0);
                    waitList.remove(0);
                    runningList.add(task);
                    // 赋予下载器任务
                    downloaders[i].assignTask(task, internalListener);
                    // 设为运行状态
                    downloaders[i].recover();
                }


            } else if (downloaders[i] == null || !downloaders[i].isRunning()) {
                // A stopped downloader is discarded even when nothing is waiting, leaving the slot
                // null.
                downloaders[i] = null;
                // 对应的下载器没有在运行，可能是没有初始化或者已经停止运行
                if (!waitList.isEmpty()) {
                    // 如果有等待的任务，则下载
                    TaskBean task = waitList.get(0);
                    waitList.remove(0);
                    runningList.add(task);
                    // 赋予下载器任务
                    downloaders[i] = new CloudDownloader();
                    downloaders[i].assignTask(task, internalListener);
                    // 设为运行状态
                    downloaders[i].start();
                }
            }
        }

    }

    /**
     * 停止所有下载任务，清除所有所有任务项
     */
    public final synchronized void stop() {
        // Both lists are cleared and every downloader cancelled; clearing instance makes the next
        // getInstance create a new helper that reloads unfinished tasks from the database.
        waitList.clear();
        runningList.clear();
        for (int i = 0; i < 3; i++) {
            if (downloaders[i] != null) {
                // 取消下载器
                downloaders[i].cancel();
                // 将下载器赋空
                downloaders[i] = null;

            }
        }
        instance = null;
        LogUtil.debugLog("DownloadHelper", "DownloadHelper stop");
    }

    /**
     * 获取当前正在运行的任务数量（还没结束的任务数量）
     *
     * @return 当前正在运行的任务数量（还没结束的任务数量）
     */
    public final synchronized int getRunningCount() {
        // Example: 2 waiting tasks and running tasks in states 1, 5 and 3 give 2+2=4.
        int count = waitList.size();
        for (TaskBean task : runningList) {
            if (task.state == 1 || task.state == 5) {
                count++;
            }
        }
        return count;
    }

    /**
     * 恢复一项下载任务，前提是这个任务目前处于暂停状态
     *
     * @param task 要恢复的下载任务
     */
    public final synchronized void resumeTask(TaskBean task) {
        // Only a state 6 task is resumed; it leaves the running list, restarts from zero bytes in
        // state 5 and joins the tail of the wait list, while one with no cloud file is dropped
        // from both lists.
        if (task.state == 6) {
            runningList.remove(task);
            // 任务恢复的过程中，状态设为准备状态
            task.state = 5;
            task.completeSize = 0L;
            if (task.cloudFile == null) {
                LogUtil.debugLog("DownloadHelper", "参数错误，未添加到下载列表");
            } else {
                waitList.add(task);
                refreshDownloaders();
            }
        }
    }

    /**
     * 播放器调用，根据路径，查找任务
     *
     * @param path 文件路径
     * @return 找到的任务，没有则为null
     */
    public final synchronized TaskBean findTaskByPath(String path) {
        // 正在等待队列
        for (TaskBean taskBean : waitList) {
            // TextUtils.equals treats two nulls as equal, so a null path matches the first task
            // without a local path, waiting tasks before running ones.
            if (TextUtils.equals(taskBean.localPath, path)) {
                return taskBean;
            }
        }
        // 正在运行队列
        for (TaskBean taskBean : runningList) {
            if (TextUtils.equals(taskBean.localPath, path)) {
                return taskBean;
            }
        }
        return null;
    }

    /**
     * 从任务列表中删除一个任务
     *
     * @param task 要删除的任务
     */
    public final synchronized void removeTask(TaskBean task) {
        // Only the lists change: the downloader is not cancelled and no counts are sent.
        if (!waitList.remove(task)) {
            runningList.remove(task);
        }
    }

    /**
     * running counts state 1 tasks, and all counts waiting plus running tasks in state 1 or 5: 3
     * waiting and running states 1, 5 and 3 report 1, 3 and 5.
     */
    private void notifyCountChanged() {
        int taskingCnt = 0;
        int runningCnt = 0;
        // Locks the helper, the same lock the list writers hold.
        synchronized (DownloadHelper.this) {
            for (TaskBean task : runningList) {
                if (task.state == 1) {
                    taskingCnt++;
                    runningCnt++;
                }else if (task.state == 5) {
                    taskingCnt++;
                }
            }
        }
        if (countListener != null) {
            countListener.countChangged(runningCnt, waitList.size(), waitList.size() + taskingCnt);
        }
    }

    /**
     * Implemented by callers that display the three task counts.
     */
    public interface CloundDownloadListener {
        /**
         * 数量改变
         */
        void countChangged(int running, int waiting, int all);
    }

}
