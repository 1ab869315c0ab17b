/*
 * Carries a WritableMap payload for React Native subscribers on EventBus.
 */
package com.videogo.reactnative.eventbus;

import com.facebook.react.bridge.WritableMap;

public class RNMessageEvent {
    public WritableMap params;
    public RNMessageEvent(WritableMap params){
        this.params = params;
    }
}
