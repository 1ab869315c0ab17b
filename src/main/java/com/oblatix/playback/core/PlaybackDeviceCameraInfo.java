/*
 * Looks up the device and camera records for a serial and channel number, either from the LAN
 * device manager or from the cloud camera and device managers. Its checks answer playback
 * capability questions from those records' flags and support values. Each check handles missing
 * records and applies its own default when one is absent.
 */
package com.oblatix.playback.core;

import com.oblatix.localmgt.landevice.LanDeviceManage;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.util.Utils;

/**
 * 设备和摄像头信息
 */
public class PlaybackDeviceCameraInfo {
	public boolean isLan;
	/**
     * 设备信息{@link DeviceInfoEx}
     */
    public DeviceInfoEx deviceInfo;
    /**
     * 摄像头信息{@link CameraInfoEx}
     */
    public CameraInfoEx cameraInfo;

    public PlaybackDeviceCameraInfo(String deviceSerial, int cameraNo, boolean isLan) {
    	this.isLan = isLan;
    	// LAN lookups fetch the device and camera separately by serial, and either result may be
    	// null.
    	if (isLan) {
			deviceInfo = LanDeviceManage.getInstance().getLanDevice(deviceSerial);
			cameraInfo = LanDeviceManage.getInstance().getLanCamera(deviceSerial, cameraNo);
    	} else {
    		// The cloud lookup finds the camera first and then the device by the camera's serial,
    		// so a missing camera leaves both fields null.
    		cameraInfo = CameraManager.getInstance().getCamera(deviceSerial, cameraNo);
			if (null != cameraInfo) {
				deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(cameraInfo.getDeviceSerial());
			}
    	}
    }

    public boolean isSupportFisheyeMode() {
    	return deviceInfo != null
				&& deviceInfo.getSupportValue("support_fisheye_mode") == 1;
    }
    
    public boolean isSupportHorizontalPanoramic() {
    	return deviceInfo != null
				&& deviceInfo.getSupportValue("support_horizontal_panoramic") == 1;
    }
    
    /**
     * 支持Fec相关操作
     */
    public boolean isSupportFecPlay() {
    	return isSupportFisheyeMode() || isSupportHorizontalPanoramic();
    }

    public boolean isSupportVerticalPanoramic() {
    	return deviceInfo != null
				&& deviceInfo.getSupportValue("support_vertical_panoramic") == 1;
    }

	/**
	 * 当前摄像头是否是分享摄像头
	 * @return boolean
	 */
	public boolean isSharedCamera() {
		// A missing camera record counts as shared.
		return cameraInfo == null || cameraInfo.isShared();
	}

	/**
	 * 设备是否有被分享
	 * @return boolean
	 */
	public boolean isShared() {
		return deviceInfo != null && deviceInfo.isShared();
	}

	/**
	 * 支持云录像
	 * @return boolean
	 */
	public boolean isSupportCloudPlayback() {
		// Cloud playback requires a device that is not on LAN, and a camera that is unshared or
		// shared with permission 1 and a shareType other than 4. The device must support cloud
		// with both cloud support values equal to 1, and the camera's cloud status must be above
		// 0. A missing camera passes both camera tests.
		return !isLan &&																					//不是局域网
				(cameraInfo == null ||
					!cameraInfo.isShared() ||
					cameraInfo.getPermission(1) == 1 && cameraInfo.shareType != 4) &&							//非分享摄像头
				deviceInfo != null && deviceInfo.isSupportCloud() &&														//支持Cloud
				deviceInfo.getSupportValue("support_cloud") == 1 &&
				deviceInfo.getSupportValue("support_cloud_version") == 1 &&
				(cameraInfo == null || cameraInfo.getCloudStatus() > 0);
	}

	public boolean isOnline() {
		return deviceInfo != null && deviceInfo.isOnline();
	}

	public boolean hasDeviceStorage() {
		// On LAN, missing device or storage info counts as having storage; otherwise at least one
		// disk is required.
		if (isLan) {
			return deviceInfo == null ||
					deviceInfo.storageInfo == null ||
					deviceInfo.storageInfo.diskCount > 0;
		}
		if (deviceInfo == null) {
			return false;
		}
		if (deviceInfo.getDiskNumber() != 0) {
			return true;
		}
		// A relatedType of 1 with a non-empty owner serial falls back to the owner device's disk
		// count.
		if (deviceInfo.getRelatedType() == 1 && !Utils.isEmpty(deviceInfo.getBelongSerial())) {
			//多通道有owner设备依赖主设备存储
			DeviceInfoEx ownerDeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceInfo.getBelongSerial());
			return ownerDeviceInfo != null && ownerDeviceInfo.getDiskNumber() > 0;
		} else {
			return false;
		}
	}
 }
