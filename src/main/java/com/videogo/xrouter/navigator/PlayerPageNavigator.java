/*
 * Declares the player page routes under "/playerPage/". Each method opens a player with a device
 * serial, plus a channel number or a group id carried under its own extra key.
 */
package com.videogo.xrouter.navigator;

import com.oblatix.xrouter.annotation.Extra;
import com.oblatix.xrouter.annotation.Route;

public interface PlayerPageNavigator {

    public static final String GROUP = "/playerPage/";

    public static final String _DvrPlayerActivity = GROUP + "DvrPlayerActivity";
    /**
     * The group id is an int sent under EXTRA_GROUP_ID, alongside the device serial.
     */
    @Route(path = PlayerPageNavigator._DvrPlayerActivity)
    public void toDvrPlayerActivity(@Extra("com.homeldlc.EXTRA_GROUP_ID") int group_id,
                                    @Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId);

    /**
     * This is a path constant only, with no route method in this interface.
     */
    public static final String _DoorVideoService = GROUP + "DoorVideoService";

    public static final String _LivePlayActivity= GROUP + "LivePlayActivity";
    /**
     * The method name says "Player" but the path is "/playerPage/LivePlayActivity". The two
     * booleans travel under separate LAN and experience keys.
     */
    @Route(path = PlayerPageNavigator._LivePlayActivity)
    public void toLivePlayerActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceID,
                                     @Extra("com.homeldlc.EXTRA_CHANNEL_NO") int channelNo,
                                     @Extra("com.homeldlc.EXTRA_LAN_FLAG") boolean isLocal,
                                     @Extra("com.homeldlc.EXTRA_EXPERIENCE_FLAG") boolean isExperience);

    public static final String _SamplePlayerActivity= GROUP + "SamplePlayerActivity";
    @Route(path = PlayerPageNavigator._SamplePlayerActivity)
    public void toSamplePlayerActivity(@Extra("com.homeldlc.EXTRA_DEVICE_ID") String deviceId,
                                       @Extra("com.homeldlc.EXTRA_CHANNEL_NO") int channelNo);
}
