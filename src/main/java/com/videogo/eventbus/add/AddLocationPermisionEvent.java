/*
 * Carries one boolean, granted, set from the constructor argument; there is no no-argument
 * constructor.
 */
package com.videogo.eventbus.add;

/**
 * 定位权限结果
 */
public class AddLocationPermisionEvent {
    public boolean granted;

    public AddLocationPermisionEvent(boolean granted) {
        this.granted = granted;
    }
}
