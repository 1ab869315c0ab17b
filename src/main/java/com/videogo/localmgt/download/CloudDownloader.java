/*
 * Runs one cloud recording download through a stream client. download() creates the client,
 * resolves the server from the file's "host:port" download path, fills the request parameters,
 * starts the transfer and then polls every 200 ms until running is cleared or the task leaves
 * state 1; cleanup() releases the client. Stream data arrives on the client's callback and goes to
 * the inherited receiveHeader, receiveData and finishReceive, while error messages go to
 * onCloudError.
 */
package com.videogo.localmgt.download;

import com.oblatix.stream.DownloadCloudParam;
import com.oblatix.stream.EZStreamCallback;
import com.oblatix.stream.EZStreamClient;
import com.videogo.exception.EZStreamClientException;
import com.videogo.main.AppManager;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.IOException;
import java.util.Calendar;

/** 云下载，管理一个任务的下载
 */
public class CloudDownloader extends Downloader {

	// 回调接口实现
	private EZStreamCallback streamCallback = new EZStreamCallback() {

		@Override
		public void onDataCallBack(int datatype, byte[] buffer, int len) {
			// Callbacks are ignored unless the task is in state 1, so data arriving after the task
			// changes state is dropped.
			if (task.state != 1) {
				return;
			}
			if (1 == datatype) {
				// 头数据，先存起来
				receiveHeader(buffer, len);
			} else if (2 == datatype) {
				receiveData(buffer, len);
			} else if (datatype == 100) {
				// Type 100 ends the stream; if no bytes have been counted yet, the event is only
				// logged and finishReceive is not called.
				if (task.completeSize == 0) {
					// 下载完成，但是本地没有收到文件数据
					LogUtil.infoLog("CloudDownloader", task.cloudFile.getFileId() + " wait STREAM_TYPE_END");
				} else {
					// 下载完成
					finishReceive();
				}
			}

		}

		@Override
		public void onMessageCallBack(int message, int arg) {
			if (task.state != 1) {
				return;
			}
			// Only message type 1 is treated as an error; arg is converted before being handed to
			// onCloudError.
			if(1 == message){
				// 出错处理
				onCloudError(EZStreamClientException.convertErrorCode(arg));
			}
		}

        @Override
        public void onStatisticsCallBack(int type, String statistics) {

        }
	};
	private EZStreamClient streamClient = null;

	@Override
	protected final void cleanup() {
		// Clearing the field after destroying the client makes a second cleanup call do nothing.
		if (streamClient != null) {
			appManager.getEZStreamClientManager().destroyClient(streamClient);
			streamClient = null;
		}
	}

	@Override
	protected final void download(String path) throws IOException {
		LogUtil.infoLog("CloudDownloader", task.cloudFile.getFileId() + " startDownload:" + path);

		// 1. 使用流媒体库下载文件
		streamClient = appManager.getEZStreamClientManager().createCASClient();
		if (streamClient == null) {
			errorCode = 400001;
			throw new IOException("EZStreamClientManager().createCASClient() 失败..." + errorCode);
		}
		DownloadCloudParam downloadCloudParam = new DownloadCloudParam();

	    // 2.设置流媒体服务器信息
	    String strCloudUrl = task.cloudFile.getDownLoadPath();
	    if (strCloudUrl != null && !strCloudUrl.equals("")) {
	        String[] serverAddress = strCloudUrl.split(":");
	        if (serverAddress.length == 2) {
	            if (Utils.isIpAddress(serverAddress[0])) {
	                downloadCloudParam.szServerIP = serverAddress[0];
	            } else {
	                downloadCloudParam.szServerIP = AppManager.getInetAddress(serverAddress[0]);
	            }
	            // A non-numeric port leaves iServerPort at whatever value DownloadCloudParam
	            // starts with.
	            if (Utils.isNumeric(serverAddress[1])) {
	                downloadCloudParam.iServerPort = Integer.parseInt(serverAddress[1]);
	            }
	        }
	    }


	    // Without a server IP the download stops here with error code 389996, before any callback
	    // is set.
	    if (downloadCloudParam.szServerIP == null) {
	        errorCode = 389996;
	        throw new IOException("cas 服务器信息为空" + errorCode);
	    }

		LogUtil.debugLog("CloudDownloader",downloadCloudParam.szServerIP+":"+downloadCloudParam.iServerPort);

		// 3.设置回调
		int iRet = streamClient.setCallback(streamCallback);

		// 4.设置参数
		Calendar startCalendar = DateTimeUtil.parseCalendar(task.cloudFile.getStartTime());
		Calendar stopCalendar = DateTimeUtil.parseCalendar(task.cloudFile.getStopTime());

		downloadCloudParam.iFileType = 1;
		downloadCloudParam.iStreamType = 0;
		downloadCloudParam.iPlayType = 1;
		downloadCloudParam.szAuthorization = "";
		downloadCloudParam.szFileID = task.cloudFile.getFileId();
		downloadCloudParam.iFrontType = 2;
		downloadCloudParam.szBeginTime = RemoteListUtil.formatDateTime(startCalendar);
		downloadCloudParam.szEndTime = RemoteListUtil.formatDateTime(stopCalendar);
		downloadCloudParam.szCamera = task.cloudFile.getSerial() + "_" + task.taskType;
		// Called only for its side effect of creating the SDK instance before getSessionId is read.
		VideoGoNetSDK.getInstance();
		downloadCloudParam.szClientSession = "hik$shipin7#1#USK#" + VideoGoNetSDK.getSessionId();
		downloadCloudParam.szTicketToken = "";

        LogUtil.debugLog("CloudDownloader", downloadCloudParam.szBeginTime + "  " + downloadCloudParam.szEndTime
                + "  " + downloadCloudParam.szCamera + "   " + downloadCloudParam.szClientSession);

		// The state is checked again after setup, so a task that changed state in the meantime
		// never starts transferring.
		if (running && task.state == 1) {
			// 5.开始云存储下载
			LogUtil.infoLog("CloudDownloader", task.cloudFile.getFileId() + " startDownloadFromCloud");

			// A nonzero setCallback result is kept and startDownloadFromCloud is skipped, so
			// either failure reaches the exception below.
			iRet = iRet == 0 ? streamClient.startDownloadFromCloud(downloadCloudParam) : iRet;


			if (iRet != 0) {
				errorCode = EZStreamClientException.convertErrorCode(errorCode);
				LogUtil.infoLog("CloudDownloader", task.cloudFile.getFileId() + " startDownloadFromCloud fail:" + errorCode);
				throw new IOException("启动云存储下载失败..." + errorCode);
			}
			// This blocks the downloader's thread; it exits only when running is cleared or the
			// task state changes from 1 elsewhere, and an interrupt is logged without ending the
			// wait.
			while (running && task.state == 1) {
				// 阻塞等待下载完成
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					LogUtil.errorLog("CloudDownloader", e.toString());
				}
			}
			LogUtil.infoLog("CloudDownloader", task.cloudFile.getFileId() + " stopDownloadFromCloud start");
			// Stopping is attempted once the wait ends; a failure is only logged and does not
			// throw.
			if (streamClient.stopDownloadFromCloud() != 0) {
				errorCode = EZStreamClientException.convertErrorCode(errorCode);
				LogUtil.infoLog("CloudDownloader", task.cloudFile.getFileId() + " stopDownloadFromCloud fail:" + errorCode);
			}
		}
	}

}
