/*
 * Callbacks for a task manager: upload begin, progress, and all work done.
 */
package com.oblatix.fileupdate.util;

public interface UploadProgressLisenter {
    public void uploadBegin(UploadTaskManager uploadTaskManager);

    public void uploadProgress(UploadTaskManager uploadTaskManager);

    public void uploadAllWorkDone(UploadTaskManager uploadTaskManager);
}
