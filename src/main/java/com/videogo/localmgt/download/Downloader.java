/*
 * Runs one cloud-file download at a time on a worker thread that can be reused, driven by a
 * TaskBean and reported to a MyDownloadListener. Each pass of run checks storage and network, and
 * fetches file details when the task has no download path. It may then save a cover image, checks
 * the local path and free space, and calls the subclass's download. The subclass feeds bytes back
 * through receiveHeader, receiveData, finishReceive or onCloudError, which push them into a
 * SystemTransformSim converter writing to localPath and set the task state. After each pass,
 * cleanup runs and the outcome goes to the listener on a pool thread; the thread then waits until
 * recover or cancel notifies it. assignTask must precede start, since run reads task and listener
 * at once.
 */
package com.videogo.localmgt.download;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.oblatix.stream.SystemTransformSim;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.remoteplayback.RemoteListUtil;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.BitmapUtils;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DatabaseUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MemoryUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class Downloader extends Thread implements ICloudDownloader 
{	

	/**
	 * Cleared only by cancel; the loop in run ends after the current pass once it is false, and
	 * subclasses can read it.
	 */
	protected boolean running = true;
	/**
	 * Reset to 0 only at the start of run, not between passes; it is set by the checks, by SDK
	 * exceptions or by onCloudError, and is reported only when the final state is neither 3 nor 4.
	 */
	protected int errorCode = 0;
	protected TaskBean task;
	/**
	 * False from assignTask until a pass ends, then true while the thread waits.
	 */
	private boolean idle = true;
	protected AppManager appManager = null;
	MyDownloadListener listener;
	/**
	 * Last whole percentage reported; it limits progress callbacks to about one per percentage
	 * point.
	 */
	private int percent;
	private byte[] header;
	private int headerLen;
	private int convertMode;
	/**
	 * Created by the first non-empty chunk in startSave and released by stopSave, so it lives for
	 * one transfer.
	 */
	private SystemTransformSim transformer = null;

	public Downloader() 
	{
		this.appManager = AppManager.getInstance();

		// Only mode 4 makes startSave derive a device password.
		this.convertMode = 4;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final void assignTask(TaskBean task,
			MyDownloadListener listener) {
		this.task = task;
		this.listener = listener;
		this.idle = false;

		LogUtil.debugLog("Downloader",
				this.task.cloudFile.getFileId() + " assignTask");
	}

	@Override
	public final void recover() {
		LogUtil.debugLog("Downloader", this.task.cloudFile.getFileId() + " recovery");

		this.task.setState(1);

		this.listener.resumed(this.task);

		synchronized (this) {
			notify();
		}
	}

	@Override
	public final void cancel() {
		LogUtil.debugLog("Downloader", (this.task != null) ? this.task.cloudFile.getFileId() : " kill");

		synchronized (this) {
			this.running = false;
			notify();
		}
	}

	@Override
	public final boolean isIdle() {
		return this.idle;
	}

	public void start() {
		LogUtil.debugLog("Downloader", this.task != null ? this.task.cloudFile.getFileId() : " start");
		super.start();
	}

	@Override
	public void run() {
		this.idle = false;

		LogUtil.debugLog("Downloader",
				this.task.cloudFile.getFileId() + " isIdle: " + this.idle);

		this.errorCode = 0;

		// Each iteration is one full download attempt; later iterations happen only after recover
		// wakes the thread.
		while (this.running) {
			try {
				
				LogUtil.infoLog("Downloader", "Downloader : Thread start!");
				this.task.setState(1);
				this.listener.started(this.task);

				// 判断SD卡状态
				String storageState = Environment.getExternalStorageState();
				// A missing or unmounted card sets errorCode 10002, the same code used below when
				// free space is too small.
				if (!storageState.equals("mounted")) {
					this.errorCode = 10002;
					throw new IOException("无内存卡 或内存卡未加载 " + this.errorCode);
				}

				// 判断网络状态
				if (!ConnectionDetector.isNetworkAvailable(LocalInfo.getInstance().context)) {
					this.errorCode = 10004;
					throw new IOException("当前无可用网络.." + this.errorCode);
				}

				String downUrl = this.task.cloudFile.getDownLoadPath();
				
				List<CloudFile> cloudFileList = null;
				// With no download path, the details are fetched by file id, serial and channel;
				// an empty result sets 10003, and the first entry replaces task.cloudFile after
				// copy is applied to the old object.
				if (TextUtils.isEmpty(downUrl)) {
					
					CloudDetailInfo cvi = new CloudDetailInfo();
					cvi.setFileIds(this.task.cloudFile.getFileId());
					cvi.setDeviceSerial(this.task.cloudFile.getSerial());
					cvi.setChannelNo(this.task.cloudFile.getChannelNo());
					try {
						VideoGoNetSDK cn = VideoGoNetSDK.getInstance();
						cloudFileList = cn.getCloudDetailFiles(cvi);
					} catch (VideoGoNetSDKException e) {
						this.errorCode = e.getErrorCode();
						LogUtil.debugLog("Downloader", "获得云存储信息失败...");
						// Rethrown to the outer catch, which sets errorCode again and marks the
						// task as state 6.
						throw e;
					}
					
					if (cloudFileList == null || cloudFileList.size() <= 0) {
						this.errorCode = 10003;
						throw new IOException("云存储文件不存在..." + this.errorCode);
					}
					
					CloudFile cloudFile = cloudFileList.get(0);
					if (this.task.cloudFile != null && cloudFile != null) {
						this.task.cloudFile.copy(cloudFile);
					}
					this.task.cloudFile = cloudFile;

				}
				
				//下载封面
				if (!TextUtils.isEmpty(this.task.cloudFile.getCoverPic())) {
					String coverUrl = null;
					String devPwd = RemoteListUtil.getValidDevPwd(
							this.task.cloudFile.getSerial(), this.task.cloudFile.getKeyChecksum());
					
					String coverPic = this.task.cloudFile.getCoverPic();
					String checksum = this.task.cloudFile.getKeyChecksum();

					boolean coverEncry = false;
					if (TextUtils.isEmpty(coverPic)) {
						coverEncry = false;
					} else {
						// Worked cases: an empty checksum gives true; a checksum with an empty
						// device password gives false, so no cover is fetched; a checksum with a
						// password gives true.
						if (TextUtils.isEmpty(checksum)) {
							coverEncry = true;
						} else if (TextUtils.isEmpty(devPwd)) {
							coverEncry = false;
						} else {
							coverEncry = true;
						}
					}

					if (coverEncry) {
						coverUrl = RemoteListUtil.buildPlayUrl(
								this.task.cloudFile.getCoverPic(), this.task.cloudFile.getKeyChecksum(),
								devPwd);
					}

					if (!TextUtils.isEmpty(coverUrl)) {
						// The cover is saved to tempPath, not to localPath.
						boolean result = downloadCover(this.task.tempPath, coverUrl);
						if (result) {
							LogUtil.debugLog("Downloader", "图片封面下载成功...");
							this.listener.onCoverDownloadFinished(this.task);
						} else {
							LogUtil.debugLog("Downloader", "图片封面下载失败...");
						}
					}
				} else {
					LogUtil.debugLog("Downloader", "该视频无封面图片..." + this.task.cloudFile.getFileName());
				}
				
				if (TextUtils.isEmpty(this.task.localPath)) {
					this.errorCode = 10001;
					throw new IOException("本地文件创建失败..." + this.errorCode);
				}

				// Free space must be strictly greater than the file size: 1000 bytes free for a
				// 1000-byte file still fails with 10002.
				if (MemoryUtil.getAvailableStorageSize() <= this.task.cloudFile.getFileSize()) {

					this.errorCode = 10002;
					throw new IOException("内存卡未加载或者内存空间不足 " + this.errorCode);
				}


				File localFile = new File(this.task.localPath);
				
				
				File parentFile = new File(localFile.getParent());

				
				// Parent folders are created so the converter can write to localPath.
				if (parentFile.exists() == false) {
					parentFile.mkdirs();
				}

				this.listener.ready(this.task);

				// Blocks for the whole transfer; the receive callbacks and onCloudError set the
				// task state while it runs.
				download(downUrl);

				// 已停止运行则标记为取消
				if (this.running == false
						&& this.task.state == 1) {
					this.task.setState(4);

				}

			} catch (IOException e) {

				// Any IOException, including one from download, marks state 6; errorCode keeps
				// whatever value was set before the throw.
				this.task.setState(6);
				LogUtil.errorLog("Downloader", e.toString());

			} catch (VideoGoNetSDKException e) {
				
				e.printStackTrace();
				this.errorCode = e.getErrorCode();
				this.task.setState(6);
				LogUtil.errorLog("Downloader", e.toString());
			}

			// Runs after every pass, whether it succeeded or failed.
			cleanup();

			this.idle = true;

			LogUtil.debugLog("Downloader",
					this.task.cloudFile.getFileId() + " isIdle: " + this.idle);

			// The outcome goes out on a pool thread. State 3 calls finished and 4 calls canceled;
			// anything else, including a state still at 1 when download returned with no callback,
			// calls error with errorCode.
			ThreadManager.getDefaultPool().execute(new Runnable() {
				public void run() {
					if ((Downloader.this.listener == null)
							|| (Downloader.this.task == null)) {
						return;
					}

					LogUtil.debugLog("Downloader",
							Downloader.this.task.cloudFile.getFileId()
									+ " downloadEnd: "
									+ Downloader.this.task.state);

					if (Downloader.this.task.state == 3) {
						Downloader.this.listener.finished(Downloader.this.task);
					} else if (Downloader.this.task.state == 4) {
						Downloader.this.listener
								.canceled(Downloader.this.task);
					} else {
						Downloader.this.listener.error(Downloader.this.task,
								Downloader.this.errorCode);
						LogUtil.debugLog("Downloader", "下载错误 "
								+ Downloader.this.errorCode);
					}
				}
			});
			LogUtil.debugLog("Downloader", "wait isAlive:" + this.running);

			// Waits only while still running; the notify from recover starts a new pass, and the
			// one from cancel lets the loop exit.
			if (this.running) {
				synchronized (this) {
					try {
						wait();
					} catch (InterruptedException e) {
						LogUtil.errorLog("Downloader",
								e.toString());
					}
				}
			}
		}

		LogUtil.infoLog("Downloader", "Downloader : Thread exist!");
	}

	/**
	 * 下载封面
	 */
	private static boolean downloadCover(String path, String coverurl){
		boolean result = false;
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(coverurl)) {
			LogUtil.debugLog("Downloader", "coverDownload.path："+path);
			LogUtil.debugLog("Downloader", "coverDownload.coverUrl："+coverurl);
			FutureTarget<Bitmap> futureTarget = null;
			Bitmap bmp = null;
			try {	
				futureTarget = Glide.with(LocalInfo.getInstance()
						.context).asBitmap().load(coverurl).submit();
				bmp = futureTarget.get();

			} catch (Exception e) {
				e.printStackTrace();
			}
			result = BitmapUtils.saveBitmap(bmp, path);
		} else {
			LogUtil.debugLog("Downloader", "coverDownload .. failed.path or url 为空");
		}
		return result;
	}
	/**
	 * Takes the first chunk of a transfer, resets percent so progress starts over, and starts the
	 * converter with a copy of the header.
	 */
	protected final void receiveHeader(byte[] data, int headerLen) {
		LogUtil.debugLog("Downloader", this.task.cloudFile.getFileId() + " data head");

		this.percent = 0;
		this.header = data;
		this.headerLen = headerLen;
		startSave(Utils.copyBytes(this.header), this.headerLen);

		this.task.completeSize += headerLen;
		// Example: size 1000, completeSize 25, percent 0 gives 2.5 - 0 >= 1, so percent becomes 2
		// and the listener fires; at 28, 2.8 - 2 = 0.8, so there is no callback.
		if (this.task.completeSize * 1.0F * 100.0F
				/ this.task.cloudFile.getFileSize() - this.percent >= 1.0F) {
			this.percent = ((int) (this.task.completeSize * 1.0F * 100.0F / this.task.cloudFile.getFileSize()));
			this.listener.onProgressChanged(this.task, this.task.completeSize,
					this.task.cloudFile.getFileSize());
			LogUtil.debugLog("Downloader", this.task.cloudFile.getFileId()
					+ " percent:" + this.percent + "%");
		}
	}

	/**
	 * Later chunks go to the converter's inputData; completeSize grows by len whatever startSave
	 * returns.
	 */
	protected final void receiveData(byte[] data, int len) {
		startSave(data, len);
		
		this.task.completeSize += len;
		if (this.task.completeSize * 1.0F * 100.0F
				/ this.task.cloudFile.getFileSize() - this.percent >= 1.0F) {
			this.percent = ((int) (this.task.completeSize * 1.0F * 100.0F / this.task.cloudFile.getFileSize()));
			this.listener.onProgressChanged(this.task, this.task.completeSize,
					this.task.cloudFile.getFileSize());

			LogUtil.debugLog("Downloader", this.task.cloudFile.getFileId()
					+ " percent:" + this.percent + "%,complete "
					+ this.task.completeSize + "/"
					+ this.task.cloudFile.getFileSize());
		}
	}

	protected final void finishReceive() {
		LogUtil.debugLog("Downloader",
				this.task.cloudFile.getFileId() + " receiveEnd ..");

		// Success needs more than 10% of the stated size: 150 of 1000 gives 15 and state 3, while
		// 100 of 1000 gives exactly 10 and state 6. The converter is stopped either way.
		if (this.task.completeSize * 1.0F * 100.0F / this.task.cloudFile.getFileSize() > 10.0F) {
			LogUtil.debugLog("Downloader", "update .." + DatabaseUtil.markImageIncomplete(LocalInfo.getInstance().context, this.task.localPath));
			this.task.setState(3);
		} else {
			LogUtil.debugLog("Downloader", "云文件下载完成，但是数据长度不对 CompleteSize "
					+ this.task.completeSize + ",toatal "
					+ this.task.cloudFile.getFileSize());
			this.task.setState(6);
		}
		stopSave();
	}

	/**
	 * Records the subclass's error code and stops the converter; run then reports it through
	 * listener.error.
	 */
	protected final void onCloudError(int errorCode) {
		this.errorCode = errorCode;
		this.task.setState(6);
		LogUtil.errorLog(
				"Downloader",
				this.task.cloudFile.getFileId()
						+ " onMessageCallBack 云存储下载出错.. " + errorCode);

		stopSave();
	}

	/**
	 * Synchronized with stopSave, so the converter is not released while data is fed to it. The
	 * first call creates the converter with the chunk as its header and localPath as output. It
	 * starts with a null password when crypt is 0 or the checksum is empty, the device password
	 * bytes when one is found, and otherwise an empty array. If start fails, transformer is
	 * nulled, so the next chunk tries creation again.
	 */
	private synchronized boolean startSave(byte[] data, int len) {
		boolean result = false;
		String devPwd;

		if ((data != null) && (len != 0)) {
			if (this.transformer == null) {
				this.transformer = SystemTransformSim.create(data, len, 5,
						this.task.localPath);
				if (this.transformer == null) {
					LogUtil.debugLog("Downloader", "StreamConvert Create failed!");
					return result;
				}
				byte[] psw = null;
				if (this.convertMode == 4) {
					String checksum = this.task.cloudFile.getKeyChecksum();

					if (this.task.cloudFile.getCrypt() == 0
							|| TextUtils.isEmpty(checksum)) {
						
					} else {
						devPwd = RemoteListUtil.getValidDevPwd(
								this.task.cloudFile.getSerial(), this.task.cloudFile.getKeyChecksum());
						if (!TextUtils.isEmpty(devPwd)) {
							psw = devPwd.getBytes();
						} else {
							LogUtil.debugLog(
									"Downloader",
									this.task.cloudFile.getFileId() + " "
											+ "下载云存储 startSave 错误...");
							psw = "".getBytes();
						}
					}
				}

				if (this.transformer.start(psw) != 0) {
					this.transformer.release();
					this.transformer = null;
					LogUtil.debugLog("Downloader", "StreamConvert start failed");
					return result;
				}
			} else if (this.transformer.inputData(0, data, len) != 0) {
				// A failed inputData returns false; the caller ignores it, so the byte count still
				// advances.
				return result;
			}
			result = true;
		} else {
			LogUtil.debugLog("Downloader",
					"startSave, hikHeader is null or headerLen is " + len);
		}
		
		return result;
	}

	/**
	 * Can be called more than once; after the first call transformer is null and only true is
	 * returned.
	 */
	private synchronized boolean stopSave() {
		if (this.transformer != null) {
			this.transformer.stop();
			this.transformer.release();
			this.transformer = null;
		}

		return true;
	}

	/**
	 * run treats its return as the end of the transfer and then reads task.state; it is passed the
	 * path read at the start of the pass.
	 */
	protected abstract void download(String path) throws IOException;

	/**
	 * Called after every pass in run, after success, failure or cancel, before the listener is
	 * told the outcome.
	 */
	protected abstract void cleanup();
}
