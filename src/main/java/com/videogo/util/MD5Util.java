package com.videogo.util;

public class MD5Util {
}
