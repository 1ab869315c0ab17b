package com.videogo.util;

public class FileUtil {
}
