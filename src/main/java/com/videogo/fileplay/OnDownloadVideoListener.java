package com.videogo.fileplay;

/**
 * Told whether a local video was copied (or converted) to its destination.
 */
public interface OnDownloadVideoListener {
    void onDownloadVideoSuccess();

    void onDownloadVideoFailure();
}
