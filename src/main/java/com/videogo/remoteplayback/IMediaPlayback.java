package com.videogo.remoteplayback;

public interface IMediaPlayback {
}
