/* Stand-in for the stream client SDK's recording converter (no vendor library is available). It
 * has no muxer: a recording writes the stream header and the data as given to the target file; a
 * file conversion copies the source file to the target. Results follow the SDK: 0 success. */
package com.oblatix.stream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SystemTransformSim {

    public static final int ERROR_PARAM = 1;
    public static final int ERROR_STATE = 2;
    public static final int ERROR_IO = 3;

    private final byte[] header;
    private final String source;
    private final String target;
    private OutputStream out;
    private volatile int percent;

    private SystemTransformSim(byte[] header, String source, String target) {
        this.header = header;
        this.source = source;
        this.target = target;
    }

    /** A converter for live data, written to {@code target}. */
    public static SystemTransformSim create(byte[] header, int length, int targetType, String target) {
        if (header == null || length < 0 || length > header.length || target == null) {
            return null;
        }
        byte[] copy = new byte[length];
        System.arraycopy(header, 0, copy, 0, length);
        return new SystemTransformSim(copy, null, target);
    }

    /** A converter of the file {@code source} to {@code target}. */
    public static SystemTransformSim create(int targetType, String source, String target) {
        if (source == null || target == null) {
            return null;
        }
        return new SystemTransformSim(null, source, target);
    }

    public synchronized int start(byte[] key) {
        if (out != null) {
            return ERROR_STATE;
        }
        try {
            out = new FileOutputStream(target);
            if (header != null) {
                out.write(header);
                return 0;
            }
            InputStream in = new FileInputStream(source);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            percent = 100;
            return 0;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    public synchronized int inputData(int type, byte[] data, int length) {
        if (out == null || header == null) {
            return ERROR_STATE;
        }
        if (data == null || length < 0 || length > data.length) {
            return ERROR_PARAM;
        }
        try {
            out.write(data, 0, length);
            return 0;
        } catch (IOException e) {
            return ERROR_IO;
        }
    }

    public int getPercent() {
        return percent;
    }

    public synchronized int stop() {
        if (out == null) {
            return ERROR_STATE;
        }
        try {
            out.close();
        } catch (IOException e) {
            return ERROR_IO;
        } finally {
            out = null;
        }
        percent = 100;
        return 0;
    }

    public synchronized void release() {
        if (out != null) {
            stop();
        }
    }
}
