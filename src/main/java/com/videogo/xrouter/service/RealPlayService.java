/*
 * Declares a router provider whose calls are all keyed by device serial: start or stop a
 * pre-connection, and ask whether one is running.
 */
package com.videogo.xrouter.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Pre-connection of live view, reached through the router at
 * PlayerManagerNavigator._RealPlayService.
 */
public interface RealPlayService extends IProvider {

    void startPreRealPlay(String serial);

    void stopPreRealPlay(String serial);

    boolean isPreRealPlaying(String serial);
}
