/*
 * Fetches a URL's body as text with a blocking GET and turns every failure into a logged null. The
 * body goes through IOUtil.readString, so it is decoded as UTF-8 whatever the response declares,
 * and the connection is disconnected in every case.
 */
package com.videogo.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET.
 */
public class HttpUtils {
    private static final int TIMEOUT = 15000;

    /**
     * The body of a GET of the URL, or null when the request fails or the status is not 2xx.
     */
    public static String httpGet(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read may take at most 15 s, so a stalled server ends in null.
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Integer division gives the status class: 204 gives 2 and passes, 304 gives 3 and
            // returns null.
            if (code / 100 != 2) {
                LogUtil.warnLog("HttpUtils", "GET " + url + " -> " + code);
                return null;
            }
            in = conn.getInputStream();
            return IOUtil.readString(in);
        } catch (IOException e) {
            LogUtil.errorLog("HttpUtils", "GET failed: " + url, e);
            return null;
        } finally {
            IOUtil.closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
