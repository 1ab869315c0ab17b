package com.videogo.util;

public class LanguageUtil {
}
