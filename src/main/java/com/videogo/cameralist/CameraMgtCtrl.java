/*
 * Static operations that add, look up and refresh single devices through VideoGoNetSDK and the
 * REST layer, writing the results into the CameraManager and DeviceManager singletons. addCamera
 * and refreshCameraBySerial follow the same path: fetch the device and its cameras, copy device
 * info from the first camera, rename or drop intercom channels, store the cameras, rebuild the
 * device's camera list from CameraManager, then register the device. queryCameraBySerial only
 * searches and queues a picture download, and updateMultiScreenName renames the channel 0 camera.
 */
package com.videogo.cameralist;

import android.content.Context;

import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.DevicePicManager;
import com.videogo.device.SearchDeviceInfo;
import com.videogo.exception.ExtraException;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.RestfulUtils;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.restful.bean.req.SearchInfo;
import com.videogo.restful.bean.resp.SearchDevice;
import com.videogo.restful.model.devicemgr.SearchBySerialReq;
import com.videogo.restful.model.devicemgr.SearchBySerialResp;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogosdk.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraMgtCtrl
{
  /**
   * A null or empty serial throws ExtraException 410027. The SDK fills both lists in place. When
   * no device comes back, null is returned and nothing is stored; otherwise only the first device
   * is used.
   */
  public static DeviceInfoEx addCamera(String deviceSerial, String validateCode)
    throws VideoGoNetSDKException, ExtraException
  {
    if ((deviceSerial == null) || (deviceSerial.equals(""))) {
      LogUtil.errorLog("CameraMgtCtrl", "addQueryCamera-> camera is null");
      throw new ExtraException("camera is null", 410027);
    }
    CameraManager cameraManager = CameraManager.getInstance();
    List cameras = new ArrayList();
    List devices = new ArrayList();
    VideoGoNetSDK.getInstance().addDevice(deviceSerial, validateCode, cameras, devices);
    if (CollectionUtil.isEmpty(devices))
    {
      return null;
    }
    DeviceInfoEx deviceInfo = (DeviceInfoEx)devices.get(0);
    if (CollectionUtil.isNotEmpty(cameras)) {
      deviceInfo.setDeviceInfo(((CameraInfoEx)cameras.get(0)).getDeviceInfo());
    }
    deviceInfo.setValidateCode(validateCode, false);
    // addTime is the current local time in yyyy-MM-dd HH:mm:ss format.
    deviceInfo.addTime = DateTimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");

    // intercom devices: name door stations by channel, drop channels out of range
    if (deviceInfo.getSupportValue("support_vis") == 1) {
      int size = cameras.size();
      for (int i = 0; i < size; i++) {
        CameraInfoEx camera = (CameraInfoEx)cameras.get(i);
        if ((camera.getChannelNo() <= 0) || (camera.getChannelNo() > deviceInfo.channelCount))
        {
          cameras.remove(i);
          size--;
          i--;
        } else {
          if (camera.getChannelNo() == 1)
            camera.setCameraName(LocalInfo.getInstance().context.getResources().getString(R.string.video_intercom_master_door_station));
          else {
            camera.setCameraName(LocalInfo.getInstance().context.getResources().getString(R.string.video_intercom_sub_door_station, new Object[] { Integer.valueOf(camera.getChannelNo() - 1) }));
          }
        }
      }
    }

    cameraManager.addCameras(cameras);
    deviceInfo.clearCameraList();
    // The device's list is rebuilt from CameraManager by serial, so it can also hold cameras
    // stored earlier for the same serial, not just those returned by this call.
    deviceInfo.addCameras(cameraManager.getCameraListByDevice(deviceSerial));

    DeviceManager.getInstance().addDevice(deviceInfo, true);

    // Records the last added serial on the shared LocalInfo.
    LocalInfo.getInstance().addedDeviceSerial = deviceInfo.getDeviceSerial();
    LogUtil.debugLog("addcam", "finish");
    return deviceInfo;
  }

  /**
   * Does nothing when ctx or deviceInfo is null, when the device lacks support_multi_screen 1, or
   * when CameraManager has no camera at channel 0. Otherwise it names that camera with the
   * multi_screen string formatted with the device name.
   */
  public static void updateMultiScreenName(Context ctx, DeviceInfoEx deviceInfo)
  {
    if (ctx == null) {
      return;
    }
    if (deviceInfo == null) {
      return;
    }
    if (deviceInfo.getSupportValue("support_multi_screen") == 1) {
      CameraInfoEx camera = CameraManager.getInstance().getCamera(deviceInfo.getDeviceSerial(), 0);
      if (camera == null) {
        return;
      }
      camera.setCameraName(ctx.getString(R.string.multi_screen, new Object[] { deviceInfo.getName() }));
    }
  }

  /**
   * A null or empty serial throws ExtraException 410026. On a VideoGoNetSDKException, the object
   * attached to the exception is used as the partial result and converted. The exception is then
   * rethrown carrying the SearchDeviceInfo, so a caller can still read it. A picture download is
   * queued whenever a device came back, even on failure.
   */
  public static SearchDeviceInfo queryCameraBySerial(String deviceSerial)
    throws ExtraException, VideoGoNetSDKException
  {
    if ((deviceSerial == null) || (deviceSerial.equals(""))) {
      LogUtil.errorLog("CameraMgtCtrl", "queryCameraBySN-> serial number is null");
      throw new ExtraException("serial number is null", 410026);
    }

    SearchDeviceInfo deviceInfo = new SearchDeviceInfo();
    VideoGoNetSDK.getInstance();
    VideoGoNetSDKException sdkEx = null;

    SearchDevice device = null;
    SearchInfo searchInfo = new SearchInfo();
    searchInfo.setDeviceSerial(deviceSerial);
    try {
      device = (SearchDevice)RestfulUtils.postData(new SearchBySerialReq().buidParams(searchInfo), "/api/device/search", new SearchBySerialResp());
    } catch (VideoGoNetSDKException vgEx) {
      sdkEx = vgEx;
      device = (SearchDevice)vgEx.getObject();
    }
    if (device != null) {
      device.convToSearchDeviceInfo(deviceInfo);
      DevicePicManager.getInstance().submitDownloadTask(deviceInfo.model, deviceInfo.devicePreUrl);
    }
    if (sdkEx != null) {
      sdkEx.setObject(deviceInfo);
      throw sdkEx;
    }
    return deviceInfo;
  }

  /**
   * status is fixed to STATUS_CANCELLED, so every comparison with it below holds. If the SDK
   * returns no device info, the method returns without touching local state.
   */
  public static void refreshCameraBySerial(String deviceSerial)
    throws VideoGoNetSDKException, ExtraException
  {
    int status = CameraGroupEx.STATUS_CANCELLED;
    if ((deviceSerial == null) || (deviceSerial.equals(""))) {
      throw new ExtraException("serial number is null", 410026);
    }
    VideoGoNetSDK sdk = VideoGoNetSDK.getInstance();
    DeviceInfoEx deviceInfo = sdk.getDeviceInfo(deviceSerial);
    if (deviceInfo == null) {
      return;
    }

    List<CameraInfoEx> cameraList = VideoGoNetSDK.getInstance().getCameraInfos(deviceSerial, status);
    // Local info is copied here, before the old cameras are removed from CameraManager below, so
    // the copy still finds the previous entries.
    List<CameraInfoEx> deviceCameraList = CameraListCtrl.getCamerasOfDevice(cameraList, deviceInfo);

    DeviceInfoEx localDeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
    List<CameraInfoEx> oldCameraList = null;
    if (localDeviceInfo != null) {
      // The old cameras of this group are saved, then removed from both the local device and
      // CameraManager before the new ones are added.
      oldCameraList = localDeviceInfo.getCamerasByGroup(status);
      localDeviceInfo.removeCamerasByGroup(status);
      CameraManager.getInstance().removeCameras(deviceSerial, status);
    }

    if ((deviceCameraList != null) && (deviceCameraList.size() > 0)) {
      deviceInfo.setDeviceInfo(deviceCameraList.get(0).getDeviceInfo());
      LocalInfo.getInstance();
      // carry the state of each previously known camera over to the refreshed one
      if ((oldCameraList != null) && (oldCameraList.size() > 0) && 
        (status == CameraGroupEx.STATUS_CANCELLED)) {
        for (CameraInfoEx newCamera : deviceCameraList) {
          String serial = newCamera.getDeviceSerial();
          int channel = newCamera.getChannelNo();

          int pushState = CameraGroupEx.STATUS_FAILED;
          for (CameraInfoEx oldCamera : oldCameraList) {
            if ((oldCamera.getDeviceSerial().equalsIgnoreCase(serial)) && (oldCamera.getChannelNo() == channel)) {
              pushState = oldCamera.status;
              break;
            }

          }

          newCamera.status = pushState;
        }
      }

      // Same intercom rule as addCamera: out-of-range channels are removed and the rest are named
      // by channel number.
      if (deviceInfo.getSupportValue("support_vis") == 1) {
        int size = deviceCameraList.size();
        for (int i = 0; i < size; i++) {
          CameraInfoEx camera = deviceCameraList.get(i);
          if ((camera.getChannelNo() <= 0) || (camera.getChannelNo() > deviceInfo.channelCount))
          {
            deviceCameraList.remove(i);
            size--;
            i--;
          } else {
            if (camera.getChannelNo() == 1)
              camera.setCameraName(LocalInfo.getInstance().context.getResources().getString(R.string.video_intercom_master_door_station));
            else {
              camera.setCameraName(LocalInfo.getInstance().context.getResources().getString(R.string.video_intercom_sub_door_station, new Object[] { Integer.valueOf(camera.getChannelNo() - 1) }));
            }
          }
        }
      }

      CameraManager.getInstance().addCameras(deviceCameraList);
      deviceInfo.clearCameraList();
      deviceInfo.addCameras(CameraManager.getInstance().getCameraListByDevice(deviceSerial));
    }
    else if (deviceInfo.getCameraNum() > 1) {
      deviceInfo.groupStatus = status;
    }

    // A device not yet known to DeviceManager always ends with STATUS_FAILED, overriding the value
    // set above.
    if ((status == CameraGroupEx.STATUS_CANCELLED) && 
      (DeviceManager.getInstance().getDeviceInfoEx(deviceInfo.getDeviceSerial()) == null)) {
      deviceInfo.groupStatus = CameraGroupEx.STATUS_FAILED;
    }

    DeviceManager.getInstance().addDevice(deviceInfo, false);
  }
}
