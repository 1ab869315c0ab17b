/*
 * Empty marker class with no fields; only its type distinguishes it.
 */
package com.videogo.eventbus;

public class DeviceUpgradeDoneEvent {
}
