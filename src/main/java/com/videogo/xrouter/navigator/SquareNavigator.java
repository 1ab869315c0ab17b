/*
 * Declares the square routes under "/square/": a list page with no extras and a player page.
 */
package com.videogo.xrouter.navigator;

import com.oblatix.xrouter.annotation.Extra;
import com.oblatix.xrouter.annotation.Route;

public interface SquareNavigator {

    public static final String GROUP = "/square/";

    public static final String _SquareActivity = GROUP + "SquareActivity";
    @Route(path = SquareNavigator._SquareActivity)
    public void toSquareActivity();

    public static final String _SquarePlayActivity = GROUP + "SquarePlayActivity";
    /**
     * All three extras are strings. The receiver reads the stream URL, the square id and the title
     * under their separate keys.
     */
    @Route(path = SquareNavigator._SquarePlayActivity)
    public void toSquarePlayActivity(@Extra("com.homeldlc.EXTRA_RTSP_URL") String rtsp_url,
                                     @Extra("com.homeldlc.EXTRA_SQUARE_ID") String square_id,
                                     @Extra("com.homeldlc.EXTRA_TITLE") String title);

}
