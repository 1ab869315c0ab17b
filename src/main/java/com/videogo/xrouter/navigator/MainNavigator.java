/*
 * Declares the main-module routes under "/main/" as path constants and annotated methods. Most
 * take no extras, and one passes a Parcelable Wi-Fi configuration item. Some constants name a path
 * with no method here.
 */
package com.videogo.xrouter.navigator;

import android.content.Intent;
import android.os.Parcelable;

import com.oblatix.xrouter.annotation.Extra;
import com.oblatix.xrouter.annotation.Route;

public interface MainNavigator {

    public static final String GROUP = "/main/";

    /**
     * This is a path constant only, with no route method in this interface.
     */
    public static final String _ActivityService= GROUP + "ActivityService";

    public static final String _EmptyActivity= GROUP + "EmptyActivity";
    @Route(path = MainNavigator._EmptyActivity)
    public void toEmptyActivity();

    public static final String _LoadingActivity= GROUP + "LoadingActivity";
    @Route(path = MainNavigator._LoadingActivity)
    public void toLoadingActivity();

    /**
     * The path keeps the underscore, giving "/main/_LogoutActivity".
     */
    public static final String _LogoutActivity=  GROUP + "_LogoutActivity";
    @Route(path = MainNavigator._LogoutActivity)
    public void toLogoutActivity();

    public static final String _MainTabActivity=  GROUP + "MainTabActivity";
    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing main tab instance.
     * FLAG_ACTIVITY_NEW_TASK lets the route be started from a non-activity context.
     */
    @Route(path = MainNavigator._MainTabActivity, flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
    public void toMainTabActivity();

    public static final String _NonVideoDeviceInfoActivity=  GROUP + "NonVideoDeviceInfoActivity";
    @Route(path = MainNavigator._NonVideoDeviceInfoActivity)
    public void toNonVideoDeviceInfoActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId);

    public static final String _RouterConfigWifiActivity=  GROUP + "RouterConfigWifiActivity";
    @Route(path = MainNavigator._RouterConfigWifiActivity)
    public void toRouterConfigWifiActivity(@Extra("com.homeldlc.EXTRA_DEVICECONFIGPRAMA") Parcelable deviceWifiItem);

    /**
     * This resolves to "/main/_ShakeActivity" and has no route method here.
     */
    public static final String _ShakeActivity=  GROUP + "_ShakeActivity";

}
