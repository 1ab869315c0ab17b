package com.videogo.util;

public class HttpUtils {
}
