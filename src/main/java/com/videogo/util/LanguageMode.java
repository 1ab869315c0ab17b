package com.videogo.util;

public class LanguageMode {
}
