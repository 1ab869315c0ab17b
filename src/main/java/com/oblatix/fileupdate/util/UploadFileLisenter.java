/*
 * Callbacks for one upload file's lifecycle: begin, progress update, error and end.
 */
package com.oblatix.fileupdate.util;

public interface UploadFileLisenter {
	public void uploadFileBegin(UploadFile file);
	public void uploadFileUpdate(UploadFile file);
	public void uploadFileError(UploadFile file);
	public void uploadFileEnd(UploadFile file);
}
