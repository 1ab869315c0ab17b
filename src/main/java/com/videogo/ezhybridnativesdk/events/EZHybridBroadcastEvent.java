/*
 * EventBus payload pairing a biz name with a ReadableMap; both fields are public and mutable after
 * construction.
 */
package com.videogo.ezhybridnativesdk.events;

import com.facebook.react.bridge.ReadableMap;

/**
 * Posted on EventBus to send params to JavaScript as a "broadcast" event, from the open screens whose biz matches.
 */
public class EZHybridBroadcastEvent {
    public String biz;
    public ReadableMap params;

    public EZHybridBroadcastEvent(String biz, ReadableMap params) {
        this.biz = biz;
        this.params = params;
    }
}
