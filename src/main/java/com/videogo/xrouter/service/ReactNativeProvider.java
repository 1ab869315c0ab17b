/*
 * Declares a router provider interface that callers look up and then call for session events,
 * bundle info setup and checks, and the React context manager.
 */
package com.videogo.xrouter.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The React Native host, reached through the router at ServiceNavigator._ReactNativeProvider.
 */
public interface ReactNativeProvider extends IProvider {

    /** Tells the React Native screens the new session (empty after logout). */
    void sendRNSessionEvent(String extra);

    void initBundleInfo();

    void checkBundleInfo();

    void initReactContextManager();
}
