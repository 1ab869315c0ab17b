/*
 * Plugs OkHttp into Glide as the network loader for GlideUrl models. The nested Factory builds
 * loaders that all share one lazily created OkHttpClient, and each loader pairs the requested URL
 * with an OkHttpStreamFetcher that performs the fetch. The client is built once per process, with
 * 30-second connect, read and write timeouts and the SSL settings returned by HttpsUtils.
 */
package com.videogo.glide;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.videogo.util.HttpsUtils;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@Deprecated
public class OkHttpUrlLoader implements ModelLoader {
    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient okHttpClient) {
        this.client = okHttpClient;
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        // The cast assumes a GlideUrl model, as the Factory's type parameters declare, and the
        // same URL object becomes the LoadData source key.
        GlideUrl glideUrl = (GlideUrl) model;
        return new LoadData<>(glideUrl, new OkHttpStreamFetcher(this.client, glideUrl));
    }

    @Override
    public final boolean handles(Object model) {
        // Always true, so every model handed to this loader reaches buildLoadData.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public void teardown() {
            // nothing is held beyond the loaders
        }

        /**
         * Volatile, so the double-checked lock in getSharedClient hands other threads a fully
         * built client.
         */
        private static volatile OkHttpClient sharedClient;
        /**
         * Each Factory takes the shared client when it is constructed, so every loader from every
         * factory reuses one client and its connection pool.
         */
        private OkHttpClient client = getSharedClient();

        private static OkHttpClient getSharedClient() {
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    // This second null check inside the lock stops two threads that both saw null
                    // from each building a client.
                    if (sharedClient == null) {
                        HttpsUtils.SSLParams sslParams = HttpsUtils.getSslParams();
                        sharedClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager).hostnameVerifier(HttpsUtils.hostnameVerifier).build();
                    }
                }
            }
            return sharedClient;
        }

        @Override
        public final ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new OkHttpUrlLoader(this.client);
        }
    }
}
