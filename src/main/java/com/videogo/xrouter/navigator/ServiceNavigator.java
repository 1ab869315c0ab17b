/*
 * Declares one service route, "/reactnative/ReactNativeProvider", returning a ReactNativeProvider.
 * Its path is written out in full rather than built from a GROUP prefix.
 */
package com.videogo.xrouter.navigator;

import com.oblatix.xrouter.annotation.Route;
import com.videogo.xrouter.service.ReactNativeProvider;

public interface ServiceNavigator {

    public static final String _ReactNativeProvider = "/reactnative/ReactNativeProvider";
    @Route(path = ServiceNavigator._ReactNativeProvider)
    public ReactNativeProvider getReactNativeProvider();

}
