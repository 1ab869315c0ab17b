package com.videogo.util;

public class WebUtils {
}
