package com.videogo.util;

public class MemoryUtil {
}
