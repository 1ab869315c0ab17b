package com.videogo.util;

public class ImageUtil {
}
