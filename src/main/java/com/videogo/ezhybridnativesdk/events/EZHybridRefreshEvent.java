/*
 * EventBus payload pairing a biz name with a ReadableMap of properties; both fields are public and
 * mutable.
 */
package com.videogo.ezhybridnativesdk.events;

import com.facebook.react.bridge.ReadableMap;

/**
 * Posted on EventBus to merge params into the root view properties of the open screens whose biz matches.
 */
public class EZHybridRefreshEvent {
    public String biz;
    public ReadableMap params;

    public EZHybridRefreshEvent(String biz, ReadableMap params) {
        this.biz = biz;
        this.params = params;
    }
}
