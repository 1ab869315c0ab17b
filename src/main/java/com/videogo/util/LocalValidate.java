package com.videogo.util;

public class LocalValidate {
}
