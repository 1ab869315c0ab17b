package com.videogo.util;

public class FTPContinue {
}
