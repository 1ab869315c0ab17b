package com.videogo.util;

public class ConnectionDetector {
}
