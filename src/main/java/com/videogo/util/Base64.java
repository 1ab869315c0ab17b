package com.videogo.util;

public class Base64 {
}
