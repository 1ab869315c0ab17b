package com.oblatix.util;

public class RotateViewUtil {
}
