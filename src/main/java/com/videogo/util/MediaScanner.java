/*
 * Hands one file path and its MIME type to the platform media scanner so the file enters the media
 * store; the scan runs asynchronously and reports no completion.
 */
package com.videogo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.webkit.MimeTypeMap;

/**
 * Tells the media store about a new picture or video, so the gallery shows it.
 */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        // The application context is kept when there is one, so the scanner does not hold an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Scans the file; the extension ("jpg", "mp4") gives its type.
     */
    public void scanFile(String path, String extension) {
        // The extension is given without a dot; an unknown extension gives a null type for that
        // path.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mime}, null);
    }
}
