package com.videogo.util;

public class CollectionUtil {
}
