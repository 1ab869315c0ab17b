/*
 * Singleton that holds paging counters, a page status guarded by pageLock, and the serials of
 * devices currently being processed. reset marks each tracked device that DeviceManager still
 * knows as cancelled, not executing and with errorCode 400031, then empties the list. It then
 * zeroes the paging state and sets pageStatus to 0 under pageLock, notifying one thread waiting on
 * that lock.
 */
package com.videogo.cameralist;

import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraListHelper
{
  private static CameraListHelper instance = null;
  private VideoGoNetSDK netSdk = null;
  private CameraManager cameraManager = null;
  private DeviceManager deviceManager = null;

  private int pageStatus = 0;
  private int pageNumber = 0;
  private boolean hasMorePages = false;
  private int pageCount = 0;
  private boolean stopped = false;

  /**
   * reset only drops this reference; it does not interrupt or join the thread.
   */
  private Thread worker = null;

  /**
   * Guarded by its own monitor inside reset, separately from the instance lock.
   */
  private List<String> executingDevices = null;

  private Object pageLock = new Object();

  public static CameraListHelper getInstance()
  {
    if (instance == null)
      instance = new CameraListHelper();
    return instance;
  }

  private CameraListHelper()
  {
    this.netSdk = VideoGoNetSDK.getInstance();

    this.cameraManager = CameraManager.getInstance();
    this.deviceManager = DeviceManager.getInstance();

    this.executingDevices = new ArrayList();
  }

  /**
   * Runs under the instance lock and takes the executingDevices monitor and then pageLock one
   * after the other, never nested, so each is released before the next is taken.
   */
  public final synchronized void reset()
  {
    this.worker = null;

    LogUtil.debugLog("CameraListHelper", "clearExecuteDevice size:" + this.executingDevices.size());
    synchronized (this.executingDevices) {
      for (String deviceSerial : this.executingDevices) {
    	// Serials that DeviceManager no longer knows are skipped, but they are still cleared from
    	// the list below.
    	DeviceInfoEx deviceInfoEx = DeviceManager.getInstance().getDeviceInfoEx(deviceSerial);
        if (deviceInfoEx != null) {
          deviceInfoEx.setStatus(CameraGroupEx.STATUS_CANCELLED);
          deviceInfoEx.setExecuting(false);
          deviceInfoEx.errorCode = 400031;
        }
      }
      this.executingDevices.clear();
    }

    this.hasMorePages = false;
    this.pageNumber = 0;
    this.stopped = false;

    this.pageCount = 0;

    LogUtil.debugLog("CameraListHelper", "setPageStatus pageStatus:" + this.pageStatus + " to 0");
    synchronized (this.pageLock) {
      this.pageStatus = 0;
      this.pageLock.notify();
    }

    LogUtil.debugLog("CameraListHelper", "clearCacheData");
  }
}
