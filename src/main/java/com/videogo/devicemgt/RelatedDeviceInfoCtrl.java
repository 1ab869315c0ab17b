/*
 * Static helpers that fetch a device's linked analog cameras, linked digital devices and detector
 * peripherals from VideoGoNetSDK. Error 99998 from the SDK is ignored and whatever was collected
 * is kept, while any other error is rethrown. Fresh results are merged into objects cached by
 * DeviceManager and CameraManager and attached to the cached parent device, so callers see updates
 * through those shared objects as well as through the returned list.
 */
package com.videogo.devicemgt;

import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.device.PeripheralInfo;
import com.videogo.exception.VideoGoNetSDKException;
import com.videogo.restful.VideoGoNetSDK;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RelatedDeviceInfoCtrl
{
    public static List<CameraInfoEx> getRelatedCameras(String relatedCameraSerial)
            throws VideoGoNetSDKException
    {
        List<CameraInfoEx> cameraInfos = new ArrayList<CameraInfoEx>();
        try
        {
            VideoGoNetSDK.getInstance().getAnalogCameras(cameraInfos, relatedCameraSerial);
        }
        catch (VideoGoNetSDKException e)
        {
            // Error 99998 is ignored and the list is kept as it is
            if (e.getErrorCode() != 99998)
            {
                throw e;
            }
        }
        // If the parent device is not cached, the list is returned but neither it nor the camera
        // cache is updated.
        DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(relatedCameraSerial);
        if (deviceInfo != null)
        {
            // Copy the fetched values onto the cached cameras
            for (CameraInfoEx cameraInfo : cameraInfos)
            {
                CameraInfoEx originCameraInfo = CameraManager.getInstance().getCamera(cameraInfo.getDeviceSerial(),
                        cameraInfo.getChannelNo());
                if (originCameraInfo != null)
                {
                    originCameraInfo.setCameraName(cameraInfo.getCameraName());
                    originCameraInfo.setStatus(cameraInfo.getStatus());
                    originCameraInfo.isShared = cameraInfo.isShared;
                    originCameraInfo.setVideoLevel(cameraInfo.getVideoLevel());
                    // The fetched cover URL is stored as the cached camera's mid-size thumbnail.
                    originCameraInfo.setMidThumbnailUrl(cameraInfo.getCoverUrl());
                    originCameraInfo.setPermission(cameraInfo.getPermission());
                    originCameraInfo.setCameraType(cameraInfo.getCameraType());
                }
            }
            // The parent keeps the freshly fetched objects, not the cached camera objects that
            // were just updated.
            deviceInfo.relatedCameraList = cameraInfos;
        }
        return cameraInfos;
    }
    
    public static List<DeviceInfoEx> getRelatedDevices(String serial) throws VideoGoNetSDKException
    {
        List<DeviceInfoEx> newDeivceInfos = new ArrayList<DeviceInfoEx>();
        try
        {
            VideoGoNetSDK.getInstance().getDigitalCameras(newDeivceInfos, serial);
        }
        catch (VideoGoNetSDKException e)
        {
            // As with cameras, 99998 is swallowed and any devices already added are kept.
            if (e.getErrorCode() != 99998)
            {
                throw e;
            }
        }
        for (DeviceInfoEx cameraDevice : newDeivceInfos)
        {
            DeviceInfoEx oldDeviceInfo = DeviceManager.getInstance().getDeviceInfoEx(cameraDevice.getDeviceSerial());
            if (oldDeviceInfo != null)
            {
                // Credentials are copied onto the new object first, so setDeviceInfo carries them
                // back onto the cached one.
                cameraDevice.setPassword(oldDeviceInfo.getPassword());
                cameraDevice.setEncryptPwd(oldDeviceInfo.getEncryptPwd());
                cameraDevice.loginName = oldDeviceInfo.loginName;
                // Keep the cached local values across the update
                int localState = oldDeviceInfo.localState;
                int localFlags = oldDeviceInfo.localFlags;
                oldDeviceInfo.setDeviceInfo(cameraDevice);
                // Restoring these after setDeviceInfo keeps the cached local state and flags
                // whatever that call copies.
                oldDeviceInfo.localState = localState;
                oldDeviceInfo.localFlags = localFlags;
            }
        }
        
        DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(serial);
        if (deviceInfo != null)
        {
            // While logged out the fetched list is returned but not attached to the cached device.
            if (LocalInfo.getInstance().isLogout)
            {
                LogUtil.debugLog("DeviceInfo", "setRelatedDeviceList, isLogout");
            }
            else
            {
                deviceInfo.relatedDevices = newDeivceInfos;
            }
        }
        return newDeivceInfos;
    }
    
    public static List<PeripheralInfo> getPeripherals(String serial) throws VideoGoNetSDKException
    {
        return now64BitQueryPeripherals(serial);
    }
    
    private static List<PeripheralInfo> now64BitQueryPeripherals(String serial)
            throws VideoGoNetSDKException
    {
        ArrayList<PeripheralInfo> peripheralList = new ArrayList<PeripheralInfo>();
        DeviceInfoEx deviceInfo = DeviceManager.getInstance().getDeviceInfoEx(serial);
        if (deviceInfo != null)
        {
            // The querying flag is set only for a cached device and is cleared on both the error
            // and the success path.
            deviceInfo.setQueryingPeripherals(true);
        }
        
        try
        {
            VideoGoNetSDK.getInstance().getDetectors(peripheralList, serial);
        }
        catch (VideoGoNetSDKException e)
        {
            // Other errors record their code on the device and clear the flag before rethrowing;
            // 99998 falls through and is treated as success.
            if (e.getErrorCode() != 99998)
            {
                if (deviceInfo != null)
                {
                    deviceInfo.peripheralErrorCode = e.getErrorCode();
                    deviceInfo.setQueryingPeripherals(false);
                }
                throw e;
            }
        }
        if (deviceInfo != null)
        {
            deviceInfo.setPeripheralList(peripheralList);
            // A completed query resets the stored error code, replacing any code left by an
            // earlier failure.
            deviceInfo.peripheralErrorCode = 0;
            deviceInfo.setQueryingPeripherals(false);
        }
        return peripheralList;
    }
}
