/*
 * Stream helpers for the other utilities: closing without throwing, reading a stream into a UTF-8
 * string, and reading or writing a text file as lines. readLines builds on readString. Streams
 * opened here are always closed here, while streams passed in stay open for their owner.
 */
package com.videogo.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream and text file helpers (UTF-8).
 */
public class IOUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // A failed close is only logged at debug level and never reaches the caller.
                LogUtil.debugLog("IOUtil", "close failed: " + e.getMessage());
            }
        }
    }

    /**
     * Reads the stream to its end as UTF-8 text; the stream stays open. A read error ends the text
     * there (it is logged); a null stream gives null.
     */
    public static String readString(InputStream in) {
        if (in == null) {
            return null;
        }
        // Bytes are gathered first and decoded once at the end, so a multi-byte character split
        // across two reads still decodes correctly.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.errorLog("IOUtil", "read failed", e);
        }
        // After a read error, the bytes read so far are still decoded and returned.
        return new String(out.toByteArray(), UTF8);
    }

    /**
     * The file's lines (without line ends), or an empty array when the file is missing.
     */
    public static String[] readLines(File file) throws IOException {
        if (file == null || !file.exists()) {
            return new String[0];
        }
        InputStream in = new FileInputStream(file);
        try {
            String text = readString(in);
            List<String> lines = new ArrayList<String>();
            // The pattern \r?\n handles both LF and CRLF endings. Blank lines are dropped, so
            // "a\n\nb" gives two lines.
            for (String line : text.split("\r?\n")) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
            return lines.toArray(new String[lines.size()]);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Writes the lines to the file, one a line, replacing what it held.
     */
    public static void writeLines(File file, String[] lines) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream truncates an existing file before writing.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF8);
        try {
            for (String line : lines) {
                // Null entries are skipped rather than written as empty lines.
                if (line != null) {
                    writer.write(line);
                    writer.write('\n');
                }
            }
            // Closing inside try lets a flush failure throw to the caller. The closeQuietly in
            // finally matters only when writing failed before this point.
            writer.close();
        } finally {
            closeQuietly(writer);
        }
    }
}
