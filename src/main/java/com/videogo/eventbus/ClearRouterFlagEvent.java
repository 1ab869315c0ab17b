/*
 * Carries no data; its empty constructor does nothing beyond creating the object.
 */
package com.videogo.eventbus;

public class ClearRouterFlagEvent {

    /**
     * 清除路由器标志
     */
    public ClearRouterFlagEvent(){

    }
}
