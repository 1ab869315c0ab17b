/*
 * Data-free class; the explicit constructor does nothing beyond creating the object.
 */
package com.videogo.eventbus.add;

public class AddLineConnectModeEvent {

    public AddLineConnectModeEvent() {
    }
}
