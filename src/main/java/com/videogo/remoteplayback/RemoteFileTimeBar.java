package com.videogo.remoteplayback;

public class RemoteFileTimeBar {
}
