package com.oblatix.util;

public class NotificationUtils {
}
