package com.videogo.fileplay;

public interface OnDownloadVideoListener {
}
