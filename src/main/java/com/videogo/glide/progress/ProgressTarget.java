/*
 * Glide image-view target that listens for its own load progress. When a load starts, it registers
 * as the listener for its URL and ImageView. When the load fails, is cleared or finishes, it
 * unregisters. Every override calls the superclass first, and subclasses supply onProgress, which
 * runs on the main thread.
 */
package com.videogo.glide.progress;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ProgressTarget<T> extends ImageViewTarget<T> implements OnProgressListener {

    /**
     * The URL is kept raw; ProgressManager strips it to the same key that dispatch uses.
     */
    private String targetUrl;

    public ProgressTarget(String url, ImageView imageView) {
        super(imageView);
        this.targetUrl = url;
    }

    /**
     * Only Bitmap and Drawable resources are shown; null or any other type leaves the view
     * unchanged.
     */
    @Override
    public void setResource(@Nullable T resource) {
        if (resource instanceof Bitmap) {
            view.setImageBitmap((Bitmap) resource);
        } else if (resource instanceof Drawable) {
            view.setImageDrawable((Drawable) resource);
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        super.onLoadStarted(placeholder);

        start();
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);

        cleanup();
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        super.onLoadCleared(placeholder);

        cleanup();
    }

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable Transition<? super T> transition) {
        super.onResourceReady(resource, transition);

        cleanup();
    }

    private void start() {
        ProgressManager.updateProgressListener(this.targetUrl, this.view, this);
    }

    private void cleanup() {
        ProgressManager.updateProgressListener(this.targetUrl, this.view, null);
    }
}
