/*
 * Declares the web and map routes under "/web/". Each path is built from the qualified
 * WebNavigator.GROUP. The two web view methods share one path: the short form sends only the URL,
 * and the long form adds post data, a go-back flag and a title.
 */
package com.videogo.xrouter.navigator;

import com.oblatix.xrouter.annotation.Extra;
import com.oblatix.xrouter.annotation.Route;

public interface WebNavigator {

    public static final String GROUP = "/web/";

    /**
     * Gives "/web/MapActivity". The coordinates are sent as two doubles under separate latitude
     * and longitude keys.
     */
    public static final String _MapActivity= WebNavigator.GROUP + "MapActivity";
    @Route(path = WebNavigator._MapActivity)
    public void toMapActivity(@Extra("com.homeldlc.EXTRA_LATITUDE")double mLatitude,
                              @Extra("com.homeldlc.EXTRA_LONGITUDE") double mLongitude);

    public static final String _MallErrorActivity =  WebNavigator.GROUP + "MallErrorActivity";
    @Route(path = WebNavigator._MallErrorActivity)
    public void toMallErrorActivity();

    public static final String _MallTabActivity =  WebNavigator.GROUP + "MallTabActivity";
    @Route(path = WebNavigator._MallTabActivity)
    public void toMallTabActivity();

    /**
     * The constant name and the path differ: the path resolves to "/web/CommonWebActivity". The
     * target must be registered under that string.
     */
    public static final String _WebActivity= WebNavigator.GROUP + "CommonWebActivity";
    @Route(path = WebNavigator._WebActivity)
    public void toWebViewActivity(@Extra("com.homeldlc.EXTRA_URL") String url);

    /**
     * This overload reuses the common web path. The receiver gets the extra keys only when this
     * form is called.
     */
    @Route(path = WebNavigator._WebActivity)
    public void toWebViewActivity(@Extra("com.homeldlc.EXTRA_URL") String url,
                                  @Extra("com.homeldlc.EXTRA_POST_DATA") String postData,
                                  @Extra("com.homeldlc.EXTRA_WEBVIEW_GOBACK")  boolean isGoBack,
                                  @Extra("com.homeldlc.EXTRA_TITLE") String title);

    /**
     * The device serial and the URL are sent together to "/web/WlbSimSettingWebActivity".
     */
    public static final String _WlbSimSettingWebActivity= WebNavigator.GROUP + "WlbSimSettingWebActivity";
    @Route(path = WebNavigator._WlbSimSettingWebActivity)
    public void toWlbSimSettingWebActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId,
                                           @Extra("com.homeldlc.EXTRA_URL") String url);
}
