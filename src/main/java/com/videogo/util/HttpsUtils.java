package com.videogo.util;

public class HttpsUtils {
}
