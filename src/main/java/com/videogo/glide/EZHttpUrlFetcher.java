/*
 * Downloads a GlideUrl with HttpURLConnection, following up to five redirects, and wraps the body
 * in a stream that reports progress to ProgressManager under the URL's cache key. loadData runs
 * the request and stores the final connection and stream in fields. Glide later calls cleanup,
 * which closes the stream and disconnects. cancel only sets a flag, which is checked once right
 * after connecting. Progress is reported as -1/-1 done on failure, as the content length when the
 * request succeeds, and again on every read of the body.
 */
package com.videogo.glide;

import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.LogTime;
import com.videogo.glide.progress.ProgressManager;
import com.videogo.util.HttpsUtils;
import com.videogo.util.LogUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

@SuppressWarnings("WeakerAccess")
public class EZHttpUrlFetcher implements DataFetcher<InputStream> {
    private final GlideUrl glideUrl;
    private final int timeout;
    /**
     * Volatile because cancel can be called from another thread while loadData runs.
     */
    private volatile boolean isCancelled;

    /**
     * Hold the stream and connection of the last hop, so cleanup can release them after the caller
     * has read the data.
     */
    private InputStream stream;
    private HttpURLConnection connection;

    public EZHttpUrlFetcher(GlideUrl glideUrl, int timeout) {
        this(glideUrl, timeout, DEFAULT_FACTORY);
    }

    private EZHttpUrlFetcher(GlideUrl glideUrl, int timeout, HttpUrlConnectionFactory connectionFactory) {
        this.glideUrl = glideUrl;
        this.timeout = timeout;
        this.connectionFactory = connectionFactory;
    }

    @Override
    public final void loadData(Priority priority, DataCallback<? super InputStream> callback) {
        long startTime = LogTime.getLogTime();
        try {
            // Starts at redirect count 0 with no previous URL. The request headers are forwarded
            // on every hop.
            stream = loadDataWithRedirects(glideUrl.toURL(), 0, null, glideUrl.getHeaders());
        } catch (Exception e) {
            LogUtil.debugLog(TAG, "Failed to load data for url:" + glideUrl);
            // A failure is reported with -1 for both sizes and done set to true, so progress
            // listeners can stop waiting.
            ProgressManager.dispatchListener.onProgress(glideUrl.getCacheKey(), -1, -1, true, null);
            callback.onLoadFailed(e);
            return;
        }
        LogUtil.infoLog(TAG, "Finished http url fetcher fetch in " + LogTime.getElapsedMillis(startTime) + " ms and loaded");
        // report the load as fully done
        int fullSize;
        try {
            // Content length of the final response; -1 when the header is absent. The catch covers
            // any error from the connection.
            fullSize = connection.getContentLength();
        } catch (Exception e) {
            fullSize = -1;
        }
        // Reports read equal to total and done before Glide has read the body. ProgressInputStream
        // then reports again as the bytes are actually consumed.
        ProgressManager.dispatchListener.onProgress(glideUrl.getCacheKey(), fullSize, fullSize, true, null);
        callback.onDataReady(stream);
    }
    private InputStream loadDataWithRedirects(URL url, int redirects, URL lastUrl, Map<String, String> headers)
            throws IOException {
        // The first call has redirects 0 and each 3xx adds one, so the call that reaches 5 throws:
        // at most five redirects are followed.
        if (redirects >= MAXIMUM_REDIRECTS) {
            throw new HttpException("Too many (> " + MAXIMUM_REDIRECTS + ") redirects!");
        } else {
            // Comparing the URLs using .equals performs additional network I/O and is generally broken.
            try {
                // Catches only a redirect straight back to the same URI; a longer cycle such as
                // A→B→A is stopped by the redirect limit.
                if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                    throw new HttpException("In re-direct loop");
                }
            } catch (URISyntaxException e) {
                // Do nothing, this is best effort.
            }
        }

        connection = connectionFactory.openConnection(url);
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            connection.addRequestProperty(headerEntry.getKey(), headerEntry.getValue());
        }
        // The same millisecond value bounds the connection setup and each blocking read.
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        connection.connect();
        // The load was cancelled while the connection was being established.
        if (isCancelled) {
            return null;
        }
        final int statusCode = connection.getResponseCode();
        // Any 2xx status counts as success.
        if (statusCode / 100 == 2) {
            // A declared length from 0 to 149 bytes is rejected as an error body. A length of -1
            // (unknown, e.g. chunked) passes through to the stream.
            if (connection.getContentLength() >= 0 && connection.getContentLength() < 150) {
                throw new HttpException("Received error content");
            } else {
                return getStreamForSuccessfulRequest(connection);
            }
        } else if (statusCode / 100 == 3) {
            String redirectUrlString = connection.getHeaderField("Location");
            if (TextUtils.isEmpty(redirectUrlString)) {
                throw new HttpException("Received empty or null redirect url");
            }
            // Resolves a relative Location header against the current URL before following it.
            URL redirectUrl = new URL(url, redirectUrlString);
            return loadDataWithRedirects(redirectUrl, redirects + 1, url, headers);
        } else if (statusCode == -1) {
            throw new HttpException(statusCode);
        } else {
            throw new HttpException(connection.getResponseMessage(), statusCode);
        }
    }

    private InputStream getStreamForSuccessfulRequest(HttpURLConnection urlConnection)
            throws IOException {
        // With no Content-Encoding, the declared length matches the bytes read, so
        // ContentLengthInputStream can enforce it. With an encoding it would not match, so only
        // the progress wrapper is applied.
        if (TextUtils.isEmpty(urlConnection.getContentEncoding())) {
            int contentLength = urlConnection.getContentLength();
            stream = ContentLengthInputStream.obtain(
                    new ProgressInputStream(urlConnection.getInputStream(), contentLength),
                    contentLength);
        } else {
            LogUtil.debugLog(TAG, "Got non empty content encoding: " + urlConnection.getContentEncoding());
            stream = new ProgressInputStream(urlConnection.getInputStream());
        }
        return stream;
    }

    @Override
    public final void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
        if (connection != null) {
            // Disconnect happens after the stream is closed, so its socket is released last.
            connection.disconnect();
        }
    }

    @Override
    public final void cancel() {
        // Only raises the flag; a read already in progress is not interrupted.
        isCancelled = true;
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    private static final int MAXIMUM_REDIRECTS = 5;
    private static final String TAG = "HttpUrlFetcher";
    /**
     * Opens plain connections, giving HTTPS ones the socket factory and hostname verifier from
     * HttpsUtils.
     */
    static final HttpUrlConnectionFactory DEFAULT_FACTORY = new DefaultHttpUrlConnectionFactory();

    private final HttpUrlConnectionFactory connectionFactory;

    /**
     * Abstracts how a connection is opened for a URL.
     */
    interface HttpUrlConnectionFactory {
        HttpURLConnection openConnection(URL url) throws IOException;
    }

    static class DefaultHttpUrlConnectionFactory implements HttpUrlConnectionFactory {
        @Override
        public HttpURLConnection openConnection(URL url) throws IOException {
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            if (httpURLConnection instanceof HttpsURLConnection) {
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) httpURLConnection;
                // If HttpsUtils fails, the error is printed and the connection keeps the
                // platform's default SSL settings.
                try {
                    httpsURLConnection.setSSLSocketFactory(HttpsUtils.getSslParams().sslSocketFactory);
                    httpsURLConnection.setHostnameVerifier(HttpsUtils.hostnameVerifier);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }
            return httpURLConnection;
        }
    }

    @SuppressWarnings("unused")
    class ProgressInputStream extends FilterInputStream {
        long totalRead;     //已读取的下载长度
        long totalSize;//总大小
        ProgressInputStream(InputStream in) {
            super(in);
            try {
                // available() counts only bytes readable without blocking, so totalSize can be far
                // below the real body size, often 0.
                totalSize = in.available();
            } catch (IOException ignored) {
                // Do nothing. Cannot get a download size.
            }
        }

        /**
         * Uses the declared Content-Length, which can be -1 when the server sends none.
         */
        ProgressInputStream(InputStream in, long totalSize) {
            super(in);
            this.totalSize = totalSize;
        }


        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int read = super.read(buffer, byteOffset, byteCount);
            reportProgress(read);
            return read;
        }

        @Override
        public int read() throws IOException {
            int read = super.read();
            reportProgress(read);
            return read;
        }

        @Override
        public long skip(long byteCount) throws IOException {
            long skipped = super.skip(byteCount);
            // skip returns 0 rather than -1 at end of stream, so skipping never signals
            // completion.
            reportProgress(skipped);
            return skipped;
        }

        private void reportProgress(long bytesRead) {
            // -1 marks end of stream: it adds nothing and sets done. For example, reads of 4096,
            // 1000 and then -1 report 4096, 5096, and 5096 with done true.
            totalRead += bytesRead == -1 ? 0 : bytesRead;
            ProgressManager.dispatchListener.onProgress(glideUrl.getCacheKey(), totalRead, totalSize, bytesRead == -1, null);
        }
    }
}
