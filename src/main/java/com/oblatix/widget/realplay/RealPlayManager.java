/*
 * Remembers which cameras were open in live view, per user account, and later rebuilds that list
 * with the current camera merged in. saveCameraInfos writes the cameras as one string, plus the
 * account name, into the "videoGo" preferences. getCameraInfos reads them back only for the same
 * account and resolves each entry through the camera and device managers. It also records where
 * the current camera sits in currentIndex, which getCurrentIndex then returns.
 */
package com.oblatix.widget.realplay;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblatix.realplay.RealPlayerControl;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.util.GlobalVariable;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

public class RealPlayManager {

	private SharedPreferences mSharePreferences = null;
	private SharedPreferences.Editor mEditor = null;

	private static final String REALPLAY_CAMERAINFOS = "realplay_camerainfos";
	private static final String REALPLAY_ACCOUNT = "realplay_account";
	/**
	 * Pairs a camera with the device it belongs to.
	 */
	public static class RealCameraInfo {
		CameraInfoEx mCameraInfoEx;
		DeviceInfoEx mDeviceInfoEx;
		
		public RealCameraInfo() {
			super();
		}
		
		public RealCameraInfo(CameraInfoEx mCameraInfoEx, DeviceInfoEx mDeviceInfoEx) {
			this.mCameraInfoEx = mCameraInfoEx;
			this.mDeviceInfoEx = mDeviceInfoEx;
		}

		public CameraInfoEx getmCameraInfoEx() {
			return mCameraInfoEx;
		}

		public void setmCameraInfoEx(CameraInfoEx mCameraInfoEx) {
			this.mCameraInfoEx = mCameraInfoEx;
		}

		public DeviceInfoEx getmDeviceInfoEx() {
			return mDeviceInfoEx;
		}

		public void setmDeviceInfoEx(DeviceInfoEx mDeviceInfoEx) {
			this.mDeviceInfoEx = mDeviceInfoEx;
		}
	}

	/**
	 * Position of the current camera in the list last built by getCameraInfos. It is -1 before the
	 * first call and whenever the camera had to be inserted.
	 */
	private int currentIndex = -1;

	public RealPlayManager(Context context) {
		mSharePreferences = context.getSharedPreferences("videoGo", Context.MODE_PRIVATE);
		mEditor = mSharePreferences.edit();
	}

	/**
	 * Save the cameras shown in live view, together with the current account, into the shared preferences.
	 */
	public void saveCameraInfos(List<RealPlayerControl> list) {
		StringBuffer cameraInfoStringBuffer = new StringBuffer();
		int size = list.size();
		CameraInfoEx info;
		for (int i = 0; i < size; i++) {
			info = list.get(i).getmCameraInfoEx();
			if (info != null) {
				// Entries are written as "serial:channel" and joined by ";", so two cameras give
				// "ABC:1;DEF:2" once the trailing separator is cut below. Cameras without info are
				// skipped.
				cameraInfoStringBuffer.append(new StringBuffer().append(info.getDeviceSerial() + ":" + info.getChannelNo()));
				cameraInfoStringBuffer.append(";");
			}
		}
		String cameraInfoStrings = cameraInfoStringBuffer.toString();
		if (!cameraInfoStrings.equals(""))
			cameraInfoStrings = cameraInfoStrings.substring(0, cameraInfoStrings.length() - 1);
		
		// Each put is committed separately, so both values are written synchronously.
		mEditor.putString(REALPLAY_CAMERAINFOS, cameraInfoStrings).commit();
		mEditor.putString(REALPLAY_ACCOUNT, LocalInfo.getInstance().getUserName()).commit();

		GlobalVariable.FEC_PTZ_LOC.set(GlobalVariable.FEC_PTZ_LOC.get());
		GlobalVariable.FEC_PLAY_MODE.set(GlobalVariable.FEC_PLAY_MODE.get());

	}

	/**
	 * Read the saved camera history and merge in the current camera
	 *
	 * @param deviceInfo
	 *            Device of the current camera
	 * @param cameraInfo
	 *            Current camera
	 * @return The saved cameras plus the current camera, at most 4 entries when the current camera was not saved
	 */
	public ArrayList<RealCameraInfo> getCameraInfos(DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo) {
		
		String username = mSharePreferences.getString(REALPLAY_ACCOUNT, "");
		ArrayList<RealCameraInfo> infoList = new ArrayList<RealCameraInfo>();

		// A list saved under a different account is ignored, so the result holds only the current
		// camera.
		if (username.equals(LocalInfo.getInstance().getUserName())) {
			String cameraInfoStrings = mSharePreferences.getString(REALPLAY_CAMERAINFOS, "");
			if (!cameraInfoStrings.equals("")) {
				String[] cameraInfoString = cameraInfoStrings.split(";");
				for (String cameraInfoStr : cameraInfoString) {
					String[] infoStr = cameraInfoStr.split(":");
					// Entries that do not split into exactly two parts are skipped, but a
					// non-numeric channel makes Integer.valueOf throw. Entries whose camera or
					// device the managers no longer know are dropped.
					if (infoStr.length == 2) {
						CameraInfoEx info = CameraManager.getInstance().getCamera(infoStr[0],
								Integer.valueOf(infoStr[1]));
						DeviceInfoEx tempInfo = null;
						if (info != null) {
							tempInfo = DeviceManager.getInstance().getDeviceInfoEx(info.getDeviceSerial());
						}

						if (info != null && tempInfo != null) {
							infoList.add(new RealCameraInfo(info, tempInfo));
						}
					}
				}
			}
		}

		int infoListSize = infoList.size();
		boolean isExit = false;
		for (int i = 0; i < infoListSize; i++) {
			if (infoList.get(i).getmCameraInfoEx().getDeviceSerial().equals(cameraInfo.getDeviceSerial()) && infoList.get(i).getmCameraInfoEx().getChannelNo() == cameraInfo.getChannelNo()) {
				isExit = true;

				currentIndex = i;
				break;
			}
		}
		// If the current camera is among the saved ones, the list is returned as is. Otherwise the
		// camera goes in front, and the last entry is dropped once the size passes four. Saved A,
		// B, C, D with a new camera E gives E, A, B, C and an index of -1; with C as the current
		// camera, the list is unchanged and the index is 2.
		if (!isExit) {
			currentIndex = -1;
			infoList.add(0, new RealCameraInfo(cameraInfo, deviceInfo));
			if (infoList.size() > 4){
				infoList.remove(infoList.size() - 1);
			}
		}

		return infoList;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

}
