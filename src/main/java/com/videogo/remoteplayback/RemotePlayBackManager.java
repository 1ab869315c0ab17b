package com.videogo.remoteplayback;

public class RemotePlayBackManager {
}
