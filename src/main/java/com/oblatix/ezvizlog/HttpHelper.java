/*
 * Posts batches of log strings as one JSON array to the configured log server and reports whether
 * the server answered with a 2xx status. init supplies the Context used to load certificates, and
 * setLogServer supplies the base address; until a non-empty address is set, submit returns false
 * without connecting. For HTTPS the connection uses a lazily built socket factory, cached in a
 * static field, which trusts two certificates bundled in assets plus the files in the app's cert
 * directory. Batches of up to ten entries are sent URL-encoded as a form field, and larger ones
 * are sent gzipped as a bare array.
 */
package com.oblatix.ezvizlog;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Http提交 Helper - POST
 */

class HttpHelper {
    /**
     * Milliseconds, applied separately to connecting and to reading, so a stalled server can hold
     * one call for up to 15 s in each phase.
     */
    private static final int TIMEOUT = 15000;
    private static String logServer;
    private static Context context;
    private static LogCore core;

    static void init(Context context, LogCore core) {
        HttpHelper.context = context;
        HttpHelper.core = core;
    }

    static void setLogServer(String logServer) {
        HttpHelper.logServer = logServer;
    }

    /**
     * Runs the network exchange on the calling thread. A null or empty list returns false before
     * any request is made, and every exception is logged and turned into false.
     */
    static boolean submit(List<String> list) {
        boolean result = false;
        if (list == null || list.size() == 0) {
            return result;
        }

        LogHelper.d("http submit > size " + list.size());
        URL requestUrl;
        String logApi;
        HttpURLConnection connection = null;
        BufferedOutputStream bos = null;

        try {
            logApi = getLogApi();
            if (TextUtils.isEmpty(logApi)) {
                return false;
            }
            requestUrl = new URL(logApi);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setUseCaches(false);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (connection instanceof HttpsURLConnection) { // https使用内置及本地证书
                ((HttpsURLConnection) connection).setSSLSocketFactory(createSSLSocketFactoryByCert(context));
            }
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");

            int count = 0;
            // 如果大于10条提交，采用GZip方式
            if (list.size() > 10) {
                // With more than ten entries, e.g. 11, the body is the gzipped bare array
                // "[a,b,...]" with no json_logs= field name. Entries are joined with commas
                // unchanged, so each string must already be valid JSON for the array to parse.
                connection.setRequestProperty("Content-Type", "multipart/form-data");
                connection.setRequestProperty("Content-Encoding", "gzip");
                connection.setRequestProperty("Accept-Encoding", "gzip");
                bos = new BufferedOutputStream(new GZIPOutputStream(connection.getOutputStream()));
                bos.write('[');
                for (String log : list) {
                    if (count > 0) {
                        bos.write(',');
                    }
                    // getBytes uses the platform default charset, while the form branch encodes
                    // explicitly as UTF-8.
                    bos.write(log.getBytes());
                    count++;
                    LogHelper.d("http submit gz > " + count + " " + log);
                }
                bos.write(']');
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                bos = new BufferedOutputStream(connection.getOutputStream());
                // Bodies of ten logs or fewer go out as a form field, e.g.
                // json_logs=[{...},{...}]. The JSON value is URL-encoded as UTF-8, so reserved
                // characters survive form decoding.
                bos.write("json_logs=".getBytes());
                StringBuilder json = new StringBuilder("[");
                for (String log : list) {
                    if (count > 0) {
                        json.append(',');
                    }
                    json.append(log);
                    count++;
                    LogHelper.d("http submit > " + count + " " + log);
                }
                json.append(']');
                bos.write(URLEncoder.encode(json.toString(), "UTF-8").getBytes());
            }
            // Closing the gzip-wrapped stream writes the gzip trailer, so it has to happen before
            // getResponseCode completes the request. Setting bos to null keeps the finally block
            // from closing it a second time.
            bos.flush();
            bos.close();
            bos = null;

            int resultCode = connection.getResponseCode();
            LogHelper.d("http result code > " + resultCode);
            // Integer division keeps only the status class: 204 gives 2 and true, while 302 gives
            // 3 and false.
            result = resultCode / 100 == 2;

        } catch (Exception e) {
            LogHelper.w(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LogHelper.w(e);
                }
            }
            if (connection != null) {
                try {
                    // Closing the response stream releases the connection. For error status codes
                    // getInputStream throws an IOException, which is only logged.
                    InputStream inputStream = connection.getInputStream();
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    LogHelper.w(e);
                }
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Creates filesDir/cert when it is missing. listFiles returns null if the path is not a
     * readable directory, which callers treat as zero local certificates.
     */
    public static File[] getLocalCert(Context context) {
        File file = new File(context.getFilesDir(), "cert");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.listFiles();
    }

    private static SSLSocketFactory sslSocketFactory;

    public static SSLSocketFactory createSSLSocketFactoryByCert(Context context) {
        // Built only once. If building throws, the field stays null and the next call tries again;
        // a null factory makes setSSLSocketFactory throw IllegalArgumentException, which submit
        // catches and reports as false.
        if (sslSocketFactory == null) {
            File[] files = getLocalCert(context);

            String[] assetsClient = new String[]{ // assets 证书
                    "entrust_ca.cer",
                    "entrust_2048_ca.cer"
            };
            // assets + local
            int size = assetsClient.length + (files == null ? 0 : files.length);
            // Asset streams fill the first slots and local files follow, e.g. 2 assets and 3 files
            // give 5 slots with the files at indices 2 to 4.
            InputStream[] inArray = new InputStream[size];

            try {
                for (int i = 0; i < assetsClient.length; i++) {
                    inArray[i] = context.getAssets().open(assetsClient[i]);
                }

                if (files != null) {
                    int assetsLength = assetsClient.length;
                    for (int i = 0; i < files.length; i++) {
                        inArray[assetsLength + i] = new FileInputStream(files[i]);
                    }
                }

                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null) initializes an empty key store, which must happen before any
                // setCertificateEntry call.
                keyStore.load(null);
                // 单个证书解析失败时跳过，继续加载其余证书
                for (int i = 0; i < inArray.length; i++) {
                    InputStream is = inArray[i];
                    try {
                        // The slot index becomes the alias, so each certificate gets its own entry
                        // even when file names repeat.
                        String certificateAlias = Integer.toString(i);
                        keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(is));
                    } catch (Exception e) {
                        LogHelper.e(e.getMessage(), e);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                LogHelper.w(e);
                            }
                        }
                    }
                    // Clearing the slot after its stream is closed keeps the outer finally from
                    // closing it again. If an exception escapes earlier, that finally closes the
                    // streams still open.
                    inArray[i] = null;
                }
                SSLContext sslContext = SSLContext.getInstance("TLS");
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Because it is initialized with this key store, the trust managers accept only
                // server chains anchored in these certificates, not the platform's default CA set.
                trustManagerFactory.init(keyStore);
                sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                LogHelper.e(e.getMessage(), e);
            } finally {
                for (InputStream is : inArray) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            LogHelper.w(e);
                        }
                    }
                }
            }
        }
        return sslSocketFactory;
    }

    private static String getLogApi() {
        // The suffix is appended as is, so a server value ending in a slash produces a double
        // slash in the path.
        return TextUtils.isEmpty(logServer) ? null : logServer + "/multistatistics.do";
    }
}
