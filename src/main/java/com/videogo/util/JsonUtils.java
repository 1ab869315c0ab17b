package com.videogo.util;

public class JsonUtils {
}
