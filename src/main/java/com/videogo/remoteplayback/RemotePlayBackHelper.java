package com.videogo.remoteplayback;

public class RemotePlayBackHelper {
}
