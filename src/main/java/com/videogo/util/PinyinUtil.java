package com.videogo.util;

public class PinyinUtil {
}
