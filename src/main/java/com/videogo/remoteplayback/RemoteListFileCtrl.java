package com.videogo.remoteplayback;

public class RemoteListFileCtrl {
}
