/*
 * Loads the camera and device lists and merges them into the shared CameraManager and
 * DeviceManager singletons. getCameraList fetches cameras and devices in a single server call,
 * runs them through processCameraList and then refreshes the alarm log. refreshCameraList instead
 * delegates to MyCameraListCtrl and ShareCameraListCtrl and records progress in the volatile
 * flags. processCameraList removes duplicate cameras, attaches each device's cameras to it, stores
 * both lists and then renames or prunes intercom channels. Both public loaders are synchronized on
 * the instance, so they never run at the same time, and each returns a new ArrayList built from
 * the manager's camera list.
 */
package com.videogo.cameralist;

import android.content.Context;

import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.CollectionUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogosdk.R;

import java.util.ArrayList;
import java.util.List;

public class CameraListCtrl
{
  private static CameraListCtrl instance = null;
  private VideoGoNetSDK netSdk = null;
  private Context context = null;
  private CameraListHelper listHelper = null;
  private CameraGroupListHelper groupListHelper = null;
  private CameraManager cameraManager = null;
  private DeviceManager deviceManager = null;
  /**
   * These flags are public and volatile so other threads can poll them; refreshCameraList holds
   * loading true while it runs and sets cameraListLoaded only when both sub-controllers report
   * loadFinished.
   */
  public volatile boolean cameraListLoaded = false;
  /**
   * Stays true until a refresh leaves the DeviceManager with at least one device, and is passed to
   * both sub-controllers on every refresh.
   */
  public volatile boolean initialLoad = true;
  /**
   * Only ever switched off in this class, by a refreshCameraList(false) call; nothing here sets it
   * back to true.
   */
  public volatile boolean useCache = true;
  public volatile boolean loading = false;

  public static CameraListCtrl getInstance()
  {
    if (instance == null)
      instance = new CameraListCtrl();
    return instance;
  }

  private CameraListCtrl()
  {
    this.netSdk = VideoGoNetSDK.getInstance();
    this.context = LocalInfo.getInstance().context;
    this.listHelper = CameraListHelper.getInstance();
    this.groupListHelper = CameraGroupListHelper.getInstance();
    this.cameraManager = CameraManager.getInstance();
    this.deviceManager = DeviceManager.getInstance();
  }

  /**
   * An OutOfMemoryError during the fetch is caught and printed, and processing then continues with
   * whatever the temporary lists hold, possibly nothing. A VideoGoNetSDKException propagates
   * instead, skipping both processing and the alarm refresh.
   */
  private synchronized void loadCameraListFromServer()
    throws VideoGoNetSDKException
  {
    LogUtil.debugLog("CameraListCtrl", "getCameraListFromServer");
    List<CameraInfoEx> camerasTmp = new ArrayList();
    List<DeviceInfoEx> devicesTmp = new ArrayList();
    try {
      List<CameraInfoEx> tmpCameras = new ArrayList();
      List<DeviceInfoEx> tmpDevices = new ArrayList();
      VideoGoNetSDK.getCameraAndDeviceList(tmpCameras, tmpDevices);
      if (tmpCameras.size() > 0) {
        camerasTmp.addAll(tmpCameras);
      }
      if (tmpDevices.size() > 0) {
        devicesTmp.addAll(tmpDevices);
      }
    }
    catch (OutOfMemoryError ex)
    {
      ex.printStackTrace();
    }
    processCameraList(camerasTmp, devicesTmp);
    AlarmLogInfoManager.getInstance().refresh(this.context);
  }

  /**
   * Every call goes to the server; nothing here returns a cached list without fetching first.
   */
  public final synchronized ArrayList<CameraInfoEx> getCameraList()
    throws VideoGoNetSDKException
  {
    LogUtil.debugLog("CameraListCtrl", "getAllCameraList");

    loadCameraListFromServer();
    List cameras = this.cameraManager.getCameraList();
    return new ArrayList(cameras);
  }

  /**
   * Returns null when either argument is null; otherwise returns the cameras whose serial matches
   * the device's, ignoring case. Each match is also passed the CameraManager entry for the same
   * serial and channel through copyLocalInfo, so the input camera objects are changed in place.
   */
  public static List<CameraInfoEx> getCamerasOfDevice(List<CameraInfoEx> cameraInfoList, DeviceInfoEx deviceInfo)
  {
    List<CameraInfoEx> cameralist = null;if ((cameraInfoList == null) || (deviceInfo == null)) {
      return null;
    }

    CameraManager cameraManager = CameraManager.getInstance();
    cameralist = new ArrayList();
    for (CameraInfoEx camera : cameraInfoList) {
      if (camera.getDeviceSerial().equalsIgnoreCase(deviceInfo.getDeviceSerial())) {
        cameralist.add(camera);

        CameraInfoEx localCameraInfo = cameraManager.getCamera(camera.getDeviceSerial(), camera.getChannelNo());
        camera.copyLocalInfo(localCameraInfo);
      }
    }
    return cameralist;
  }

  /**
   * Both sub-controllers are always called, even if the first one throws. Only the last exception
   * is kept: if both fail, the one from ShareCameraListCtrl is thrown. The flags are updated and
   * loading is reset before that throw. The parameter shadows the useCache field.
   */
  public final synchronized ArrayList<CameraInfoEx> refreshCameraList(boolean useCache)
    throws VideoGoNetSDKException
  {
    LogUtil.debugLog("CameraListCtrl", "getAllCameraList");
    this.loading = true;
    this.cameraListLoaded = false;
    VideoGoNetSDKException vgException = null;
    if (!useCache) this.useCache = false;
    try
    {
      MyCameraListCtrl.getInstance().getCameraListFromServer(useCache, this.initialLoad);
    } catch (VideoGoNetSDKException vgEx) {
      vgException = vgEx;
    }
    try {
      ShareCameraListCtrl.getInstance().getCameraListFromServer(useCache, this.initialLoad);
    } catch (VideoGoNetSDKException vgEx) {
      vgException = vgEx;
    }
    if ((MyCameraListCtrl.loadFinished) && (ShareCameraListCtrl.loadFinished)) {
      this.cameraListLoaded = true;
    }
    // A refresh that yields no devices keeps initialLoad true, so the next refresh again passes
    // true to both sub-controllers.
    if ((this.initialLoad) && (!CollectionUtil.isEmpty(this.deviceManager.getDeviceList()))) {
      this.initialLoad = false;
    }
    this.loading = false;
    if (vgException != null) {
      throw vgException;
    }
    List cameras = this.cameraManager.getCameraList();
    return new ArrayList(cameras);
  }

  public final void processCameraList(List<CameraInfoEx> cameraInfoList, List<DeviceInfoEx> deviceList) {
    // drop duplicate cameras (same serial and channel)
    if ((cameraInfoList != null) && (cameraInfoList.size() > 0)) {
      int cameraCount = cameraInfoList.size();
      for (int i = 0; i < cameraCount; i++) {
        CameraInfoEx cameraInfo = cameraInfoList.get(i);
        for (int j = i + 1; j < cameraCount; j++) {
          CameraInfoEx tempCameraInfo = cameraInfoList.get(j);
          if ((cameraInfo.getDeviceSerial().equals(tempCameraInfo.getDeviceSerial())) && 
            (cameraInfo.getChannelNo() == tempCameraInfo.getChannelNo())) {
            if (tempCameraInfo.sortOrder < cameraInfo.sortOrder) {
              cameraInfoList.remove(i);
              cameraCount--;
              i--;
              break;
            } else {
              cameraInfoList.remove(j);
              cameraCount--;
              j--;
            }
          }
        }
      }
    }

    // deviceList must be non-null. A device with matching cameras takes its device info from the
    // first one and has its camera list replaced. A device with none is dropped only when
    // getCameraNum() is 1, so multi-camera devices keep their earlier list. The l-- step stops the
    // element after a removed one from being skipped.
    int deviceCount = deviceList.size();
    for (int l = 0; l < deviceCount; l++) {
      DeviceInfoEx device = deviceList.get(l);
      List deviceCameras = getCamerasOfDevice(cameraInfoList, device);
      if ((deviceCameras != null) && (deviceCameras.size() > 0)) {
        device.setDeviceInfo(((CameraInfoEx)deviceCameras.get(0)).getDeviceInfo());
        device.clearCameraList();
        device.addCameras(deviceCameras);
      } else if (device.getCameraNum() == 1) {
        deviceList.remove(l);
        deviceCount--;
        l--;
      }
    }
    // Both lists are handed to the managers before the intercom pass below, which then renames
    // cameras and trims device camera lists.
    this.cameraManager.addCameras(cameraInfoList);
    this.deviceManager.addDevices(deviceList);

    // intercom devices: name door stations by channel, drop channels out of range
    for (DeviceInfoEx deviceInfo : deviceList)
      if (deviceInfo.getSupportValue("support_vis") == 1)
      {
        List cameras = deviceInfo.getCameraList();
        if (cameras != null) {
          int size = cameras.size();
          for (int i = 0; i < size; i++) {
            CameraInfoEx camera = (CameraInfoEx)cameras.get(i);
            if ((camera.getDeviceSerial().equals(deviceInfo.getDeviceSerial())) && (camera.getChannelNo() > 0) && (camera.getChannelNo() <= deviceInfo.channelCount))
            {
              if (camera.getChannelNo() == 1)
                camera.setCameraName(this.context.getResources().getString(R.string.video_intercom_master_door_station));
              else
                camera.setCameraName(this.context.getResources().getString(R.string.video_intercom_sub_door_station, new Object[] { Integer.valueOf(camera.getChannelNo() - 1) }));
            }
            else
            {
              cameras.remove(i);
              size--;
              i--;
            }
          }
        }
      }
  }

  /**
   * deviceList must be non-null. Only devices with more than one camera are fetched. If a fetch
   * throws, the cameras already appended to cameraList stay there.
   */
  public final void loadSubDeviceCameras(List<CameraInfoEx> cameraList, List<DeviceInfoEx> deviceList)
    throws VideoGoNetSDKException
  {
    if (deviceList.size() > 0) {
      for (DeviceInfoEx deviceInfo : deviceList)
        if (deviceInfo.getCameraNum() > 1)
          cameraList.addAll(this.netSdk.getCamerasBySerials(deviceInfo.getDeviceSerial()));
    }
  }
}
