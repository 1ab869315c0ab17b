/*
 * Declares the device-management routes under "/device/". Each route is a path constant built as
 * GROUP plus a page name, followed by an annotated method whose @Route selects that path and whose
 * @Extra values name the argument keys. Most routes take the device serial under the
 * EXTRA_DEVICE_ID key, and some add a channel number. Overloads share one path and differ only in
 * the extras they send. Two routes carry request codes (2 and 115), so the callers that started
 * them can recognise their results.
 */
package com.videogo.xrouter.navigator;

import android.os.Parcelable;

import com.oblatix.xrouter.annotation.Extra;
import com.oblatix.xrouter.annotation.Route;

public interface DeviceNavigator {

    public static final String GROUP = "/device/";

    /**
     * Gives "/device/AddProbeActivity". AddDeviceNavigator reuses this constant, so editing it
     * changes both interfaces.
     */
    public static final String _AddProbeActivity= GROUP + "AddProbeActivity";
    /**
     * The requestCode of 2 applies only when the route is opened through this method.
     * AddDeviceNavigator's method for the same path sets no code.
     */
    @Route(path = DeviceNavigator._AddProbeActivity, requestCode = 2)
    public void toAddProbeActivity(@Extra("probe_series") String probe_series,
                                   @Extra("probe_very_code")String probe_very_code,
                                   @Extra("probe_ex") String probe_ex,
                                   @Extra("probe_type") String probe_type,
                                   @Extra("a1_device_series") String a1_device_series);

    public static final String _AirDetectorSettingActivity= GROUP + "AirDetectorSettingActivity";
    @Route(path = DeviceNavigator._AirDetectorSettingActivity)
    public void toAirDetectorSettingActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId);

    public static final String _CameraGroupActivity= GROUP + "CameraGroupActivity";
    /**
     * Request code 115 lets the caller pick out the result when the camera group page returns.
     */
    @Route(path = DeviceNavigator._CameraGroupActivity, requestCode = 115)
    public void toCameraGroupActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId);

    public static final String _CameraSettingActivity= GROUP + "CameraSettingActivity";
    @Route(path = DeviceNavigator._CameraSettingActivity)
    public void toCameraSettingActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String serialNum,
                                  @Extra("com.homeldlc.EXTRA_CHANNEL_NO") int channelNum);

    public static final String _ConfigDeviceNameActivity= GROUP + "ConfigDeviceNameActivity";
    @Route(path = DeviceNavigator._ConfigDeviceNameActivity)
    public void toConfigDeviceNameActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId);

    public static final String _DetectorBindCameraActivity= GROUP + "DetectorBindCameraActivity";
    @Route(path = DeviceNavigator._DetectorBindCameraActivity)
    public void toDetectorBindCameraActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String probeDeviceId,
                                             @Extra("com.homeldlc.EXTRA_CAMERA_LIST") Parcelable camereInfos);

    public static final String _DeviceLeaveMessageActivity= GROUP + "DeviceLeaveMessageActivity";
    @Route(path = DeviceNavigator._DeviceLeaveMessageActivity)
    public void toDeviceLeaveMessageActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String serialNum,
                                             @Extra("com.homeldlc.EXTRA_CHANNEL_NO") int channelNum,
                                             @Extra("com.homeldlc.EXTRA_INTERACTIVE_MODE") int interactType);

    public static final String _DeviceOfflineTipsActivity= GROUP + "DeviceOfflineTipsActivity";
    @Route(path = DeviceNavigator._DeviceOfflineTipsActivity)
    public void toDeviceOfflineTipsActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId);

    public static final String _DeviceSettingActivity= GROUP + "DeviceSettingActivity";
    @Route(path = DeviceNavigator._DeviceSettingActivity)
    public void toDeviceSettingActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String serialNum);

    /**
     * This overload shares the settings path and adds a channel number. The single-argument
     * version sends no channel extra at all.
     */
    @Route(path = DeviceNavigator._DeviceSettingActivity)
    public void toDeviceSettingActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String serialNum,
                                                             @Extra("com.homeldlc.EXTRA_CHANNEL_NO") int channelNum);


    public static final String _DeviceSmsDecryptActivity= GROUP + "DeviceSmsDecryptActivity";
    @Route(path = DeviceNavigator._DeviceSmsDecryptActivity)
    public void toDeviceSmsDecryptActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String serialNum);

    public static final String _DeviceStorageActivity= GROUP + "DeviceStorageActivity";
    @Route(path = DeviceNavigator._DeviceStorageActivity)
    public void toDeviceStorageActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String serialNum,
                                  @Extra("com.homeldlc.EXTRA_FORMAT_FROM") boolean isFormat);

    public static final String _DeviceTransfterActivity= GROUP + "DeviceTransfterActivity";
    @Route(path = DeviceNavigator._DeviceTransfterActivity)
    public void toDeviceTransfterActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId);

    /**
     * The constant name and the path differ: the path resolves to
     * "/device/UpgradeOneDeviceActivity". The target must be registered under that string.
     */
    public static final String _DeviceUpgradeActivity = GROUP + "UpgradeOneDeviceActivity";
    @Route(path = DeviceNavigator._DeviceUpgradeActivity)
    public void toDeviceUpgradeActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId,
                                        @Extra("com.homeldlc.EXTRA_DEVICE_UPGRADE") boolean isDeviceUpgrade,
                                        @Extra("com.homeldlc.EXTRA_DEVICE_UPGRADE_CONGIG")boolean isConfirm);

    public static final String _InputPINActivity = GROUP + "InputPINActivity";
    @Route(path = DeviceNavigator._InputPINActivity)
    public void toInputPINActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId,
                                   @Extra("com.homeldlc.EXTRA_IS_FROM_ADD_DEVICE") boolean isFromAddDevice);

    /**
     * Only the path constant is declared here, and no method in this interface routes to it.
     */
    public static final String _ModifyDeviceNameActivity= GROUP + "ModifyDeviceNameActivity";

    public static final String _NoVideoDeviceInfoActivity = GROUP + "NoVideoDeviceInfoActivity";
    @Route(path = DeviceNavigator._NoVideoDeviceInfoActivity)
    public void toNoVideoDeviceInfoActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String  deviceId);

    public static final String _QRCodeCardActivity = GROUP + "QRCodeCardActivity";
    /**
     * Unlike most routes here, the identifier travels under EXTRA_CAMERA_ID rather than
     * EXTRA_DEVICE_ID, together with an int flag.
     */
    @Route(path = DeviceNavigator._QRCodeCardActivity)
    public void toQRCodeCardActivity(@Extra("com.homeldlc.EXTRA_CAMERA_ID") String cameraId,
                                     @Extra("com.homeldlc.EXTRA_FLAG") int deviceFlag);

    public static final String _SharedDeviceSettingActivity= GROUP + "SharedDeviceSettingActivity";
    @Route(path = DeviceNavigator._SharedDeviceSettingActivity)
    public void toSharedDeviceSettingActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String serialNum,
                                              @Extra("com.homeldlc.EXTRA_CHANNEL_NO")int channelNum);
}
