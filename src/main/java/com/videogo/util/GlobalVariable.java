package com.videogo.util;

public class GlobalVariable {
}
