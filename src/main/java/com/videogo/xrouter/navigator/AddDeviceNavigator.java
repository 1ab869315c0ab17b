/*
 * Declares the add-device routes as constants and annotated methods. Each path is GROUP plus a
 * page name, for example "/adddevice/" + "CaptureActivity" gives "/adddevice/CaptureActivity". The
 * one exception is the probe route, which is borrowed from DeviceNavigator. Each method's @Route
 * path selects the target, and the @Extra values name the key for each argument. Three picker
 * routes also carry a request code so their results can be told apart.
 */
package com.videogo.xrouter.navigator;

import android.os.Parcelable;

import com.oblatix.xrouter.annotation.Extra;
import com.oblatix.xrouter.annotation.Route;

public interface AddDeviceNavigator {

    public static final String GROUP = "/adddevice/";
    /**
     * The three request codes are 1001, 1002 and 1003. They must stay distinct from each other,
     * because a returning result is matched to its picker by code alone.
     */
    public static final int REQUEST_CODE_TIMEZONE = 1001;
    public static final int REQUEST_CODE_TIME = 1002;
    public static final int REQUEST_CODE_LANGUAGE = 1003;

    /**
     * Equals DeviceNavigator._AddProbeActivity, "/device/AddProbeActivity", so both interfaces
     * open the same route. Changing that constant moves this route as well.
     */
    public static final String _AddProbeActivity= DeviceNavigator._AddProbeActivity;
    /**
     * This declaration sets no requestCode, whereas DeviceNavigator's method for the same path
     * uses requestCode 2. A result handler that depends on code 2 only fires for routes opened
     * through DeviceNavigator.
     */
    @Route(path = AddDeviceNavigator._AddProbeActivity)
    public void toAddProbeActivity(@Extra("probe_series") String probe_series,
                                   @Extra("probe_very_code")String probe_very_code,
                                   @Extra("probe_series") String probe_series1,
                                   @Extra("probe_type") String probe_type,
                                   @Extra("a1_device_series") String a1_device_series);

    public static final String _AutoWifiNetConfigActivity= GROUP + "AutoWifiNetConfigActivity";
    @Route(path = AddDeviceNavigator._AutoWifiNetConfigActivity)
    public void toAutoWifiNetConfigActivity(@Extra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA") Parcelable deviceWifiItem);

    public static final String _CaptureActivity= GROUP + "CaptureActivity";
    @Route(path = AddDeviceNavigator._CaptureActivity)
    public void toCaptureActivity();

    /**
     * This overload shares the path of the no-argument version and adds a single int entry value.
     */
    @Route(path = AddDeviceNavigator._CaptureActivity)
    public void toCaptureActivity(@Extra("com.homeldlc.EXTRA_ENTRY") int nCpttureEntry);

    public static final String _CatEyeDeviceAddPageActivity= GROUP + "CatEyeDeviceAddPageActivity";
    @Route(path = AddDeviceNavigator._CatEyeDeviceAddPageActivity)
    public void toCatEyeDeviceAddPageActivity(@Extra("com.homeldlcEXTRA_FROM_OFFLINE") boolean from_offline);

    /**
     * The path keeps the leading underscore, giving "/adddevice/_ChooseLanguageActivity". It
     * differs from the pattern of the other pages, so the target must be registered under exactly
     * this string.
     */
    public static final String _ChooseLanguageActivity= GROUP + "_ChooseLanguageActivity";
    @Route(path = AddDeviceNavigator._ChooseLanguageActivity, requestCode = REQUEST_CODE_LANGUAGE)
    void toChooseLanguageActivity(@Extra("com.homeldlc.EXTRA_LANGUAGE") String currentLang);

    /**
     * This path also keeps the underscore, giving "/adddevice/_ChooseTimeActivity".
     */
    public static final String _ChooseTimeActivity= GROUP + "_ChooseTimeActivity";
    @Route(path = AddDeviceNavigator._ChooseTimeActivity, requestCode = REQUEST_CODE_TIME)
    void toChooseTimeActivity(@Extra("com.homeldlc.EXTRA_INDEX") int currentIndex);

    public static final String _ChooseTimeZoneActivity= GROUP + "ChooseTimeZoneActivity";
    /**
     * The time zone code is passed under the key "tzcoce", as spelled here. The receiving side
     * must read the same key.
     */
    @Route(path = AddDeviceNavigator._ChooseTimeZoneActivity, requestCode = REQUEST_CODE_TIMEZONE)
    void toChooseTimeZoneActivity(@Extra("tzcoce") int timeCode);

    public static final String _LineConnectgIntroduceActivity= GROUP + "LineConnectgIntroduceActivity";
    @Route(path = AddDeviceNavigator._LineConnectgIntroduceActivity)
    public void toLineConnectgIntroduceActivity();

    public static final String _ResetIntroduceActivity= GROUP + "ResetIntroduceActivity";
    @Route(path = AddDeviceNavigator._ResetIntroduceActivity)
    public void toResetIntroduceActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId,
                                         @Extra("com.homeldlc.EXTRA_DEVICE_TYPE") String deviceType);

    public static final String _SeriesNumSearchActivity= GROUP + "SeriesNumSearchActivity";
    @Route(path = AddDeviceNavigator._SeriesNumSearchActivity)
    public void toSeriesNumSearchActivity(@Extra("com.homeldlcEXTRA_TYPE") int type);

    /**
     * This overload targets the same search route as the single-argument version. It also sends
     * the serial number, verify code, device type and a QR-code flag.
     */
    @Route(path = AddDeviceNavigator._SeriesNumSearchActivity)
    public void toSeriesNumSearchActivity(@Extra("com.homeldlcEXTRA_TYPE") int type,
                                          @Extra("com.homeldlc.EXTRA_DEVICE_ID") String serialNum,
                                          @Extra("com.homeldlcEXTRA_VERIFY_CODE") String verifyCode,
                                          @Extra("com.homeldlc.EXTRA_DEVICE_TYPE") String deviceType,
                                          @Extra("com.homeldlc.ADD_FROM_QRCODE") boolean isAddFromQRCode);

}
