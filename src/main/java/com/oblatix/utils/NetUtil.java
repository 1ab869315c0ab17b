/*
 * Measures reachability and throughput of the one host and port given at construction. ping opens
 * a fresh socket per probe and times each successful connect into a NetStatus; failed or timed-out
 * connects only count as sent. startSeedTest connects once, then reads until the deadline or the
 * end of the stream, passing per-second speeds and a final average to the listener. The calls
 * share nothing but the final host and port.
 */
package com.oblatix.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Network quality checks against a test server (host and port): a delay check that times TCP
 * connects, and a speed test that reads what the server streams for a given number of seconds.
 * Both block the calling thread; call them off the main thread.
 */
public class NetUtil {

    /** Time allowed to connect (ms); a connect that takes longer counts as lost. */
    static final int CONNECT_TIMEOUT_MS = 3000;

    private final String host;
    private final int port;

    public NetUtil(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Result of a delay check: probes sent and answered, and the average, shortest and longest
     * connect time in ms. With no answer, the delays are the connect timeout.
     */
    public static class NetStatus {
        public int sent;
        public int received;
        public double avg;
        public long min;
        public long max;

        /** Share of probes lost, 0..100. */
        public int lossRate() {
            // Integer division truncates: 3 sent and 1 received gives 200 / 3 = 66.
            return sent == 0 ? 0 : (sent - received) * 100 / sent;
        }
    }

    /** Progress of the speed test, called on the testing thread. Speeds are in KB/s. */
    public interface onSpeedListener {
        /** Once a second: the speed of that second and the KB received so far. */
        void onSpeed(int speed, int totalTraffic);

        /** At the end: the average speed over the test. */
        void onFinish(int speed);

        /** The server could not be reached. */
        void onConnectFail();
    }

    /**
     * Connects count times and times each connect.
     */
    public NetStatus ping(int count) {
        NetStatus status = new NetStatus();
        long total = 0;
        // min starts at Long.MAX_VALUE and max at 0, so the first answered probe sets both.
        status.min = Long.MAX_VALUE;
        for (int i = 0; i < count; i++) {
            status.sent++;
            Socket socket = new Socket();
            long start = System.nanoTime();
            try {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                // nanoTime is monotonic, so a wall-clock change during the probe cannot skew the
                // delay.
                long ms = (System.nanoTime() - start) / 1000000L;
                status.received++;
                total += ms;
                status.min = Math.min(status.min, ms);
                status.max = Math.max(status.max, ms);
            } catch (IOException e) {
                // lost probe
            } finally {
                // Closed on success and failure alike, so no probe leaves a connection open.
                closeQuietly(socket);
            }
        }
        // With count zero or less no probe is sent, and this branch reports the timeout as every
        // delay, with a loss rate of 0.
        if (status.received > 0) {
            status.avg = (double) total / status.received;
        } else {
            status.avg = CONNECT_TIMEOUT_MS;
            status.min = CONNECT_TIMEOUT_MS;
            status.max = CONNECT_TIMEOUT_MS;
        }
        return status;
    }

    /**
     * Reads from the server for the given seconds (or until it closes the stream), reporting the
     * speed each second, then the average. Returns when done; the listener has been told the
     * outcome by then.
     */
    public void startSeedTest(int seconds, onSpeedListener listener) {
        Socket socket = new Socket();
        try {
            // On connect failure only onConnectFail is called, never onSpeed or onFinish.
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
        } catch (IOException e) {
            closeQuietly(socket);
            if (listener != null) {
                listener.onConnectFail();
            }
            return;
        }
        long totalBytes = 0;
        long start = System.currentTimeMillis();
        long end = start + seconds * 1000L;
        try {
            // read now throws SocketTimeoutException after 200 ms of silence, which hands control
            // back. The deadline and the once-a-second report are still checked while the server
            // sends nothing.
            socket.setSoTimeout(200);
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            long secondStart = start;
            long secondBytes = 0;
            boolean open = true;
            while (open && System.currentTimeMillis() < end) {
                try {
                    int n = in.read(buffer);
                    if (n < 0) {
                        open = false;
                    } else {
                        totalBytes += n;
                        secondBytes += n;
                    }
                } catch (SocketTimeoutException e) {
                    // no data this moment; keep the clock going
                }
                long now = System.currentTimeMillis();
                if (now - secondStart >= 1000 || !open) {
                    // bytes * 1000 / 1024 / ms gives KB/s: 524288 bytes over 1000 ms reports 512.
                    // elapsed is at least 1 to avoid division by zero, and the !open case reports
                    // the partial last second when the stream ends.
                    long elapsed = Math.max(1, now - secondStart);
                    if (listener != null) {
                        listener.onSpeed((int) (secondBytes * 1000 / 1024 / elapsed), (int) (totalBytes / 1024));
                    }
                    secondStart = now;
                    secondBytes = 0;
                }
            }
        } catch (IOException e) {
            // the stream broke off: the average covers what came until then
        } finally {
            closeQuietly(socket);
        }
        // The average uses the wall time since the connect, silent periods included. It is
        // reported even when the stream ended or broke off early.
        long elapsed = Math.max(1, System.currentTimeMillis() - start);
        if (listener != null) {
            listener.onFinish((int) (totalBytes * 1000 / 1024 / elapsed));
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
