/*
 * Builds one OkHttpClient for each integer type and caches it. Bit fields of the type choose the
 * interceptor arguments, an extra SSL rebuild and the timeouts. Every client gets
 * OblatixHttpInterceptor, OblatixHostnameVerifier, a cache, BASIC logging to the error log, and
 * SSL parameters. These come from bundled and locally updated certificates, or from HttpsUtils
 * defaults when the long-timeout tag is set. getInstance creates clients on first use, and
 * clearCache forgets them all so the next call rebuilds.
 */
package com.videogo.pre.http.core.client;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.videogo.main.AppManager;
import com.videogo.util.HttpsUtils;
import com.videogo.util.IOUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.EzvizHttpCache;
import okhttp3.OkHttpClient;
import okhttp3.internal.Internal;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 萤石网络请求封装
 */
public class OblatixHttpClient {
    private static final String TAG = OblatixHttpClient.class.getSimpleName();
    /**
     * Keyed by the full type value, so every flag combination gets its own client.
     */
    private static SparseArray<OblatixHttpClient> httpClientMap = new SparseArray<>(4);
    private static Context context = AppManager.getInstance().getApplication();
    public static final int CLIENT_DEFAULT = 0;
    /**
     * V2 and CLIENT_DEFAULT are both 0. Version values live in the low three bits, which the
     * constructor reads as type & 0x7.
     */
    public static final int CLIENT_VERSION_V2 = CLIENT_DEFAULT + 0;
    public static final int CLIENT_VERSION_V3 = CLIENT_DEFAULT + 1;
    public static final int CLIENT_VERSION_V1 = CLIENT_DEFAULT + 2;
    /**
     * Value 8 is bit 3, which the constructor's first switch tests.
     */
    public static final int CLIENT_ALLOW_ALL = CLIENT_DEFAULT + 8;
    public static final int CLIENT_DEFAULT_TIMEOUT = CLIENT_DEFAULT + 0x0;
    public static final int CLIENT_QUICK_TIMEOUT = CLIENT_DEFAULT + 0x10;
    /**
     * 接口调用采用 Domain 模式 {@link com.videogo.constant.Constant}
     */
    public static final int CLIENT_DOMAIN = CLIENT_DEFAULT + 0x20;

    public static final int CLIENT_FORCE_NO_SESSION = CLIENT_DEFAULT + 0x40;
    private static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
    private static final int DEFAULT_WRITE_TIMEOUT = 30 * 1000;
    private static final int DEFAULT_READ_TIMEOUT = 30 * 1000;
    private static final int QUICK_CONNECT_TIMEOUT = 5 * 1000;
    private static final int QUICK_WRITE_TIMEOUT = 5 * 1000;
    private static final int QUICK_READ_TIMEOUT = 5 * 1000;
    private OkHttpClient httpClient;

    private OblatixHttpClient(Context context, int type) {
        HttpsUtils.SSLParams sslSocketFactory;
        if (TextUtils.isEmpty(LocalInfo.getLongTimeoutTag())) {
            sslSocketFactory = createSSLSocketFactoryByCert(context);
        } else {
            sslSocketFactory = HttpsUtils.getSslParams();
        }

        // Example: type 0x31 (V3 | DOMAIN | QUICK_TIMEOUT = 1 + 0x20 + 0x10) gives version 49 & 7
        // = 1, domain (49 >> 5) & 1 = 1, and no-session (49 >> 6) & 1 = 0.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new OblatixHttpInterceptor(type & 0x7, ((type >> 5) & 0x1) == 1, ((type >> 6) & 1) == 1))
                .hostnameVerifier(new OblatixHostnameVerifier())
                .sslSocketFactory(sslSocketFactory.sslSocketFactory, sslSocketFactory.trustManager);
        Internal.instance.setCache(builder, new EzvizHttpCache(context).internalCache);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                LogUtil.errorLog("okhttp", message);
            }

        });
        // Headers and bodies carry session tokens and credentials, so only the request line is logged
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        builder.addInterceptor(loggingInterceptor);
        // Bit 3 comes out as 0 or 1, and case CLIENT_VERSION_V3 equals 1. So a type with
        // CLIENT_ALLOW_ALL rebuilds SSL from certificates and replaces the verifier, even when the
        // long-timeout tag chose the default SSL params above.
        switch (((type >> 3) & 0x1)) {
            case CLIENT_DEFAULT:
                break;
            case CLIENT_VERSION_V3: {
                HttpsUtils.SSLParams sslParams = createSSLSocketFactoryByCert(context);
                builder.sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                        .hostnameVerifier(new OblatixHostnameVerifier());
            }
            break;
        }

        // Bit 4 (CLIENT_QUICK_TIMEOUT) picks 5-second connect, write and read timeouts; otherwise
        // all three are 30 seconds.
        switch ((type >> 4) & 0x1) {
            case CLIENT_DEFAULT_TIMEOUT:
                builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.MILLISECONDS);

                break;
            case 1:
                builder.connectTimeout(QUICK_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                        .writeTimeout(QUICK_WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                        .readTimeout(QUICK_READ_TIMEOUT, TimeUnit.MILLISECONDS);
                break;
        }

        httpClient = builder.build();

    }

    /**
     * @param type 默认为 0
     */
    public static OblatixHttpClient getInstance(int type) {
        // Lookup by exact type; on a miss a new client is built under the class lock and stored.
        OblatixHttpClient oblatixHttpClient = httpClientMap.get(type);
        if (oblatixHttpClient == null) {
            synchronized (OblatixHttpClient.class) {
                if (oblatixHttpClient == null) {
                    httpClientMap.put(type, oblatixHttpClient = new OblatixHttpClient(context, type));
                }
            }
        }
        return oblatixHttpClient;
    }

    public static OblatixHttpClient getInstance() {
        return getInstance(CLIENT_DEFAULT);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }


    /**
     * 使用内置证书及本地更新的证书创建 SSL 参数，加载失败时返回 {@link HttpsUtils#a()}
     */
    public static HttpsUtils.SSLParams createSSLSocketFactoryByCert(Context context) {
        // The returned array may be null, and then only the bundled assets are used.
        File[] certFiles = CertUpdateHelper.getInstance().getLocalCert();
        String[] defauleCer = new String[]{
                "entrust_ca.cer",
                "entrust_2048_ca.cer",
                "entrust_g2.crt"
        };
        // The bundled assets fill the first slots and the local files follow; with two local files
        // the array has 3 + 2 = 5 slots.
        InputStream[] certInputStream = new InputStream[(certFiles == null ? 0 : certFiles.length) + defauleCer.length];
        try {
            for (int i = 0; i < defauleCer.length; i++) {
                certInputStream[i] = context.getAssets().open(defauleCer[i]);
            }
            if (certFiles != null) {
                for (int i = 0; i < certFiles.length; i++) {
                    certInputStream[i + defauleCer.length] = new FileInputStream(certFiles[i]);
                }
            }
            // The finally block still runs after this return, closing every stream once the SSL
            // params are built, including streams opened before a failure.
            return HttpsUtils.getSslParams(certInputStream);
        } catch (Exception e) {
            LogUtil.debugLog(TAG, e.getMessage(), e);
        } finally {
            for (InputStream ins : certInputStream) {
                IOUtil.closeQuietly((Closeable) ins);
            }
        }
        // Reached only when opening or parsing a certificate throws; the client then uses the
        // HttpsUtils defaults.
        return HttpsUtils.getSslParams();
    }

    /**
     * Clients that callers already hold stay usable; only later getInstance calls build new ones.
     */
    public static void clearCache(){
        httpClientMap.clear();
    }
}
