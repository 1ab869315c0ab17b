/*
 * Single public flag, refresh, which defaults to true and can be reassigned after construction.
 */
package com.videogo.eventbus;

public class RefreshDeviceListEvent {
    public boolean refresh = true;

    public RefreshDeviceListEvent() {
    }
}
