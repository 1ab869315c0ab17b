package com.videogo.util;

public class ValidateUtil {
}
