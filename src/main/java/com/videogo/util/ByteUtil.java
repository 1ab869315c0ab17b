package com.videogo.util;

public class ByteUtil {
}
