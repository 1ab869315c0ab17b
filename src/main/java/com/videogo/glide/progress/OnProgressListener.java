package com.videogo.glide.progress;

import android.view.View;

/**
 * Told how far an image download has come: bytes read of the total (-1 when unknown), whether it
 * is done, and the view the image is for.
 */
public interface OnProgressListener {
    void onProgress(String rawUrl, long bytesRead, long totalBytes, boolean isDone, View view);
}
