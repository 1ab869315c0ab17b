package com.videogo.util;

public class RomUtils {
}
