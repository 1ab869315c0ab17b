package com.videogo.deviceability;

public class DeviceAbilityRequest {
}
