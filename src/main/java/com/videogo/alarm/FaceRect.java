package com.videogo.alarm;

public class FaceRect {
}
