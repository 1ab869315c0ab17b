/*
 * Checks, deletes, copies and saves files on local storage, and reports the outcome as a boolean
 * or a path instead of throwing. Failures are logged through LogUtil under this class's tag, and
 * streams are closed in finally blocks through IOUtil.closeQuietly, so every method returns
 * normally. The String overloads only guard against null and then pass on to the File ones.
 */
package com.videogo.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * True when the file exists and holds data.
     */
    public static boolean isFileExists(String path) {
        return !isInvalidFile(path);
    }

    /**
     * True when there is no file at the path or it is empty.
     */
    public static boolean isInvalidFile(String path) {
        if (path == null || path.isEmpty()) {
            return true;
        }
        File f = new File(path);
        // A directory counts as invalid, because isFile() is false for it, and so does a zero-byte
        // file.
        return !f.isFile() || f.length() == 0;
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // Gives false both for a missing file and for a failed delete, so a caller can't tell the
        // two apart.
        return file != null && file.exists() && file.delete();
    }

    /**
     * Deletes the folder and all it holds.
     */
    public static boolean deleteDirectory(String path) {
        return path != null && deleteTree(new File(path));
    }

    /**
     * Deletes depth first, because a folder can only be deleted once it is empty. A child that
     * fails to delete is ignored and the result is that of f alone, so f stays while anything
     * under it remains. For a plain file listFiles() is null and the file is deleted directly.
     */
    private static boolean deleteTree(File f) {
        if (!f.exists()) {
            return false;
        }
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete();
    }

    public static boolean copyFile(File src, File dst) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = dst.getParentFile();
            if (dir != null && !dir.exists()) {
                // The mkdirs result is not checked. If it fails, opening dst throws and the copy
                // returns false.
                dir.mkdirs();
            }
            in = new FileInputStream(src);
            // An existing dst is truncated and overwritten. A failure partway leaves the bytes
            // copied so far in dst.
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "copyFile failed: " + src + " -> " + dst, e);
            return false;
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(out);
        }
    }

    /**
     * Saves the bitmap as JPEG in the folder under the name; returns its path, or null on failure.
     */
    public static String saveBitmap(Bitmap bitmap, String dirPath, String fileName) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 on a scale of 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "saveBitmap failed: " + file, e);
            return null;
        } finally {
            IOUtil.closeQuietly(out);
        }
    }
}
