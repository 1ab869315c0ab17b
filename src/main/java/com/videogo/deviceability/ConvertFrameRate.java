package com.videogo.deviceability;

public class ConvertFrameRate {
}
