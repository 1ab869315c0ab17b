package com.videogo.util;

public class GenerateFilePath {
}
