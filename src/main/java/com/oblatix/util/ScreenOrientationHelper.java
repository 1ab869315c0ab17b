package com.oblatix.util;

public class ScreenOrientationHelper {
}
