package com.videogo.util;

public class LocalInfo {
}
