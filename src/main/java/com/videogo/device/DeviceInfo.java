package com.videogo.device;

/**
 * The base of a device record: what a bind or language change needs to know.
 * {@link DeviceInfoEx} holds the full record.
 */
public class DeviceInfo {
    /** Language code of the device's voice prompts. */
    public String language;
}
