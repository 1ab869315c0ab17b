package com.videogo.util;

public class SigntureUtil {
}
