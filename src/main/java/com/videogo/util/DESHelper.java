package com.videogo.util;

public class DESHelper {
}
