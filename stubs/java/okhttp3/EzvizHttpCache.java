package okhttp3;

import android.content.Context;

import java.io.File;

import okhttp3.internal.cache.InternalCache;

/**
 * Stand-in for the HTTP cache class that the app's network library kept in OkHttp's package (not served anywhere).
 * The app's HTTP response cache: an OkHttp {@link Cache} in the app's cache folder. It lives in
 * the okhttp3 package to reach the cache's package-private {@code internalCache}, which
 * OblatixHttpClient installs through {@code Internal.instance.setCache}.
 */
public class EzvizHttpCache {

    private static final String CACHE_DIR = "http_cache";
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private final Cache cache;
    public final InternalCache internalCache;

    public EzvizHttpCache(Context context) {
        cache = new Cache(new File(context.getCacheDir(), CACHE_DIR), CACHE_SIZE);
        internalCache = cache.internalCache;
    }

    public Cache getCache() {
        return cache;
    }
}
