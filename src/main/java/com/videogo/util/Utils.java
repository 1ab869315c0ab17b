package com.videogo.util;

public class Utils {
}
