/*
 * Fills in the missing details of cloud recording files by asking the server for them in batches.
 * doInBackground takes two lists of slices. For each slice of the second list, it joins the IDs of
 * the files that have an ID but no download path into one comma-separated request. It then copies
 * each returned detail into the matching files of that slice and into the matching files of every
 * slice in the first list. When the work ends, onPostExecute calls the listener's success callback
 * unless setAbort(true) was called first.
 */
package com.oblatix.remoteplayback.list.querylist;

import android.os.Process;

import com.videogo.common.HikAsyncTask;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.HistoryCloudFile;

import java.util.List;

/**
 * <ul>
 * <li>描述:查询历史云录像文件的详情</li>
 * </ul>
 * 
 */
public class QueryHistroyCloudDetailAsynTask extends HikAsyncTask<List<HistoryCloudFile>, Void, Integer> {

	private String deviceSerial;

	private int channelNo;
	
	/**
	 * volatile so that a value set from any thread is seen by onPostExecute on the UI thread.
	 */
	private volatile boolean abort = false;

	private OnQueryHistoryCloudDetailListener onQueryHistoryCloudDetailListener;

	public QueryHistroyCloudDetailAsynTask(String deviceSerial, int channelNo, OnQueryHistoryCloudDetailListener onQueryHistoryCloudDetailListener) {
		this.onQueryHistoryCloudDetailListener = onQueryHistoryCloudDetailListener;
		this.deviceSerial = deviceSerial;
		this.channelNo = channelNo;
	}

	public void setAbort(boolean abort) {
		this.abort = abort;
	}

	@Override
	protected Integer doInBackground(List<HistoryCloudFile>... params) {
		// Lowers this worker thread's priority so the detail queries compete less with the UI.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		try {
			// params[1] holds the slices whose files are queried; params[0] only receives copies
			// of the results.
			int size = params[1].size();
			for (int i = 0; i < size; i++) {
				HistoryCloudFile slice = params[1].get(i);
				List<CloudFile> sliceFiles = slice.getCloudFileList();
				StringBuffer sb = new StringBuffer();
				int sliceFileCount = sliceFiles.size();
				for (int j = 0; j < sliceFileCount; j++) {
					CloudFile file = sliceFiles.get(j);
					if (getCloudStatus(file)) {
						sb.append(file.getFileId()).append(",");
					}
				}
				String fileIds = sb.toString();
				// Worked case: files A and B, where B already has a download path, give "A,",
				// which is trimmed to "A"; a slice with no such file sends no request.
				if (!fileIds.equals("")) {
					if (fileIds.endsWith(",")) {
						fileIds = fileIds.substring(0, fileIds.length() - 1);
					}
					List<CloudFile> detail = queryDetailTask(fileIds, deviceSerial, channelNo);
					// A null result, which comes from an SDK exception, skips this slice and moves
					// on to the next.
					if (detail != null) {
						updateDetail(sliceFiles, detail);
						int detailCount = detail.size();
						for (int m = 0; m < detailCount; m++) {
							CloudFile detailFile = detail.get(m);
							int slideSize = params[0].size();
							for (int k = 0; k < slideSize; k++) {
								HistoryCloudFile slideSlice = params[0].get(k);
								List<CloudFile> slideFile = slideSlice.getCloudFileList();
								int slideFileSize = slideFile.size();
								for (int n = 0; n < slideFileSize; n++) {
									// The break stops at the first match within one slice;
									// matching files in later slices of params[0] are still
									// updated.
									if ((slideFile.get(n)).getFileId().equals(detailFile.getFileId())) {
										(slideFile.get(n)).copy(detailFile);
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies each detail into the first file in the list that has the same ID; details with no
	 * matching file are ignored.
	 */
	private void updateDetail(List<CloudFile> cloudFileList, List<CloudFile> detail) {
		int detailCount = detail.size();
		int fSize = cloudFileList.size();
		for (int m = 0; m < detailCount; m++) {
			CloudFile detailFile = detail.get(m);
			for (int k = 0; k < fSize; k++) {
				CloudFile file = cloudFileList.get(k);
				if (file.getFileId().equals(detailFile.getFileId())) {
					file.copy(detailFile);
					break;
				}
			}
		}
	}

	/**
	 * Sends one request for all IDs in fileIds and returns null if the SDK throws.
	 */
	private List<CloudFile> queryDetailTask(String fileIds, String deviceSerial, int channelNo) {
		CloudDetailInfo detailInfo = new CloudDetailInfo();
		detailInfo.setFileIds(fileIds);
		detailInfo.setDeviceSerial(deviceSerial);
		detailInfo.setChannelNo(channelNo);
		List<CloudFile> cloudFiles = null;
		try {
			cloudFiles = VideoGoNetSDK.getInstance().getCloudDetailFiles(detailInfo);
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
		}

		return cloudFiles;
	}

	@Override
	protected void onPostExecute(Integer errorCode) {
		if (!abort) {
			if (onQueryHistoryCloudDetailListener != null) {
				onQueryHistoryCloudDetailListener.onQueryHistoryCloudDetailSuccessListener();
			}
		}
	}

	/**
	 * 文件有ID且尚无下载地址时才需要查询详情
	 * */
	private boolean getCloudStatus(CloudFile cloudFile) {
		// A null file also yields false, so it is left out of the request just like a file without
		// an ID.
		boolean needQueryDetail = false;
		if (cloudFile != null) {
			if (cloudFile.getFileId() == null) {
				needQueryDetail = false;
			} else if (cloudFile.getDownLoadPath() == null) {
				needQueryDetail = true;
			}
		}
		return needQueryDetail;
	}

	public interface OnQueryHistoryCloudDetailListener {
		public void onQueryHistoryCloudDetailSuccessListener();

		public void onQueryHistoryCloudDetailFailListener(int errorCode);
	}

}
