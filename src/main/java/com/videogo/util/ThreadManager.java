package com.videogo.util;

public class ThreadManager {
}
