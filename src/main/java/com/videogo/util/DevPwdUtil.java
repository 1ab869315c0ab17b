package com.videogo.util;

public class DevPwdUtil {
}
