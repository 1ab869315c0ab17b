package com.videogo.util;

public class DateTimeUtil {
}
