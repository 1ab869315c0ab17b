/*
 * Turns an app file into a uri another app can open and puts it on intents. Both methods read the
 * context from the LocalInfo singleton, so it must be set up before either is called.
 */
package com.videogo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris of the app's files that other apps can open: content uris through the app's FileProvider
 * (authority package + ".fileprovider") from Android 7 on, file uris before.
 */
public class FileProvider7 {

    private static Context context() {
        return LocalInfo.getInstance().context;
    }

    public static Uri getUri(File file) {
        Context ctx = context();
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 a file uri passed to another app is refused, so a content uri is made.
            // The file must lie under a path the provider shares, or getUriForFile throws.
            return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Sets the file and its type on the intent, with read (and write) permission to the receiver.
     */
    public static void setFileDataAndType(Intent intent, String type, File file) {
        intent.setDataAndType(getUri(file), type);
        if (Build.VERSION.SDK_INT >= 24) {
            // A content uri needs a grant. Write is granted as well as read, so the receiver may
            // also change the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
