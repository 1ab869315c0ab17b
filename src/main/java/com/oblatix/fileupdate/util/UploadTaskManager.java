/*
 * Runs the upload queue for one task ID. Files are added to the front of uploadFileQueue and, once
 * started, handed to a single-worker team from WorkFactory; their events come back here through
 * the file and work-task callbacks. Running totals (count of unfinished files, total bytes, bytes
 * sent) feed a whole-task percent that reaches the registered UploadManagerTaskLisenter only when
 * it changes. Status, held under STATUS_LOCK, decides whether new files go straight to the worker,
 * so files added before startUpload only wait in the queue. Successful files are written to the
 * uploadlog table, and getUploadLog rebuilds entries from it.
 */
package com.oblatix.fileupdate.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.videogo.util.LogUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class UploadTaskManager implements ReadLisenter, UploadFileLisenter {

    /**
     * Files added and not yet finished; decremented on end or removal, zeroed on stop and after
     * all work is done, and isUploadWorkDone treats any value at or below zero as done.
     */
    public int uploadFilesCount = 0;
    public long uploadFilesSize = 0;
    /**
     * Sum of readSize increments; with uploadFilesSize, the byte total of queued files, it yields
     * the task percent.
     */
    public long uploadFilesTransferredSize = 0;
    /**
     * Static, so start, stop, add and remove on every task manager in the process serialize on
     * this one lock.
     */
    private static final Object STATUS_LOCK = new Object();
    private static final String FTP_WORK_TEAM_ID_PREFIX = "ftpupload_";// 定义team名称的前缀
    /**
     * Newest files sit at index 0; the Vector is also locked explicitly for compound steps.
     */
    private Vector<UploadFile> uploadFileQueue = new Vector<UploadFile>();
    private static final int FTP_WORKER_COUNT = 1;

    private static final String TAG = "UploadTaskManager";

    public static final int START = 1;
    public static final int STOP = 0;
    public static final int WAIT_WORK = 3;// 等待
    public static final int SUSPEND_NO_WORK = 4;// 暂停
    public static final int SUSPEND_HAS_WORK = 5;// 暂停和等待

    /**
     * startUpload sets START and stopUpload sets STOP; addUploadFile and removeUploadFileInQueue
     * talk to the worker only when it is not STOP.
     */
    private int status = STOP;
    private String taskId = "";

    /**
     * Obtained on the first startUpload and kept afterwards, so a later start reuses the team
     * assembled then.
     */
    private WorkFactory factory = null;
    private UploadManagerTaskLisenter uploadManagerTaskLisenter = null;
    private DBOperator database = null;

    public UploadTaskManager(String taskId, DBOperator database) {
        this.taskId = taskId;
        this.database = database;
    }

    public interface UploadManagerTaskLisenter {
        public void uploadWorkBegin(UploadTaskManager uploadTaskManager);

        public void uploadBegin(UploadTaskManager uploadTaskManager, UploadFile uploadFile);

        public void uploadUpdate(UploadTaskManager uploadTaskManager, UploadFile uploadFile);

        public void uploadEnd(UploadTaskManager uploadTaskManager, UploadFile uploadFile);
        
        public void uploadError(UploadTaskManager uploadTaskManager, UploadFile uploadFile);

        public void uploadProgress(UploadTaskManager uploadTaskManager);

        public void uploadAllWorkDone(UploadTaskManager uploadTaskManager);
    }

    /**
     * 计算上传的整个任务进度，上传了有多少
     */
    private synchronized int caculateUploadPecent() {
        int percent = 0;
        if (uploadFilesSize != 0) {
            percent = (int) (uploadFilesTransferredSize * 100 / uploadFilesSize);
        }

        return percent;
    }

    public void taskBegin(WorkFactory.WorkerTeam team, WorkFactory.WorkTask work) {
        // Resetting to 0 makes the refresh below report any nonzero percent as a change.
        oldPercent = 0;
        refreshUploadProcess();

        if (uploadManagerTaskLisenter != null) {
            uploadManagerTaskLisenter.uploadWorkBegin(this);
        }
    }

    public void taskOn(WorkFactory.WorkerTeam team, WorkFactory.WorkTask work) {
    }

    public void taskEnd(WorkFactory.WorkerTeam team, WorkFactory.WorkTask work) {
        // When the count has reached zero the listener hears all-done first, then the count is set
        // to 0, which also clears a negative count.
        boolean isOk = isUploadWorkDone();
        if (isOk) {
            if (uploadManagerTaskLisenter != null) {
                uploadManagerTaskLisenter.uploadAllWorkDone(this);
            }

            uploadFilesCount = 0;
            refreshUploadProcess();
        }
    }

    /**
     * 上传进度回掉，这个也给UploadTaskManager设置回掉
     * 
     * @param type
     * @param uploaded
     * @param increment 本次新上传的字节数
     */
    public void readSize(int type, long uploaded, long increment) {
        uploadFilesTransferredSize += increment;
        refreshUploadProcess();
    }

    private void refreshUploadProcess() {

        if (uploadManagerTaskLisenter != null) {
            int percent = caculateUploadPecent();
            // Fires only when the percent changes: 24 then 25 fires once, and further chunks still
            // at 25 fire nothing.
            if (Math.abs(oldPercent - percent) > 0) {
                uploadManagerTaskLisenter.uploadProgress(this);
                oldPercent = percent;
            }
        }

    }

    /**
     * 上传单个文件开始
     * 
     * @param file
     */
    public void uploadFileBegin(UploadFile file) {
        if (uploadManagerTaskLisenter != null) {
            uploadManagerTaskLisenter.uploadBegin(this, file);
        }
    }

    public void uploadFileUpdate(UploadFile file) {
        if (uploadManagerTaskLisenter != null) {
            uploadManagerTaskLisenter.uploadUpdate(this, file);
        }
    }
    
    public void uploadFileError(UploadFile file) {
        if (uploadManagerTaskLisenter != null) {
            uploadManagerTaskLisenter.uploadError(this, file);
        }
    }

    /**
     * 单个文件上传执行完毕
     */
    public void uploadFileEnd(UploadFile file) {
        // A file already removed by removeUploadFileInQueue or stopUpload is skipped here, so it
        // is not counted down twice.
        boolean isQueue = isFileInquen(file);// 还在不在队列里

        if (isQueue) {
            uploadFilesCount--;

            // A successful file stays in the queue with its bytes in the totals; any other end
            // state removes it and subtracts its size and sent bytes, so the percent covers only
            // what remains.
            if (file.uploadState == UploadFile.UPLOAD_SUCCESS) {
                writeUploadLog(file);
            } else {
                synchronized (uploadFileQueue) {
                    if (uploadFileQueue.remove(file)) {
                        this.uploadFilesSize -= file.getFileSize();
                        this.uploadFilesTransferredSize -= file.getUploadSize();
                    }
                }
            }

            if (uploadManagerTaskLisenter != null) {
                uploadManagerTaskLisenter.uploadEnd(this, file);
            }

            refreshUploadProcess();

            LogUtil.debugLog(TAG, "uploadFileEnd....fileName = " + file.getFileRealName() + ",status = "
                    + file.uploadState);
        }
    }

    public void startUpload() {
        synchronized (STATUS_LOCK) {

            // Work is handed over only on a move out of STOP; calling again while started only
            // rewrites status.
            if (status == STOP) {
                if (factory == null) {
                    WorkFactory.WorkerTeam team = null;
                    factory = WorkFactory.getInstance();
                    team = factory.assembleTeam(FTP_WORK_TEAM_ID_PREFIX + taskId,
                            FTP_WORKER_COUNT);

                    team.start();
                }
                
                // Locks are taken in the order STATUS_LOCK, queue, file; stopUpload and
                // removeUploadFileInQueue nest STATUS_LOCK and queue in the same order.
                synchronized(uploadFileQueue){
                    for (UploadFile uploadFile : uploadFileQueue) {
                        synchronized(uploadFile){
                            // Only files waiting to upload or for a command are handed to the
                            // worker; others in the queue are skipped.
                            if(uploadFile.uploadState == UploadFile.UPLOAD_WAITTING_UPLOAD
                                    || uploadFile.uploadState == UploadFile.UPLOAD_WAIT_COMMAND){
                                factory.addWorkTask(FTP_WORK_TEAM_ID_PREFIX + taskId,
                                        uploadFile);
                            }
                        }
                    }
                }
            }

            this.status = START;
        }
    }

    public void stopUpload() {
        synchronized (STATUS_LOCK) {
            if (status != STOP) {
                // Pending work for this team is cleared before the files are cancelled.
                if (factory != null) {
                    factory.clearWorkTask(FTP_WORK_TEAM_ID_PREFIX + taskId);
                }
            }

            // Every queued file is cancelled and dropped, even when already stopped, and the
            // counters are reset.
            synchronized (uploadFileQueue) {
                // A copy, as a cancel takes the file out of this queue.
                for (UploadFile uploadFile : new ArrayList<UploadFile>(uploadFileQueue)) {
                    uploadFile.cancelUpload(0);
                }
                uploadFileQueue.clear();
                uploadFilesCount = 0;
                uploadFilesSize = 0;
                uploadFilesTransferredSize = 0;

            }

            status = STOP;
        }
    }

    public void setUploadManagerTaskLisenter(UploadManagerTaskLisenter l) {
        uploadManagerTaskLisenter = l;
        LogUtil.debugLog("setUploadManagerTaskLisenter", this.taskId);
    }

    /**
     * Last percent sent to the listener; getUploadPercent returns it, and taskBegin resets it.
     */
    private int oldPercent = 0;

    public boolean isUploadWorkDone() {
        boolean isOk = false;
        LogUtil.debugLog(TAG, "uploadFilesCount = " + uploadFilesCount);
        isOk = uploadFilesCount <= 0;// 上传中的任务+ 要上传的
        return isOk;

    }

    /** 暂停上传 **/
    public void suspendUpload() {

    }

    /**
     * 断点续传
     */
    public void continueUpload() {

    }

    /** 上传Ftp类型的文件 
     * @throws FileNotFoundException **/
    public UploadFile addFtpUploadPath(String path, FtpServerInfo ftpSerInfo, Object tag) throws FileNotFoundException {
        UploadFile upLoadFile = null;
        if (path != null) {
            FtpUploadFile ftpUploadFile = new FtpUploadFile(path);
            ftpUploadFile.setDeviceID(taskId);
            ftpUploadFile.setFtpServerInfo(ftpSerInfo);
            ftpUploadFile.setUploadManager(this);
            ftpUploadFile.tag = tag;
            addUploadFile(ftpUploadFile);
            upLoadFile = ftpUploadFile;
        }

        return upLoadFile;
    }

    private boolean addUploadFile(UploadFile ftpUploadFile) {
        // If startUpload has never run, the file waits in the queue until startUpload hands it to
        // the worker.
        if (ftpUploadFile == null) {
            return false;
        }

        LogUtil.debugLog(TAG, "addFtpUploadPath " + "当前上传队列里面有" + uploadFilesCount + "个数据");
        synchronized (this.uploadFileQueue) {
            ftpUploadFile.setUploadLisenter(this);
            // 把最新的文件放到第一个开始上传
            uploadFileQueue.add(0, ftpUploadFile);
            uploadFilesCount++;
            uploadFilesSize += ftpUploadFile.getFileSize();
            refreshUploadProcess();
        }

        // Once started, a new file goes to the worker at once; status leaves STOP only in
        // startUpload, which sets factory first.
        synchronized (STATUS_LOCK) {
            if (status != STOP) {
                factory.addWorkTask(FTP_WORK_TEAM_ID_PREFIX + taskId, ftpUploadFile);
            }
        }

        // Returns false whether or not the file was queued.
        return false;
    }

    /**
     * 从排队队列中去除
     * 
     * @param file
     * @return
     */
    public boolean removeUploadFileInQueue(UploadFile file) {
        synchronized (STATUS_LOCK) {
            if (status != STOP) {
                if (factory != null) {
                    factory.removeWorkTask(FTP_WORK_TEAM_ID_PREFIX + taskId, file);
                }
            }

            synchronized (uploadFileQueue) {
                if (uploadFileQueue.remove(file)) {
                    // A successful file was already counted down in uploadFileEnd, so only
                    // unfinished files decrement the count here.
                    if(file.uploadState != UploadFile.UPLOAD_SUCCESS){
                        uploadFilesCount--;
                    }
                    uploadFilesSize -= file.getFileSize();
                    uploadFilesTransferredSize -= file.getUploadSize();
                    refreshUploadProcess();
                }
            }
        }
        
        // Runs the all-done check directly, so removing the last unfinished file fires
        // uploadAllWorkDone.
        taskEnd(null, null);
        return false;

    }

    public List<UploadFile> getUploadLog() {
        Cursor cursor = null;
        ArrayList<UploadFile> uploadFile = new ArrayList<UploadFile>();
        if (database != null) {
            String query = "select * from uploadlog where deviceId=?;";
            // Only rows whose deviceId equals this task ID are read.
            cursor = database.rawQuery(query, new String[] { this.taskId });
        }
        if (cursor != null) {
            for (; cursor.moveToNext();) {
                int pathIndex = cursor.getColumnIndex("path");
                if (pathIndex != -1) {
                    String path = cursor.getString(pathIndex);

                    // Entries from the log carry only path and state, with no File, so their size
                    // and percent are 0.
                    UploadFile file = new UploadFile();
                    file.setUploadPath(path);
                    file.uploadState = cursor.getInt(cursor
                            .getColumnIndex("status"));
                    uploadFile.add(file);
                }
            }
            database.close(cursor);
        }

        return uploadFile;
    }

    /**
     * One row per call; an existing row for the same path is not checked.
     */
    public void writeUploadLog(UploadFile file) {
        if (file != null && file.getPath() != null) {
            ContentValues values = new ContentValues();
            values.put("deviceId", this.taskId);
            values.put("path", file.getPath());
            values.put("status", file.uploadState);

            database.insert("uploadlog", values);
        }
    }

    /** 获取正在排队中的队列 **/
    public List<UploadFile> getUploadFilesInQueue() {
        // Returns the live Vector, not a copy, so callers' changes reach this manager's queue.
        return uploadFileQueue;
    }

    public String getTaskID() {
        return taskId;
    }

    public List<UploadFile> getUploadLogAndInQueueFiles() {
        ArrayList<UploadFile> uploadFiles = new ArrayList<UploadFile>();
        // Log rows come first; a successful file is both logged and left in the queue, so it can
        // appear twice.
        uploadFiles.addAll(getUploadLog());
        uploadFiles.addAll(uploadFileQueue);
        return uploadFiles;
    }

    public int getUploadPercent(){
        // The last reported percent, not a fresh computation.
        return oldPercent;
    }
    
    private boolean isFileInquen(UploadFile uploadFile) {
        boolean isInQuen = false;
        synchronized (uploadFileQueue) {
            isInQuen = uploadFileQueue.contains(uploadFile);
        }
        return isInQuen;
    }
}
