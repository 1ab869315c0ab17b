package com.videogo.util;

public class FileProvider7 {
}
