/*
 * Declares one route that returns a RealPlayService instead of opening a page.
 */
package com.videogo.xrouter.navigator;

import com.oblatix.xrouter.annotation.Route;
import com.videogo.xrouter.service.RealPlayService;

public interface PlayerManagerNavigator {

    public static final String GROUP = "/playerManager/";

    public static final String _RealPlayService = GROUP + "RealPlayService";
    /**
     * Callers receive the service object through the route "/playerManager/RealPlayService".
     */
    @Route(path = PlayerManagerNavigator._RealPlayService)
    public RealPlayService getRealPlayService();

}
