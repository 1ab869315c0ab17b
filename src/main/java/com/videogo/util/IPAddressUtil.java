package com.videogo.util;

public class IPAddressUtil {
}
