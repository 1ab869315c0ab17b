/*
 * A Glide model loader that turns each GlideUrl into an InputStream fetched by EZHttpUrlFetcher.
 * The Factory owns one 500-entry ModelCache and gives it to every loader it builds, so equal URLs
 * resolve to the first GlideUrl instance seen. Each load takes its timeout from the TIMEOUT
 * option, which defaults to 5000 ms.
 */
package com.videogo.glide;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class EZHttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {
    /**
     * Uses the same key string as Glide's own HttpGlideUrlLoader timeout option. The value is used
     * as both the connect and read timeout, in milliseconds.
     */
    public static final Option<Integer> TIMEOUT =
            Option.memory("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout",
                    5000);

    @Nullable
    private final ModelCache<GlideUrl, GlideUrl> modelCache;

    public EZHttpGlideUrlLoader() {
        this(null);
    }

    public EZHttpGlideUrlLoader(@Nullable ModelCache<GlideUrl, GlideUrl> modelCache) {
        this.modelCache = modelCache;
    }

    @Override
    public final LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The requested width and height play no part; the cache is always queried with 0, 0.
        GlideUrl url = model;
        if (modelCache != null) {
            // On a miss the URL caches itself, so later equal URLs reuse this instance.
            GlideUrl cached = modelCache.get(url, 0, 0);
            if (cached == null) {
                modelCache.put(url, 0, 0, url);
            } else {
                url = cached;
            }
        }
        int timeout = options.get(TIMEOUT);
        return new LoadData<>(url, new EZHttpUrlFetcher(url, timeout));
    }

    @Override
    public final boolean handles(GlideUrl url) {
        // Accepts every GlideUrl, so when registered this loader takes all URL loads.
        return true;
    }



    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public void teardown() {
            // nothing is held beyond the loaders
        }

        /**
         * One cache per factory, shared by every loader it builds, holding up to 500 URLs.
         */
        private final ModelCache<GlideUrl, GlideUrl> cache =
                new ModelCache<GlideUrl, GlideUrl>(500);

        @Override
        public final ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new EZHttpGlideUrlLoader(cache);
        }
    }
}
