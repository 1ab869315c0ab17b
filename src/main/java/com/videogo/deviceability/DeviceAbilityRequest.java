/*
 * Builds JSON strings for transparent-channel ability requests with org.json. The one builder puts
 * the channel and the delay into a new object and serializes it.
 */
package com.videogo.deviceability;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies sent to a device through the transparent channel for its abilities.
 */
public final class DeviceAbilityRequest {

    private DeviceAbilityRequest() {
    }

    /**
     * The request that keeps a battery device awake {@code delay} seconds more on a channel:
     * {"channel":1,"delayTime":60}.
     */
    public static String buildDeviceAbilityRequest(int channel, int delay) {
        // For example, channel 2 and delay 30 give an object with channel 2 and delayTime 30.
        JSONObject object = new JSONObject();
        try {
            object.put("channel", channel);
            object.put("delayTime", delay);
        } catch (JSONException e) {
            // cannot happen for plain values
        }
        return object.toString();
    }
}
