package com.videogo.deviceability;

public class DeviceAbilityHelper {
}
