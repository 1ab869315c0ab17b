/*
 * Byte copying with a fixed buffer, and closing that swallows IOException.
 */
package com.oblatix.ezdatasource.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers used by the Realm file backup.
 */
public class IOUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    private IOUtils() {
    }

    /**
     * Copies everything from in to out and flushes out; returns the number of bytes copied.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // A new 8 KiB buffer is allocated on each call.
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int n;
        // Stops only when read returns -1; 20000 bytes might arrive as 8192, 8192 and 3616.
        // Neither stream is closed here.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            total += n;
        }
        // Flushed once at the end, after the last write.
        out.flush();
        return total;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Only IOException is swallowed; runtime exceptions still reach the caller.
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
