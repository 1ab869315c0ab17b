package com.videogo.util;

public class IOUtil {
}
