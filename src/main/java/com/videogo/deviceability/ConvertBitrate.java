package com.videogo.deviceability;

public class ConvertBitrate {
}
