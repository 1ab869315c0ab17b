/*
 * Runs a batch firmware upgrade over the devices queued in DeviceUpgradeManager, one device at a
 * time. For each online device it downloads the firmware image from the FTP server in the
 * manager's upgrade data, fetching an interim image first when the device needs one. It then
 * checks each file's MD5, writes the image to the device through HCNetSDK and polls the device's
 * state every five seconds. Worker pools run the download, check and write steps and post their
 * outcome to mHandler, which picks the next step or the next device; the current device, its
 * version item and the upgrade handle are fields shared by these threads. When no device is left,
 * it deletes images that no remaining eligible device needs, and the service stops itself.
 */
package com.oblatix.deviceupgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.hikvision.netsdk.HCNetSDK;
import com.videogo.cameralist.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DeviceModel;
import com.videogo.deviceupgrade.DeviceUpgradeManager;
import com.videogo.exception.ExtraException;
import com.videogo.exception.HCNetSDKException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.main.AppManager;
import com.videogo.restful.bean.resp.FtpInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.DESHelper;
import com.videogo.util.FTPContinue;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备批量升级服务
 */
public class DeviceUpgradeService extends Service {
	private static final String TAG = "DeviceUpgradeService";
	/**
	 * 开始更新
	 */
	public static final int DEVICE_UPGRADE_START = 1000;
	/**
	 * 更新失败
	 */
	private static final int DEVICE_UPGRADE_FAIL = 1001;
	/**
	 * 文件校验通过
	 */
	private static final int UPGRADE_FILE_CHECKED = 1002;
	/**
	 * 更新成功
	 */
	private static final int DEVICE_UPGRADE_SUCCESS = 1003;
	/**
	 * 更新完成(失败、成功、取消)
	 */
	private static final int DEVICE_UPGRADE_DONE = 1004;

	/**
	 * 更新文件下载失败
	 */
	private static final int UPGRADE_DOWNLOAD_FAIL = 1005;

	/**
	 * 批量更新mananger
	 */
	private DeviceUpgradeManager mDeviceUpgradeManager = null;

	/**
	 * Shared FTP client for the whole batch; it reports progress and results to mHandler and keeps
	 * its connection across files while it stays connected.
	 */
	private FTPContinue mFTPContinue = null;
	private Context mContext = null;
	/**
	 * Last connection type read; only type 3 lets a download or a device write go ahead.
	 */
	private int mNetType = -1;
	/**
	 * Keeps a second batch from starting while one runs; cleared when the queue is empty at start
	 * or in stopDeviceUpgrade.
	 */
	private boolean mIsRunning = false;
	private boolean mUnmounted = false;

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding returns no interface.
		return null;
	}

	@Override
	public void onCreate() {
		LogUtil.debugLog(TAG, "onCreate");
		mContext = this;
		mDeviceUpgradeManager = DeviceUpgradeManager.getInstance(getApplication());
		mIsRunning = false;
		// mHandler is a field initializer, so it already exists when it is handed to FTPContinue
		// here.
		mFTPContinue = new FTPContinue(mHandler);
		mNetSDK = AppManager.getInstance().getNetSDKInstance();
		// Sets a 15000 ms receive timeout on the shared SDK instance used for login, write and
		// polling.
		mNetSDK.NET_DVR_SetRecvTimeOut(15000);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// The command travels in the intent's flags, not in an extra; only
			// DEVICE_UPGRADE_START is acted on.
			int flag = intent.getFlags();

			switch (flag) {
			case DEVICE_UPGRADE_START:
				// A start request during a running batch is ignored; the running batch picks up
				// newly queued devices when DEVICE_UPGRADE_DONE checks the queue again.
				if (mIsRunning == false) {
					mIsRunning = true;

					// Checked here only so the service is not marked running with nothing to do;
					// startUpgradeDevice fetches the device again into its own field.
					DeviceInfoEx deviceInfo = getNextUpgradeDevice();
					if (deviceInfo == null) {
						mIsRunning = false;
						return START_NOT_STICKY;
					}
					startUpgradeDevice();
				}
				break;

			default:
				break;
			}
		}
		// Not sticky, so a killed process does not resume the batch by itself.
		return START_NOT_STICKY;
	}

	/**
	 * DEVICE_UPGRADE_FAIL || DEVICE_UPGRADE_SUCCESS || DEVICE_UPGRADE_DONE 回调函数
	 */
	private void startUpgradeDevice() {
		// Every result message comes back here, so each call either moves to the next online
		// device or, with the queue empty, starts the cleanup that ends in DEVICE_UPGRADE_DONE.
		mUpgradeDeviceInfoEx = getNextUpgradeDevice();
		if (mUpgradeDeviceInfoEx == null) {
			deleteDownloadFiles();
			return;
		}

		mDeviceVersionInfo = mDeviceUpgradeManager
				.getVersionItem(mUpgradeDeviceInfoEx);
		// Without a version item nothing can be downloaded; failing through DEVICE_UPGRADE_FAIL
		// reports the device and loops to the next one.
		if (mDeviceVersionInfo == null) {
			setDeviceUpgradeFail(400003);
			mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
			return;
		}

		// Reset so downloadFile fetches the interim image first when the device needs one.
		mIsDownloadInterim = false;
		downloadFile();
	}

	private void stopDeviceUpgrade() {
		if (mIsRunning) {
			mIsRunning = false;
			mHandler.removeMessages(0);
			// Any FTP transfer is cancelled before the service stops itself.
			mFTPContinue.cancel();

			stopSelf();
		}

	}

	/**
	 * 下载升级文件
	 */
	private void downloadFile() {
		// Runs on the download pool; each failure path records an error code on the current device
		// and posts UPGRADE_DOWNLOAD_FAIL, which reports it and moves on.
		ThreadManager.getDownloadPool().execute(new Runnable() {

			@Override
			public void run() {
				// The device is switched to the download phase at 0 before any check, so a failure
				// below overwrites a fresh state.
				setDownProgress(0);

				mUnmounted = !Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
				mNetType = ConnectionDetector.getConnectionType(mContext);
				LogUtil.debugLog(TAG, "onStartCommand mUnmounted:" + mUnmounted
						+ ", mNetType:" + mNetType);

				// Network and storage are checked again for every file, not only once per batch.
				if (mNetType != 3) {
					setDeviceUpgradeFail(400014);
					mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
					return;
				}
				if (mUnmounted) {
					setDeviceUpgradeFail(400024);
					mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
					return;
				}

				mDeviceUpgradeInfo = mDeviceUpgradeManager.upgradeData;
				if (mDeviceUpgradeInfo == null) {
					setDeviceUpgradeFail(400023);
					mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
					return;
				}

				// An open connection is reused, so later files in a batch skip the login.
				boolean bSuccess = mFTPContinue.ftpClient.isConnected();
				if (!bSuccess) {
					FtpInfo ftpInfo = mDeviceUpgradeInfo.getFtpinfo();
					// The stored password is decrypted with a fixed key; a null result or a
					// missing user name fails before any connection attempt.
					String strFtpPwd = DESHelper.decrypt(ftpInfo.getPassword(),
							"DES_KEY_PLACEHOLDER");
					if (strFtpPwd == null || ftpInfo.getUserName() == null) {
						setDeviceUpgradeFail(400013);
						mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
						return;
					}

					mFTPContinue.setServer(ftpInfo.getDomain(),
							ftpInfo.getPort(), ftpInfo.getUserName(), strFtpPwd);
					try {
						bSuccess = mFTPContinue.connectAndLogin();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// One attempt plus up to three retries three seconds apart, so at most four
					// logins and about nine seconds of waiting; exceptions are only printed and
					// leave bSuccess false.
					int retryTimes = 0;
					while (!bSuccess && retryTimes < 3) {
						retryTimes++;
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						try {
							bSuccess = mFTPContinue.connectAndLogin();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				if (!bSuccess) {
					LogUtil.debugLog(TAG, "downloadFile Exception");
					setDeviceUpgradeFail(400013);
					mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
					return;
				}

				FtpInfo ftpInfo = mDeviceUpgradeInfo.getFtpinfo();
				String strFtpDir = "";
				// A null path becomes an empty prefix, so the item's url alone is the remote path.
				if (ftpInfo.getPath() != null) {
					strFtpDir = ftpInfo.getPath();
				}
				// Paths are plain concatenations with no separator added: a path of /fw/ and a url
				// of a.bin give the remote file /fw/a.bin.
				String strSdcardPath = mSDcardUpgradePath;
				String strDownloadUrl = "";
				String downloadFile = "";

				// Two-pass flow: for a device needing an interim image, the first pass fetches it
				// and sets mIsDownloadInterim; on completion mHandler sees the flag and calls
				// downloadFile again, which takes the else branch, fetches the final image and
				// clears the flag so the next completion goes to checkUpgradeLocalFiles.
				if (mIsDownloadInterim == false
						&& mUpgradeDeviceInfoEx.isNeedInterimUpgrade()) {
					mIsDownloadInterim = true;
					strDownloadUrl = strFtpDir
							+ mDeviceVersionInfo.getInterimUrl();
					downloadFile = strSdcardPath
							+ mDeviceVersionInfo.getInterimUrl();
				} else {
					mIsDownloadInterim = false;
					strDownloadUrl = strFtpDir + mDeviceVersionInfo.getUrl();
					downloadFile = strSdcardPath + mDeviceVersionInfo.getUrl();
				}

				try {
					// Completion and most failures arrive later as FTPContinue messages to
					// mHandler; only an IOException thrown here is handled in place.
					mFTPContinue.startDownload(strDownloadUrl, downloadFile);
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.debugLog(TAG, "downloadFile IOException");
					setDeviceUpgradeFail(400005);
					mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
				}
			}
		});
	}

	/**
	 * Returns true only when the file exists, its MD5 can be computed and it equals the expected
	 * value, ignoring case and spaces around the expected value; a computed "ab12" matches an
	 * expected " AB12 ".
	 */
	private boolean checkFileMD5(String localFile, String deviceMD5) {
		boolean bRet = true;
		String fileMD5 = null;
		LogUtil.debugLog(TAG, "checkFileMD5:" + localFile);
		LogUtil.debugLog(TAG, "deviceMD5:" + deviceMD5);
		File f = new File(localFile);
		if (f.exists()) {
			try {
				fileMD5 = MD5Util.getFileMD5(f);
				LogUtil.debugLog(TAG, "fileMD5:" + fileMD5);
			} catch (IOException e) {
				e.printStackTrace();
				LogUtil.debugLog(TAG, "checkUpgradeLocalFiles IOException");
				bRet = false;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.debugLog(TAG, "checkUpgradeLocalFiles Exception");
				bRet = false;
			}
		} else {
			LogUtil.debugLog(TAG, "file not exists");
			bRet = false;
		}

		// A null expected value fails the check even when the file hashed without error.
		if (deviceMD5 == null || fileMD5 == null
				|| !fileMD5.equalsIgnoreCase(deviceMD5.trim())) {
			bRet = false;
		}
		// A failing file is deleted, so a later attempt must download it again.
		if (!bRet) {
			if (f.exists()) {
				LogUtil.debugLog(TAG,
						"checkUpgradeLocalFiles MD5 not equal,so delete:"
								+ f.delete());
			}
		}
		return bRet;
	}

	/**
	 * 校验文件
	 */
	private void checkUpgradeLocalFiles() {
		// Both images are checked after the final download, so the interim image fetched earlier
		// is verified too; the final image is checked only if the interim one passed.
		ThreadManager.getFilePool().execute(new Runnable() {

			@Override
			public void run() {
				boolean bRet = true;
				if (mUpgradeDeviceInfoEx.isNeedInterimUpgrade()) {
					bRet = checkFileMD5(mSDcardUpgradePath
							+ mDeviceVersionInfo.getInterimUrl(),
							mDeviceVersionInfo.getInterimMd5());
				}

				if (bRet) {
					bRet = checkFileMD5(mSDcardUpgradePath
							+ mDeviceVersionInfo.getUrl(),
							mDeviceVersionInfo.getMd5());
				}
				if (bRet) {
					// Success hands off to mHandler, which starts upgradeDevice on the upgrade
					// pool.
					mHandler.sendEmptyMessage(UPGRADE_FILE_CHECKED);
				} else {
					// 文件校验失败
					setDeviceUpgradeFail(400004);
					mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
				}
			}
		});
	}

	/**
	 * 开始更新设备
	 */
	private void upgradeDevice() {
		ThreadManager.getUpgradePool().execute(new Runnable() {

			@Override
			public void run() {
				// Resets the stall counter and moves the device to the write phase at 0, the
				// baseline the first poll compares against.
				mProgressNoChanges = 0;
				setUpgradeProgress(0);

				mUnmounted = !Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED);
				mNetType = ConnectionDetector.getConnectionType(mContext);
				LogUtil.debugLog(TAG, "onStartCommand mUnmounted:" + mUnmounted
						+ ", mNetType:" + mNetType);

				if (mNetType != 3) {
					setDeviceUpgradeFail(400014);
					mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
					return;
				}
				if (mUnmounted) {
					setDeviceUpgradeFail(400024);
					mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
					return;
				}

				LogUtil.debugLog(TAG, "startUpgradeThread upgradeDeviceInfo:"
						+ mUpgradeDeviceInfoEx.getDeviceSerial() + "/"
						+ mUpgradeDeviceInfoEx.getModel() + "/"
						+ mUpgradeDeviceInfoEx.getName() + "/"
						+ mUpgradeDeviceInfoEx.getVersion() + "/"
						+ mUpgradeDeviceInfoEx.getDeviceIP());

				// Selects the image written below: the interim image when the device needs one,
				// otherwise the final image.
				boolean bSupportMgtServer = mUpgradeDeviceInfoEx.isNeedInterimUpgrade();

				long loginID = mUpgradeDeviceInfoEx.getLoginId();

				LogUtil.debugLog(TAG, "startUpgradeThread deiviceInfo.getLoginID:"
						+ loginID);

				// Only logged when no login ID is obtained; the code recorded on the device is
				// then 400010 or 400020, depending on whether it is online.
				int errorCode = 330000;

				// A stored login ID of -1 means none; a login is tried only for an online device.
				if (loginID == -1 && mUpgradeDeviceInfoEx.isOnline()) {
					try {
						loginID = mUpgradeDeviceInfoEx.login();
						LogUtil.debugLog(TAG, "get loginID:" + loginID);
					} catch (HCNetSDKException e) {
						e.printStackTrace();
						errorCode = e.getErrorCode();
					}
					LogUtil.debugLog(TAG,
							"startUpgradeThread DeviceManager.getLoginID:"
									+ loginID);
				}

				String deviceFilePath = "";
				if (bSupportMgtServer) {
					deviceFilePath = mSDcardUpgradePath
							+ mDeviceVersionInfo.getInterimUrl();
				} else {
					deviceFilePath = mSDcardUpgradePath
							+ mDeviceVersionInfo.getUrl();
				}

				if (loginID == -1) {
					LogUtil.debugLog(TAG, "startUpgradeThread loginID is -1:"
							+ errorCode);
					if (mUpgradeDeviceInfoEx.isOnline()) {
						setDeviceUpgradeFail(400010);
					} else {
						setDeviceUpgradeFail(400020);
					}
					mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
					return;
				}

				LogUtil.debugLog(TAG, "startUpgradeThread deivice localFile:"
						+ deviceFilePath);

				// Any handle left from an earlier write is closed first, so one upgrade handle is
				// held at a time.
				if (mUpgradeHandle != -1) {
					boolean bClose = mNetSDK
							.NET_DVR_CloseUpgradeHandle(mUpgradeHandle);
					mUpgradeHandle = -1;
					LogUtil.debugLog(TAG,
							"mUpdateProgressTask NET_DVR_CloseUpgradeHandle:"
									+ bClose);
				}
				int updateHandle = mNetSDK.NET_DVR_Upgrade((int) loginID,
						deviceFilePath);
				if (updateHandle == -1) {
					// SDK errors are offset by 330000, so a last error of 29 becomes 330029.
					errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
					LogUtil.debugLog(TAG,
							"startUpgradeThread NET_DVR_GetLastError:"
									+ errorCode);
					setDeviceUpgradeFail(errorCode);
					mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
				} else {
					mUpgradeHandle = updateHandle;
					LogUtil.debugLog(TAG, "startUpgradeThread mUpgradeHandle:"
							+ mUpgradeHandle);

					// Blocks this pool thread, polling every five seconds, until
					// getUpgradeProgress reports an end: failure, stall or success.
					while (getUpgradeProgress()) {
						try {
							Thread.sleep(5 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	private HCNetSDK mNetSDK = null;
	/**
	 * Device being processed; read and written by mHandler and by the worker threads.
	 */
	private DeviceInfoEx mUpgradeDeviceInfoEx = null;
	private VersionItem mDeviceVersionInfo = null;
	private UpgradeData mDeviceUpgradeInfo = null;
	private boolean mIsDownloadInterim = false;
	/**
	 * SDK handle of the current write, -1 when none; closed before a new write and when a write
	 * fails or stalls.
	 */
	private int mUpgradeHandle = -1;
	/**
	 * Consecutive polls whose progress matched the previous reading.
	 */
	private int mProgressNoChanges = 0;

	/**
	 * Returns true only while the write is still running; every false return has already recorded
	 * the outcome and posted DEVICE_UPGRADE_FAIL or DEVICE_UPGRADE_SUCCESS.
	 */
	private boolean getUpgradeProgress() {
		boolean bSuccess = false;

		mNetType = ConnectionDetector.getConnectionType(mContext);
		LogUtil.debugLog(TAG, "onStartCommand mNetType:" + mNetType);

		if (mNetType != 3) {
			setDeviceUpgradeFail(400014);
			mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
			return false;
		}

		int upgradeState = mNetSDK.NET_DVR_GetUpgradeState(mUpgradeHandle);
		LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_GetUpgradeState:"
				+ upgradeState);

		int upgradeProgress = 0;
		// Progress is read only in states 1, 2 and 7; in any other non-failing state it stays 0
		// and polling continues.
		if (upgradeState == 1 || upgradeState == 2 || upgradeState == 7) {
			// D1 devices report a single figure. Other models split one scale: state 7 gives step
			// progress halved (0 to 50), states 1 and 2 give overall progress halved plus 50 (50
			// to 100); raw 60 becomes 30 in state 7 and 80 in state 1.
			if (mUpgradeDeviceInfoEx.getDeviceModel() == DeviceModel.D1) {
				upgradeProgress = mNetSDK.NET_DVR_GetUpgradeProgress(mUpgradeHandle);
				LogUtil.debugLog(TAG,
						"mUpdateProgressTask NET_DVR_GetUpgradeProgress:"
								+ upgradeProgress);
			} else {
				if (upgradeState == 7) {
					upgradeProgress = mNetSDK.NET_DVR_GetUpgradeStepProgress(
							mUpgradeHandle, (byte) (7)) / 2;
					LogUtil.debugLog(TAG,
							"mUpdateProgressTask NET_DVR_GetUpgradeStepProgress:"
									+ upgradeProgress);
				} else {
					upgradeProgress = mNetSDK.NET_DVR_GetUpgradeProgress(mUpgradeHandle) / 2 + 50;
					LogUtil.debugLog(TAG,
							"mUpdateProgressTask NET_DVR_GetUpgradeProgress:"
									+ upgradeProgress);
				}
			}
		}

		// Progress -1 or any of these states ends the write as failed and closes the handle;
		// states 4 and 6 get fixed codes, the rest the last SDK error plus 330000.
		if (upgradeProgress == -1 || upgradeState == -1 || upgradeState == 3
				|| upgradeState == 4 || upgradeState == 5 || upgradeState == 6) {
			int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
			LogUtil.errorLog(TAG, "mUpdateProgressTask NET_DVR_GetLastError:"
					+ errorCode);
			if (mUpgradeHandle != -1) {
				boolean bClose = mNetSDK
						.NET_DVR_CloseUpgradeHandle(mUpgradeHandle);
				mUpgradeHandle = -1;
				LogUtil.debugLog(TAG,
						"mUpdateProgressTask NET_DVR_CloseUpgradeHandle:"
								+ bClose);
			}

			if (upgradeState == 4) {
				setDeviceUpgradeFail(400022);
				mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
			} else if (upgradeState == 6) {
				setDeviceUpgradeFail(330048);
				mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
			} else {
				setDeviceUpgradeFail(errorCode);
				mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
			}
			return false;
		}

		LogUtil.debugLog(TAG, "mUpdateProgressTask mUpgradeProcess:"
				+ mUpgradeDeviceInfoEx.upgradeProgress);

		// Compared with the value stored by the previous poll, before setUpgradeProgress
		// overwrites it.
		if (upgradeProgress == mUpgradeDeviceInfoEx.upgradeProgress) {
			mProgressNoChanges++;
		} else {
			mProgressNoChanges = 0;
		}
		setUpgradeProgress(upgradeProgress);
		// More than 30 unchanged polls in a row, about two and a half minutes at five-second
		// intervals, count as a stall and fail the device.
		if (mProgressNoChanges > 30) {
			LogUtil.debugLog(TAG, "progressNoChanges:" + mProgressNoChanges);
			mProgressNoChanges = 0;
			int errorCode = 330000 + mNetSDK.NET_DVR_GetLastError();
			LogUtil.errorLog(TAG, "mUpdateProgressTask NET_DVR_GetLastError:"
					+ errorCode);
			if (mUpgradeHandle != -1) {
				boolean bClose = mNetSDK
						.NET_DVR_CloseUpgradeHandle(mUpgradeHandle);
				mUpgradeHandle = -1;
				LogUtil.debugLog(TAG,
						"mUpdateProgressTask NET_DVR_CloseUpgradeHandle:"
								+ bClose);
			}
			setDeviceUpgradeFail(errorCode);
			mHandler.sendEmptyMessage(DEVICE_UPGRADE_FAIL);
		} else if (upgradeProgress == 100 && upgradeState == 1) {
			boolean bRet = false;
			int retryTimes = 0;
			while (!bRet && retryTimes < 3) {
				retryTimes++;
				bRet = mNetSDK.NET_DVR_RebootDVR(mUpgradeDeviceInfoEx.getLoginId());
				LogUtil.debugLog(TAG, "mUpdateProgressTask NET_DVR_RebootDVR:" + bRet);
				if (!bRet) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			try {
				CameraMgtCtrl.refreshCameraBySerial(mUpgradeDeviceInfoEx
						.getDeviceSerial());
			} catch (VideoGoNetSDKException e) {
				e.printStackTrace();
			} catch (ExtraException e) {
				e.printStackTrace();
			}
			setDeviceUpgradeSuccess();
			mHandler.sendEmptyMessage(DEVICE_UPGRADE_SUCCESS);
		} else {
			bSuccess = true;
		}
		return bSuccess;
	}

	/**
	 * 删除下载的更新文件
	 */
	private void deleteDownloadFiles() {
		// Runs when the queue is empty; deletes the images of each version item whose model
		// matches none of the devices still eligible, so files another device needs are kept, then
		// posts DEVICE_UPGRADE_DONE.
		ThreadManager.getFilePool().execute(new Runnable() {

			@Override
			public void run() {

				if (mHandler == null) {
					return;
				}

				// Without upgrade data there is no version list to match files against, so cleanup
				// is skipped.
				if (mDeviceUpgradeInfo == null) {
					mHandler.sendEmptyMessage(DEVICE_UPGRADE_DONE);
					return;
				}

				List<VersionItem> versionItems = mDeviceUpgradeInfo
						.getVersionItems();
				List<DeviceInfoEx> allDevices = DeviceManager.getInstance()
						.getDeviceList();
				List<DeviceInfoEx> devices = new ArrayList<DeviceInfoEx>();

				// A device stays eligible only if it is not shared, has support value 1 for
				// upgrade, is not hidden and has an upgrade available above 0.
				for (int i = 0; i < allDevices.size(); i++) {
					DeviceInfoEx allDevice = allDevices.get(i);
					if (allDevice.isShared()) {
						continue;
					}

					if (allDevice.getSupportValue("support_upgrade") != 1) {
						continue;
					}

					if (allDevice.isHidden()) {
						continue;
					}

					if (allDevice.getUpgradeAvailable() <= 0) {
						continue;
					}

					devices.add(allDevice);
				}

				for (int i = 0; i < versionItems.size(); i++) {
					boolean bCanDelete = true;
					VersionItem item = versionItems.get(i);

					for (int j = 0; j < devices.size(); j++) {
						DeviceInfoEx deviceInfoEx = devices.get(j);
						if (deviceInfoEx == null) {
							continue;
						}
						// Models match ignoring case; one matching device keeps both of the item's
						// files.
						if (item != null
								&& deviceInfoEx.getModel().equalsIgnoreCase(
										item.getModel())) {
							bCanDelete = false;
							break;
						}
					}
					if (bCanDelete) {
						// The interim and final images are removed separately; a null or empty url
						// skips that file.
						String interimFile = item.getInterimUrl();
						if (interimFile != null && interimFile.length() > 0) {
							String interimFileName = mSDcardUpgradePath
									+ interimFile;
							File inf = new File(interimFileName);
							if (inf.exists()) {
								LogUtil.debugLog(TAG,
										"deleteDownloadFiles delete:"
												+ inf.delete());
							}
						}
						interimFile = item.getUrl();
						if (interimFile != null && interimFile.length() > 0) {
							String fileName = mSDcardUpgradePath + interimFile;
							File file = new File(fileName);
							if (file.exists()) {
								LogUtil.debugLog(TAG,
										"deleteDownloadFiles delete:"
												+ file.delete());
							}
						}
					}
				}

				mHandler.sendEmptyMessage(DEVICE_UPGRADE_DONE);
			}
		});
	}

	/**
	 * 设置升级失败地
	 */
	private void setDeviceUpgradeFail(int ErrorCode) {
		// Clears progress, stores the code and sets status 3, then removes the device from the
		// manager, the same call getNextUpgradeDevice uses to skip offline devices.
		mUpgradeDeviceInfoEx.upgradeProgress = 0;
		mUpgradeDeviceInfoEx.setUpgradeErrorCode(ErrorCode);
		mUpgradeDeviceInfoEx.setUpgradeStatus(3);
		mDeviceUpgradeManager.removeDevice(mUpgradeDeviceInfoEx);
	}

	/**
	 * 设备升级成功的回调函数
	 */
	private void setDeviceUpgradeSuccess() {
		// Records the version that the device now runs before removal. After the final image the
		// pending flag is cleared, so this device is no longer selected by the cleanup filter; a
		// device that was given only the interim image runs the interim version and still waits
		// for the final one, which a plain upgrade then writes.
		boolean interim = mUpgradeDeviceInfoEx.isNeedInterimUpgrade();
		mUpgradeDeviceInfoEx.upgradeProgress = 0;
		if (interim) {
			mUpgradeDeviceInfoEx.setIsNeedUpgrade(1);
		} else {
			mUpgradeDeviceInfoEx.setUpgradeAvailable(0);
		}
		mUpgradeDeviceInfoEx.setUpgradeErrorCode(0);
		mUpgradeDeviceInfoEx.setVersion(interim ? mDeviceVersionInfo.getInterimVersion() : mDeviceVersionInfo.getVersion());
		mUpgradeDeviceInfoEx.setUpgradeStatus(2);
		mDeviceUpgradeManager.removeDevice(mUpgradeDeviceInfoEx);
	}

	/**
	 * 修改下载更新文件的进度,用于主页通知刷新进度
	 */
	private void setDownProgress(int progress) {
		// Called at the start of each download and on every MSG_PROGRESS with the value from arg1;
		// status 15 marks the download phase.
		mUpgradeDeviceInfoEx.upgradeProgress = progress;
		mUpgradeDeviceInfoEx.setUpgradeErrorCode(0);
		mUpgradeDeviceInfoEx.setUpgradeStatus(15);
	}

	/**
	 * 修改升级系统进度,用于主页通知刷新进度
	 */
	private void setUpgradeProgress(int progress) {
		// Status 0 marks the write phase; the next poll compares its reading with the value stored
		// here to detect a stall.
		mUpgradeDeviceInfoEx.upgradeProgress = progress;
		mUpgradeDeviceInfoEx.setUpgradeErrorCode(0);
		mUpgradeDeviceInfoEx.setUpgradeStatus(0);
		LogUtil.infoLog(TAG, "setUpgradeProgress: " + progress);
	}

	/**
	 * 上报批量更新状态
	 * 
	 * @param deviceInfoEx
	 *            更新的设备信息
	 * @param status
	 *            更新状态
	 */
	private void reportUpgradeOperationInfo(final DeviceInfoEx deviceInfoEx,
			final int status) {
		// Runs on the upgrade pool so mHandler is not blocked; the device is passed in, so the
		// report keeps the finished device even after mUpgradeDeviceInfoEx moves on.
		ThreadManager.getUpgradePool().execute(new Runnable() {

			@Override
			public void run() {

				mDeviceUpgradeManager.reportUpgradeOperation(deviceInfoEx, status);
				// mHandler passes 2 on success, 3 on write failure and 4 on download failure, so
				// resetUpgradeState runs after every report made here.
				if (status == 2 || status == 3 || status == 4) {
					deviceInfoEx.resetUpgradeState();
				}
			}
		});
	}

	/**
	 * Created while the service is constructed, so it runs on the main thread; it drives the whole
	 * sequence, taking FTPContinue callbacks and the results posted from the worker pools.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.debugLog(TAG, "handleMessage:" + msg.what);
			switch (msg.what) {
			// 1~9 为 FTPContinue 下载回调消息
			case FTPContinue.MSG_PROGRESS:
				setDownProgress(msg.arg1);
				break;
			// A fresh download and an already present file are treated alike: with
			// mIsDownloadInterim set the final image is fetched next, otherwise the files are
			// checked.
			case FTPContinue.MSG_DOWNLOADED:
			case FTPContinue.MSG_ALREADY_DOWNLOADED:
				if (mIsDownloadInterim) {
					downloadFile();
				} else {
					checkUpgradeLocalFiles();
				}
				break;
			case FTPContinue.MSG_NOT_CONNECTED:
			case FTPContinue.MSG_REMOTE_NOT_FOUND:
			case FTPContinue.MSG_REMOTE_EMPTY:
			case FTPContinue.MSG_LOCAL_FILE_ERROR:
			case FTPContinue.MSG_TRANSFER_FAILED:
			case FTPContinue.MSG_CANCELLED:
				// Codes 400012 and 400014 arriving in arg1 are kept as they are; otherwise
				// MSG_LOCAL_FILE_ERROR maps to 400007 and the other failures map to 400006.
				if (msg.arg1 == 400012
						|| msg.arg1 == 400014) {
					setDeviceUpgradeFail(msg.arg1);
				} else if (msg.what == FTPContinue.MSG_LOCAL_FILE_ERROR) {
					setDeviceUpgradeFail(400007);
				} else {
					setDeviceUpgradeFail(400006);
				}
				mHandler.sendEmptyMessage(UPGRADE_DOWNLOAD_FAIL);
				break;
			// Write failures report status 3 and go straight to the next device.
			case DEVICE_UPGRADE_FAIL:
				reportUpgradeOperationInfo(mUpgradeDeviceInfoEx, 3);
				startUpgradeDevice();
				break;
			case UPGRADE_FILE_CHECKED:
				upgradeDevice();
				break;
			case DEVICE_UPGRADE_SUCCESS:
				reportUpgradeOperationInfo(mUpgradeDeviceInfoEx, 2);
				startUpgradeDevice();
				break;
			// The queue is checked again after cleanup; a device queued meanwhile restarts the
			// loop, otherwise the service stops.
			case DEVICE_UPGRADE_DONE:
				mUpgradeDeviceInfoEx = getNextUpgradeDevice();
				if (mUpgradeDeviceInfoEx == null) {
					stopDeviceUpgrade();
					return;
				}
				startUpgradeDevice();
				break;
			// Download and check failures report status 4 before moving on.
			case UPGRADE_DOWNLOAD_FAIL:
				reportUpgradeOperationInfo(mUpgradeDeviceInfoEx, 4);
				startUpgradeDevice();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 从可更新的列表里面获得下一个将要更新的设备
	 */
	public DeviceInfoEx getNextUpgradeDevice() {
		// Offline devices at the head of the manager are removed without a failure status or
		// report, so only an online device or null is returned.
		DeviceInfoEx deviceInfo = mDeviceUpgradeManager.getCurrentDevice();
		while (deviceInfo != null) {
			if (deviceInfo.isOnline()) {
				return deviceInfo;
			}

			mDeviceUpgradeManager.removeDevice(deviceInfo);
			deviceInfo = mDeviceUpgradeManager.getCurrentDevice();
		}
		return null;
	}

	/**
	 * Local folder for downloaded images, resolved once when the class loads.
	 */
	private static final String mSDcardUpgradePath = LocalInfo.getInstance().getFilePath()
			+ "/Device";
}
