package com.oblatix.utils;

public class NetUtil {
}
