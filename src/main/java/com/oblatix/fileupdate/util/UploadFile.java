/*
 * Holds one file queued for upload: its local File, names, device ID, bytes sent and state code.
 * It also forwards worker and progress events to the owning UploadTaskManager. As a work task,
 * taskBegin, taskOn and taskEnd are relayed to the manager, and taskOn then calls upload().
 * upload() is empty in this class, as are the suspend, continue, cancel and listener methods.
 * Progress arrives through readSize, which updates the manager's totals and the stored byte count,
 * and it notifies the manager when the percent changes.
 */
package com.oblatix.fileupdate.util;

import com.videogo.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

public class UploadFile implements ReadLisenter, WorkFactory.WorkTask, Serializable {
    private static final long serialVersionUID = -5219663161232566369L;

    private String path = null;
    private String finalName = null;
    private String deviceID = "";
    private File file = null;
    private String internalName = null;
    private long uploadSize = 0;
    private int percent = 0;
    public long fileType = 99;// 文件类型

    /**
     * State codes kept in uploadState; getStateString turns each into text, and
     * UploadTaskManager.startUpload hands a file to the worker only in state 0 or 7.
     */
    public static final int UPLOAD_WAITTING_UPLOAD = 0;
    public static final int UPLOAD_UPLOAD_PREPARE = 1;
    public static final int UPLOAD_UPLOADING = 2;
    public static final int UPLOAD_SUCCESS = 3;
    public static final int UPLOAD_FAILURE = 4;
    public static final int UPLOAD_CANCEL = 5;
    public static final int UPLOAD_SUSPEND = 6;
    public static final int UPLOAD_WAIT_COMMAND = 7;

    public int uploadState = 0;
    public long skipSize = 0;

    public String formatDate = "";
    public int errorNum = 0;
    public Object tag = null;
    /**
     * Last percent passed on through uploadFileUpdate; readSize compares the current percent with
     * it.
     */
    public int oldPercent = 0;

    /**
     * Set through setUploadManager; while it is null, progress and work-task events are dropped
     * and uploadSize is not updated.
     */
    protected UploadTaskManager manager = null;
    private boolean cleared = false;
    private boolean cancelAble = true;

    public UploadFile() {
    }

    /**
     * Fails with FileNotFoundException if the path does not exist; otherwise the stored name is
     * the last path segment from File.getName.
     */
    public UploadFile(String path) throws FileNotFoundException {
        setFile(new File(path));
        if (!getFile().exists()) {
            setFile(null);
            throw new FileNotFoundException(path+" not exit");
        }
        this.setPath(path);
        this.setFileName(getFile().getName());
    }

    public void setUploadManager(UploadTaskManager upload) {
        this.manager = upload;
        LogUtil.debugLog("setUploadManager", this.getDeviceID());
    }

    /**
     * Zero when no File is held, as for entries built from the upload log.
     */
    public long getFileSize() {
        return getFile() != null ? getFile().length() : 0;
    }

    public void setUploadPath(String upDestination) {
        this.setPath(upDestination);
    }

    /** 设置上传的偏移量 **/
    public boolean setUploadOffsetSize(long offset) {
        // Always returns false; the offset is ignored here.
        return false;
    }

    public void setUploadLisenter(UploadFileLisenter l) {
    }

    protected void upload() {
    }

    public void continueUpload() {
    }

    public void suspendUpload() {
    }

    public void cancelUpload(int reason) {
    }

    /**
     * uploaded is this file's running total and increment is the bytes since the last call; the
     * manager adds increment to its task totals.
     */
    public void readSize(int type, long uploaded, long increment) {
        if (manager != null) {
            manager.readSize(type, uploaded, increment);
            this.setUploadSize(uploaded);
        }

        // getUploadPercent also refreshes the percent field, so it must run before percent is
        // copied below; e.g. oldPercent 41 and 420 of 1000 bytes gives 42, one update is sent and
        // oldPercent becomes 42.
        if (manager != null && Math.abs(oldPercent - getUploadPercent()) > 0) {
            manager.uploadFileUpdate(this);
            oldPercent = percent;
        }
    }

    public void taskBegin(WorkFactory.WorkerTeam team, WorkFactory.WorkTask work) {
        if (manager != null) {
            manager.taskBegin(team, work);
        }
    }

    public void taskOn(WorkFactory.WorkerTeam team, WorkFactory.WorkTask work) {
        if (manager != null) {
            manager.taskOn(team, work);
        }
        // The manager is told first, then the transfer runs through upload(), which is empty in
        // this class.
        upload();
    }

    public void taskEnd(WorkFactory.WorkerTeam team, WorkFactory.WorkTask work) {
        if (manager != null) {
            manager.taskEnd(team, work);
        }
    }

    public int getUploadPercent() {
        // With no file size the previous percent is kept; integer division truncates, so 999 of
        // 1000 bytes reads 99 and only a complete file reads 100.
        if (getUploadSize() >= 0 && getFileSize() > 0) {
            percent = (int) (getUploadSize() * 100 / getFileSize());
        }
        return percent;
    }

    public String getStateString(int state) {
        String display = "";
        // Unknown codes give an empty string.
        switch (state) {
        case UPLOAD_WAITTING_UPLOAD:
            display = "wait upload";
            break;
        case UPLOAD_UPLOAD_PREPARE:
            display = "upload prepare";
            break;
        case UPLOAD_UPLOADING:
            display = "uploading";
            break;
        case UPLOAD_SUCCESS:
            display = "upload success";
            break;
        case UPLOAD_FAILURE:
            display = "upload fail";
            break;
        case UPLOAD_CANCEL:
            display = "upload cancel";
            break;
        case UPLOAD_SUSPEND:
            display = "upload suspend";
            break;
        case UPLOAD_WAIT_COMMAND:
            display = "upload wait command";
            break;

        default:
            break;
        }
        return display;
    }

    public String getErrorString() {
        return "no_error";
    }

    public String getFileName() {
        String resultString = "";
        try {
            // Each UTF-8 byte becomes one ISO-8859-1 character, so ASCII names are unchanged and
            // other characters turn into several; finalName must be set before this call.
            byte[] bt = finalName.getBytes("UTF-8");
            resultString = new String(bt, "iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultString;
    }

    public String getFileRealName() {
        return this.finalName;
    }

    public void setFileName(String name) {
        this.finalName = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getInternalName() {
        return internalName;
    }

    public void setInternalName(String internalName) {
        this.internalName = internalName;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public boolean isCleared() {
        return cleared;
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }

    public boolean isCancelAble() {
        return cancelAble;
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }

}
