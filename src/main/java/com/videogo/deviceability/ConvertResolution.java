package com.videogo.deviceability;

public class ConvertResolution {
}
