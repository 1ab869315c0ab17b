/*
 * Keeps one shared, in-memory registry of LAN devices: three lists (raw LanDeviceInfo, wrapped
 * DeviceInfoEx, per-channel CameraInfoEx) plus two lookup caches. addDevice/addDeviceManual put a
 * device into the two device lists. After a login, updateDevice copies counts from the SDK's
 * NET_DVR_DEVICEINFO_V30 onto the matching LanDeviceInfo and rebuilds that serial's channel
 * entries. getLanDevice and getLanCamera look in a cache first, fall back to a linear scan and
 * cache what they find. Only clear() empties the caches; removals and channel rebuilds leave them
 * alone, so a cached object keeps being returned until clear() runs.
 */
package com.oblatix.localmgt.landevice;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.oblatix.R;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceAbility;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.LanDeviceInfo;
import com.videogo.device.VideoQualityInfo;
import com.videogo.util.LocalInfo;

import java.util.ArrayList;
import java.util.List;

public class LanDeviceManage {

	private static LanDeviceManage lanDeviceManage;

	/**
	 * 所有局域网设备列表，跟cameraInfoExList里面的通道是对应的
	 */
	private List<DeviceInfoEx> deviceInfoExList = new ArrayList<DeviceInfoEx>();
	/**
	 * 所有通道列表
	 */
	private List<CameraInfoEx> cameraInfoExList = new ArrayList<CameraInfoEx>();

	/**
	 * addDevice inserts here and into deviceInfoExList at the same position (front for manual, end
	 * otherwise), so the two lists stay in step.
	 */
	private List<LanDeviceInfo> lanDeviceInfoList = new ArrayList<LanDeviceInfo>();

	/**
	 * Keyed by the serial with the channel number appended as decimal text, e.g. serial "ABC" and
	 * channel 12 give "ABC12"; filled only by getLanCamera.
	 */
	private ArrayMap<String, CameraInfoEx> cameraInfoArrayMap = new ArrayMap<>();
	/**
	 * Keyed by serial; filled lazily by getLanDevice on a scan hit.
	 */
	private ArrayMap<String, DeviceInfoEx> deviceInfoExArrayMap = new ArrayMap<>();

	private LanDeviceManage() {

	}

	/**
	 * Built on the first call and then reused, so every screen reads and changes the same lists.
	 */
	public static LanDeviceManage getInstance() {
		if (lanDeviceManage == null) {
			lanDeviceManage = new LanDeviceManage();
		}
		return lanDeviceManage;
	}

	/**
	 * 获取所有的局域网设备
	 */
	public List<DeviceInfoEx> getDeviceList() {
		// Returns the live list rather than a copy, so changes made by a caller change the
		// registry itself.
		return deviceInfoExList;
	}

	/**
	 * 获取所有的局域网设备通道列表
	 */
	public List<CameraInfoEx> getCameraList() {
		return cameraInfoExList;
	}

	/**
	 * 获取所有的局域网设备列表
	 */
	public List<LanDeviceInfo> getLandeviceList() {
		return lanDeviceInfoList;
	}

	/**
	 * 获取对应的局域网设备
	 */
	public DeviceInfoEx getLanDevice(String serialNo) {
		// A null or empty serial returns null without touching the cache.
		if (TextUtils.isEmpty(serialNo)) {
			return null;
		}
		DeviceInfoEx deviceInfo = deviceInfoExArrayMap.get(serialNo);
		if (deviceInfo != null) {
			return deviceInfo;
		}
		// On a cache miss, entries with no lanDeviceInfo are skipped; the first serial match is
		// cached so the next lookup skips the scan.
		for (DeviceInfoEx deviceInfoEx : deviceInfoExList) {
			if (deviceInfoEx.lanDeviceInfo != null && serialNo.equals(deviceInfoEx.lanDeviceInfo.serialNumber)) {
				deviceInfoExArrayMap.put(serialNo, deviceInfoEx);
				return deviceInfoEx;
			}
		}
		return null;
	}

	/**
	 * Builds a new list each call holding this serial's channels in registry order; an empty
	 * serial gives null, an unknown one an empty list.
	 */
	public List<CameraInfoEx> getLanCameras(String serialNo) {
		if (TextUtils.isEmpty(serialNo)) {
			return null;
		}
		List<CameraInfoEx> cameras = new ArrayList<>();
		for (CameraInfoEx cameraInfoEx : cameraInfoExList) {
			if (serialNo.equals(cameraInfoEx.getDeviceSerial())) {
				cameras.add(cameraInfoEx);
			}
		}
		return cameras;
	}

	/**
	 * 获取对应的局域网通道
	 */
	public CameraInfoEx getLanCamera(String serialNo, int channelNo) {
		if (TextUtils.isEmpty(serialNo)) {
			return null;
		}
		// A cache hit is returned as is, so the renaming and quality setup below happen only once
		// per serial and channel.
		CameraInfoEx cameraInfoEx = cameraInfoArrayMap.get(serialNo + channelNo);
		if (cameraInfoEx != null) {
			return cameraInfoEx;
		}
		// The scan has no break, so if two entries share serial and channel, the last one wins.
		for (CameraInfoEx cameraInfoEx1 : cameraInfoExList) {
			if (serialNo.equals(cameraInfoEx1.getDeviceSerial()) && channelNo == cameraInfoEx1.getChannelNo()) {
				cameraInfoEx = cameraInfoEx1;
			}
		}
		// getLanDevice only returns entries whose lanDeviceInfo is set, so the count reads below
		// have an object to read from.
		if (cameraInfoEx != null) {
			DeviceInfoEx deviceInfoEx = getLanDevice(serialNo);
			if (deviceInfoEx != null) {
				// These fields hold byChanNum and byIPChanNum, which updateDevice copied into
				// alarmOutputCount and rebootFlag.
				int analogCount = deviceInfoEx.lanDeviceInfo.alarmOutputCount;
				int digitalCount = deviceInfoEx.lanDeviceInfo.rebootFlag;
				// With more than one channel in all, e.g. 1 + 2 = 3, the name X becomes
				// "X@serial"; with a single channel the name is kept.
				if (analogCount + digitalCount > 1) {
					cameraInfoEx.setCameraName(cameraInfoEx.getCameraName() + "@" + cameraInfoEx.getDeviceSerial());
				} else {
					cameraInfoEx.setCameraName(cameraInfoEx.getCameraName());
				}
			} else {
				cameraInfoEx.setCameraName(cameraInfoEx.getCameraName());
			}
			cameraInfoEx.setCameraType(2);
			// Two fixed quality options are attached, in this order: level 0 on stream 2 labelled
			// with fluency_definition, then level 2 on stream 1 labelled with high_definition.
			// LocalInfo's context must be set before this runs.
			List<VideoQualityInfo> list = new ArrayList<>();
			String fluency = LocalInfo.getInstance().context.getString(R.string.fluency_definition);
			String lowClarity = LocalInfo.getInstance().context.getString(R.string.high_definition);
			VideoQualityInfo videoQualityInfoLow = new VideoQualityInfo();
			videoQualityInfoLow.videoLevel = 0;
			videoQualityInfoLow.streamType = 2;
			videoQualityInfoLow.qualityName = fluency;
			VideoQualityInfo videoQualityInfoHigh = new VideoQualityInfo();
			videoQualityInfoHigh.videoLevel = 2;
			videoQualityInfoHigh.streamType = 1;
			videoQualityInfoHigh.qualityName = lowClarity;
			list.add(videoQualityInfoLow);
			list.add(videoQualityInfoHigh);
			cameraInfoEx.videoQualityInfos = list;
			// Caching here is what keeps a second call from appending the "@serial" suffix again.
			cameraInfoArrayMap.put(serialNo + channelNo, cameraInfoEx);
		}
		return cameraInfoEx;
	}

	/**
	 * Discovered devices are appended and ignored when the serial is already listed.
	 */
	public void addDevice(LanDeviceInfo lanDeviceInfo) {
		addDevice(lanDeviceInfo, false);
	}

	/**
	 * 手动输入添加本地设备
	 */
	public void addDeviceManual(LanDeviceInfo lanDeviceInfo) {
		addDevice(lanDeviceInfo, true);
	}

	/**
	 * Manual adds replace any entry with the same serial and move the device to the front;
	 * discovered ones never replace. Every stored entry must have a non-null serialNumber, since
	 * equals is called on it.
	 */
	private void addDevice(LanDeviceInfo lanDeviceInfo, boolean isManual) {
		if (isManual) {
			for (DeviceInfoEx deviceInfoEx : deviceInfoExList) {
				if (deviceInfoEx.lanDeviceInfo.serialNumber.equals(lanDeviceInfo.serialNumber)) {
					deviceInfoExList.remove(deviceInfoEx);
					// At most one entry is removed per list, and leaving the for-each right after
					// remove keeps its iterator from being advanced over the changed list.
					break;
				}
			}
			for (LanDeviceInfo lanDeviceInfo1 : lanDeviceInfoList) {
				if (lanDeviceInfo1.serialNumber.equals(lanDeviceInfo.serialNumber)) {
					lanDeviceInfoList.remove(lanDeviceInfo1);
					break;
				}
			}
		} else {
			for (DeviceInfoEx deviceInfoEx : deviceInfoExList) {
				if (deviceInfoEx.lanDeviceInfo.serialNumber.equals(lanDeviceInfo.serialNumber)) {
					return;
				}
			}
		}
		if (isManual) {
			lanDeviceInfoList.add(0, lanDeviceInfo);
		} else {
			lanDeviceInfoList.add(lanDeviceInfo);
		}

		// Status is fixed at 1 and a blank DeviceAbility is attached. This wrapper keeps the same
		// LanDeviceInfo object as lanDeviceInfoList, so updateDevice changes show through both
		// lists.
		DeviceInfoEx deviceInfoEx = new DeviceInfoEx();
		deviceInfoEx.setDeviceSerial(lanDeviceInfo.serialNumber);
		deviceInfoEx.setDeviceSerial(lanDeviceInfo.serialNumber);
		deviceInfoEx.setDeviceDesc(lanDeviceInfo.deviceDesc);
		deviceInfoEx.setStatus(1);
		deviceInfoEx.setVersion(lanDeviceInfo.softwareVersion);
		deviceInfoEx.lanDeviceInfo = lanDeviceInfo;
		deviceInfoEx.deviceAbility = new DeviceAbility();
		if (isManual) {
			deviceInfoExList.add(0, deviceInfoEx);
		} else {
			deviceInfoExList.add(deviceInfoEx);
		}
	}

	/**
	 * Callers add the device first, as the manual-add screen does, so the serial scan below finds
	 * its entry.
	 */
	public LanDeviceInfo updateDevice(NET_DVR_DEVICEINFO_V30 deviceInfo, int loginHandle) {
		// trim also strips the NUL padding of the fixed-size serial byte array, since String.trim
		// drops every char up to U+0020.
		String serialNo = new String(deviceInfo.sSerialNumber).trim();
		LanDeviceInfo lanDeviceInfo = null;
		for (DeviceInfoEx deviceInfoEx : deviceInfoExList) {

			lanDeviceInfo = deviceInfoEx.lanDeviceInfo;
			if (serialNo.equals(lanDeviceInfo.serialNumber)) {
				// Each byte field of the SDK struct is copied into a LanDeviceInfo field under a
				// different name. getLanCamera later reads alarmOutputCount and rebootFlag as the
				// two channel counts.
				lanDeviceInfo.pairingState = deviceInfo.byAlarmInPortNum;
				lanDeviceInfo.signalLevel = deviceInfo.byAlarmOutPortNum;
				lanDeviceInfo.sensorCount = deviceInfo.byDiskNum;
				lanDeviceInfo.alarmInputCount = deviceInfo.byDVRType;
				lanDeviceInfo.alarmOutputCount = deviceInfo.byChanNum;
				lanDeviceInfo.audioChannelCount = deviceInfo.byStartChan;
				lanDeviceInfo.streamCount = deviceInfo.byAudioChanNum;

				lanDeviceInfo.rebootFlag = deviceInfo.byIPChanNum;
				lanDeviceInfo.upgradeState = deviceInfo.byZeroChanNum;
				lanDeviceInfo.portMappingState = deviceInfo.byStartDChan;

				lanDeviceInfo.loginHandle = loginHandle;
				break;
			}
		}
		// Drops every existing channel of this serial before rebuilding. Lowering i and size after
		// a removal rechecks the element that shifted into slot i, e.g. [A1, A2, B1] with serial A
		// removes A1, then A2 at index 0.
		int size = cameraInfoExList.size();
		for (int i = 0; i < size; i++) {
			CameraInfoEx cameraInfo = cameraInfoExList.get(i);
			if (serialNo.equals(cameraInfo.getDeviceSerial())) {
				cameraInfoExList.remove(i);
				size--;
				i--;
			}
		}
		// chanCount is a signed byte, so the loop below runs only for counts from 1 to 127.
		byte chanCount = deviceInfo.byChanNum;
		byte startChan = deviceInfo.byStartChan;
		// Channels are numbered from startChan up, e.g. start 1 and count 4 give 1 to 4. A single
		// channel is named after the serial, others with lan_camera_name and their number.
		for (int i = 0; i < chanCount; i++) {
			CameraInfoEx cameraInfoEx = new CameraInfoEx();
			cameraInfoEx.setDeviceSerial(lanDeviceInfo.serialNumber);
			cameraInfoEx.setStatus(1);
			cameraInfoEx.setChannelNo(startChan + i);
			if (chanCount == 1) {
				cameraInfoEx.setCameraName(serialNo);
			} else {
				cameraInfoEx.setCameraName(LocalInfo.getInstance().context.getString(R.string.lan_camera_name, String.valueOf(startChan + i)));
			}
			cameraInfoExList.add(cameraInfoEx);
		}

		// Adds byIPChanNum minus byChanNum further channels numbered from byStartDChan, e.g. 8 and
		// 4 give four; none when the difference is zero or less. Unlike the loop above, no status
		// is set on them.
		for (int i = 0; i < deviceInfo.byIPChanNum - deviceInfo.byChanNum; i++) {
			CameraInfoEx cameraInfoEx = new CameraInfoEx();
			cameraInfoEx.setDeviceSerial(lanDeviceInfo.serialNumber);
			cameraInfoEx.setChannelNo(deviceInfo.byStartDChan + i);
			cameraInfoEx.setCameraName(LocalInfo.getInstance().context.getString(R.string.lan_camera_name, String.valueOf(deviceInfo.byStartDChan + i)));
			cameraInfoExList.add(cameraInfoEx);
		}
		return lanDeviceInfo;
	}

	/**
	 * The only place the two caches are reset.
	 */
	public void clear() {
		deviceInfoExList.clear();
		lanDeviceInfoList.clear();
		cameraInfoExList.clear();

		cameraInfoArrayMap.clear();
		deviceInfoExArrayMap.clear();
	}

}
