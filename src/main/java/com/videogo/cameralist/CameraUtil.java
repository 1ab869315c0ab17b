/*
 * Static helpers that classify devices by serial prefix or model category and compare timestamp
 * strings.
 */
package com.videogo.cameralist;

import android.text.TextUtils;

import com.videogo.device.DeviceCategory;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class CameraUtil
{
  private static long cacheTimeout = 10000L;
  private static HashMap<String, Long> timestampCache = new HashMap();
  /**
   * Requires a serial that starts with CS- and has at least three dash-separated parts. The second
   * part must contain none of the six model display strings. For CS-X-Y, only X is checked. A
   * null, empty or non-CS- serial, or one with fewer parts, returns false.
   */
  public static boolean isSupportedCamera(String deviceSerial)
  {
    boolean supported = false;
    if (!TextUtils.isEmpty(deviceSerial))
    {
      if (deviceSerial.startsWith("CS-")) {
        String[] cameraInfos = deviceSerial.split("-");
        if ((cameraInfos != null) && (cameraInfos.length >= 3)) {
          supported = (!cameraInfos[1].contains(DeviceModel.A1.getDisplay())) && 
            (!cameraInfos[1].contains(DeviceModel.F1.getDisplay())) && 
            (!cameraInfos[1].contains(DeviceModel.C2_MINI.getDisplay())) && 
            (!cameraInfos[1].contains(DeviceModel.A1C.getDisplay())) && 
            (!cameraInfos[1].contains(DeviceModel.C2C.getDisplay())) && 
            (!cameraInfos[1].contains(DeviceModel.H2C.getDisplay()));

          return supported;
        }

        return false;
      }
    }
    return supported;
  }

  /**
   * Codes are checked in order: 1 for a camera model whose first key starts with CS-, 2 for a
   * digital video recorder, 3 for a video or alarm box, 4 for a network video recorder, 5 for a
   * router and 7 for a plug. A null device or any other model gives 6.
   */
  public static int getDeviceType(DeviceInfoEx deviceInfo)
  {
    int type = 6;
    if (deviceInfo != null) {
      DeviceModel deviceModel = deviceInfo.getDeviceModel();
      if ((deviceModel.isCamera()) && 
        (deviceModel.getKey()[0].startsWith("CS-"))) {
        type = 1;
      }
      else if (deviceModel.getCategory() == DeviceCategory.DIGITAL_VIDEO_RECORDER) {
        type = 2;
      }
      else if ((deviceModel.getCategory() == DeviceCategory.VIDEO_BOX) || (deviceModel.getCategory() == DeviceCategory.ALARM_BOX)) {
        type = 3;
      } else if (deviceModel.getCategory() == DeviceCategory.NETWORK_VIDEO_RECORDER) {
        type = 4;
      } else if (deviceModel.getCategory() == DeviceCategory.ROUTER) {
        type = 5;
      } else if (deviceModel.getCategory() == DeviceCategory.PLUG) {
        type = 7;
      }
    }

    return type;
  }

  /**
   * Returns 1 when firstTime is earlier, -1 when it is later, and 0 when the times are equal,
   * either one is empty, or either fails to parse as yyyy-MM-dd HH:mm:ss.
   */
  public static int compareTimes(String firstTime, String secondTime)
  {
    int difValue = 0;

    if ((!TextUtils.isEmpty(firstTime)) && (!TextUtils.isEmpty(secondTime))) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

      Date firstDate = null;
      Date secondDate = null;
      try {
        firstDate = format.parse(firstTime);
        secondDate = format.parse(secondTime);
        if (firstDate.getTime() != secondDate.getTime()) {
          difValue = firstDate.getTime() < secondDate.getTime() ? 1 : -1;
        }
      }
      catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return difValue;
  }

  /**
   * deviceInfo must be non-null. It uses the same more-than-one-camera threshold as
   * loadSubDeviceCameras.
   */
  public static boolean hasSubDevices(DeviceInfoEx deviceInfo) {
    return deviceInfo.getCameraNum() > 1;
  }
}
