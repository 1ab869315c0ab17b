/*
 * Wraps one params string, taken from the only constructor and stored unchanged.
 */
package com.videogo.eventbus.reactnative;

public class WriteParamsEvent {
    public String params;
    public WriteParamsEvent(String params) {
        this.params=params;
    }
}
