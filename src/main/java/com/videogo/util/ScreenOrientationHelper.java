package com.videogo.util;

public class ScreenOrientationHelper {
}
